/*
 * Wraps the HttpRequestManager singleton as the app's cloud client for accounts, devices, shares,
 * schedules, AI features, push settings and surveys. The constructor seeds the manager with the
 * region's secret and host and any saved token, and login later replaces that token. Each API
 * method makes one manager call with an IHttpResponse adapter. Transport failures become kind-1
 * ApiErrors through makeError, server-reported failures become kind-2 ApiErrors through
 * makeServerError, and successes parse the response's "data" field into model objects for the
 * ResultCallback. Successful binds and unbinds also call updateAlexaDevice, and init must run
 * before getInstance returns anything but null.
 */
package unnamed;

import android.app.Application;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.location.Location;
import android.text.TextUtils;
import android.util.Log;

import com.philips.ph.homecare.App;
import com.valtedor.sdk.bean.config_net.SurveyBean;
import com.valtedor.sdk.http.HttpRequestManager;
import com.valtedor.sdk.http.interfaces.IHttpResponse;

import io.bravotia.philips.model.PersonalizeBean;
import io.bravotia.philips.mxchip.MqttHost;
import io.bravotia.philips.mxchip.ShareInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance is shared through the static instance field. The session, loggedIn and the token
 * held by httpManager are the mutable state that login and logout keep in step.
 */
public class MxchipCloudClient {
    public final String tag = "MxchipCloud";
    public final String switchOn = "on";
    public final String switchOff = "off";

    /**
     * Its resources supply the locale for getLanguageCode and getCountryCode, and it is passed as
     * the context argument of every manager call.
     */
    public Application application;
    /**
     * Persistent store that supplies the saved session and region at construction, receives the
     * new user info or token after login, and answers isLoggedIn, getUserId and getUserIdentity.
     */
    public AccountRepository settings;
    /**
     * Set true only by a successful login and false only by logout, so it can differ from
     * settings.isLoggedIn(), which gates updateAlexaDevice.
     */
    public boolean loggedIn = false;
    /**
     * Region settings read as a group. label is the HTTP secret and the app secret, tag is the
     * host, and name is the app id sent in the token request.
     */
    public RegionInfo serverConfig;
    /**
     * Holds either the saved credentials from settings or the last login result, and is null after
     * logout. login checks it to choose between saving full user info and only updating the token.
     */
    public CloudResponse session;
    public HttpRequestManager httpManager;
    /**
     * Written only by init, so getInstance returns null until init has run once.
     */
    public static MxchipCloudClient instance;
    /**
     * Optional sink for the formatted error lines built by logHttpError and logError. While it is
     * null those lines are dropped.
     */
    public LogListener logListener;

    /**
     * serverConfig is dereferenced without a check here, so settings.getRegionInfo() must not
     * return null at construction even though getAppSecret and getAppId guard against null later.
     */
    public MxchipCloudClient(Application application, AccountRepository settings) {
        this.application = application;
        this.settings = settings;
        this.session = settings.getPdaUserCredentials();
        this.serverConfig = settings.getRegionInfo();
        // 初始化网络请求类
        httpManager = HttpRequestManager.getInstance();
        // The second argument is the negation of Logger.isDebug(), so it is true in non-debug
        // builds and false when debug logging is on.
        httpManager.initHttps(application, !Logger.isDebug());
        httpManager.setSecret(serverConfig.label);
        httpManager.setHost(serverConfig.tag);

        // Restores the saved token so requests made before login still carry the previous
        // credentials. A null session leaves the manager's token untouched.
        if (session != null) {
            httpManager.setToken(session.token );
        }
    }

    /**
     * Returns null if init has not been called yet, so callers that may run early need a null
     * check.
     */
    static public MxchipCloudClient getInstance() {
        return instance;
    }

    /**
     * Only the first call builds the client. Later calls return the existing instance and ignore
     * their arguments, so a different application or settings passed later has no effect.
     */
    public static MxchipCloudClient init(Application application, AccountRepository settings) {
        if (instance == null) {
            instance = new MxchipCloudClient(application, settings);
        }
        return instance;
    }

    /**
     * Used as a raw type throughout, so the success payload depends on the method. login delivers
     * a CloudResponse, listDevices a List of ApplianceBase, the history calls a JSONArray, and
     * several writes deliver true or null.
     */
    public interface ResultCallback<T> {
        void onSuccess(final T data);
        void onError(final ApiError error);
    }

    public interface LogListener {
        void onLog(String message);
    }

    public void setLogListener(LogListener listener) {
        logListener = listener;
    }

    /**
     * Builds a kind-2 error from the server's meta block. For example
     * {"meta":{"code":401,"message":"expired"}} with "Login Failed" gives ApiError(2, 401,
     * "expired", "Login Failed"). A null json or a missing meta gives code -1 and a null server
     * text. A meta without code gives 0 and one without message gives "", because optInt and
     * optString return those defaults.
     */
    public final ApiError makeServerError(String message, JSONObject json) {
        if (json == null) {
            return new ApiError(2, -1, null, message);
        } else {
            JSONObject meta = json.optJSONObject("meta");
            if (meta == null) {
                return new ApiError(2, -1, null, message);
            } else {
                int statusCode = meta.optInt("code");
                String serverMsg = meta.optString("message");
                return new ApiError(2, statusCode, serverMsg, message);
            }
        }
    }

    /**
     * Kind-1 errors cover transport failures and local parse failures. Callers use code -1 when
     * there is no HTTP status.
     */
    public final ApiError makeError(String message, int code, String errMsg) {
        return new ApiError(1, code, errMsg, message);
    }

    /**
     * Produces lines such as "PMXSession:404:http error - Not Found". Nothing is logged without a
     * listener.
     */
    public final void logHttpError(int code, String errMsg) {
        if (logListener != null) {
            logListener.onLog(String.format("PMXSession:%s:http error - %s", code, errMsg));
        }
    }

