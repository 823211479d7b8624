/*
 * Stand-in for the app's backend (NOT the real server): a small in-memory HTTP server for tests and
 * for running the app on this machine. The JDK's com.sun.net.httpserver and org.json only. Routing is
 * on the path alone: the app's five API host names are all this one server. SMS is not sent: each OTP
 * (six random digits) is printed as "OTP <mobile> <code>" on stdout and kept for lastOtp(mobile).
 *
 * Conventions: request bodies are JSON (an empty body is {}); GET parameters come in the query string;
 * the "token" header carries the login token ("" = none). Every 2xx body is a JSON object with
 * "success":true; every error is a 4xx (500 on a fault here) with {"success":false,"message":...[,"errorCode":n]}.
 * Dates are written yyyy-MM-dd'T'HH:mm:ss.SSS'Z' in UTC; a posted "dd MMMM, yyyy" date is kept as UTC
 * midnight of that day. Lists are {"<name>":{"docs":[...],"total","page","pages","limit"}}, newest
 * first, paged by ?page=&perPage= (no perPage = everything).
 *
 * Shapes:
 *   Store    {"_id","details":{"name","street","area","city","location":[lng,lat],"storeType",
 *             "storeOpen"},"local":{"mobile","email"}}; in lists and a single store also "popularity" (likes of
 *             its items) and "distance" (km, haversine) when a location is known.
 *   Item     {"_id","storeId":{Store},"shortId","name","itemCategory","genderCategory",
 *             "shortDescription","daysToMake","availableNumber","availability","likesCount",
 *             "images":["uploads/items/.."],"thumbs":["uploads/thumbs/.."],"specifications":{"goldKarat",
 *             "weight","stoneWeight","stoneClarity","price","productType"}}
 *   Customer {"_id","details":{"name","age","gender"[,"location":[lng,lat],"area","city"]},
 *             "local":{"mobile","email"},"likes":[{"itemId"}]}
 *
 * Requests, as the app calls them:
 *   POST /customer/auth/signup {name,email,age,gender,mobile,password}, /fbsignup {..,fbtoken},
 *        /googlesignup {..,googletoken}; POST /store/auth/signup {name,email,password,mobile,storeType}:
 *        an account whose OTP is not checked yet, and an OTP to mobile. 409 if the mobile is taken.
 *   POST /{customer|store}/auth/sendotp {"token":mobile}  (also finds a pending new mobile)
 *   POST /{customer|store}/auth/forgotpassword {mobile}  -> OTP
 *   POST /{customer|store}/auth/validateotp {mobile,otp[,type]} -> marks the mobile checked; with
 *        type "forgotPassword" answers {"newPasswordToken"} instead. Wrong or superseded code: 400.
 *   POST /store/auth/login {mobile,password} -> {"token","signupSteps":{"isOtpValidated",
 *        "isAddressCreated"}}, and an OTP when isOtpValidated is false.
 *   POST /customer/auth/login {mobile,password} | /fblogin {fbtoken} | /googlelogin {googletoken}
 *        -> {"token"}. OTP never checked: 409 {"message","errorCode":101,"mobile"} and an OTP.
 *        Social token that no account holds: 404 {"message":"No account for this token","errorCode":102}.
 *        Wrong mobile or password: 400. (No 401 or 403 here: Volley sends a request again on those.)
 *   POST /customer/auth/validatetoken; POST /{customer|store}/auth/registergcm {gcmToken}
 *   PUT  /customer/auth/editprofile {name?,email?,mobile?}: a new mobile is kept pending and gets an OTP;
 *   POST /customer/auth/changemobilesendotp {}; POST /{customer|store}/auth/changemobilevalidateotp {otp}
 *        commits the pending mobile.
 *   POST /customer/auth/updatelocation {latitude,longitude,area?,city?} (used by stores lists when the
 *        query has no location)
 *   GET  /customer/auth/self -> {"customer"};  GET /store/auth/self -> {"store"}
 *   GET  /customer/auth/reservations -> {"reservations":{"docs":[{"_id","customerId","itemId":{Item}}]}}
 *   GET  /customer/auth/schedules -> {"schedules":{"docs":[{"_id","customerId","storeId":{Store},
 *        "scheduledDate"}]}}
 *   POST /customer/auth/store/:storeId/schedule {scheduledDate:"07 March, 2017"} -> {"schedule"}; one per
 *        customer and store: a new one replaces the older.
 *   POST /customer/auth/togglelike {itemId} -> {"liked","likesCount"}
 *   POST /customer/auth/item/:itemId/reservation -> {"reservation"} (again for the same item: the same one)
 *   DELETE /customer/auth/item/:itemId/reservation/:reservationId
 *   POST /customer/logs/item/:itemId {duration,source?,isFirstTime} (guests too: empty token)
 *   GET  /<path> of an uploaded photo or thumb -> the bytes, Content-Type image/png|jpeg|gif|webp
 *   GET  /customer/auth/stores ?latitude|lat=&longitude|lng=&sortBy=distance|popularity
 *        &maxDistance=km (-1 or absent, or no location known: no limit)&storeType=Showroom,Custom (comma list or repeated)
 *        &page=&perPage= -> {"stores":{"docs":[Store+distance+popularity]}}. Only stores whose OTP is
 *        checked and address set. Guests allowed. No location in the query: the customer's saved one.
 *        Default order newest first; distance: nearest first (unknown last); popularity: most liked.
 *   GET /customer/auth/store/:storeId ?latitude=&longitude= -> {"store":Store+popularity[+distance]}
 *   GET /customer/auth/store/:storeId/items ?page=&perPage= -> {"items":{"docs":[Item]}}
 *   POST /customer/auth/newpassword {mobile,newPasswordToken,password}   (no token)
 *   POST /customer/auth/changepassword {oldPassword,newPassword}        (customer token)
 *   POST /store/auth/setaddress {street,area,city,latitude?,longitude?,storeOpen?} -> {"store"};
 *        street and city required; sets signupSteps.isAddressCreated.
 *   PUT  /store/auth/editprofile {name?,email?,mobile?,storeType?}: a new mobile is kept pending and
 *        gets an OTP (resend: /store/auth/sendotp {"token":newMobile}); /store/auth/changemobilevalidateotp.
 *   POST /store/auth/newpassword {mobile,newPasswordToken,password}
 *   POST /store/auth/changepassword {oldPassword,newPassword}
 *   GET  /store/auth/items ?page=&perPage= -> {"items":{"docs":[Item]}}
 *   POST /store/auth/item {name (required),itemCategory,genderCategory,shortDescription,daysToMake,
 *        availableNumber,availability (default true),specifications:{..},images:["<base64>" or
 *        "data:image/..;base64,<..>"]} -> {"item":Item}; photos are kept at the paths in images/thumbs
 *        (thumbs: PNGs at most 200 px wide, or the photo itself when it is no decodable image).
 *
 * For tests (all state is in memory; every getter returns a copy):
 *   StubServer.start(port) binds 127.0.0.1; stop() frees the port at once; reset() clears all state;
 *   lastOtp(mobile) -> the latest code sent to that mobile, or null;
 *   customerByMobile(mobile) / storeByMobile(mobile) -> the account JSON above plus "otpValidated",
 *     ("addressCreated" for stores), "gcmToken", "pendingMobile", "fbtoken", "googletoken"; null if none;
 *   gcmToken(mobile, isStore); visitLog() -> [{"itemId","customerId"?,"duration","source"?,
 *     "isFirstTime","loggedAt"}]; reservations() -> [{"_id","customerId","itemId"}];
 *   schedules() -> [{"_id","customerId","storeId","scheduledDate"}]; items() -> [Item] (oldest first).
 *   main(args) runs it on port 8765 (or args[0]) until killed.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

/**
 * Serves the app's HTTP API from in-memory state. handle parses each exchange into a Req, then,
 * holding the instance lock, either returns a stored upload's bytes or hands the Req to route,
 * which picks a handler by method and path. Handlers read and change the shared Account records,
 * the item, reservation, schedule and visit JSON, and the uploaded files. They report errors by
 * throwing Fail, which handle turns into the status and body. Handlers, reset and the test getters
 * all synchronize on the instance, so the state work of requests runs one at a time, and stop
 * needs an instance made by start.
 */
