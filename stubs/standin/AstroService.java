package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.Principal;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLEngine;
import javax.net.ssl.X509ExtendedKeyManager;

import org.shredzone.commons.suncalc.MoonIllumination;
import org.shredzone.commons.suncalc.MoonTimes;
import org.shredzone.commons.suncalc.SunTimes;

/**
 * Stand-in for the astro web service (https://astro-service.example/api/...), which can't be had
 * here: an HTTPS server on 127.0.0.1:443 with a self-signed certificate, answering the three POSTs
 * of MoonSunInfo with answers computed by commons-suncalc. The certificate is made the JVM's trust
 * store (javax.net.ssl.trustStore), which a device's trusted certificates stand for; with trusted
 * set to false the server shows another self-signed certificate, one that no trust store holds.
 * Times are "HH:mm" in the machine's default time zone. A missing or non-numeric parameter gets code 400; any auth_code is accepted.
 * The host name reaches it through stubs/hosts, given to the test JVM as jdk.net.hosts.file.
 */
public class AstroService {

	private static final DateTimeFormatter HOUR_MINUTE = DateTimeFormatter.ofPattern("HH:mm");
	private static final char[] PASSWORD = "stand-in".toCharArray();
	private static HttpsServer server;
	public static volatile boolean trusted = true;