    /**
     * A null error is ignored. When error.message is null the line falls back to error.tag, so it
     * reads "PMXSession:null:<tag>".
     */
    public final void logError(ApiError error){
        if (logListener != null && error != null) {
            if (error.message == null) {

                logListener.onLog(String.format("PMXSession:null:%s", error.tag));
            } else {
                logListener.onLog(String.format("PMXSession:%s:%s", error.code, error.message));
            }
        }
    }

    // only reported when Alexa is enabled and the region supports it
    public void updateAlexaDevice(final String deviceId ,String deviceAlexaStatus, String brand){
        // Each logged flag is true when its gate blocks the report. For example "false, false,
        // true" means only the region check stopped it.
        Logger.info(tag, String.format("okgo-changeAlexaStatus - %s, %s, %s", deviceId == null, !settings.isLoggedIn(), !serverConfig.isUk()));
        // All three gates must pass. Otherwise the method returns silently with no callback, so
        // callers never learn that the report was skipped.
        if (deviceId == null || !settings.isLoggedIn() || !serverConfig.isUk()){
            return;
        }

        // The target user comes from settings.getUserId(), not from session.userId.
        httpManager.updateAlexaDeviceList(application,deviceId,settings.getUserId(), brand, deviceAlexaStatus, new IHttpResponse() {
            @Override
            public void onHttpFail(int httpCode, String message) {
                logHttpError(httpCode, message);
            }

            @Override
            public void onServerFail(JSONObject object) {
                // Passes a null message, so logError prints the error's tag when the server gave
                // no meta text.
                logError(makeServerError(null, object));
            }

            // A successful report needs no further action. Only failures are observable, and only
            // through the log listener.
            @Override
            public void onSuccess(JSONObject object) {

            }
        });
    }

    /**
     * This identity is the client id sent by login, bindDevice, bindDeviceV2, batchBindDevices and
     * acceptShare.
     */
    public String getClientId() {
        return settings.getUserIdentity();
    }

    /**
     * Reflects only this client's own login state and is not persisted, so it reads false in a new
     * process until login succeeds.
     */
    public boolean isLoggedIn() {
        return loggedIn;
    }

    /**
     * Returns null while there is no session, for example after logout or before the first login
     * without saved credentials.
     */
    public String getUserId() {
        if (session == null) return null;
        return session.userId;
    }

    /**
     * Both getters return null instead of throwing when no region is configured.
     */
    public String getAppSecret() {
        if(serverConfig == null) return null;
        return serverConfig.label;
    }

    public String getAppId() {
        if(serverConfig == null) return null;
        return serverConfig.name;
    }

    /**
     * The callback may be null here, unlike most other methods, because the error and success
     * paths check it.
     */
    public void login(final ResultCallback callback) {
        httpManager.getTokenV2(application,getClientId(),serverConfig.name,new IHttpResponse(){
            @Override
            public void onHttpFail(int code, String message) {
                logHttpError(code, message);
                if (callback != null) {
                    callback.onError(
                            makeError("Login Failed", code, message)
                    );
                }
            }

            @Override
            public void onServerFail(JSONObject object) {
                ApiError error = makeServerError("Login Failed", object);
                logError(error);
                if (callback != null) {
                    callback.onError(error);
                }
            }
            @Override
            public void onSuccess(JSONObject object) {
                // The order matters. The new token goes to httpManager before the callback and
                // before updatePushLanguage, so any request they trigger is authenticated with it.
                loggedIn = true;
                // CloudResponse is parsed from the whole response object rather than from its
                // "data" field.
                CloudResponse tmp = new CloudResponse(object);
                httpManager.setToken(tmp.token);
                // A first login stores the full user info. A later login keeps the stored user and
                // refreshes only the access token.
                if (session == null) {
                    settings.saveUserInfo(tmp);
                } else {
                    settings.updateAccessToken(tmp.token);
                }
                session = tmp;
                if (callback != null) {
                    callback.onSuccess(session);
                }
                // Runs after every successful login, so the server learns the device locale each
                // time the token is renewed.
                updatePushLanguage();
            }
        });
    }

    /**
     * The callback is dereferenced without a null check on every path, so it must be non-null.
     */
    public void createShare(ShareInfo shareInfo, final ResultCallback callback) {
        try {
            // toJson may throw. The catch below turns that, or any synchronous exception from
            // shareCreate, into a kind-1 error with code -1 and an empty message.
            JSONObject json = shareInfo.toJson();

    httpManager.shareCreate(application, json, new IHttpResponse() {
        @Override
        public void onHttpFail(int code, String message) {
            logHttpError(code, message);
            callback.onError(
                    makeError("ShareID Request Failed", code, message)
            );

        }

        @Override
        public void onServerFail(JSONObject object) {
            ApiError error = makeServerError("ShareID Request Failed", object);
            logError(error);
            callback.onError(error);

        }

        @Override
        public void onSuccess(JSONObject object) {
            // The share id is read from data.share_id. optString yields "" when the field is
            // absent.
            String shareId = object.optJSONObject("data").optString("share_id");
            callback.onSuccess(shareId);
        }
    });
        } catch (Exception e) {
            Log.w(tag, e);
            callback.onError(
                    makeError("ShareID Request Failed", -1, "")
            );
        }
    }