public class StubServer implements HttpHandler {
    /**
     * Schedule dates and every ISO timestamp use UTC, so "07 March, 2017" is kept as
     * 2017-03-07T00:00:00.000Z whatever the machine's zone.
     */
    private static final TimeZone UTC = TimeZone.getTimeZone("UTC");
    /**
     * Caps thumbnail width: an 800×600 photo gets a 200×150 thumb, while a 120-pixel-wide one
     * keeps its size.
     */
    private static final int THUMB_WIDTH = 200;
    /**
     * One generator feeds OTP codes, the ids of accounts, items, reservations and schedules, and
     * login and reset tokens.
     */
    private final SecureRandom mRandom = new SecureRandom();

    /**
     * Both are set by start and used by stop, so stop fails on an instance not made by start.
     */
    private HttpServer mServer;
    private ExecutorService mExecutor;

    // ---- state ----
    private final Map<String, Account> mAccounts = new LinkedHashMap<>();   // by _id, oldest first
    /**
     * Maps a login token to its account. Each login adds a token and only reset removes any, so
     * one account can hold many live tokens.
     */
    private final Map<String, Account> mTokens = new HashMap<>();
    /**
     * The role in the key keeps a store and a customer on the same mobile from using each other's
     * code.
     */
    private final Map<String, String> mOtps = new HashMap<>();             // "store|customer mobile" -> code
    /**
     * Keyed by mobile alone, across both roles, so sendOtp avoids repeating the last code sent to
     * that number, whichever role asked for it.
     */
    private final Map<String, String> mLastOtp = new HashMap<>();          // mobile -> code
    private final Map<String, Integer> mOtpsSent = new HashMap<>();        // mobile -> how many codes
    /**
     * Items keep storeId as the store's plain id; itemJson swaps in the store JSON and a live
     * likesCount when answering.
     */
    private final Map<String, JSONObject> mItems = new LinkedHashMap<>();  // by _id, storeId as an id
    private final List<JSONObject> mReservations = new ArrayList<>();
    private final List<JSONObject> mSchedules = new ArrayList<>();
    private final List<JSONObject> mVisits = new ArrayList<>();
    /**
     * Filled by addItem; handle serves any GET whose path equals a key here before routing.
     */
    private final Map<String, byte[]> mFiles = new HashMap<>();            // relative path -> bytes
    /**
     * Numbers the shortIds: the third item added since reset gets "GB00003".
     */
    private int mItemCount;

    /**
     * One record serves both stores and customers. The store flag decides which routes may use it,
     * and details holds name, type, age, gender, address and location as they go out in JSON.
     */
    private static final class Account {
        final boolean store;
        final String id;
        /**
         * pendingMobile holds a requested new number until changeMobileValidate commits it;
         * newPasswordToken lives from a forgotPassword OTP check until newPassword uses it.
         */
        String mobile, password, email, fbtoken, googletoken, gcmToken, pendingMobile, newPasswordToken;
        boolean otpValidated, addressCreated;
        final JSONObject details = new JSONObject();
        /**
         * Item ids the customer likes, in the order liked; because it is a set, add returns false
         * for a second like, which toggleLike relies on.
         */
        final Set<String> likes = new LinkedHashSet<>();

        Account(boolean store, String id) {
            this.store = store;
            this.id = id;
        }
    }

    /** An error answer: status, message and optional errorCode / extra keys. */
    private static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int status;
        final JSONObject body = new JSONObject();