	/** Starts the server; DeviceRunner does, once per JVM, before any test runs. */
	public static void start() throws Exception {
		server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(selfSigned()));
		serve("/api/sunInfo", AstroService::sunInfo);
		serve("/api/moonInfo", AstroService::moonInfo);
		serve("/api/moonIlluminatedFraction", AstroService::moonIlluminatedFraction);
		server.start();
	}

	private static String sunInfo(Map<String, String> params) {
		ZonedDateTime day = localDay(params);
		double lat = Double.parseDouble(params.get("lat")), lng = Double.parseDouble(params.get("lng"));
		SunTimes sun = SunTimes.compute().on(day).at(lat, lng).fullCycle().execute();
		SunTimes civil = SunTimes.compute().on(day).at(lat, lng).twilight(SunTimes.Twilight.CIVIL).fullCycle().execute();
		return answer("sunrise", HOUR_MINUTE.format(sun.getRise()), "sunset", HOUR_MINUTE.format(sun.getSet()),
				"civil_twilight_begin", HOUR_MINUTE.format(civil.getRise()), "civil_twilight_end", HOUR_MINUTE.format(civil.getSet()));
	}

	private static String moonInfo(Map<String, String> params) {
		ZonedDateTime day = localDay(params);
		MoonTimes moon = MoonTimes.compute().on(day)
				.at(Double.parseDouble(params.get("lat")), Double.parseDouble(params.get("lng"))).fullCycle().execute();
		return answer("moonrise", HOUR_MINUTE.format(moon.getRise()), "moonset", HOUR_MINUTE.format(moon.getSet()));
	}

	/** The date and time are in UTC. */
	private static String moonIlluminatedFraction(Map<String, String> params) {
		ZonedDateTime time = ZonedDateTime.of(number(params, "year"), number(params, "month"), number(params, "day"),
				number(params, "hour"), number(params, "min"), number(params, "sec"), 0, ZoneOffset.UTC);
		MoonIllumination moon = MoonIllumination.compute().on(time).execute();
		// suncalc's phase runs from -180 (new, waxing) through 0 (full) to 180 (new, waning).
		return answer("illuminated_fraction", moon.getFraction(), "illuminated_percentage", Math.round(moon.getFraction() * 100),
				"phase", moon.getPhase() < 0 ? "waxing" : "waning",
				"phase_name", moon.getClosestPhase().name().toLowerCase().replace('_', ' '));
	}

	private static ZonedDateTime localDay(Map<String, String> params) {
		return LocalDate.of(number(params, "year"), number(params, "month"), number(params, "day"))
				.atStartOfDay(ZoneId.systemDefault());
	}

	private static int number(Map<String, String> params, String name) {
		return Integer.parseInt(params.get(name));
	}

	/** A JSON object with code 200 and the given names and values. */
	private static String answer(Object... namesAndValues) {
		StringBuilder json = new StringBuilder("{\"code\":200");
		for (int i = 0; i < namesAndValues.length; i += 2) {
			Object value = namesAndValues[i + 1];
			json.append(",\"").append(namesAndValues[i]).append("\":").append(value instanceof String ? "\"" + value + "\"" : value);
		}
		return json.append('}').toString();
	}

	private static void serve(String path, Function<Map<String, String>, String> compute) {
		server.createContext(path, exchange -> {
			String body;
			try {
				body = compute.apply(form(exchange));
			} catch (RuntimeException badRequest) {
				body = "{\"code\":400,\"message\":\"missing or invalid parameter\"}";
			}
			byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "application/json");
			exchange.sendResponseHeaders(200, bytes.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(bytes);
			}
		});
	}

	private static Map<String, String> form(HttpExchange exchange) throws java.io.IOException {
		Map<String, String> params = new HashMap<String, String>();
		try (InputStream in = exchange.getRequestBody()) {
			for (String pair : new String(in.readAllBytes(), StandardCharsets.UTF_8).split("&")) {
				String[] nameValue = pair.split("=", 2);
				if (nameValue.length == 2) {
					params.put(URLDecoder.decode(nameValue[0], "UTF-8"), URLDecoder.decode(nameValue[1], "UTF-8"));
				}
			}
		}
		return params;
	}

	/**
	 * Two key pairs and certificates for the server's name made by the JDK's keytool for this run,
	 * "astro" and "stranger"; only astro's certificate goes into the trust store.
	 */
	private static SSLContext selfSigned() throws Exception {
		File store = File.createTempFile("astro-service", ".p12");
		store.delete();
		store.deleteOnExit();
		for (String alias : new String[] { "astro", "stranger" }) {
			Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-alias", alias,
					"-keyalg", "RSA", "-keysize", "2048", "-validity", "2", "-dname", "CN=astro-service.example", "-storetype",
					"PKCS12", "-keystore", store.getPath(), "-storepass", new String(PASSWORD)).inheritIO().start();
			if (keytool.waitFor() != 0) {
				throw new IllegalStateException("keytool failed");
			}
		}
		KeyStore keyStore = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(store)) {
			keyStore.load(in, PASSWORD);
		}
		KeyStore trustStore = KeyStore.getInstance("JKS");
		trustStore.load(null, null);
		trustStore.setCertificateEntry("astro", keyStore.getCertificate("astro"));
		File trust = File.createTempFile("astro-service", ".jks");
		trust.deleteOnExit();
		try (OutputStream out = new FileOutputStream(trust)) {
			trustStore.store(out, PASSWORD);
		}
		System.setProperty("javax.net.ssl.trustStore", trust.getPath());
		System.setProperty("javax.net.ssl.trustStoreType", "JKS");

		KeyManagerFactory keys = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
		keys.init(keyStore, PASSWORD);
		final X509ExtendedKeyManager both = (X509ExtendedKeyManager) keys.getKeyManagers()[0];
		X509ExtendedKeyManager shown = new X509ExtendedKeyManager() {
			public String chooseEngineServerAlias(String keyType, Principal[] issuers, SSLEngine engine) {
				return trusted ? "astro" : "stranger";
			}

			public String chooseServerAlias(String keyType, Principal[] issuers, Socket socket) {
				return trusted ? "astro" : "stranger";
			}

			public X509Certificate[] getCertificateChain(String alias) {
				return both.getCertificateChain(alias);
			}

			public PrivateKey getPrivateKey(String alias) {
				return both.getPrivateKey(alias);
			}

			public String[] getServerAliases(String keyType, Principal[] issuers) {
				return both.getServerAliases(keyType, issuers);
			}

			public String[] getClientAliases(String keyType, Principal[] issuers) {
				return null;
			}

			public String chooseClientAlias(String[] keyType, Principal[] issuers, Socket socket) {
				return null;
			}
		};
		SSLContext context = SSLContext.getInstance("TLS", "SunJSSE");
		context.init(new KeyManager[] { shown }, null, null);
		return context;
	}
}