    /**
     * A synchronous exception is only reported to ErrorLogger and the callback is never invoked,
     * so callers waiting on it get no answer in that case.
     */
    public void getShareInfo(final String shareId, final ResultCallback callback) {
        try {
            httpManager.getShareInfo(application , shareId, new IHttpResponse() {

                @Override
                public void onHttpFail(int code, String message) {
                    logHttpError(code, message);
                    callback.onError(
                            makeError("ShareInfo Request Failed", code, message)
                    );
                }
                @Override
                public void onServerFail(JSONObject object) {
                    ApiError error = makeServerError("ShareInfo Request Failed", object);
                    logError(error);
                    callback.onError(error);
                }
                @Override
                public void onSuccess(JSONObject object) {
                    JSONObject data = object.optJSONObject("data");
                    // A success response without a data object is reported as a kind-1 error with
                    // code -1, so callers never receive an empty ShareInfo.
                    if (data == null ) {
                        callback.onError(
                                makeError("ShareInfo Request Failed",-1,"No data JSON" )
                        );
                        return;
                    }
                    ShareInfo info = new ShareInfo(data);
                    // Stamps the requested id onto the parsed info, so callers get it whatever the
                    // payload contains.
                    info.shareId = shareId;
                    callback.onSuccess(info);

                }
            });
        } catch (Exception ex) {
            ErrorLogger.report(String.valueOf(ex));
        }
    }

    public void listDevices(final ResultCallback callback) {
        httpManager.getDeviceList(application, new IHttpResponse() {
            @Override
            public void onHttpFail(int httpCode, String message) {
                logHttpError(httpCode, message);
                callback.onError(
                        makeError("List device Failed", httpCode, message)
                );
            }

            @Override
            public void onServerFail(JSONObject object) {
                ApiError error = makeServerError("List device Failed", object);
                logError(error);
                callback.onError(error);
            }

            @Override
            public void onSuccess(JSONObject object) {
                List<ApplianceBase> devices = new ArrayList<>();
                JSONArray deviceArray = object.optJSONArray("data");
                // A missing or non-array data field yields an empty list rather than an error.
                int count = deviceArray == null ? 0 : deviceArray.length();
                for (int i = 0; i< count; i++) {
                    JSONObject deviceObj = deviceArray.optJSONObject(i);
                    // Every entry becomes a DeviceContext, which is delivered as the ApplianceBase
                    // element type.
                    DeviceContext device = new DeviceContext(deviceObj);
                    devices.add(device);
                }
                callback.onSuccess(devices);

            }
        });
    }

    /**
     * The callback receives a List of MqttHost, one per entry of data.mqttinfos.
     */
    public void getDeviceHosts(String[] deviceIds, final ResultCallback callback) {
        httpManager.getDeviceHostV2(application,deviceIds, new IHttpResponse() {
            @Override
            public void onHttpFail(int httpCode, String message) {
                logHttpError(httpCode, message);
                callback.onError(
                        makeError("Device Host Failed",httpCode, message )
                );
            }
            @Override
            public void onServerFail(JSONObject object) {
                ApiError error = makeServerError("Device Host Failed", object);
                logError(error);
                callback.onError(error);
            }
            @Override
            public void onSuccess(JSONObject object) {
                try {
                    JSONArray array = null;
                    List<MqttHost> devices = new ArrayList<>();
                    // Uses the strict getters, so a missing data object, a missing mqttinfos array
                    // or a non-object element throws. The catch turns this into a kind-1 error
                    // with code -1 and the exception text, and no partial list is delivered.
                    array = object.getJSONObject("data").getJSONArray("mqttinfos");
                    int count = array.length();
                    for (int i = 0; i < count; i++) {
                        JSONObject json = array.getJSONObject(i);
                        MqttHost device = new MqttHost(json);
                        devices.add(device);
                    }
                    callback.onSuccess(devices);
                }catch (Exception e){
                    e.printStackTrace();
                    callback.onError(makeError("Device Host Failed", -1, e.getMessage()));
                }
            }
        });
    }


    /**
     * The manager receives the arguments in a different order: deviceId, deviceCode, shareId,
     * shareCode.
     */
    public void scanAdminDeviceCode(String deviceId, String shareId, String deviceCode, String shareCode, final ResultCallback callback) {
        httpManager.scanAdminDeviceCode(application, deviceId,deviceCode,shareId,shareCode, new IHttpResponse() {
            @Override
            public void onHttpFail(int httpCode, String message) {
                logHttpError(httpCode, message);
                callback.onError(
                        makeError("Bind Share Failed",httpCode, message )
                );
            }
            @Override
            public void onServerFail(JSONObject object) {
                ApiError error = makeServerError("Bind Share Failed", object);
                logError(error);
                callback.onError(error);
            }
            @Override
            public void onSuccess(JSONObject object) {
                JSONObject data = object.optJSONObject("data");
                ApplianceBase device = new DeviceContext(data);
                // The caller gets the device before the device-list report is sent, and that
                // report does not affect the result.
                callback.onSuccess(device);
                updateAlexaDevice(device.deviceId, "ADD", "AWS-CH");
            }
        });
    }

    /**
     * The type selects the API version. For example, type 3 or higher uses bindDeviceV3, which
     * also sends brand, while type 2 falls through to bindDeviceV2 and brand is not sent.
     */
    public void bindDevice(final String deviceId, String brand, int type, String deviceCode, String deviceAlexaStatus, final ResultCallback callback) {

        if (type >= 3) {
            httpManager.bindDeviceV3(application, deviceId,deviceCode,getClientId(), brand, deviceAlexaStatus, new BindCallback(callback));
        } else {
            bindDeviceV2(deviceId, deviceCode, deviceAlexaStatus,callback);
        }
    }

    public void bindDeviceV2(String deviceId, String deviceCode, String deviceAlexaStatus, final ResultCallback callback) {

        // Both versions share BindCallback, so their results are parsed and reported the same way.
        httpManager.bindDeviceV2(application, deviceId,deviceCode,getClientId(),  deviceAlexaStatus, new BindCallback(callback));
    }