        Fail(int status, String message) {
            super(message);
            this.status = status;
            try {
                body.put("success", false).put("message", message);
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }

        /**
         * Returns this so extras can chain, as in .with("errorCode", 101).with("mobile", m).
         */
        Fail with(String key, Object value) {
            try {
                body.put(key, value);
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            return this;
        }
    }

    /** One parsed request: method, path segments, query, JSON body and token header. */
    private static final class Req {
        final String method;
        final String[] seg;
        final JSONObject query = new JSONObject();
        JSONObject body;
        final String token;
        final List<String> args = new ArrayList<>();

        /**
         * Parses everything up front; handle builds it before taking the lock.
         */
        Req(HttpExchange ex) throws IOException, JSONException {
            method = ex.getRequestMethod().toUpperCase(Locale.ROOT);
            // Leading and trailing slashes are dropped, so "/customer/auth/self/" gives the
            // segments customer, auth, self; the root path gives one empty segment.
            String path = ex.getRequestURI().getPath().replaceAll("^/+|/+$", "");
            seg = path.split("/");
            String raw = ex.getRequestURI().getRawQuery();
            if (raw != null) {
                for (String pair : raw.split("&")) {
                    if (pair.isEmpty()) continue;
                    int eq = pair.indexOf('=');
                    // URLDecoder also turns '+' into a space; a key with no '=' gets the empty
                    // value.
                    String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                    String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                    // A repeated key is joined with commas: storeType=Showroom&storeType=Custom
                    // becomes "Showroom,Custom", the same text as the comma form that listStores
                    // splits.
                    query.put(k, query.has(k) ? query.getString(k) + "," + v : v);
                }
            }
            String token = ex.getRequestHeaders().getFirst("token");
            // An empty header counts as no token, so a guest sending "" is treated as logged out.
            this.token = (token == null || token.isEmpty()) ? null : token;
            try (InputStream in = ex.getRequestBody()) {
                String text = new String(in.readAllBytes(), StandardCharsets.UTF_8).trim();
                // An empty or all-blank body becomes {}; anything else must parse as a JSON
                // object, so a JSON array or plain text ends in 400.
                body = text.isEmpty() ? new JSONObject() : null;
                if (body == null) {
                    try {
                        body = new JSONObject(text);
                    } catch (JSONException e) {
                        throw new Fail(400, "The request body is not a JSON object");
                    }
                }
            }
        }

        /** Matches "/a/:x/b" against the path; ":" segments are captured into args. */
        boolean is(String m, String pattern) {
            // substring(1) drops the pattern's leading slash so its segments line up with seg; the
            // method and segment count must match before any segment is compared.
            String[] p = pattern.substring(1).split("/");
            if (!method.equals(m) || p.length != seg.length) return false;
            List<String> found = new ArrayList<>();
            for (int i = 0; i < p.length; i++) {
                // For example, "/customer/auth/item/:itemId/reservation" against
                // customer/auth/item/abc/reservation captures "abc".
                if (p[i].startsWith(":")) found.add(seg[i]);
                else if (!p[i].equals(seg[i])) return false;
            }
            // args change only on a full match, so the failed tries that route makes leave nothing
            // behind.
            args.clear();
            args.addAll(found);
            return true;
        }

        /**
         * Captured segments in pattern order: arg(0) is the first ":" segment.
         */
        String arg(int i) {
            return args.get(i);
        }
    }

    // ---- lifecycle ----

    public static StubServer start(int port) {
        StubServer server = new StubServer();
        try {
            // Bound to the loopback address only; a backlog of 0 lets the JDK choose its default.
            server.mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        // Four worker threads; as daemon threads they do not by themselves keep the JVM running.
        server.mExecutor = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "stubserver");
            t.setDaemon(true);
            return t;
        });
        server.mServer.setExecutor(server.mExecutor);
        // A single context for "/" sends every path to handle.
        server.mServer.createContext("/", server);
        server.mServer.start();
        return server;
    }

    public void stop() {
        // stop(0) does not wait for exchanges in progress, and shutdownNow interrupts the workers.
        mServer.stop(0);
        mExecutor.shutdownNow();
    }

    /**
     * Takes the same lock as handle, so state is never cleared halfway through a request; the
     * server keeps listening.
     */
    public synchronized void reset() {
        mAccounts.clear();
        mTokens.clear();
        mOtps.clear();
        mLastOtp.clear();
        mOtpsSent.clear();
        mItems.clear();
        mReservations.clear();
        mSchedules.clear();
        mVisits.clear();
        mFiles.clear();
        mItemCount = 0;
    }

    public static void main(String[] args) {
        // A non-numeric args[0] throws NumberFormatException before anything binds.
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        start(port);
        System.out.println("StubServer (stand-in backend) listening on http://127.0.0.1:" + port);
    }

    // ---- read-only views for tests ----

    public synchronized String lastOtp(String mobile) {
        return mLastOtp.get(mobile);
    }

    /**
     * Counts codes per mobile across both roles; a number never sent one gives 0.
     */
    public synchronized int otpsSent(String mobile) {
        return mOtpsSent.getOrDefault(mobile, 0);
    }

    public synchronized JSONObject customerByMobile(String mobile) {
        // Matches the current mobile only; a number that is just pending on an account gives null.
        return accountView(find(false, mobile));
    }

    public synchronized JSONObject storeByMobile(String mobile) {
        return accountView(find(true, mobile));
    }

    public synchronized String gcmToken(String mobile, boolean isStore) {
        Account a = find(isStore, mobile);
        return a == null ? null : a.gcmToken;
    }

    public synchronized JSONArray visitLog() {
        // Round-trips through text so a test cannot reach the stored objects; a guest visit has no
        // customerId key.
        return copy(new JSONArray(mVisits));
    }

    public synchronized JSONArray reservations() {
        return copy(new JSONArray(mReservations));
    }

    public synchronized JSONArray schedules() {
        // Stored dates are millis; this turns them into ISO text but leaves storeId as the plain
        // id, unlike scheduleJson.
        JSONArray out = new JSONArray();
        for (JSONObject s : mSchedules) {
            JSONObject c = copy(s);
            put(c, "scheduledDate", iso(s.optLong("scheduledDate")));
            out.put(c);
        }
        return out;
    }

    public synchronized JSONArray items() {
        try {
            // Insertion order, so oldest first, each expanded the way the API answers it.
            JSONArray out = new JSONArray();
            for (JSONObject item : mItems.values()) out.put(itemJson(item));
            return out;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private JSONObject accountView(Account a) {
        if (a == null) return null;
        try {
            // Adds the internal flags to the public JSON. Null fields such as an unset gcmToken
            // are left out, because org.json's put drops a key given null.
            JSONObject j = a.store ? storeJson(a) : customerJson(a);
            j.put("otpValidated", a.otpValidated).put("gcmToken", a.gcmToken)
                    .put("pendingMobile", a.pendingMobile).put("fbtoken", a.fbtoken).put("googletoken", a.googletoken);
            if (a.store) j.put("addressCreated", a.addressCreated);
            return j;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Makes a deep copy by serialising and parsing again; the cast holds because only JSONObject
     * or JSONArray values are passed.
     */
    private static <T> T copy(T json) {
        try {
            String text = json.toString();
            @SuppressWarnings("unchecked")
            T c = (T) (json instanceof JSONArray ? new JSONArray(text) : new JSONObject(text));
            return c;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Wraps JSONException in IllegalStateException so callers such as schedules, which declare
     * none, can still put.
     */
    private static void put(JSONObject j, String key, Object value) {
        try {
            j.put(key, value);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- HTTP ----

    @Override
    public void handle(HttpExchange ex) throws IOException {
        // Defaults for a JSON success; the catch blocks overwrite status and data.
        int status = 200;
        String type = "application/json; charset=utf-8";
        byte[] data;
        try {
            // The body is read before the lock is taken, so a slow upload does not hold up other
            // requests; everything that touches state runs inside the lock.
            Req r = new Req(ex);
            synchronized (this) {
                // A GET for a stored upload path returns its bytes, with a type sniffed from them,
                // ahead of routing.
                byte[] file = r.method.equals("GET") ? mFiles.get(String.join("/", r.seg)) : null;
                if (file != null) {
                    type = imageType(file);
                    data = file;
                } else {
                    data = route(r).put("success", true).toString().getBytes(StandardCharsets.UTF_8);
                }
            }
        } catch (Fail f) {
            // Fail extends RuntimeException, so its own catch comes first and keeps its status and
            // body.
            status = f.status;
            data = f.body.toString().getBytes(StandardCharsets.UTF_8);
        } catch (JSONException e) {
            // A JSONException here comes from a handler, such as getDouble on a missing latitude,
            // and is answered with a 400 "Bad request".
            status = 400;
            data = new Fail(400, "Bad request: " + e.getMessage()).body.toString().getBytes(StandardCharsets.UTF_8);
        } catch (RuntimeException e) {
            // Any other fault is printed and answered with 500.
            e.printStackTrace();
            status = 500;
            data = new Fail(500, "Server error: " + e).body.toString().getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.getResponseHeaders().set("Cache-Control", "no-store");
        // The length is the exact byte count, so the body goes out with a fixed Content-Length.
        ex.sendResponseHeaders(status, data.length);
        ex.getResponseBody().write(data);
        ex.close();
    }

    private JSONObject route(Req r) throws JSONException {
        // Paths under /store or /customer first try the routes both roles share, keyed as "METHOD
        // /rest": customer/auth/login becomes "POST /auth/login".
        String role = r.seg[0];
        boolean st = role.equals("store");
        if (st || role.equals("customer")) {
            String rest = r.method + " " + String.join("/", r.seg).substring(role.length());
            switch (rest) {
                case "POST /auth/signup":
                    return signup(r, st, null);
                case "POST /auth/sendotp":
                    return resendOtp(r, st);
                case "POST /auth/forgotpassword":
                    return forgotPassword(r, st);
                case "POST /auth/validateotp":
                    return validateOtp(r, st);
                case "POST /auth/login":
                    return st ? storeLogin(r) : customerLogin(r, null);
                case "POST /auth/newpassword":
                    return newPassword(r, st);
                case "POST /auth/changepassword":
                    return changePassword(r, st);
                case "POST /auth/registergcm":
                    return registerGcm(r, st);
                case "PUT /auth/editprofile":
                    return editProfile(r, st);
                case "POST /auth/changemobilevalidateotp":
                    return changeMobileValidate(r, st);
                case "GET /auth/self":
                    // auth answers 400 when the token is missing or belongs to the other role.
                    Account self = auth(r, st);
                    return ok().put(st ? "store" : "customer", st ? storeJson(self) : customerJson(self));
                default:
                    break;
            }
        }
        // Routes for one role only are matched by pattern; the first match wins, and anything left
        // over is a 404.
        if (r.is("POST", "/customer/auth/fbsignup")) return signup(r, false, "fbtoken");
        if (r.is("POST", "/customer/auth/googlesignup")) return signup(r, false, "googletoken");
        if (r.is("POST", "/customer/auth/fblogin")) return customerLogin(r, "fbtoken");
        if (r.is("POST", "/customer/auth/googlelogin")) return customerLogin(r, "googletoken");
        if (r.is("POST", "/customer/auth/validatetoken")) {
            auth(r, false);
            return ok();
        }
        if (r.is("POST", "/customer/auth/changemobilesendotp")) {
            Account a = auth(r, false);
            if (a.pendingMobile == null) throw new Fail(400, "No mobile number change is pending");
            sendOtp(a, a.pendingMobile);
            return ok();
        }
        if (r.is("POST", "/customer/auth/updatelocation")) return updateLocation(r);
        if (r.is("GET", "/customer/auth/reservations")) return listReservations(r);
        if (r.is("GET", "/customer/auth/schedules")) return listSchedules(r);
        if (r.is("POST", "/customer/auth/store/:storeId/schedule")) return makeSchedule(r);
        if (r.is("POST", "/customer/auth/togglelike")) return toggleLike(r);
        if (r.is("POST", "/customer/auth/item/:itemId/reservation")) return reserve(r);
        if (r.is("DELETE", "/customer/auth/item/:itemId/reservation/:reservationId")) return cancelReservation(r);
        if (r.is("POST", "/customer/logs/item/:itemId")) return logVisit(r);
        if (r.is("GET", "/customer/auth/stores")) return listStores(r);
        if (r.is("GET", "/customer/auth/store/:storeId")) {
            // Unlike listStores, this shows any store, even one whose OTP check or address is not
            // done.
            Account s = storeById(r.arg(0));
            double[] at = location(r);
            return ok().put("store", storeDoc(s, at));
        }
        if (r.is("GET", "/customer/auth/store/:storeId/items")) {
            return ok().put("items", page(itemsOf(storeById(r.arg(0))), r));
        }
        if (r.is("POST", "/store/auth/setaddress")) return setAddress(r);
        // The logged-in store's own items, newest first.
        if (r.is("GET", "/store/auth/items")) return ok().put("items", page(itemsOf(auth(r, true)), r));
        if (r.is("POST", "/store/auth/item")) return addItem(r);
        throw new Fail(404, "Not found: " + r.method + " /" + String.join("/", r.seg));
    }

    // ---- accounts ----

    private JSONObject signup(Req r, boolean st, String socialKey) throws JSONException {
        // Nothing is stored until every check passes, so a failed signup leaves no trace.
        JSONObject b = r.body;
        String mobile = need(b, "mobile");
        // Mobiles are unique per role: one number can sign up once as a store and once as a
        // customer. A number that is only pending on another account is not checked here.
        if (find(st, mobile) != null) throw new Fail(409, "This mobile number is already registered");
        Account a = new Account(st, newId());
        a.mobile = mobile;
        a.email = str(b, "email");
        // A store must give a name; a customer may leave it out.
        a.details.put("name", st ? need(b, "name") : str(b, "name"));
        if (st) {
            a.details.put("storeType", str(b, "storeType"));
        } else {
            // str turns a numeric age into text, so age 30 is kept as "30".
            a.details.put("age", str(b, "age")).put("gender", str(b, "gender"));
        }
        if (socialKey == null) {
            // Passwords pass through str and so are trimmed, here and at every check: " abc " and
            // "abc" match.
            a.password = need(b, "password");
        } else {
            String social = need(b, socialKey);
            // bySocial searches accounts of both roles.
            if (bySocial(socialKey, social) != null) throw new Fail(409, "This account is already registered");
            if (socialKey.equals("fbtoken")) a.fbtoken = social;
            else a.googletoken = social;
        }
        mAccounts.put(a.id, a);
        // The account starts with otpValidated false, and signup gives no token.
        sendOtp(a, mobile);
        return ok();
    }

    private JSONObject resendOtp(Req r, boolean st) throws JSONException {
        // The mobile comes in the body key "token".
        String mobile = str(r.body, "token");
        if (mobile == null) throw new Fail(400, "Mobile number is required");
        Account a = find(st, mobile);
        if (a == null) {
            // Falls back to an account whose pending mobile this is; if several match, the loop
            // keeps the last one, the newest signup.
            for (Account p : mAccounts.values()) {
                if (p.store == st && mobile.equals(p.pendingMobile)) a = p;
            }
        }
        if (a == null) throw new Fail(404, "No account with this mobile number");
        // The code goes to the given number, so for a pending mobile it lands under the key that
        // changeMobileValidate checks.
        sendOtp(a, mobile);
        return ok();
    }

    private JSONObject forgotPassword(Req r, boolean st) throws JSONException {
        // byMobile answers 404 for an unknown number; otpValidated is not looked at here.
        Account a = byMobile(st, need(r.body, "mobile"));
        sendOtp(a, a.mobile);
        return ok();
    }

    private JSONObject validateOtp(Req r, boolean st) throws JSONException {
        Account a = byMobile(st, need(r.body, "mobile"));
        // A code sent to a pending mobile is keyed by that number, so it does not pass here, where
        // the key uses the current mobile.
        checkOtp(st, a.mobile, str(r.body, "otp"));
        if ("forgotPassword".equals(str(r.body, "type"))) {
            // A second forgotPassword check replaces the token, so only the latest one works in
            // newPassword; otpValidated is left as it was.
            a.newPasswordToken = hex(16);
            return ok().put("newPasswordToken", a.newPasswordToken);
        }
        a.otpValidated = true;
        return ok();
    }

    private JSONObject storeLogin(Req r) throws JSONException {
        // Unlike a customer, a store whose OTP is not checked still gets a token, and it gets a
        // fresh OTP on each such login.
        Account a = find(true, need(r.body, "mobile"));
        // need is reached only when the account exists, so an unknown mobile with no password
        // still gets the wrong-credentials 400.
        if (a == null || !need(r.body, "password").equals(a.password)) {
            throw new Fail(400, "Invalid mobile number or password");
        }
        if (!a.otpValidated) sendOtp(a, a.mobile);
        JSONObject steps = new JSONObject().put("isOtpValidated", a.otpValidated)
                .put("isAddressCreated", a.addressCreated);
        // Each login adds a new token.
        return ok().put("token", newToken(a)).put("signupSteps", steps);
    }

    private JSONObject customerLogin(Req r, String socialKey) throws JSONException {
        Account a;
        if (socialKey == null) {
            a = find(false, need(r.body, "mobile"));
            // A social-only account has no password, so a mobile login with it always fails here.
            if (a == null || !need(r.body, "password").equals(a.password)) {
                throw new Fail(400, "Invalid mobile number or password");
            }
        } else {
            a = bySocial(socialKey, need(r.body, socialKey));
            if (a == null) throw new Fail(404, "No account for this token").with("errorCode", 102);
        }
        // Every customer login, social or not, is refused until the mobile is checked, and each
        // attempt sends a new code.
        if (!a.otpValidated) {
            sendOtp(a, a.mobile);
            throw new Fail(409, "Your mobile number is not verified yet. We have sent you an OTP.")
                    .with("errorCode", 101).with("mobile", a.mobile);
        }
        return ok().put("token", newToken(a));
    }

    private JSONObject newPassword(Req r, boolean st) throws JSONException {
        Account a = find(st, need(r.body, "mobile"));
        String token = str(r.body, "newPasswordToken");
        // Any mismatch, including an unknown mobile, gets the same 400.
        if (a == null || a.newPasswordToken == null || !a.newPasswordToken.equals(token)) {
            throw new Fail(400, "This password reset has expired. Please start again.");
        }
        a.password = need(r.body, "password");
        // Cleared after use, so a reset token works once.
        a.newPasswordToken = null;
        return ok();
    }

    private JSONObject changePassword(Req r, boolean st) throws JSONException {
        Account a = auth(r, st);
        // An account with no password, as after a social signup, always fails here.
        if (a.password == null || !a.password.equals(str(r.body, "oldPassword"))) {
            throw new Fail(400, "The old password is incorrect");
        }
        a.password = need(r.body, "newPassword");
        return ok();
    }

    private JSONObject registerGcm(Req r, boolean st) throws JSONException {
        Account a = auth(r, st);
        // Only a key that is present changes the value; an empty or null value clears the token,
        // since str gives null.
        if (r.body.has("gcmToken")) a.gcmToken = str(r.body, "gcmToken");
        return ok();
    }

    private JSONObject editProfile(Req r, boolean st) throws JSONException {
        Account a = auth(r, st);
        String mobile = str(r.body, "mobile");
        // Giving the current mobile again counts as no change and sends no code.
        boolean newMobile = mobile != null && !mobile.equals(a.mobile);
        // Checked before any field is set, so a 409 leaves the profile untouched.
        if (newMobile && find(st, mobile) != null) throw new Fail(409, "This mobile number is already registered");
        // A blank name, email or storeType is ignored rather than cleared.
        if (str(r.body, "name") != null) a.details.put("name", str(r.body, "name"));
        if (str(r.body, "email") != null) a.email = str(r.body, "email");
        if (st && str(r.body, "storeType") != null) a.details.put("storeType", str(r.body, "storeType"));
        if (newMobile) {
            // A newer request replaces the pending mobile; a code sent to the earlier number no
            // longer passes, because the check goes by the current pending number.
            a.pendingMobile = mobile;
            sendOtp(a, mobile);
        }
        return ok();
    }

    private JSONObject changeMobileValidate(Req r, boolean st) throws JSONException {
        Account a = auth(r, st);
        if (a.pendingMobile == null) throw new Fail(400, "No mobile number change is pending");
        // The code is used up before the second check, which catches a mobile that another account
        // took after editProfile.
        checkOtp(st, a.pendingMobile, str(r.body, "otp"));
        if (find(st, a.pendingMobile) != null) throw new Fail(409, "This mobile number is already registered");
        a.mobile = a.pendingMobile;
        a.pendingMobile = null;
        return ok();
    }

    private JSONObject updateLocation(Req r) throws JSONException {
        Account a = auth(r, false);
        // getDouble throws JSONException on a missing or non-numeric value, which handle answers
        // with 400.
        double lat = r.body.getDouble("latitude"), lng = r.body.getDouble("longitude");
        // Stored as [lng, lat]. An area or city absent from the body is removed from details,
        // because put with null drops the key.
        a.details.put("location", new JSONArray().put(lng).put(lat))
                .put("area", str(r.body, "area")).put("city", str(r.body, "city"));
        return ok();
    }

    private JSONObject setAddress(Req r) throws JSONException {
        Account a = auth(r, true);
        JSONObject b = r.body;
        // An absent area likewise removes any earlier one.
        a.details.put("street", need(b, "street")).put("area", str(b, "area")).put("city", need(b, "city"));
        // The location is set only when both coordinates are given; otherwise the old one stays.
        if (b.has("latitude") && b.has("longitude")) {
            a.details.put("location", new JSONArray().put(b.getDouble("longitude")).put(b.getDouble("latitude")));
        }
        // storeOpen is kept as whatever JSON value was sent.
        if (b.has("storeOpen")) a.details.put("storeOpen", b.get("storeOpen"));
        a.addressCreated = true;
        return ok().put("store", storeJson(a));
    }

    // ---- OTPs and tokens ----

    private void sendOtp(Account a, String mobile) {
        String code;
        do { // a new code never repeats the last one, so a superseded code is always refused
            // %06d pads with zeros, so 4821 becomes "004821".
            code = String.format(Locale.ROOT, "%06d", mRandom.nextInt(1000000));
        } while (code.equals(mLastOtp.get(mobile)));
        // Overwrites any earlier code for this role and mobile.
        mOtps.put((a.store ? "store " : "customer ") + mobile, code);
        mLastOtp.put(mobile, code);
        mOtpsSent.merge(mobile, 1, Integer::sum);
        System.out.println("OTP " + mobile + " " + code);
    }

    private void checkOtp(boolean st, String mobile, String otp) {
        String key = (st ? "store " : "customer ") + mobile;
        // A wrong code leaves the right one in place, so the user can try again; a missing otp
        // always fails.
        if (otp == null || !otp.equals(mOtps.get(key))) throw new Fail(400, "Invalid or expired OTP");
        // Removed once accepted, so a code works only once.
        mOtps.remove(key);
    }

    private String newToken(Account a) {
        // 24 random bytes give a 48-character token, which lasts until reset.
        String token = hex(24);
        mTokens.put(token, a);
        return token;
    }

    private String newId() {
        // 12 bytes give 24 hex characters; collisions are not checked.
        return hex(12);
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        mRandom.nextBytes(b);
        StringBuilder s = new StringBuilder();
        // %02x on a byte prints its two-digit unsigned form, so (byte) -1 gives "ff".
        for (byte x : b) s.append(String.format("%02x", x));
        return s.toString();
    }

    private Account auth(Req r, boolean st) {
        Account a = optionalAuth(r, st);
        // A missing, unknown or other-role token all end here alike.
        if (a == null) throw new Fail(400, "Please log in again");
        return a;
    }

    private Account optionalAuth(Req r, boolean st) {
        Account a = r.token == null ? null : mTokens.get(r.token);
        // A token of the other role counts as none, so a store token on a customer route is
        // treated as a guest.
        return a != null && a.store == st ? a : null;
    }

    private Account find(boolean st, String mobile) {
        for (Account a : mAccounts.values()) {
            // Matches the current mobile only, taking the first in signup order.
            if (a.store == st && a.mobile.equals(mobile)) return a;
        }
        return null;
    }

    private Account byMobile(boolean st, String mobile) {
        Account a = find(st, mobile);
        if (a == null) throw new Fail(404, "No account with this mobile number");
        return a;
    }

    private Account bySocial(String key, String token) {
        for (Account a : mAccounts.values()) {
            // key picks the field to compare; token is never null here, because callers pass it
            // through need.
            if (token.equals(key.equals("fbtoken") ? a.fbtoken : a.googletoken)) return a;
        }
        return null;
    }

    private Account storeById(String id) {
        Account s = mAccounts.get(id);
        // A customer's id also gives 404.
        if (s == null || !s.store) throw new Fail(404, "Store not found");
        return s;
    }

    // ---- likes, reservations, schedules, visits ----

    private JSONObject toggleLike(Req r) throws JSONException {
        Account a = auth(r, false);
        // itemById gives 404 for an unknown id.
        String itemId = itemById(need(r.body, "itemId")).getString("_id");
        // add returns false when the item is already liked, so liked is the state after the
        // toggle.
        boolean liked = a.likes.add(itemId);
        if (!liked) a.likes.remove(itemId);
        // The count is worked out afresh over all accounts.
        return ok().put("liked", liked).put("likesCount", likesOf(itemId));
    }

    private JSONObject reserve(Req r) throws JSONException {
        Account a = auth(r, false);
        String itemId = itemById(r.arg(0)).getString("_id");
        // Reserving an item again returns the existing reservation instead of a second one.
        for (JSONObject res : mReservations) {
            if (res.getString("customerId").equals(a.id) && res.getString("itemId").equals(itemId)) {
                return ok().put("reservation", reservationJson(res));
            }
        }
        // customerId and itemId are stored as plain ids; reservationJson expands the item.
        JSONObject res = new JSONObject().put("_id", newId()).put("customerId", a.id).put("itemId", itemId)
                .put("createdAt", iso(System.currentTimeMillis()));
        mReservations.add(res);
        return ok().put("reservation", reservationJson(res));
    }

    private JSONObject cancelReservation(Req r) throws JSONException {
        Account a = auth(r, false);
        for (JSONObject res : mReservations) {
            // Reservation id, item id from the path and caller must all match; otherwise 404.
            if (res.getString("_id").equals(r.arg(1)) && res.getString("itemId").equals(r.arg(0))
                    && res.getString("customerId").equals(a.id)) {
                // Returning right after the removal keeps the loop from going on over the changed
                // list.
                mReservations.remove(res);
                return ok();
            }
        }
        throw new Fail(404, "Reservation not found");
    }

    private JSONObject listReservations(Req r) throws JSONException {
        Account a = auth(r, false);
        List<JSONObject> docs = new ArrayList<>();
        for (JSONObject res : mReservations) {
            // Inserting at 0 turns oldest-first storage into newest-first answers.
            if (res.getString("customerId").equals(a.id)) docs.add(0, reservationJson(res));
        }
        return ok().put("reservations", page(docs, r));
    }

    private JSONObject reservationJson(JSONObject res) throws JSONException {
        // Works on a copy, so the stored record keeps its plain itemId.
        return copy(res).put("itemId", itemJson(mItems.get(res.getString("itemId"))));
    }

    private JSONObject makeSchedule(Req r) throws JSONException {
        Account a = auth(r, false);
        Account s = storeById(r.arg(0));
        // Full or short English month names both parse, so "07 Mar, 2017" works too; non-lenient
        // parsing rejects "31 February, 2017".
        SimpleDateFormat f = new SimpleDateFormat("dd MMMM, yyyy", Locale.ENGLISH);
        f.setTimeZone(UTC);
        f.setLenient(false);
        long date;
        try {
            // Gives UTC midnight of that day, in millis.
            date = f.parse(need(r.body, "scheduledDate")).getTime();
        } catch (ParseException e) {
            throw new Fail(400, "The date should look like 07 March, 2017");
        }
        // One schedule per customer and store: the older one is dropped, and the new one gets a
        // new _id.
        mSchedules.removeIf(x -> x.optString("customerId").equals(a.id) && x.optString("storeId").equals(s.id));
        JSONObject sch = new JSONObject().put("_id", newId()).put("customerId", a.id).put("storeId", s.id)
                .put("scheduledDate", date);
        mSchedules.add(sch);
        return ok().put("schedule", scheduleJson(sch));
    }

    private JSONObject listSchedules(Req r) throws JSONException {
        Account a = auth(r, false);
        List<JSONObject> docs = new ArrayList<>();
        for (JSONObject sch : mSchedules) {
            // Newest first, as with reservations.
            if (sch.getString("customerId").equals(a.id)) docs.add(0, scheduleJson(sch));
        }
        return ok().put("schedules", page(docs, r));
    }

    private JSONObject scheduleJson(JSONObject sch) throws JSONException {
        // storeId is expanded to Store JSON, and the millis become ISO text.
        return copy(sch).put("storeId", storeJson(mAccounts.get(sch.getString("storeId"))))
                .put("scheduledDate", iso(sch.getLong("scheduledDate")));
    }

    private JSONObject logVisit(Req r) throws JSONException {
        // Guests are allowed; without a customer token the visit has no customerId.
        Account a = optionalAuth(r, false);
        // The item must exist, even for guests, or the answer is 404.
        String itemId = itemById(r.arg(0)).getString("_id");
        // A missing duration gives 0 and a missing isFirstTime gives false.
        JSONObject visit = new JSONObject().put("itemId", itemId).put("customerId", a == null ? null : a.id)
                .put("duration", r.body.optInt("duration")).put("source", str(r.body, "source"))
                .put("isFirstTime", r.body.optBoolean("isFirstTime")).put("loggedAt", iso(System.currentTimeMillis()));
        mVisits.add(visit);
        return ok();
    }

    // ---- stores ----

    private JSONObject listStores(Req r) throws JSONException {
        double[] at = location(r);
        // Absent, 0 or negative means no limit.
        double maxDistance = r.query.optDouble("maxDistance", -1);
        List<String> types = new ArrayList<>();
        // Blank entries are dropped, so an absent storeType applies no filter.
        for (String t : r.query.optString("storeType").split(",")) {
            if (!t.trim().isEmpty()) types.add(t.trim());
        }
        List<JSONObject> docs = new ArrayList<>();
        for (Account s : mAccounts.values()) {
            // Only stores with OTP checked and address set are listed.
            if (!s.store || !s.otpValidated || !s.addressCreated) continue;
            if (!types.isEmpty() && !types.contains(s.details.optString("storeType"))) continue;
            JSONObject doc = storeDoc(s, at);
            // With a limit and a known location, a store without coordinates has no distance,
            // counts as Double.MAX_VALUE and is left out. With maxDistance=5, 4.99 km is kept and
            // 5.01 km is dropped.
            if (at != null && maxDistance > 0 && !(doc.optDouble("distance", Double.MAX_VALUE) <= maxDistance)) continue;
            // Inserting at 0 gives newest first, the default order.
            docs.add(0, doc);
        }
        String sortBy = r.query.optString("sortBy");
        if (sortBy.equals("distance")) {
            // List.sort is stable, so ties stay newest first, and stores with no distance come
            // last.
            docs.sort(Comparator.comparingDouble(d -> d.optDouble("distance", Double.MAX_VALUE)));
        } else if (sortBy.equals("popularity")) {
            // Negated so the most liked come first.
            docs.sort(Comparator.comparingInt(d -> -d.optInt("popularity")));
        }
        // Paging comes after filtering and sorting.
        return ok().put("stores", page(docs, r));
    }

    /** The location in the query (latitude/longitude or lat/lng), else the customer's saved one. */
    private double[] location(Req r) {
        JSONObject q = r.query;
        // latitude wins over lat even when its value is empty; if either value ends up empty, the
        // saved location is used.
        String lat = q.has("latitude") ? q.optString("latitude") : q.optString("lat");
        String lng = q.has("longitude") ? q.optString("longitude") : q.optString("lng");
        if (!lat.isEmpty() && !lng.isEmpty()) {
            try {
                // Returned as [lat, lng], the reverse of the stored [lng, lat] arrays, hence the
                // swapped indexes below.
                return new double[] {Double.parseDouble(lat), Double.parseDouble(lng)};
            } catch (NumberFormatException e) {
                throw new Fail(400, "Invalid latitude or longitude");
            }
        }
        // Only a customer token gives a saved location; guests and stores get null, and so no
        // distances.
        Account c = optionalAuth(r, false);
        JSONArray loc = c == null ? null : c.details.optJSONArray("location");
        return loc == null ? null : new double[] {loc.optDouble(1), loc.optDouble(0)};
    }

    private JSONObject storeDoc(Account s, double[] at) throws JSONException {
        JSONObject doc = storeJson(s);
        int popularity = 0;
        // Popularity is the sum of current likes over all the store's items.
        for (JSONObject item : itemsOfRaw(s)) popularity += likesOf(item.getString("_id"));
        doc.put("popularity", popularity);
        JSONArray loc = s.details.optJSONArray("location");
        if (at != null && loc != null) {
            // at is [lat, lng], while loc is [lng, lat].
            double km = haversineKm(at[0], at[1], loc.getDouble(1), loc.getDouble(0));
            // Rounded to two decimals: 3.14159 km becomes 3.14.
            doc.put("distance", Math.round(km * 100) / 100.0);
        }
        return doc;
    }

    /**
     * 6371 is the mean Earth radius in km. For one degree of latitude at the same longitude, h is
     * about 7.615e-5 and the result is about 111.19 km.
     */
    static double haversineKm(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371.0 * 2 * Math.atan2(Math.sqrt(h), Math.sqrt(1 - h));
    }

    // ---- items and photos ----

    private JSONObject addItem(Req r) throws JSONException {
        Account s = auth(r, true);
        JSONObject b = r.body;
        String id = newId();
        JSONObject item = new JSONObject().put("_id", id).put("storeId", s.id)
                .put("shortId", String.format(Locale.ROOT, "GB%05d", ++mItemCount)).put("name", need(b, "name"));
        for (String key : new String[] {"itemCategory", "genderCategory", "shortDescription"}) {
            // A blank text field is left out of the item.
            item.put(key, str(b, key));
        }
        item.put("daysToMake", b.optInt("daysToMake")).put("availableNumber", b.optInt("availableNumber"))
                .put("availability", b.optBoolean("availability", true));
        JSONObject specs = new JSONObject();
        JSONObject given = b.optJSONObject("specifications");
        // Only these six keys are kept from specifications; any others are dropped.
        for (String key : new String[] {"goldKarat", "weight", "stoneWeight", "stoneClarity", "price", "productType"}) {
            if (given != null && given.has(key)) specs.put(key, given.getString(key));
        }
        item.put("specifications", specs);
        JSONArray images = new JSONArray(), thumbs = new JSONArray();
        JSONArray photos = b.optJSONArray("images");
        for (int i = 0; photos != null && i < photos.length(); i++) {
            byte[] bytes = decodePhoto(photos.getString(i));
            // The extension comes from the sniffed type, with jpeg shortened to jpg.
            String ext = imageType(bytes).substring("image/".length()).replace("jpeg", "jpg");
            // For example, the second photo (index 1) of item abc, a PNG, is kept at
            // uploads/items/abc_1.png.
            String path = "uploads/items/" + id + "_" + i + "." + ext;
            mFiles.put(path, bytes);
            byte[] thumb = thumbnail(bytes);
            // thumbnail returns the very same array when it cannot decode the photo, so this
            // identity test keeps the photo's extension then; otherwise the thumb is a PNG.
            String thumbPath = "uploads/thumbs/" + id + "_" + i + "." + (thumb == bytes ? ext : "png");
            mFiles.put(thumbPath, thumb);
            images.put(path);
            thumbs.put(thumbPath);
        }
        item.put("images", images).put("thumbs", thumbs);
        // A photo that is not valid base64 ends in 400 before this point, so no item is stored.
        mItems.put(id, item);
        return ok().put("item", itemJson(item));
    }

    private static byte[] decodePhoto(String text) {
        try {
            // Everything up to the first comma is dropped, so a data URL works; plain base64 has
            // no comma, and indexOf's -1 plus 1 keeps the whole text. The MIME decoder skips line
            // breaks.
            return Base64.getMimeDecoder().decode(text.substring(text.indexOf(',') + 1));
        } catch (IllegalArgumentException e) {
            throw new Fail(400, "A photo is not valid base64");
        }
    }

    /** A PNG at most THUMB_WIDTH wide; the photo itself when it can't be decoded as an image. */
    private static byte[] thumbnail(byte[] photo) {
        try {
            BufferedImage src = ImageIO.read(new ByteArrayInputStream(photo));
            // ImageIO.read gives null when no installed reader recognises the data.
            if (src == null) return photo;
            // Integer maths: 1000×750 gives 200×150. The height is at least 1, so 1000×3 gives
            // 200×1 rather than 0. Narrower images keep their size but are re-encoded.
            int w = Math.min(THUMB_WIDTH, src.getWidth()), h = Math.max(1, src.getHeight() * w / src.getWidth());
            // TYPE_INT_RGB has no alpha channel, so any transparency in the photo is lost.
            BufferedImage thumb = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = thumb.createGraphics();
            g.drawImage(src, 0, 0, w, h, null);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(thumb, "png", out);
            return out.toByteArray();
        } catch (IOException | RuntimeException e) {
            // Any failure keeps the original photo.
            return photo;
        }
    }

    private static String imageType(byte[] b) {
        // Checks the leading signature bytes of PNG, GIF and WebP; anything else, empty data
        // included, is called JPEG.
        if (b.length > 3 && b[0] == (byte) 0x89 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G') return "image/png";
        if (b.length > 3 && b[0] == 'G' && b[1] == 'I' && b[2] == 'F') return "image/gif";
        if (b.length > 11 && b[8] == 'W' && b[9] == 'E' && b[10] == 'B' && b[11] == 'P') return "image/webp";
        return "image/jpeg";
    }

    private JSONObject itemById(String id) {
        JSONObject item = mItems.get(id);
        if (item == null) throw new Fail(404, "Item not found");
        return item;
    }

    private List<JSONObject> itemsOfRaw(Account s) {
        // Stored form, in insertion order.
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject item : mItems.values()) {
            if (item.optString("storeId").equals(s.id)) out.add(item);
        }
        return out;
    }

    /** The store's items as Item JSON, newest first. */
    private List<JSONObject> itemsOf(Account s) throws JSONException {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject item : itemsOfRaw(s)) out.add(itemJson(item));
        // Reversing gives newest first.
        Collections.reverse(out);
        return out;
    }

    private int likesOf(String itemId) {
        int n = 0;
        // Counts accounts whose like set holds the id; likes come only from customers, through
        // toggleLike.
        for (Account a : mAccounts.values()) {
            if (a.likes.contains(itemId)) n++;
        }
        return n;
    }

    // ---- JSON shapes ----

    private JSONObject itemJson(JSONObject item) throws JSONException {
        String id = item.getString("_id");
        // The store JSON and like count are built at answer time, so they never go stale.
        return copy(item).put("storeId", storeJson(mAccounts.get(item.getString("storeId"))))
                .put("likesCount", likesOf(id));
    }

    private static JSONObject storeJson(Account s) throws JSONException {
        // details is copied so changes to the answer cannot reach the account; popularity and
        // distance are added only by storeDoc.
        return new JSONObject().put("_id", s.id).put("details", copy(s.details))
                .put("local", new JSONObject().put("mobile", s.mobile).put("email", s.email));
    }

    private static JSONObject customerJson(Account c) throws JSONException {
        JSONArray likes = new JSONArray();
        // Listed in the order liked.
        for (String itemId : c.likes) likes.put(new JSONObject().put("itemId", itemId));
        return new JSONObject().put("_id", c.id).put("details", copy(c.details))
                .put("local", new JSONObject().put("mobile", c.mobile).put("email", c.email)).put("likes", likes);
    }

    private static JSONObject page(List<JSONObject> docs, Req r) throws JSONException {
        // An absent or non-positive perPage means one page holding everything; a page below 1
        // becomes 1.
        int perPage = r.query.optInt("perPage", 0), page = Math.max(1, r.query.optInt("page", 1));
        if (perPage <= 0) perPage = Math.max(1, docs.size());
        JSONArray out = new JSONArray();
        // For example, with 5 docs, perPage 2 and page 3, only index 4 is returned and pages is 3;
        // a page past the end gives empty docs.
        for (int i = (page - 1) * perPage; i < Math.min(docs.size(), page * perPage); i++) out.put(docs.get(i));
        // For an empty list perPage is 1, so pages is 0.
        return new JSONObject().put("docs", out).put("total", docs.size()).put("page", page)
                .put("pages", (docs.size() + perPage - 1) / perPage).put("limit", perPage);
    }

    private static JSONObject ok() throws JSONException {
        return new JSONObject().put("success", true);
    }

    /** The trimmed string at key, or null when it is missing or empty. */
    private static String str(JSONObject b, String key) {
        // A JSON null counts as missing; optString turns a non-string value into its text.
        if (!b.has(key) || b.isNull(key)) return null;
        String v = b.optString(key).trim();
        return v.isEmpty() ? null : v;
    }

    private static String need(JSONObject b, String key) {
        String v = str(b, key);
        // An absent, null or blank value gives 400 "Missing <key>".
        if (v == null) throw new Fail(400, "Missing " + key);
        return v;
    }

    private static String iso(long millis) {
        // A new formatter is made on each call; millis 0 gives 1970-01-01T00:00:00.000Z.
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH);
        f.setTimeZone(UTC);
        return f.format(new java.util.Date(millis));
    }
}
