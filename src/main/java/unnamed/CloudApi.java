/*
 * Builds and sends the app's JSON requests to the homecare backend, one method per endpoint,
 * through a shared ApiHttpClient. Each request method builds its body with the build helpers,
 * which gather user, device and version data from App, HomeCareDatabase and AppConfig. It then
 * signs that exact body string with buildHeaders, posts or gets it, and returns the response
 * object it handed to the client. A synchronized lazy singleton holds the context, locale, device
 * and time-zone values captured once in the constructor, plus app and signing keys that are
 * decrypted and cached on first use.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.location.Location;
import android.os.Build;
import android.text.TextUtils;

import com.philips.ph.homecare.App;
import com.philips.ph.homecare.bean.AccountBean;
import com.philips.ph.homecare.bean.AppConfig;
import com.philips.ph.homecare.bean.DeviceBean;
import com.philips.ph.homecare.bean.StandardStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.TimeZone;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CloudApi {
    /**
     * Set only by getInstance on its first call; the constructor does not assign it, so an object
     * built directly is separate from the singleton.
     */
    public static CloudApi instance;
    /**
     * Content type of every JSON body this class sends.
     */
    public final MediaType jsonType = MediaType.parse("application/json; charset=utf-8");
    public final MediaType formType = MediaType.parse("application/x-www-form-urlencoded; charset=utf-8");
    public String appKey;
    public boolean isProduction;
    public float displayScale;
    public String deviceId;
    public String language;
    public String installDate;
    public String appVersion;
    public TimeZone timeZone;
    public String timeZoneName;
    public Context context;
    // The backend's hosts are one setting, "homecare.backend.url" (a system property), by default
    // a service on this machine; the paths stay.
    public final String backendUrl = System.getProperty("homecare.backend.url", "http://localhost:8095");
    /**
     * The only base URL that can change: the constructor switches it to devBaseUrl for the Staging
     * setting, and the product, places, device, content, hints and appliance requests build on it.
     */
    public String baseUrl = backendUrl;
    public final String devBaseUrl = backendUrl;
    public final String syncBaseUrl = backendUrl;
    /**
     * The request methods spell these paths out as literals rather than reading these fields, and
     * each literal is also the path that gets signed.
     */
    public final String devicePath = "/UQtUO1_3qKZKlh7K";
    public final String syncDevicePath = "/57_v76HGqqQCh_Tw";
    public final String syncUserPath = "/Ak_y_O6WDOYdycfo";
    public final String deleteAccountPath = "/del_account_by_token";
    public final String productPath = "/zUQ92AE_Kwx8ge1e";
    public final String applianceInfoPath = "/9CfGIlG_tI7aK58i";
    public final String placesPath = "/3By9ZxlO_unbI_Vv";
    public final String hintsPath = "/EvJ__pyu_dGpVQEv";
    public final String contentPath = "/q_5KhPIwwx0T_kDr";
    /**
     * These are full URLs, not paths; fetchArticles posts to feedsUrl with no signing headers.
     */
    public final String feedsUrl = backendUrl + "/feeds/articles";
    public final String pushRegisterUrl = backendUrl + "/register";
    public final String devPushRegisterUrl = backendUrl + "/register";
    /**
     * fetchNotice chooses between noticeUrl and devNoticeUrl by isProduction.
     */
    public final String noticeUrl = backendUrl + "/get_notice";
    public final String devNoticeUrl = backendUrl + "/get_notice";
    /**
     * Null until the first call to sign, which decrypts and caches it.
     */
    public String signingKey;
    /**
     * buildHeaders and registerPush write these same header names as literals.
     */
    public final String appHeader = "x-am-app";
    public final String authHeader = "x-am-authentication";
    public ApiHttpClient httpClient;
    public final String logTag = "FIHttpClient";

    /**
     * Returns the first instance ever built and ignores the context passed on later calls, so
     * every request uses the first caller's context. The lock keeps two threads from each creating
     * one.
     */
    public static synchronized CloudApi getInstance(Context context) {
        CloudApi cloudApi = instance;
        if (cloudApi != null) {
            return cloudApi;
        }
        CloudApi created = new CloudApi(context);
        instance = created;
        return created;
    }

    /**
     * With a null context only displayScale and isProduction get their defaults; every other
     * field, including httpClient, stays unset.
     */
    public CloudApi(Context context) {
        this.displayScale = 1.0f;
        this.isProduction = true;
        if (context == null) {
            return;
        }
        this.context = context;
        // App values are read once here, so this instance keeps the language, device id and time
        // zone it started with.
        App app = App.Companion.getInstance();
        this.displayScale = context.getResources().getDisplayMetrics().density;
        this.deviceId = app.getIdfv();
        this.language = app.getLanguageCode();
        this.appVersion = Utils.userAgent();
        this.timeZone = TimeZone.getDefault();
        this.timeZoneName = this.timeZone.getID();
        String backendUrl = app.getBackendUrl();
        // Only the exact string "Staging" selects the non-production settings; any other value,
        // including null, keeps production.
        if ("Staging".equals(backendUrl)) {
            this.isProduction = false;
            this.baseUrl = devBaseUrl;
        }
        // The client receives the user agent string set just above, so appVersion must be assigned
        // before this line.
        this.httpClient = new ApiHttpClient(context, appVersion);
        try {
            // If the package is not found, installDate stays null and buildUserInfo leaves
            // install_date out.
            PackageInfo packageInfo = this.context.getPackageManager().getPackageInfo("com.philips.ph.homecare", 64);
            this.installDate = Utils.formatMillisGmt(packageInfo.firstInstallTime, 3);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * A null list gives an empty array, and each id becomes its own object: ["a","b"] gives
     * [{"place_id":"a"},{"place_id":"b"}]. Duplicate ids are kept.
     */
    public final JSONArray placeIdsJson(ArrayList<String> ids) throws JSONException {
        JSONArray localResult = new JSONArray();
        if (ids != null) {
            for (String act : ids) {
                JSONObject placeObj = new JSONObject();
                placeObj.put("place_id", act);
                localResult.put(placeObj);
            }
        }
        return localResult;
    }

    /**
     * Unlike the other requests, this one decrypts its own app header value and signing key and
     * signs "/register\n" plus the body directly instead of calling buildHeaders. On a JSON error
     * nothing is sent and the result comes back untouched.
     */
    public ErrorNumberResponse registerPush(String pushPlatform, String token) {
        ErrorNumberResponse result = new ErrorNumberResponse();
        try {
            JSONObject pushObj = new JSONObject();
            pushObj.put("user_info", buildUserInfo(true));
            pushObj.put("app_type", "HomeCare");
            pushObj.put("push_platform", pushPlatform);
            pushObj.put("device_token", token);
            pushObj.put("device_token_type", "Android");
            JSONArray devices = buildDeviceList();
            // The push body always carries device_list, as an empty array when no device is
            // stored.
            if (devices == null) {
                pushObj.put("device_list", new JSONArray());
            } else {
                pushObj.put("device_list", devices);
            }
            // Serialized once and used for both the signature and the body, because the signature
            // must cover exactly the text that is sent.
            String jsonBody = pushObj.toString();
            HashMap<String, String> headerMap = new HashMap<>();
            App app = App.Companion.getInstance();
            headerMap.put("x-am-app", app.decryptAcko("MnDOCxFrW6cmU6XG:dgvAyus0b6uV5VAFCYTh1Nq8Qaqqd/mCTv5kgFNZL8Q="));
            headerMap.put("x-am-authentication", Utils.hmacSha1Base64("/register\n" + jsonBody,
                    app.decryptAcko("48TE0acFEswmVuGT:9RSZx2J4+C0/O+HG8+syqHnavydB55N0k0QMszeFaU8=")));
            httpClient.postWithHeaders(pushRegisterUrl,
                    RequestBody.create(jsonType, jsonBody), headerMap, result);
            return result;
        } catch (JSONException e) {
            e.printStackTrace();
            return result;
        }
    }

    /**
     * Posts the account body to the sync device path. When buildAccountBody returns null (no
     * account info, or an exception) it sets error code 1001 and returns without any network call.
     */
    public ApiResponse syncDevice(AccountBean accountInfo) {
        ApiResponse result = new ErrorNumberResponse();
        String jsonContent = buildAccountBody(accountInfo);
        if (jsonContent == null) {
            result.setErrorCode(1001);
            return result;
        }
        RequestBody requestBody = RequestBody.create(jsonType, jsonContent);
        HashMap<String, String> headerMap = buildHeaders("/57_v76HGqqQCh_Tw", jsonContent);
        String url = syncBaseUrl + "/57_v76HGqqQCh_Tw";
        httpClient.postWithHeaders(url, requestBody, headerMap, result);
        return result;
    }

    /**
     * GET with lang and content query parameters. buildHeaders gets null content, so the signature
     * covers only the path and a newline, not the query string.
     */
    public ContentResponse fetchContent(String contentPath) {
        ContentResponse result = new ContentResponse();
        String requestUrl = baseUrl + "/q_5KhPIwwx0T_kDr";
        String queryUrl = requestUrl + "?lang=" + language + "&content=" + contentPath;
        HashMap<String, String> headerMap = buildHeaders("/q_5KhPIwwx0T_kDr", null);
        httpClient.getWithHeaders(queryUrl, headerMap, result, false);
        return result;
    }

    /**
     * Signs the path, a newline and the body, if any, through Utils.hmacSha1Base64. For a GET such
     * as fetchContent the signed text is "/q_5KhPIwwx0T_kDr\n". The key is decrypted on first use
     * and cached in signingKey.
     */
    public final String sign(String path, String postData) {
        if (signingKey == null) {
            signingKey = App.Companion.getInstance().decryptAcko("uYzUs086Y3ADErM6:8eMHIyJ/S9a+r8Y4392wUdETOfgkfUkKMiFayc3kWuU=");
        }
        String signData = path + "\n";
        if (postData != null) {
            signData += postData;
        }
        return Utils.hmacSha1Base64(signData, signingKey);
    }

    /**
     * Sends the same token, context, app_type and user_info fields as buildTokenBody to the delete
     * path on the sync host, signed over that path and body. A JSON error sends nothing and
     * returns the untouched result.
     */
    public ApiResponse deleteAccount(String token) {
        ErrorNumberResponse localResult = new ErrorNumberResponse();
        try {
            JSONObject accountObj = new JSONObject();
            accountObj.put("token", token);
            accountObj.put("context", "app");
            accountObj.put("app_type", "HomeCare");
            accountObj.put("user_info", buildUserInfo(false));
            String responseString = accountObj.toString();
            String url = syncBaseUrl + "/del_account_by_token";
            RequestBody body = RequestBody.create(jsonType, responseString);
            HashMap<String, String> headerMap = buildHeaders("/del_account_by_token", responseString);
            httpClient.postWithHeaders(url, body, headerMap, localResult);
            return localResult;
        } catch (JSONException e) {
            e.printStackTrace();
            return localResult;
        }
    }

    /**
     * Body for syncAccount and loadAccount. On any exception it returns the string "—" rather than
     * null, and those callers still sign and send it.
     */
    public final String buildTokenBody(String token) {
        try {
            JSONObject sendObj = new JSONObject();
            sendObj.put("token", token);
            sendObj.put("context", "app");
            sendObj.put("app_type", "HomeCare");
            sendObj.put("user_info", buildUserInfo(false));
            return sendObj.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "—";
    }

    /**
     * Returns null when the bean has no account info or when anything throws; syncDevice turns
     * that null into error 1001.
     */
    public final String buildAccountBody(AccountBean accountInfo) {
        try {
            JSONObject accountObj = accountInfo.getAccountInfo();
            if (accountObj == null) {
                return null;
            }
            JSONObject sendObj = new JSONObject();
            sendObj.put("token", accountInfo.getAuthToken());
            sendObj.put("account_info", accountObj);
            sendObj.put("user_info", buildUserInfo(false));
            sendObj.put("context", "app");
            sendObj.put("app_type", "HomeCare");
            return sendObj.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Unlike the other builders this one never returns null: after a JSON error it returns
     * whatever fields were added before it. device_list is left out when no device is stored.
     */
    public final String buildContextBody(String context) {
        JSONObject sendObj = new JSONObject();
        try {
            sendObj.put("user_info", buildUserInfo(true));
            sendObj.put("context", context);
            sendObj.put("app_type", "HomeCare");
            JSONArray devices = buildDeviceList();
            if (devices != null) {
                sendObj.put("device_list", devices);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return sendObj.toString();
    }

    /**
     * Posts the context body to the product path and hands the shared AppConfig singleton to the
     * client as the response object; that same singleton is returned.
     */
    public AppConfig fetchProductInfo(String context) {
        String jsonContent = buildContextBody(context);
        AppConfig appConfig = AppConfig.Companion.getInstance();
        String url = baseUrl + "/zUQ92AE_Kwx8ge1e";
        RequestBody jsonBody = RequestBody.create(jsonType, jsonContent);
        HashMap<String, String> headerMap = buildHeaders("/zUQ92AE_Kwx8ge1e", jsonContent);
        httpClient.postWithHeaders(url, jsonBody, headerMap, appConfig);
        return appConfig;
    }

    /**
     * Decrypted on the first call and cached; later calls return the cached value.
     */
    public final String getAppKey() {
        if (appKey == null) {
            appKey = App.Companion.getInstance().decryptAcko("71t9hqk9QB7WJR/l:f9ogW1dcJ5cLcj0M0ewbYmeZrZM6NDpmXa6uxcVF4s0=");
        }
        return appKey;
    }

    /**
     * Groups the stored version records into two objects keyed by version name: first_open_date
     * holds each version's first open date and open_count its open count. Records for "2.1" and
     * "2.2" give {"first_open_date":{"2.1":…,"2.2":…},"open_count":{"2.1":…,"2.2":…}}. A repeated
     * version keeps the later record's values. After a JSON error the partly filled result is
     * returned.
     */
    public final JSONObject buildVersionHistory() {
        HomeCareDatabase database = HomeCareDatabase.getInstance(context);
        ArrayList<AppVersionRecord> appVersions = database.getAppVersions();
        JSONObject result = new JSONObject();
        JSONObject firstOpen = new JSONObject();
        JSONObject lastOpen = new JSONObject();
        try {
            for (AppVersionRecord appVersion : appVersions) {
                firstOpen.put(appVersion.getVersion(), appVersion.getFirstOpenDate());
                lastOpen.put(appVersion.getVersion(), appVersion.getOpenCount());
            }
            result.put("first_open_date", firstOpen);
            result.put("open_count", lastOpen);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Posts to feedsUrl without the app or signature headers that the other endpoints carry.
     */
    public ArticlesResponse fetchArticles(ArrayList<String> savedPlaces) {
        String jsonContent = buildArticlesBody(savedPlaces);
        ArticlesResponse result = new ArticlesResponse();
        RequestBody requestBody = RequestBody.create( jsonType, jsonContent);
        httpClient.post(feedsUrl, requestBody, result);
        return result;
    }

    /**
     * Always sends device_list, empty when no device is stored, and saved_places built by
     * placeIdsJson. Returns null on a JSON error.
     */
    public final String buildArticlesBody(ArrayList<String> savedPlaces) {
        try {
            JSONObject objectSend = new JSONObject();
            objectSend.put("user_info", buildUserInfo(false));
            objectSend.put("context", "app");
            objectSend.put("app_type", "HomeCare");
            JSONArray devices = buildDeviceList();
            if (devices == null) {
                objectSend.put("device_list", new JSONArray());
            } else {
                objectSend.put("device_list", devices);
            }
            objectSend.put("saved_places", placeIdsJson(savedPlaces));
            return objectSend.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Asks for the conf, standards and nearby scopes with location in user_info. device_list is
     * omitted when there are no devices. Returns null on a JSON error.
     */
    public final String buildConfigBody() {
        try {
            JSONObject objectSend = new JSONObject();
            JSONArray scope = new JSONArray();
            scope.put("conf");
            scope.put("standards");
            scope.put("nearby");
            objectSend.put("scope", scope);
            objectSend.put("user_info", buildUserInfo(true));
            objectSend.put("context", "app");
            objectSend.put("app_type", "HomeCare");
            JSONArray devices = buildDeviceList();
            if (devices != null) {
                objectSend.put("device_list", devices);
            }
            return objectSend.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same as buildConfigBody, plus a saved_places scope entry and the saved place list itself.
     */
    public final String buildNearbyBody(ArrayList<String> savedPlaces) {
        try {
            JSONObject objectSend = new JSONObject();
            JSONArray scope = new JSONArray();
            scope.put("conf");
            scope.put("standards");
            scope.put("nearby");
            scope.put("saved_places");
            objectSend.put("scope", scope);
            objectSend.put("user_info", buildUserInfo(true));
            objectSend.put("context", "app");
            objectSend.put("app_type", "HomeCare");
            objectSend.put("saved_places", placeIdsJson(savedPlaces));
            JSONArray devices = buildDeviceList();
            if (devices != null) {
                objectSend.put("device_list", devices);
            }
            return objectSend.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Uses the same places endpoint as fetchNearbyConfig. The two differ in the body's scope and
     * in this StatusResult being built with the saved place list.
     */
    public StatusResult fetchNearby(ArrayList<String> savedPlaces) {
        StatusResult statusReceiver = new StatusResult(savedPlaces);
        String jsonContent = buildNearbyBody(savedPlaces);
        String url = baseUrl + "/3By9ZxlO_unbI_Vv";
        RequestBody requestBody = RequestBody.create(jsonType, jsonContent);
        HashMap<String, String> headerMap = buildHeaders("/3By9ZxlO_unbI_Vv", jsonContent);
        httpClient.postWithHeaders(url, requestBody, headerMap, statusReceiver);
        return statusReceiver;
    }

    /**
     * Wraps the single device object in a devices array and logs the body pretty-printed before
     * sending it signed. A JSON error skips the request and returns the empty result.
     */
    public DeviceMetaResponse registerDeviceMeta(JSONObject deviceObj) {
        DeviceMetaResponse result = new DeviceMetaResponse();
        try {
            JSONObject objectSend = new JSONObject();
            objectSend.put("user_info", buildUserInfo(false));
            objectSend.put("context", "app");
            objectSend.put("app_type", "HomeCare");
            JSONArray devices = new JSONArray();
            devices.put(deviceObj);
            objectSend.put("devices", devices);
            Logger2.logDebug("DeviceMeta-REQ", objectSend.toString(5));
            String jsonContent = objectSend.toString();
            String url = baseUrl + "/UQtUO1_3qKZKlh7K";
            RequestBody requestBody = RequestBody.create(jsonType, jsonContent);
            HashMap<String, String> headerMap = buildHeaders("/UQtUO1_3qKZKlh7K", jsonContent);
            httpClient.postWithHeaders(url, requestBody, headerMap, result);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Returns null, not an empty array, when Utils.isListEmpty judges the stored list empty. Each
     * caller decides whether to send an empty array or leave the key out.
     */
    public final JSONArray buildDeviceList() throws JSONException {
        HomeCareDatabase database = HomeCareDatabase.getInstance(context);
        ArrayList<DeviceBean> devices = database.getAllDevices();
        if (Utils.isListEmpty(devices)) {
            return null;
        }
        JSONArray result = new JSONArray();
        for (DeviceBean device : devices) {
            result.put(device.toJson());
        }
        return result;
    }

    /**
     * jsonContent must be the exact string sent as the body, or null for GETs, because the
     * signature is computed over it together with the path.
     */
    public final HashMap<String, String> buildHeaders(String path, String jsonContent) {
        HashMap<String, String> headerMap = new HashMap<>();
        headerMap.put("x-am-app", getAppKey());
        headerMap.put("x-am-authentication", sign(path, jsonContent));
        return headerMap;
    }

    /**
     * Same endpoint as fetchNearby without saved places; the StatusResult comes from its
     * no-argument constructor.
     */
    public StatusResult fetchNearbyConfig() {
        String jsonContent = buildConfigBody();
        StatusResult statusReceiver = new StatusResult();
        String url = baseUrl + "/3By9ZxlO_unbI_Vv";
        RequestBody requestBody = RequestBody.create(jsonType, jsonContent);
        HashMap<String, String> headerMap = buildHeaders("/3By9ZxlO_unbI_Vv", jsonContent);
        httpClient.postWithHeaders(url, requestBody, headerMap, statusReceiver);
        return statusReceiver;
    }

    /**
     * Returns null for a null bean without sending anything. Otherwise the same bean is passed to
     * the client as the response object and returned.
     */
    public AccountBean syncAccount(AccountBean accountSend) {
        if (accountSend == null) {
            return null;
        }
        String jsonContent = buildTokenBody(accountSend.getAuthToken());
        RequestBody requestBody = RequestBody.create(jsonType, jsonContent);
        HashMap<String, String> headerMap = buildHeaders("/Ak_y_O6WDOYdycfo", jsonContent);
        String url = syncBaseUrl + "/Ak_y_O6WDOYdycfo";
        httpClient.postWithHeaders(url, requestBody, headerMap, accountSend);
        return accountSend;
    }

    /**
     * Builds a new AccountBean from source, posts the token body to the sync user path, and
     * returns that bean as the response object.
     */
    public AccountBean loadAccount(String authToken, String source) {
        AccountBean result = new AccountBean(source);
        String jsonContent = buildTokenBody(authToken);
        RequestBody requestBody = RequestBody.create(jsonType, jsonContent);
        HashMap<String, String> headerMap = buildHeaders("/Ak_y_O6WDOYdycfo", jsonContent);
        httpClient.postWithHeaders(syncBaseUrl + "/Ak_y_O6WDOYdycfo", requestBody, headerMap, result);
        return result;
    }

    /**
     * Adds place_id and preferred_standard only when they are non-empty. With language "en", an
     * empty placeId and default standard "S", the URL is baseUrl +
     * "/EvJ__pyu_dGpVQEv?lang=en&preferred_standard=S". The query is not part of the signature.
     */
    public ContentResponse fetchStandards(String placeId) {
        ContentResponse result = new ContentResponse();
        StringBuilder url = new StringBuilder();
        url.append(baseUrl);
        url.append("/EvJ__pyu_dGpVQEv");
        url.append("?lang=").append(language);
        if (!TextUtils.isEmpty(placeId)) {
            url.append("&place_id=").append(placeId);
        }
        String defaultStd = AppConfig.Companion.getInstance().getDefaultStandard();
        if (!TextUtils.isEmpty(defaultStd)) {
            url.append("&preferred_standard=").append(defaultStd);
        }
        HashMap<String, String> headerMap = buildHeaders("/EvJ__pyu_dGpVQEv", null);
        httpClient.getWithHeaders(url.toString(), headerMap, result, false);
        return result;
    }

    /**
     * Fills and returns the shared StandardStore singleton rather than a new object.
     */
    public StandardStore fetchApplianceInfo() {
        StandardStore result = StandardStore.getInstance();
        String url = baseUrl + "/9CfGIlG_tI7aK58i";
        url += "?lang=" + language;
        HashMap<String, String> headerMap = buildHeaders("/9CfGIlG_tI7aK58i", null);
        httpClient.getWithHeaders(url, headerMap, result, false);
        return result;
    }

    /**
     * With forLocation set, lat and lon are added only when App has a location; without one they
     * are absent rather than zero. Any exception makes the whole method return null, and callers
     * put that as user_info without checking.
     */
    public final JSONObject buildUserInfo(boolean forLocation) {
        try {
            JSONObject ui = new JSONObject();

            App app = App.Companion.getInstance();
            if (forLocation) {
                Location location = app.getLocation();
                if (location != null) {
                    ui.put("lat", location.getLatitude());
                    ui.put("lon", location.getLongitude());
                }
            }
            String thisVersion = app.getVersionName();
            String lastVersion = app.getLastAppVersion();

            AccountBean user = app.getUserInfo();
            if (user != null) {
                ui.put("philips_user_id", user.userId);
            }
            ui.put("device_type", "Android");
            ui.put("device_os", Build.VERSION.RELEASE);
            ui.put("device_brand", Build.BRAND);
            ui.put("device_model", Build.MODEL);
            ui.put("display_scale", displayScale);
            ui.put("locale", app.getCountryCode());
            ui.put("time_zone_name", timeZoneName);
            // Left out when the package lookup in the constructor failed.
            if (installDate != null) {
                ui.put("install_date", installDate);
            }
            ui.put("lang", language);
            ui.put("idfv", deviceId);
            ui.put("theme", isDarkTheme() ? "dark" : "light");
            ui.put("app_type", "HomeCare");
            ui.put("app_version", thisVersion);
            if (lastVersion != null) {
                ui.put("previous_version", lastVersion);
            }
            ui.put("open_count", app.preferences.getOpenCount());
            ui.put("version_history", buildVersionHistory());
            // Included whenever it is non-null, even as an empty string, whereas fetchStandards
            // requires it to be non-empty.
            String defaultStd = AppConfig.Companion.getInstance().getDefaultStandard();
            if (defaultStd != null) {
                ui.put("preferred_standard", defaultStd);
            }
            return ui;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Masks uiMode with UI_MODE_NIGHT_MASK and compares the result with UI_MODE_NIGHT_YES, so both
     * night-no and undefined count as light.
     */
    public final boolean isDarkTheme() {
        return (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
    }

    /**
     * Sends the notice history stored for path. Each stored notice becomes an entry keyed by its
     * id, holding its show date and, when non-empty, its action tag. The URL follows isProduction,
     * while the signature always uses "/get_notice".
     */
    public NoticeResponse fetchNotice(String path) {
        NoticeResponse result = new NoticeResponse();
        try {
            JSONObject rootObj = new JSONObject();
            rootObj.put("user_info", buildUserInfo(false));
            // buildDeviceList's null goes in directly here and is not replaced with an empty
            // array.
            rootObj.put("device_list", buildDeviceList());
            rootObj.put("context", "app");
            rootObj.put("app_type", "HomeCare");
            HomeCareDatabase db = HomeCareDatabase.getInstance(context);
            ArrayList<Notice> actions = db.getNoticesByPath(path);
            JSONObject history = new JSONObject();
            for (Notice action : actions) {
                JSONObject ref = new JSONObject();
                ref.put("date", action.getShowDate());
                if (!TextUtils.isEmpty(action.getActionTag())) {
                    ref.put("action_tag", action.getActionTag());
                }
                history.put(action.getNoticeId(), ref);
            }
            JSONObject noticeObj = new JSONObject();
            noticeObj.put("path", path);
            // With no stored notices, history is put as null instead of an empty object.
            if (actions.isEmpty()) {
                noticeObj.put("history", null);
            } else {
                noticeObj.put("history", history);
            }
            rootObj.put("notice", noticeObj);
            String url = isProduction ? noticeUrl : devNoticeUrl;
            String jsonBody = rootObj.toString();
            RequestBody body = RequestBody.create(jsonType, jsonBody);
            HashMap<String, String> headers = buildHeaders("/get_notice", jsonBody);
            httpClient.postWithHeaders(url, body, headers, result);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Plain GET on a full URL supplied by the caller, without baseUrl or signing headers.
     */
    public PairCheckResponse fetchTips(String url) {
        PairCheckResponse result = new PairCheckResponse();
        httpClient.get(url, result, false);
        return result;
    }
}
