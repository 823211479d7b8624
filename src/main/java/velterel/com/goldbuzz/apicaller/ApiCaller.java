/*
 * Wraps Volley to send one request and hand the answer back as text to an AfterApiCallResponse
 * listener. makeJsonObjectRequest moves the URL onto the configured server, turns a GET body into
 * query parameters, and posts the request to one shared RequestQueue from the main looper. The
 * listener supplies the headers when Volley sends the request. It then receives either the body
 * text or a VolleyError carrying the error text, together with the URL as the caller passed it
 * rather than the rewritten one. Each ApiCaller holds one listener, so creating a new instance per
 * request keeps the callbacks apart.
 */
package velterel.com.goldbuzz.apicaller;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.Volley;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import velterel.com.goldbuzz.R;

/**
 * Sends one JSON request over Volley. The listener is read when the request goes out and when the
 * answer comes, so it may be set just after makeJsonObjectRequest; the body is read at the call.
 */
public class ApiCaller {

    /**
     * Shared by all instances and rebuilt only when a call brings a different application context;
     * getRequestQueue is synchronized around both fields.
     */
    private static RequestQueue sRequestQueue;
    private static Context sQueueContext;

    private AfterApiCallResponse mAfterApiCallResponse;

    public interface AfterApiCallResponse {
        void successResponse(String response, String url);

        void errorResponse(VolleyError error, String url);

        Map<String, String> getHeaders() throws AuthFailureError;
    }

    public void setAfterApiCallResponse(AfterApiCallResponse afterApiCallResponse) {
        mAfterApiCallResponse = afterApiCallResponse;
    }

    /**
     * The queue is built from the application context, so an Activity passed in is not kept by it.
     * An old queue is stopped before a new one replaces it.
     */
    private static synchronized RequestQueue getRequestQueue(Context context) {
        Context appContext = context.getApplicationContext();
        if (sRequestQueue == null || sQueueContext != appContext) {
            if (sRequestQueue != null) {
                sRequestQueue.stop();
            }
            sRequestQueue = Volley.newRequestQueue(appContext);
            sQueueContext = appContext;
        }
        return sRequestQueue;
    }

    /** The URL with its scheme and host replaced by the server setting (R.string.api_server). */
    public static String serverUrl(Context context, String url) {
        int pathStart = url.indexOf('/', url.indexOf("://") + 3);
        return context.getString(R.string.api_server) + (pathStart < 0 ? "" : url.substring(pathStart));
    }

    public void makeJsonObjectRequest(Context context, int method, final String url, JSONObject body) {
        String target = serverUrl(context, url);
        // The body text is taken now, so later changes to the JSONObject do not alter what is
        // sent.
        String requestBody = body == null ? null : body.toString();
        if (method == Request.Method.GET && body != null) {
            // A GET carries no body, so its fields go in the query string.
            StringBuilder query = new StringBuilder();
            Iterator<String> keys = body.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                try {
                    // {"latitude":12.5,"sortBy":"distance"} becomes latitude=12.5&sortBy=distance.
                    // The order follows the JSONObject's key iteration, and String.valueOf keeps
                    // numbers and booleans as their JSON text.
                    query.append(query.length() == 0 ? "" : "&").append(URLEncoder.encode(key, "UTF-8"))
                            .append('=').append(URLEncoder.encode(String.valueOf(body.opt(key)), "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    // UTF-8 is a required charset on every Java platform, so this branch is not
                    // expected to run.
                    throw new IllegalStateException(e);
                }
            }
            // Uses & when the target already has a query string.
            target += (target.contains("?") ? "&" : "?") + query;
            requestBody = null;
        }
        final String sentBody = requestBody;

        final Request<String> request = new Request<String>(method, target, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (mAfterApiCallResponse != null) {
                    // The listener gets a new VolleyError whose message is the text from
                    // errorBody, without the original network response.
                    mAfterApiCallResponse.errorResponse(new VolleyError(errorBody(error)), url);
                }
            }
        }) {
            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                try {
                    // The charset comes from the Content-Type header and defaults to UTF-8.
                    String text = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
                    return Response.success(text, HttpHeaderParser.parseCacheHeaders(response));
                } catch (UnsupportedEncodingException e) {
                    return Response.error(new VolleyError(e));
                }
            }

            @Override
            protected void deliverResponse(String response) {
                // Volley delivers on the main thread, so the listener may touch views directly.
                if (mAfterApiCallResponse != null) {
                    mAfterApiCallResponse.successResponse(response, url);
                }
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // The listener is read at send time on Volley's network thread. A null listener
                // and a null map both give empty headers.
                AfterApiCallResponse listener = mAfterApiCallResponse;
                Map<String, String> headers = listener == null ? null : listener.getHeaders();
                return headers == null ? new HashMap<String, String>() : headers;
            }

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }

            @Override
            public byte[] getBody() {
                try {
                    // Null when there is no body, which includes every GET whose fields were moved
                    // into the query.
                    return sentBody == null ? null : sentBody.getBytes("UTF-8");
                } catch (UnsupportedEncodingException e) {
                    return null;
                }
            }
        };
        // Turns off caching, so every call reaches the server instead of a cached answer.
        request.setShouldCache(false);

        final RequestQueue queue = getRequestQueue(context);
        // Queued from the main looper, after the caller's current code, so a listener set just
        // after this call already gives the headers.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                queue.add(request);
            }
        });
    }

    /** The server's error body, or a {"message"} of its own when no answer came. */
    private static String errorBody(VolleyError error) {
        if (error.networkResponse != null && error.networkResponse.data != null
                && error.networkResponse.data.length > 0) {
            // Returns the server's bytes as text in the platform's default charset.
            return new String(error.networkResponse.data);
        }
        try {
            // Built with JSONObject so the fallback has the same {"message": ...} shape that
            // callers read from server errors.
            return new JSONObject().put("message", "Could not reach the server, please try again").toString();
        } catch (JSONException e) {
            return "{}";
        }
    }
}