    /**
     * The callback receives a List of ApplianceBase for the newly bound devices, read from the
     * top-level data array.
     */
    public void batchBindDevices(String[] deviceIds, String deviceCode, String deviceName, final ResultCallback callback) {
        httpManager.batchBindDevices(application, deviceIds, deviceCode, deviceName, getClientId(), new IHttpResponse() {
            @Override
            public void onHttpFail(int httpCode, String message) {
                logHttpError(httpCode, message);
                callback.onError(makeError("Batch Bind Failed", httpCode, message));
            }

            @Override
            public void onServerFail(JSONObject object) {
                ApiError error = makeServerError("Batch Bind Failed", object);
                logError(error);
                callback.onError(error);
            }

            @Override
            public void onSuccess(JSONObject object) {
                List<ApplianceBase> devices = new ArrayList<>();
                JSONArray data = object.optJSONArray("data");
                // The data field is expected to be a JSON array here, because its length is read
                // without a null guard.
                int count = data.length();
                for (int i = 0; i < count; i++) {
                    ApplianceBase device = new DeviceContext(data.optJSONObject(i));
                    // Marks each device with the same pairStatus that BindCallback assigns for
                    // single binds, then reports it as ADD.
                    device.pairStatus = 3;
                    updateAlexaDevice(device.deviceId, "ADD", "AWS-CH");
                    devices.add(device);
                }
                callback.onSuccess(devices);
            }
        });
    }

    /**
     * The callback is optional here. Every path checks it before use.
     */
    public void batchUnbindDevices(String[] deviceIds, final ResultCallback callback) {
        httpManager.getBatchUnbindDevices(application,deviceIds, new IHttpResponse() {
            @Override
            public void onHttpFail(int httpCode, String message) {
                logHttpError(httpCode, message);
                if (callback != null) {
                    callback.onError(
                            makeError("Batch Unbind Failed",httpCode, message )
                    );
                }
            }

            @Override
            public void onServerFail(JSONObject object) {
                ApiError error = makeServerError("Batch Unbind Failed", object);
                logError(error);
                if (callback != null) {
                    callback.onError(error);
                }
            }

            @Override
            public void onSuccess(JSONObject object) {

                List<String> ids = new ArrayList<>();
                // The ids come from the server's data.device_ids rather than the request, so only
                // the ids the server confirms are reported and returned. A missing list gives an
                // empty result.
                JSONArray deviceIds = object.optJSONObject("data").optJSONArray("device_ids");
                if (null != deviceIds){
                    int count = deviceIds.length();
                    for (int i = 0; i < count; i++) {
                        String id = deviceIds.optString(i);
                        ids.add(id);
                        // Each id is reported as REMOVE before the callback runs.
                        updateAlexaDevice(id ,"REMOVE", "AWS-CH");
                    }
                }
                if (callback != null) {
                    callback.onSuccess(ids);
                }

            }

        });
    }

    /**
     * The callback is optional and checked on every path.
     */
    public void unbindDevice(final String deviceId, final ResultCallback callback) {

        httpManager.unBindDevice(application, deviceId,new IHttpResponse() {
            @Override
            public void onHttpFail(int httpCode, String message) {
                logHttpError(httpCode, message);
                if (callback != null) {
                    callback.onError(
                            makeError("Unbind Failed",httpCode, message )
                    );
                }
            }

            @Override
            public void onServerFail(JSONObject object) {
                ApiError error = makeServerError("Unbind Failed", object);
                logError(error);
                if (callback != null) {
                    callback.onError(error);
                }
            }

            @Override
            public void onSuccess(JSONObject object) {
                JSONObject data = object.optJSONObject("data");
                // This local deviceId shadows the parameter, so the server's device_id is what
                // gets reported and returned. If the field is missing, optString yields "", which
                // passes the null gate in updateAlexaDevice.
                String deviceId = data.optString("device_id");
                updateAlexaDevice(deviceId, "REMOVE","AWS-CH");
                if (callback != null) {
                    callback.onSuccess(deviceId);
                }
            }
        });


    }


    /**
     * As in getShareInfo, a synchronous exception reaches only ErrorLogger and the callback is not
     * invoked.
     */
    public void acceptShare(final String shareId, String shareCode, String shareName, final ResultCallback callback) {

        try {
            httpManager.shareAccept(application, shareId,shareCode,shareName,getClientId(),new IHttpResponse() {
                @Override
                public void onHttpFail(int httpCode, String message) {
                    logHttpError(httpCode, message);
                    callback.onError(
                            makeError("AcceptShare Request Failed",httpCode, message )
                    );

                }

                @Override
                public void onServerFail(JSONObject object) {
                    ApiError error = makeServerError("AcceptShare Request Failed", object);
                    logError(error);
                    callback.onError(error);

                }

                @Override
                public void onSuccess(JSONObject object) {
                    JSONObject data = object.optJSONObject("data");
                    // Success means only that a data object came back. Its contents are not read,
                    // and the caller receives true.
                    if (data == null)
                        callback.onError(
                                makeError("AcceptShare Request Failed",-1,"No data JSON" )
                        );
                    else
                        callback.onSuccess(true);
                }
            });
        } catch (Exception ex) {
            ErrorLogger.report(String.valueOf(ex));
        }

    }

