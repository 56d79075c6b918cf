package au.gov.elririo.sa;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import java.io.File;
import java.util.function.BooleanSupplier;
import stubserver.StubServer;

/** Starts the stand-in server once per test JVM on the port R.string.api_url names (-Dapp.port), and waits for callbacks. */
final class TestServer {
    private static StubServer server;

    static synchronized StubServer get() {
        if (server == null) {
            try {
                server = StubServer.start(new File(System.getProperty("app.data", "stubs/server/data")), Integer.getInteger("app.port", 8080));
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
        return server;
    }

    /** Runs the main looper until the condition holds (at most 20 s). */
    static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            try { Thread.sleep(10); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private TestServer() {}
}
