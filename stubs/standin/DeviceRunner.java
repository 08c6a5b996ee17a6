package standin;

import javax.net.ssl.SSLContext;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric's runner for the tests and the start, made ready for the stand-ins: the device's GL
 * stand-in (standin.device) is handed out by javax' EGL, which Robolectric never loads into its
 * sandbox, so the sandbox must not load a second copy of it for the tests to look at.
 */
public class DeviceRunner extends RobolectricTestRunner {

	static {
		// AstroService serves HTTPS with the JDK's own TLS, whose table of curves must be built
		// before Robolectric puts Conscrypt first among the security providers: Conscrypt can't
		// describe the JDK's binary curves, and the table would fail to build. It also starts
		// here, outside the sandbox, so that its certificate is in the trust store before the
		// app's first request reads it.
		try {
			SSLContext.getDefault().createSSLEngine();
			AstroService.start();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public DeviceRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
	}

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
		return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method)).doNotAcquirePackage("standin.device.")
				.doNotAcquireClass("standin.AstroService").build();
	}
}
