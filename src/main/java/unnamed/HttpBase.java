/*
 * Turns endpoint paths into full URLs on one host that can be changed. Each getter passes a fixed
 * path to url, which joins the host, the path and slashes, so changing the host with setHost moves
 * every endpoint at once. Subclasses inherit the getters and build their requests from them.
 */
package unnamed;

/**
 * Common supertype of the app's OkHttp clients.
 * <p>
 * Holds the API host and builds every endpoint URL from it as host + "/" + path + "/". The host is a
 * setting (system property homecare.mxchip.url) and can be changed with setHost.
 */
public abstract class HttpBase {

    private String host = System.getProperty("homecare.mxchip.url", "http://localhost:8094");

    public String getHost() {
        return host;
    }

    /**
     * An empty host (the region hosts are kept encrypted, and their key is withheld here) keeps the
     * setting.
     */
    public void setHost(String host) {
        // Null and empty are ignored; any other string replaces the host as given, with no check
        // of its form.
        if (host == null || host.isEmpty()) return;
        this.host = host;
    }

    /** Builds an endpoint URL on the current host; ends with "/" so ids can be appended. */
    protected String url(String path) {
        return getHost() + "/" + path + "/";
    }

    /**
     * Each getter builds a new string on every call, so a host change shows up in the next call.
     */
    public String getLoginUrl() {
        return url("login");
    }

    public String getRegistUrl() {
        return url("regist");
    }

    public String getTokenUrl() {
        return url("token");
    }

    public String getTokenV2Url() {
        return url("v2/token");
    }

    public String getModifyNameUrl() {
        return url("modify_name");
    }

    public String getFan_Schedules() {
        return url("fan_schedules");
    }

    public String aiEnableEco() {
        return url("ai/enable_eco");
    }

    public String aiUndo() {
        return url("ai/undo");
    }

    public String getIsAiEnable() {
        return url("ai/is_enable");
    }

    public String getAi_Step() {
        return url("ai/step");
    }

    public String postComfortAISetup() {
        return url("ai/comfort_setup");
    }

    public String getAiReportUrl() {
        return url("ai/report");
    }

    public String getAiNoticeUrl() {
        return url("ai/notice");
    }

    public String getCreateScheduleUrl() {
        return url("create_schedule");
    }

    public String getUpdateScheduleUrl() {
        return url("update_schedule");
    }

    public String getDeleteScheduleUrl() {
        return url("delete_schedule");
    }

    public String getScheduleByDeviceIdUrl() {
        return url("schedule_by_device_id");
    }

    public String getScheduleByNameUrl() {
        return url("schedule_by_name");
    }

    public String getPushTokenUrl() {
        return url("push_token");
    }

    public String getUpdatePushIdUrl() {
        return url("update_push_id");
    }

    public String getUpdateLanguageUrl() {
        return url("update_language");
    }

    public String getUpdatecheck() {
        return url("updatecheck");
    }

    public String getOtaConfirmationUrl() {
        return url("ota_confirmation");
    }

    public String getShareCreateUrl() {
        return url("share_create");
    }

    public String getShareInfoUrl() {
        return url("share_info");
    }

    public String getShareAcceptUrl() {
        return url("share_accept");
    }

    public String getSetAdminUrl() {
        return url("set_admin");
    }

    public String getDeleteUserUrl() {
        return url("delete_user");
    }

    public String getUserListUrl() {
        return url("user_list");
    }

    public String getGrantDeviceUrl() {
        return url("grant_device");
    }

    public String getSendMessageUrl() {
        return url("send_message");
    }

    public String getDataStaticDailyUrl() {
        return url("data_static_daily");
    }

    public String getDataStaticWeeklyUrl() {
        return url("data_static_weekly");
    }

    public String getDataStaticMonthlyUrl() {
        return url("data_static_monthly");
    }

    public String getDataStaticYearlyUrl() {
        return url("data_static_yearly");
    }

    public String getHistoryUrl() {
        return url("history");
    }

    public String getDeviceQrCode() {
        return url("device_qr_code");
    }

    public String getDevicePairStatusUrl() {
        return url("device_pair_status");
    }

    public String getDeviceDetailUrl() {
        return url("device_detail");
    }

    public String getDeviceListUrl() {
        return url("device_list");
    }

    public String getDeviceRandomUrl() {
        return url("device_random");
    }

    public String getDeviceVerifyUrl() {
        return url("device_verify");
    }

    public String getBindDeviceUrl() {
        return url("bind_device");
    }

    public String getBindDeviceV2Url() {
        return url("v2/bind_device");
    }

    public String getBindDeviceV3Url() {
        // The three bind endpoints differ only in their v2 or v3 prefix.
        return url("v3/bind_device");
    }

    public String getBatchBindDevicesUrl() {
        return url("batch_bind_devices");
    }

    public String getBatchUnbindDevicesUrl() {
        return url("batch_unbind_devices");
    }

    public String getUnBindDeviceUrl() {
        return url("unbind_device");
    }

    public String getAligenieUrl() {
        return url("aligenie");
    }

    public String getUpdateAlexaDeviceListUrl() {
        return url("update_alexa_device_list");
    }

    public String getHostUrl() {
        return url("host");
    }

    public String getHostUrlV2() {
        return url("v2/host");
    }

    public String getServerTimeUrl() {
        return url("server_time");
    }
}
