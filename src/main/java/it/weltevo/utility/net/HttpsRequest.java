/*
 * Collects form parameters, then in exec sends them as a UTF-8 form-encoded body to the address
 * with the given method, and returns the whole response decoded as UTF-8. Parameters must be added
 * before exec. They stay in the object, so a second exec sends them again.
 */
package it.weltevo.utility.net;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

/**
 * Richiesta HTTPS: il certificato e il nome host del server sono verificati con i certificati di
 * fiducia del sistema. I parametri viaggiano codificati come form (nel corpo della richiesta).
 */
public class HttpsRequest {
    private String address;
    private String method;
    private StringBuilder params = new StringBuilder();

    public HttpsRequest(String address, String method) {
        this.address = address;
        this.method = method;
    }

    public void addParams(String name, String value) throws IOException {
        // The ampersand goes only between pairs: adding a=1 and then b=2 gives a=1&b=2.
        if (params.length() > 0) {
            params.append('&');
        }
        params.append(URLEncoder.encode(name, "UTF-8")).append('=').append(URLEncoder.encode(value, "UTF-8"));
    }

    /**
     * Invia la richiesta e restituisce il corpo della risposta; lancia un'eccezione se fallisce.
     */
    public String exec() throws IOException, GeneralSecurityException {
        SSLContext sslContext = SSLContext.getInstance("TLS");
        // Null key and trust managers make the context use the platform defaults, which is how the
        // server certificate is checked against the system's trusted certificates.
        sslContext.init(null, null, new SecureRandom());

        HttpsURLConnection connection = (HttpsURLConnection) new URL(this.address).openConnection();
        connection.setSSLSocketFactory(sslContext.getSocketFactory());
        connection.setRequestMethod(this.method);
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try {
            OutputStream out = connection.getOutputStream();
            out.write(params.toString().getBytes("UTF-8"));
            out.close();

            // For an error status, getInputStream throws an IOException, so exec never returns the
            // body of a failed request.
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Reads until read returns -1 at end of stream, and writes only the n bytes filled in
            // each pass.
            for (int n = in.read(buffer); n != -1; n = in.read(buffer)) {
                body.write(buffer, 0, n);
            }
            in.close();
            return body.toString("UTF-8");
        } finally {
            // Runs after success and after any exception, so the connection is released either
            // way.
            connection.disconnect();
        }
    }
}
