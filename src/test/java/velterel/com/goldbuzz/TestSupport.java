package velterel.com.goldbuzz;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import stubserver.StubServer;

/** The server stand-in on the app's setting's port, waiting for answers on the main looper, and the tests' shared steps. */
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

    /** A customer "Asha", a@b.in, 30, Female, password "secret1", with its OTP checked: its login token. */
    public static String customer(String mobile) throws Exception {
        return customer(mobile, true);
    }

    /** The same customer; with checked OTP its login token, else its OTP is left unchecked and null. */
    public static String customer(String mobile, boolean checked) throws Exception {
        return account("customer", mobile, new JSONObject().put("name", "Asha").put("email", "a@b.in")
                .put("age", "30").put("gender", "Female"), checked);
    }

    /** A Showroom store, password "secret1"; with checked OTP its login token, else null. No address yet. */
    public static String storeAccount(String mobile, String name, boolean checked) throws Exception {
        return account("store", mobile, new JSONObject().put("name", name).put("email", "shop@example.com")
                .put("storeType", "Showroom"), checked);
    }

    /** A store signed up, checked by OTP and with its address set at (lat, lng): {id, token}. */
    public static String[] store(String mobile, String name, double lat, double lng) throws Exception {
        String token = storeAccount(mobile, name, true);
        JSONObject store = call("POST", "/store/auth/setaddress", token, new JSONObject().put("street", "1 Main Rd")
                .put("area", "Abids").put("city", "Hyderabad").put("latitude", lat).put("longitude", lng));
        return new String[]{store.getJSONObject("store").getString("_id"), token};
    }

    /** Signs up a "customer" or "store" with password "secret1"; if checked, checks its OTP and logs in: the token. */
    private static String account(String who, String mobile, JSONObject details, boolean checked) throws Exception {
        String auth = "/" + who + "/auth/";
        call("POST", auth + "signup", null, details.put("mobile", mobile).put("password", "secret1"));
        if (!checked) {
            return null;
        }
        call("POST", auth + "validateotp", null, new JSONObject().put("mobile", mobile)
                .put("otp", SERVER.lastOtp(mobile)).put("type", "default"));
        return call("POST", auth + "login", null, new JSONObject().put("mobile", mobile)
                .put("password", "secret1")).getString("token");
    }

    /** An item with only a name, added by the store: its id. */
    public static String item(String storeToken, String name) throws Exception {
        return call("POST", "/store/auth/item", storeToken, new JSONObject().put("name", name))
                .getJSONObject("item").getString("_id");
    }

    public static SharedPreferences prefs(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /** Keeps the token where the app keeps a signed-in "customer"'s or "store"'s. */
    public static void saveToken(String who, String token) {
        prefs(who + "LoginDetails").edit().putString("token", token).commit();
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Taps the view, which must be enabled. */
    public static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertTrue(view.isEnabled());
        view.performClick();
    }

    /** The screen that the activity starts next, once the server has answered (permission asks skipped). */
    public static Intent next(Activity activity) {
        Intent[] next = new Intent[1];
        waitUntil(() -> {
            Intent intent = shadowOf(activity).getNextStartedActivity();
            next[0] = intent != null && intent.getComponent() != null ? intent : null;
            return next[0] != null;
        });
        return next[0];
    }

    /** The newest screen started for a result, once it is the given one (Robolectric keeps them newest first). */
    public static ShadowActivity.IntentForResult nextForResult(Activity activity, Class<?> screen) {
        waitUntil(() -> {
            ShadowActivity.IntentForResult next = shadowOf(activity).peekNextStartedActivityForResult();
            return next != null && next.intent.getComponent() != null
                    && next.intent.getComponent().getClassName().equals(screen.getName());
        });
        return shadowOf(activity).getNextStartedActivityForResult();
    }
}
