package au.gov.elririo.sa;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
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

    /** Stops the server, so that the app cannot reach it; the next get() starts it again with its data as at the start. */
    static synchronized void stop() {
        get().stop();
        server = null;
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

    /** A request to the server as another client makes it (authorization: the Authorization header, or null); it must answer 200. */
    static JsonObject call(String method, String path, String authorization, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(get().url() + path).openConnection();
        c.setRequestMethod(method);
        if (authorization != null) c.setRequestProperty("Authorization", authorization);
        if (body != null) {
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) { out.write(body.getBytes(StandardCharsets.UTF_8)); }
        }
        assertEquals(200, c.getResponseCode());
        return JsonParser.parseReader(new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /** The Authorization header of the device's writes. */
    static String token(long deviceId) {
        for (JsonElement d : get().devices())
            if (d.getAsJsonObject().get("id").getAsLong() == deviceId) return "Bearer " + d.getAsJsonObject().get("apiToken").getAsString();
        return null;
    }

    private TestServer() {}
}
