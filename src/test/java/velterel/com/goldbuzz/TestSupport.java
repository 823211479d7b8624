package velterel.com.goldbuzz;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;

import stubserver.StubServer;

/** The server stand-in on the app's setting's port, and waiting for answers on the main looper. */
public final class TestSupport {

    public static final int PORT = 8765;
    public static final StubServer SERVER = start();

    private TestSupport() {
    }

    /**
     * Each Robolectric sandbox loads this class anew: a server left by another sandbox is stopped
     * through a java.lang.Runnable, which every sandbox shares, so the port is free.
     */
    private static StubServer start() {
        Object previous = System.getProperties().get("stubserver.stop");
        if (previous instanceof Runnable) {
            ((Runnable) previous).run();
        }
        StubServer server = StubServer.start(PORT);
        Runnable stop = server::stop;
        System.getProperties().put("stubserver.stop", stop);
        return server;
    }

    /** Clears the server's state; call it first in each test. */
    public static void reset() {
        SERVER.reset();
    }

    /** Idles the main looper until the condition holds; fails after 10 s. */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met within 10 s");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The OTP that the server last sent to the mobile, once it has sent one. */
    public static String otp(String mobile) {
        waitUntil(() -> SERVER.lastOtp(mobile) != null);
        return SERVER.lastOtp(mobile);
    }

    /** A request straight to the server stand-in, as a device would send it; fails on an error status. */
    public static JSONObject call(String method, String path, String token, JSONObject body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + PORT + path).openConnection();
        connection.setRequestMethod(method);
        if (token != null) {
            connection.setRequestProperty("token", token);
        }
        if (body != null) {
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
        }
        int status = connection.getResponseCode();
        try (InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream()) {
            String text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            if (status >= 400) {
                throw new AssertionError(path + " " + status + " " + text);
            }
            return new JSONObject(text);
        }
    }

    /** A store signed up, checked by OTP and with its address set at (lat, lng): {id, token}. */
    public static String[] store(String mobile, String name, double lat, double lng) throws Exception {
        call("POST", "/store/auth/signup", null, new JSONObject().put("name", name).put("email", "shop@example.com")
                .put("password", "secret1").put("mobile", mobile).put("storeType", "Showroom"));
        call("POST", "/store/auth/validateotp", null, new JSONObject().put("mobile", mobile).put("otp", SERVER.lastOtp(mobile)));
        String token = call("POST", "/store/auth/login", null, new JSONObject().put("mobile", mobile)
                .put("password", "secret1")).getString("token");
        JSONObject store = call("POST", "/store/auth/setaddress", token, new JSONObject().put("street", "1 Main Rd")
                .put("area", "Abids").put("city", "Hyderabad").put("latitude", lat).put("longitude", lng));
        return new String[]{store.getJSONObject("store").getString("_id"), token};
    }
}
