/*
 * Sends JSON requests over HTTP through one lazily built OkHttp client and delivers the results to
 * an IHttpResponse on the main thread. Each Ok* method assembles headers (User-Agent, sometimes
 * Content-Type, and a "jwt" Authorization header when a token is set), configures the single
 * shared requestBuilder and enqueues the call with the callback from getCall. That callback parses
 * the body as JSON and routes it by meta.code. Because requestBuilder and client are instance
 * fields reused by every request, settings such as the logging flag must be in place before the
 * first request builds the client.
 */
package unnamed;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.valtedor.sdk.http.interfaces.IHttpResponse;
import com.valtedor.util.AppUtils;
import com.valtedor.util.StringUtils;

import java.io.IOException;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseHttpClient extends HttpBase {

    /**
     * Built on the first getClient call and reused afterwards; if it is already non-null,
     * getClient returns it unchanged.
     */
    protected okhttp3.OkHttpClient client;
    /**
     * Read only when createLoggingInterceptor runs, which happens once inside getClient, so later
     * changes leave an existing client as it is.
     */
    private boolean enableLog = true;
    /**
     * Bound to the main looper so every IHttpResponse callback runs on the UI thread, while OkHttp
     * invokes the Callback on its own worker threads.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());


    public BaseHttpClient() {

    }


    /**
     * Example routing: {"meta":{"code":0}} goes to onSuccess(json). Code 10001 first sends the
     * "com.user.authentication.failure.br" broadcast and then calls onServerFail(json). Any other
     * code goes to onServerFail(json). Network failures and parse errors both report -1 to
     * onHttpFail.
     */
    public Callback getCall(final Context context, final IHttpResponse response) {
        Callback call = new Callback() {

            @Override
            public void onFailure(final okhttp3.Call httpCall, final IOException e) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        response.onHttpFail(-1, "request error:" + e.getMessage());
                    }
                });

            }

            @Override
            public void onResponse(Call httpCall, final Response httpResponse) {
                try {
                    ResponseBody body = httpResponse.body();
                    // A response without a body returns here, so the IHttpResponse gets no
                    // callback at all for that request.
                    if (body == null) {
                        return;
                    }

                    // body.string() reads the whole body at once; an IOException here lands in the
                    // Throwable catch below.
                    String result = body.string();

                    final JSONObject json = new JSONObject(result);

                    // Non-JSON text, or a missing "meta" object or "code" field, throws
                    // JSONException, which the catch turns into a "convert exception" failure.
                    if (0 == json.getJSONObject("meta").getInt("code")) {
                        handler.post(new Runnable() {
                            public void run() {
                                response.onSuccess(json);
                            }
                        });
                    } else {

                        // The broadcast is sent from the OkHttp thread before onServerFail is
                        // posted to the main thread.
                        if (json.getJSONObject("meta").getInt("code") == 10001) {
                            Intent broadcast = new Intent();
                            broadcast.setAction("com.user.authentication.failure.br");
                            context.sendBroadcast(broadcast);
                        }

                        handler.post(new Runnable() {
                            public void run() {
                                response.onServerFail(json);
                            }
                        });
                    }

                } catch (final Throwable e) {
                    // Catches any Throwable from reading or parsing, not only JSONException; the
                    // callbacks themselves run later on the main thread, outside this try.
                    handler.post(new Runnable() {
                        public void run() {
                            response.onHttpFail(-1, "convert exception");
                        }
                    });
                }
            }
        };

        return call;
    }

    /**
     * While empty, no Authorization header is added; setToken("") turns it off again.
     */
    private String token = "";
    /**
     * One builder is shared by all request methods: each call replaces its headers, url and method
     * and then calls build().
     */
    protected okhttp3.Request.Builder requestBuilder = new okhttp3.Request.Builder();
    /**
     * Media type for every JSON body built here; the methods also add their own Content-Type
     * header alongside it.
     */
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");


    public void setToken(String t) {
        this.token = t;
    }

    /**
     * ############ http请求 ############
     */

    public void OkGet(Context context, String url, Map<String, String> maps, IHttpResponse response) {
        //header
        Headers.Builder header = new Headers.Builder();

        addUserAgent(context, header);

        if (!StringUtils.isEmpty(token)) {
            header.add("Authorization", "jwt " + token);
        }

        // url
        HttpUrl.Builder powerUrl = HttpUrl.parse(url).newBuilder();

        // Each map entry becomes a percent-encoded query parameter; for example, a url ending in
        // /items with {"page":"2"} becomes .../items?page=2.
        if (maps != null) {
            for (String key : maps.keySet()) {
                powerUrl.addQueryParameter(key, maps.get(key));
            }
        }
        url = powerUrl.build().toString();

        // Unlike the other request methods, this one sets no tag(context).
        requestBuilder.headers(header.build()).url(url).get();

        // getClient builds the client on first use, which fixes the logging level at that point.
        Call call = getClient().newCall(requestBuilder.build());

        call.enqueue(getCall(context, response));
    }

    public void OkGetTemp(Context context, String url, IHttpResponse response) {

        // Headers held by the shared builder are cleared; no token or user agent is added
        // here.
        requestBuilder.headers(new Headers.Builder().build()).url(url).tag(context).get();

        Call call = getClient().newCall(requestBuilder.build());

        call.enqueue(getCall(context, response));
    }

    /**
     * The JSONObject is serialized as the request body; the token header is added only when a
     * token has been set.
     */
    public void OkPost(Context context, String url, JSONObject json, IHttpResponse response) {

        //header
        Headers.Builder header = new Headers.Builder();

        addUserAgent(context, header);

        //请求类型
        header.add("Content-Type","application/json;charset:utf-8");

        if (!StringUtils.isEmpty(token)) {
            header.add("Authorization", "jwt " + token);
        }

        //message
        RequestBody formBody = okhttp3.RequestBody.create(JSON, json.toString());

        requestBuilder.headers(header.build()).url(url).tag(context).post(formBody);

        Call call = getClient().newCall(requestBuilder.build());

        call.enqueue(getCall(context, response));
    }

    public void OkPut(Context context, String url, JSONObject json, IHttpResponse response) {

        //header
        Headers.Builder header = new Headers.Builder();

        addUserAgent(context, header);

        //请求类型
        header.add("Content-Type","application/json;charset:utf-8");

        if (!StringUtils.isEmpty(token)) {
            header.add("Authorization", "jwt " + token);
        }

        //message
        RequestBody formBody = okhttp3.RequestBody.create(JSON, json.toString());

        requestBuilder.headers(header.build()).url(url).tag(context).put(formBody);

        Call call = getClient().newCall(requestBuilder.build());

        call.enqueue(getCall(context, response));
    }

    /**
     * The caller's Headers.Builder is modified in place: User-Agent, Content-Type and, when a
     * token is set, Authorization are appended to the headers it already holds. Reusing one
     * builder across calls therefore adds these headers again.
     */
    public void OkEncryptionPost(Context context, Headers.Builder header, String url, JSONObject json, IHttpResponse response) {

        //header
        addUserAgent(context, header);

        //请求类型
        header.add("Content-Type","application/json;charset:utf-8");

        if (!StringUtils.isEmpty(token)) {
            header.add("Authorization", "jwt " + token);
        }

        //message
        RequestBody formBody = okhttp3.RequestBody.create(JSON, json.toString());

        requestBuilder.headers(header.build()).url(url).tag(context).post(formBody);

        Call call = getClient().newCall(requestBuilder.build());

        call.enqueue(getCall(context, response));
    }

    /**
     * Parameters travel in a JSON request body rather than in the query string; a null or empty
     * map sends "{}".
     */
    public void OkDelete(Context context, String url, Map<String, String> maps, IHttpResponse response) {
        //header
        Headers.Builder header = new Headers.Builder();

        addUserAgent(context, header);

        if (!StringUtils.isEmpty(token)) {
            header.add("Authorization", "jwt " + token);
        }

        //message
        RequestBody body = okhttp3.RequestBody.create(JSON, toJsonString(maps));

        requestBuilder.headers(header.build()).url(url).tag(context).delete(body);

        Call call = getClient().newCall(requestBuilder.build());

        call.enqueue(getCall(context, response));
    }


    public final String toJsonString(Map params) {
        JSONObject json = new JSONObject();
        // Keys are cast to String during iteration, so a non-String key throws ClassCastException.
        // A key whose put fails, for example one holding a non-finite Double, is logged and
        // skipped, and the remaining keys are still added.
        if (params != null && !params.isEmpty()) {
            Set<String> keys = params.keySet();
            for (String key : keys) {
                try {
                    json.put(key, params.get(key));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return json.toString();
    }

    public final void addUserAgent(Context context, Headers.Builder requestHeadersBuilder) {
        // Headers.Builder.add appends, so calling this twice on one builder yields two User-Agent
        // headers.
        requestHeadersBuilder.add("User-Agent", AppUtils.getUserAgent(context));
    }

    public final HttpLoggingInterceptor createLoggingInterceptor() {
        HttpLoggingInterceptor logInterceptor = new HttpLoggingInterceptor(HttpLoggingInterceptor.Logger.DEFAULT);
        // BODY logs full headers and bodies of requests and responses; NONE logs nothing.
        if (enableLog) {
            logInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        } else {
            logInterceptor.setLevel(HttpLoggingInterceptor.Level.NONE);
        }
        // keep the jwt token out of the logs
        logInterceptor.redactHeader("Authorization");
        return logInterceptor;
    }

    public OkHttpClient getClient(){
        if (null == client) {
            // Read, connect and write timeouts are each 60 seconds, and the logging interceptor is
            // added as an application interceptor.
            client = new OkHttpClient.Builder()
                    .addInterceptor(createLoggingInterceptor())
                    .readTimeout(60, TimeUnit.SECONDS)
                    .connectTimeout(60, TimeUnit.SECONDS)
                    .writeTimeout(60, TimeUnit.SECONDS)
                    .build();
        }

        return client;
    }

    /**
     * Only records the logging flag, which takes effect only if this runs before getClient first
     * builds the client.
     */
    public void initHttps(Application context, boolean enableLog) {
        this.enableLog = enableLog;
    }

}