    /**
     * The manager takes deviceId before forceToTf, the reverse of this method's parameter order.
     */
    public void confirmOta(String forceToTf, String deviceId, final ResultCallback callback) {


        httpManager.otaConfirmation(application, deviceId, forceToTf, new IHttpResponse() {
            @Override
            public void onHttpFail(int httpCode, String message) {
                logHttpError(httpCode, message);
                callback.onError(
                        makeError("Firmware update failed.", httpCode, message)
                );
            }

            @Override
            public void onServerFail(JSONObject object) {
                ApiError error = makeServerError("Firmware update failed.", object);
                logError(error);
                callback.onError(error);

            }

            @Override
            public void onSuccess(JSONObject object) {
                    // Any success response is reported as true without inspecting the body.
                    callback.onSuccess(true);
            }
        });
    }

    public void getAiReport(String deviceId, String languageCode, final ResultCallback callback) {
        httpManager.getAIReport(application, deviceId, languageCode, new IHttpResponse() {
            @Override
            public void onHttpFail(int httpCode, String message) {
                logHttpError(httpCode, message);
                callback.onError(
                        makeError("AI Report Request Failed", httpCode, message)
                );
            }
            @Override
            public void onServerFail(JSONObject object) {
                ApiError error = makeServerError("AI Report Request Failed", object);
                logError(error);
                callback.onError(error);
            }
            @Override
            public void onSuccess(JSONObject object) {
                // The data object is passed through unparsed and may be null if the server omits
                // it.
                JSONObject data = object.optJSONObject("data");
                callback.onSuccess(data);
            }
        });
    }

    /**
     * Shared adapter for array-returning endpoints. errorTitle becomes the message of both error
     * kinds, and success delivers the data array, or null when data is missing or not an array.
     */
    public class HttpCallback implements IHttpResponse {
        public ResultCallback callback;
        public String errorTitle;
        public HttpCallback(String errorTitle, ResultCallback callback) {
            this.callback = callback;
            this.errorTitle = errorTitle;
        }

        @Override
        public void onHttpFail(int httpCode, String message) {
            logHttpError(httpCode, message);
            callback.onError(makeError(errorTitle, httpCode, message));
        }

        @Override
        public void onServerFail(JSONObject object) {
            ApiError error = makeServerError(errorTitle, object);
            logError(error);
            callback.onError(error);
        }

        @Override
        public void onSuccess(JSONObject object) {
            JSONArray array = object.optJSONArray("data");
            callback.onSuccess(array);
        }
    }

    /**
     * Each history variant differs only in its manager endpoint, its extra arguments and the error
     * title carried by HttpCallback.
     */
    public void getHistories(String deviceId, String filter, ResultCallback callback) {
        httpManager.history(application,deviceId,filter,new HttpCallback("Histories Request Failed", callback));
    }

    public void getMonthlyHistories(String deviceId, String filter, String value, ResultCallback callback) {
        httpManager.getStaticMonthly(application, deviceId, filter, value, new HttpCallback("Month Histories Request Failed", callback));
    }

    public void getDailyHistories(String deviceId, String filter, String value, ResultCallback callback) {
        httpManager.getStaticDaily(application, deviceId, filter, value, new HttpCallback("Day Histories Request Failed", callback));
    }

    public void getWeeklyHistories(String deviceId, String filter, String value, ResultCallback callback){
        httpManager.getStaticWeekly(application, deviceId, filter, value, new HttpCallback("Week Histories Request Failed", callback));
    }

    public void getYearlyHistories(String deviceId, String filter, ResultCallback callback) {
        httpManager.getStaticYearly(application,deviceId,filter,new HttpCallback("Year Histories Request Failed", callback));
    }

    /**
     * Fetches through the manager's getFanSchedules endpoint and delivers the raw data array.
     */
    public void getAiHistory(String deviceId, ResultCallback callback) {
        httpManager.getFanSchedules(application,deviceId,new HttpCallback("AI History Request Failed", callback));
    }

    /**
     * The debug line is written before the request, so it appears whether or not the call
     * succeeds.
     */
    public void getAiNotice(String deviceId, ResultCallback callback) {
        Logger.debug(tag, "Get Devices AI Notice");
        httpManager.getAi_Notice(application, deviceId, new HttpCallback("AI Notice Request Failed", callback));
    }

