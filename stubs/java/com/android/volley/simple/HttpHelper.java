// Stand-in for the unserved com.android.volley.simple wrapper library: form POSTs over Volley 1.2.1,
// replies {"rCode","data","pageNum"} handed to the callback on the main thread.
package com.android.volley.simple;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.ParseError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.Volley;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class HttpHelper {
    private static HttpHelper instance;
    private final Context context;
    private final RequestQueue queue;

    private HttpHelper(Context context) {
        this.context = context;
        queue = Volley.newRequestQueue(context);
    }

    public static synchronized HttpHelper getInstance(Context context) {
        Context app = context.getApplicationContext();
        // A new application (e.g. a new Robolectric test) gets a new queue.
        if (instance == null || instance.context != app) {
            if (instance != null) instance.queue.stop();
            instance = new HttpHelper(app);
        }
        return instance;
    }

    public Request<?> doPost(String url, TreeMap<String, Object> params, IOnHttpResponseLisenter cb, boolean useCache) {
        return doPost(url, params, cb, useCache, null);
    }

    public Request<?> doPost(String url, TreeMap<String, Object> params, IOnHttpResponseLisenter cb, boolean useCache, Map headers) {
        PostRequest req = new PostRequest(url, params, cb, headers);
        req.setShouldCache(useCache);
        return queue.add(req);
    }

    public void cancel(final String tag) {
        queue.cancelAll(new RequestQueue.RequestFilter() {
            @Override
            public boolean apply(Request<?> request) {
                return tag.equals(request.getTag());
            }
        });
    }

    private static String target(String url) {
        String server = System.getProperty("gamecenter.server");
        if (server == null) return url;
        return server + url.replaceFirst("^[a-zA-Z][a-zA-Z0-9+.-]*://[^/?#]*", "");
    }

    private static Map<String, String> strings(Map<?, ?> map) {
        Map<String, String> out = new HashMap<>();
        for (Map.Entry<?, ?> e : map.entrySet())
            out.put(String.valueOf(e.getKey()), String.valueOf(e.getValue()));
        return out;
    }

    private static class PostRequest extends Request<Result> {
        private final String url;
        private final Map<String, Object> params;
        private final Map headers;
        private final IOnHttpResponseLisenter cb;

        PostRequest(final String url, final Map<String, Object> params, final IOnHttpResponseLisenter cb, Map headers) {
            super(Method.POST, target(url), new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    String msg = error.getMessage() != null ? error.getMessage() : error.toString();
                    Object page = params.get("currentNo");
                    cb.onHttpResp(new Result(-1, msg, url, page == null ? 0 : Integer.parseInt(page.toString())));
                }
            });
            this.url = url;
            this.params = params;
            this.headers = headers;
            this.cb = cb;
        }

        @Override
        protected Map<String, String> getParams() {
            return strings(params);
        }

        @Override
        public Map<String, String> getHeaders() {
            return headers == null ? new HashMap<String, String>() : strings(headers);
        }

        @Override
        protected Response<Result> parseNetworkResponse(NetworkResponse response) {
            try {
                JSONObject json = new JSONObject(new String(response.data, "UTF-8"));
                Object data = json.opt("data");
                String text = data == null || data == JSONObject.NULL ? "" : data.toString();
                Result r = new Result(json.optInt("rCode"), text, url, json.optInt("pageNum"));
                return Response.success(r, HttpHeaderParser.parseCacheHeaders(response));
            } catch (Exception e) {
                return Response.error(new ParseError(e));
            }
        }

        @Override
        protected void deliverResponse(Result r) {
            cb.onHttpResp(r);
        }
    }
}