    /**
     * The body always has device_id. operation is added only when undoStr is non-null, so a null
     * undoStr sends the device id alone.
     */
    public void undoAiNotice(String deviceId, String undoStr, final ResultCallback _callback) {
        try {
            JSONObject json = new JSONObject();
            json.put("device_id", deviceId);
            if (undoStr != null) {
                json.put("operation", undoStr);
            }
            httpManager.undoAINotice(application, json, new IHttpResponse() {
                @Override
                public void onHttpFail(int httpCode, String message) {
                    logHttpError(httpCode, message);
                    _callback.onError(makeError("Undo AI Failed", httpCode, message));
                }
                @Override
                public void onServerFail(JSONObject object) {
                    ApiError error = makeServerError("Undo AI Failed", object);
                    logError(error);
                    _callback.onError(error);
                }
                @Override
                public void onSuccess(JSONObject object) {
                    _callback.onSuccess(true);
                    // The callback has already run, so a JSONException while pretty-printing
                    // (indent 5) affects only the log line.
                    try {
                        Logger.info(tag, "Undo AI Success, " + object.toString(5));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void setupAi(String deviceId, String countryCode, String cityCode, ResultCallback callback) {
        // Sends the device's default time zone id, such as "Europe/London", alongside the country
        // and city codes.
        httpManager.onAiSetup(application, deviceId, countryCode, TimeZone.getDefault().getID(), cityCode, new AiSetupCallback(callback));
    }

    //Comfort AI

    public void setupComfortAi(String deviceId, String countryCode, Location location, ResultCallback callback) {
        // location must be non-null. Latitude and longitude are sent as decimal strings, for
        // example 51.5 becomes "51.5".
        httpManager.onComfortAISetup(application, deviceId, countryCode, TimeZone.getDefault().getID(), String.valueOf(location.getLatitude()), String.valueOf(location.getLongitude()), new AiSetupCallback(callback));
    }

    /**
     * Shared by setupAi and setupComfortAi, so both report "Setup AI Failed" on errors and true on
     * success.
     */
    public class AiSetupCallback implements IHttpResponse {
        public ResultCallback callback;

        public AiSetupCallback(ResultCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onHttpFail(int httpCode, String message) {
            logHttpError(httpCode, message);
            callback.onError(makeError("Setup AI Failed", httpCode, message));
        }

        @Override
        public void onServerFail(JSONObject object) {
            ApiError error = makeServerError("Setup AI Failed", object);
            logError(error);
            callback.onError(error);
        }

        @Override
        public void onSuccess(JSONObject object) {
                // Any success body counts as success. The body is logged only after the caller has
                // been told.
                callback.onSuccess(true);
                try {
                    Logger.info(tag, "aiSetupWithDevice, " + object.toString(5));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
        }
    }

    public void enableAi(String deviceId, Boolean isEnable, ResultCallback callback) {
        // The callback is used inside the anonymous class without a final modifier, which compiles
        // because it is never reassigned.
        httpManager.isAiEnable(application, deviceId, isEnable, new IHttpResponse() {
                    @Override
                    public void onHttpFail(int httpCode, String message) {
                        logHttpError(httpCode, message);
                        callback.onError(makeError("Enable AI Failed", httpCode, message));
                    }

                    @Override
                    public void onServerFail(JSONObject object) {
                        ApiError error = makeServerError("Enable AI Failed", object);
                        logError(error);
                        callback.onError(error);
                    }

                    @Override
                    public void onSuccess(JSONObject object) {
                        // Success is reported as true whatever the body holds.
                        callback.onSuccess(true);
                        try {
                            Logger.info(tag, "Enable AI, " + object.toString(5));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    public void enableEco(String deviceId, String ecoStr, ResultCallback _callback) {
        // ecoStr is forwarded as given, and success is reported as true.
        httpManager.aiEnableECO(application, deviceId, ecoStr, new IHttpResponse() {
                    @Override
                    public void onHttpFail(int httpCode, String message) {
                        logHttpError(httpCode, message);
                        _callback.onError(makeError("Control Eco Failed", httpCode, message));
                    }
                    @Override
                    public void onServerFail(JSONObject object) {
                        ApiError error = makeServerError("Control Eco Failed", object);
                        logError(error);
                        _callback.onError(error);
                    }
                    @Override
                    public void onSuccess(JSONObject object) {
                        _callback.onSuccess(true);
                        try {
                            Logger.info(tag, "Control Eco Success, " + object.toString(5));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * An empty or null deviceId returns at once without calling the callback. Otherwise the
     * manager receives deviceId before pid.
     */
    public void updatePushId(String pid, String deviceId, final ResultCallback _callback) {
        if (TextUtils.isEmpty(deviceId)) {
            return;
        }
        httpManager.updatePushId(application, deviceId,pid,new IHttpResponse(){
            @Override
            public void onHttpFail(int httpCode, String message) {
                logHttpError(httpCode, message);
                if (_callback != null)
                    _callback.onError(makeError("Update push id failed", httpCode, message));
            }
            @Override
            public void onServerFail(JSONObject object) {
                ApiError error = makeServerError("Update push id failed", object);
                logError(error);
                if (_callback != null)
                    _callback.onError(error);

            }
            @Override
            public void onSuccess(JSONObject object) {
                // The success payload is always null, so callers should rely only on onSuccess
                // being called.
                if (_callback != null)
                    _callback.onSuccess(null);
            }
        });
    }

    /**
     * Used by createSchedule and updateSchedule. Both turn the returned data object into one
     * Schedule.
     */
    public class ScheduleCallback implements IHttpResponse {
        public ResultCallback callback;
        public ScheduleCallback(ResultCallback callback) {
            this.callback = callback;
        }
        @Override
        public void onHttpFail(int httpCode, String message) {
            logHttpError(httpCode, message);
            callback.onError(makeError("Schedule Failed", httpCode, message));
        }

        @Override
        public void onServerFail(JSONObject object) {
            ApiError error = makeServerError("Schedule Failed", object);
            logError(error);
            callback.onError(error);
        }

        @Override
        public void onSuccess(JSONObject object) {
            JSONObject data = object.optJSONObject("data");
            if (data == null) {
                // A success response without data is reported as a kind-2 error built from the
                // whole response, so any meta block in it supplies the code.
                callback.onError(makeServerError("Schedule Failed", object));
                return;
            }
            Schedule schedule = new Schedule(data);
            callback.onSuccess(schedule);
        }
    }

    public void listSchedules(String deviceId, final ResultCallback _callback) {
        httpManager.getScheduleUseDeviceId(application, deviceId, new IHttpResponse() {
            @Override
            public void onHttpFail(int httpCode, String message) {
                logHttpError(httpCode, message);
                _callback.onError(makeError("List Schedule Failed", httpCode, message));
            }

            @Override
            public void onServerFail(JSONObject object) {
                ApiError error = makeServerError("List Schedule Failed", object);
                logError(error);
                _callback.onError(error);
            }

            @Override
            public void onSuccess(JSONObject object) {
                List<Schedule> schedules = new ArrayList<>();
                JSONArray data = object.optJSONArray("data");
                // A missing data array gives an empty list instead of an error.
                int count = data == null ? 0 : data.length();
                for (int i = 0; i < count; i++) {
                    JSONObject json = data.optJSONObject(i);
                    Schedule s = new Schedule(json);
                    schedules.add(s);
                }
                // Sorts with Schedule's natural ordering, so Schedule must be Comparable, and
                // callers receive the list already ordered.
                Collections.sort(schedules);
                _callback.onSuccess(schedules);

            }
        });
    }

    public void createSchedule(ScheduleItem schedule, ResultCallback callback) {
        JSONObject json = schedule.toJson();
        // A schedule that cannot be serialized is reported with onError(null), so callbacks must
        // accept a null error.
        if (json == null) {
            callback.onError(null);
            return;
        }
        httpManager.createSchedule(application, json, new ScheduleCallback(callback));
    }

    public void updateSchedule(ScheduleItem schedule, ResultCallback callback) {
        JSONObject json = schedule.toJson();
        if (json == null) {
            callback.onError(null);
            return;
        }
        // The manager receives schedule.id separately from the body to identify the schedule being
        // updated.
        httpManager.updataSchedule(application, schedule.id, json, new ScheduleCallback(callback));
    }

    /**
     * The callback is optional. On success it receives the requested scheduleId back, since the
     * response body is not read.
     */
    public void deleteSchedule(final String scheduleId, final ResultCallback callback) {
        httpManager.deleteSchedule(application, scheduleId, new IHttpResponse() {
            @Override
            public void onHttpFail(int httpCode, String message) {
                logHttpError(httpCode, message);
                if (callback != null) {
                    callback.onError(makeError("Schedule Delete Failed", httpCode, message));
                }
            }

            @Override
            public void onServerFail(JSONObject object) {
                ApiError error = makeServerError("Schedule Delete Failed", object);
                logError(error);
                if (callback != null) {
                    callback.onError(error);
                }
            }

            @Override
            public void onSuccess(JSONObject object) {
                if (callback != null) {
                    callback.onSuccess(scheduleId);
                }
            }
        });
    }

    public void enableNotification(String pushId, final ResultCallback _callback) {

        // The manager endpoint is called with the push id, and the result is the device's
        // notification state.
        httpManager.getDevicePushId(application, pushId, new IHttpResponse() {
            @Override
            public void onHttpFail(int httpCode, String message) {
                logHttpError(httpCode, message);
                _callback.onError(makeError("Notification Enable Failed", httpCode, message));
            }

            @Override
            public void onServerFail(JSONObject object) {
                ApiError error = makeServerError("Notification Enable Failed", object);
                logError(error);
                _callback.onError(error);
            }

            @Override
            public void onSuccess(JSONObject object) {
                JSONObject data = object.optJSONObject("data");
                if (data == null) {
                    _callback.onError(
                            makeServerError("Notification Enable Failed", object)
                    );
                    return;
                }

                // The data object is turned into an AirNotificationState. A missing data object
                // becomes a kind-2 error instead.
                AirNotificationState state = new AirNotificationState(data);
                _callback.onSuccess(state);
            }
        });
    }

    public void setPushSwitch(String deviceId, String pushId, boolean isOn, final ResultCallback _callback) {
        // isOn maps to the "on" or "off" strings. pushId is kept in NotifyCallback but is not sent
        // with this request.
        httpManager.setDevicePushSwitch(application, deviceId, isOn ? switchOn:switchOff, new NotifyCallback(pushId, _callback));
    }
    /**
     * Invoked after each successful login. It has no callback, so failures only reach the log
     * listener and success is only logged.
     */
    public void updatePushLanguage() {
        //通过语种更新消息语言
        httpManager.updatePushLanguage(application,getLanguageCode(), getCountryCode(), new IHttpResponse() {
            @Override
            public void onHttpFail(int httpCode, String message) {
                logHttpError(httpCode, message);
            }

            @Override
            public void onServerFail(JSONObject object) {
                ApiError error = makeServerError(null, object);
                logError(error);

            }

            @Override
            public void onSuccess(JSONObject object) {
                Logger.info(tag, String.format("putNotificationLanguage = %s", object.toString()));
            }

        });
    }

    /**
     * Same as setPushSwitch but also forwards an extra JSON object to the manager.
     */
    public void setPushSwitchWithExtra(String deviceId, String pushId, boolean isOn, JSONObject extra, final ResultCallback _callback) {
        httpManager.setDevicePushSwitch(application, deviceId,isOn ? switchOn:switchOff, extra, new NotifyCallback(pushId, _callback));
    }




    /**
     * A missing or empty data object gives success with null rather than an error.
     */
    public void obtainSurvey(String deviceId, final ResultCallback _callback) {
        httpManager.getUpdatecheck(application,deviceId,new IHttpResponse() {
            @Override
            public void onHttpFail(int httpCode, String message) {
                logHttpError(httpCode, message);
                _callback.onError(makeError("Survey Obtain Failed", httpCode, message));
            }
            @Override
            public void onServerFail(JSONObject object) {
                ApiError error = makeServerError("Survey Obtain Failed", object);
                logError(error);
                _callback.onError(error);
            }
            @Override
            public void onSuccess(JSONObject object) {
                try {

                    JSONObject data = object.optJSONObject("data");
                    if (data == null || data.length() < 1) {
                        _callback.onSuccess(null);
                        return;
                    }
                    // If user_selection is absent, PersonalizeBean is built from null.
                    JSONObject userData = data.optJSONObject("user_selection");
                    PersonalizeBean userSelection = new PersonalizeBean(userData);
                    _callback.onSuccess(userSelection);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    _callback.onSuccess(null);
                }
            }

        });
    }

    /**
     * Wraps the arguments in a SurveyBean, and the manager serializes it for the request.
     */
    public void submitSurvey(String deviceId, String templates, HashMap userSelection, final ResultCallback _callback) {
        SurveyBean surveyBean = new SurveyBean();
        surveyBean.setTemplates(templates);
        surveyBean.setDevice_id(deviceId);
        surveyBean.setUser_selection(userSelection);
        httpManager.postUpdatecheck(application,surveyBean,new IHttpResponse() {
            @Override
            public void onHttpFail(int httpCode, String message) {
                logHttpError(httpCode, message);
                _callback.onError(makeError("Submit Survey  Failed", httpCode, message));
            }

            @Override
            public void onServerFail(JSONObject object) {
                ApiError error = makeServerError("Submit Survey Failed", object);
                logError(error);
                _callback.onError(error);
            }

            @Override
            public void onSuccess(JSONObject object) {
                    // Success carries no payload, so callers get null.
                    _callback.onSuccess(null);
            }
        });

    }

    /**
     * pushId is stored alongside the callback but is not read by any of the three handlers.
     */
    public class NotifyCallback implements IHttpResponse {
        public String pushId;
        public ResultCallback callback;
        public NotifyCallback(String pushId, ResultCallback callback) {
            this.pushId = pushId;
            this.callback = callback;
        }
        @Override
        public void onHttpFail(int httpCode, String message) {
            logHttpError(httpCode, message);
            callback.onError(makeError("Notification Enable Failed", httpCode, message));
        }

        @Override
        public void onServerFail(JSONObject object) {
            ApiError error = makeServerError("Notification Enable Failed", object);
            logError(error);
            callback.onError(error);
        }

        @Override
        public void onSuccess(JSONObject object) {
            // Any success body is reported as true.
            callback.onSuccess(true);
        }
    }


    /**
     * Shared by bindDevice's V3 path and bindDeviceV2, so both produce the same device object and
     * report the same ADD event.
     */
    public class BindCallback implements IHttpResponse {
        public ResultCallback callback;
        public BindCallback(ResultCallback callback) {
            this.callback = callback;
        }
        @Override
        public void onHttpFail(int httpCode, String message) {
            logHttpError(httpCode, message);
            callback.onError(makeError("Bind Failed", httpCode, message));
        }

        @Override
        public void onServerFail(JSONObject object) {
            ApiError error = makeServerError("Bind Failed", object);
            logError(error);
            callback.onError(error);
        }

        @Override
        public void onSuccess(JSONObject object) {
            Logger.info(tag, String.format("DEBUG---Philips - MXCHIP-Bind-Result= %s", object.toString()));
            // The device is built from the data object. pairStatus is then set to the same value
            // batchBindDevices uses.
            ApplianceBase device = new DeviceContext(object.optJSONObject("data"));
            device.pairStatus = 3;
            // The caller receives the device before updateAlexaDevice reports it, and that
            // report's outcome is only logged.
            callback.onSuccess(device);
            updateAlexaDevice(device.deviceId, "ADD","AWS-CH");
        }
    }

    /**
     * Clears only in-memory state and the manager token. settings is not touched, so a client
     * constructed later restores the saved session, and the fields set by setCredentials are left
     * as they were.
     */
    public void logout() {
        loggedIn = false;
        if(httpManager != null) {
            httpManager.setToken(null);
        }
        session = null;

    }

    // get language code
    public final String getLanguageCode() {
        // Maps the UI locale to the upper-case code sent by updatePushLanguage. For example zh_TW
        // gives "TW", zh_HK gives "HK", any other Chinese region gives "CN", Indonesian, which
        // Java reports with the legacy code "in", gives "ID", and fr_FR gives "FR".
        String countryCode;
        String language;
        Resources resources = application.getResources();

        Configuration configuration = resources.getConfiguration();
        Locale locale = configuration.locale;
        // Falls back to the JVM default locale when the configuration has none, and to "EN" if
        // that is also null.
        if (locale == null) {
            locale = Locale.getDefault();
        }
        if (locale == null){
            return "EN";
        }
        language = locale.getLanguage();
        if ("zh".equals(language)) {
            countryCode = locale.getCountry();
            if ("TW".equals(countryCode)) {
                language = countryCode;
            }else if("HK".equals(countryCode)){
                language = countryCode;
            }else {
                language = "CN";
            }
        }
        else if ("in".equals(language)){
            language = "ID";
        }
        else {
            language = locale.getLanguage().toUpperCase();
        }

        return language;
    }

    /**
     * Returns the region of the UI locale, for example "GB" for en_GB, or an empty string when the
     * locale has no region.
     */
    public final String getCountryCode() {
        Resources resources = application.getResources();

        Configuration configuration = resources.getConfiguration();
        Locale locale = configuration.locale;
        if (locale == null) {
            locale = Locale.getDefault();
        }
        return locale.getCountry();
    }

    /** The signed-in account this cloud session is used for (e-mail, auth token, password if any). */
    public String accountEmail;
    /**
     * Independent of session.token. setCredentials does not pass this value to httpManager.
     */
    public String accountToken;
    public String accountPassword;

    /**
     * Stores all three values as given, with no validation, and does not change the login state or
     * the request token.
     */
    public void setCredentials(String email, String authToken, String password) {
        this.accountEmail = email;
        this.accountToken = authToken;
        this.accountPassword = password;
    }

    /** Reports a device change ("ADD", "UPDATE", "REMOVE") from the given source, as updateAlexaDevice does. */
    public void reportDevice(String deviceId, String action, String source) {
        // Passes straight through, so the same deviceId, login and region gates apply and failures
        // are only logged.
        updateAlexaDevice(deviceId, action, source);
    }

    /** Binds the devices to the account with the app's push platform and registration id. */
    public void bindDevices(String[] deviceIds, final ResultCallback callback) {
        // The push platform fills batchBindDevices' deviceCode slot and the registration id fills
        // its deviceName slot.
        App app = App.Companion.getInstance();
        batchBindDevices(deviceIds, app.getPushPlatform(), app.getPushRegistrationId(), callback);
    }
}
