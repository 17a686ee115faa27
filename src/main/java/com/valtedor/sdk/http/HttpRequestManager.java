package com.valtedor.sdk.http;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.valtedor.sdk.bean.config_net.SurveyBean;
import com.valtedor.sdk.bean.timer.create.CreateSchedulerBean;
import com.valtedor.sdk.bean.timer.update.UpdateTimerBean;
import com.valtedor.sdk.http.interfaces.IHttpResponse;
import com.valtedor.util.BaseUtils;
import com.valtedor.util.HMACSHA256Utils;
import com.google.gson.Gson;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.Headers;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.BaseHttpClient;
import unnamed.RequestSigner;

/**
 * 发送请求统一管理类
 */
public class HttpRequestManager extends BaseHttpClient {
    /**
     * Volatile is required for the double-checked locking in getInstance(): without it, another
     * thread could see a non-null reference to an instance whose construction has not finished.
     */
    private static volatile HttpRequestManager sHttpRequestManager;
    /**
     * This is the app-level HMAC key for the first signing pass in getTokenV2, bindDeviceV2,
     * bindDeviceV3 and shareAccept. It is read inside each server-time callback, so it must be set
     * through setSecret before that callback runs.
     */
    private String mSecret = "YOUR_APP_SECRET";

    private HttpRequestManager() {
    }

    /**
     * There is one shared instance per process. The unlocked outer check skips synchronization
     * once the instance exists, and the inner check stops two threads that both saw null from each
     * creating an instance.
     */
    public static HttpRequestManager getInstance() {
        if (sHttpRequestManager == null) {
            synchronized (HttpRequestManager.class) {
                if (sHttpRequestManager == null) {
                    sHttpRequestManager = new HttpRequestManager();
                }
            }
        }
        return sHttpRequestManager;
    }

    @Override
    public String getHost() {
        return super.getHost();
    }

    @Override
    public void setHost(String host) {
        super.setHost(host);
    }

    @Override
    public void setToken(String token) {
        super.setToken(token);
    }

    @Override
    public void initHttps(Application application, boolean enable) {
        super.initHttps(application, enable);
    }

    /**
     * This replaces the first-pass signing key for every later signed request, including ones
     * already waiting on their server-time response.
     */
    public void setSecret(String mSecret) {
        this.mSecret = mSecret;
    }



    /**
     * 修改设备名
     *
     * @param mContext      上下文
     * @param deviceID      设备ID
     * @param devicnickName 设备名
     * @param method        请求回调
     */
    public void modifyDeviceName(Context mContext, String deviceID, String devicnickName, IHttpResponse method) {
        // If a put fails, the request is still sent with whatever fields were added before the
        // failure. The error is only printed.
        JSONObject mReq = new JSONObject();
        try {
            mReq.put("device_id", deviceID);
            mReq.put("device_alias", devicnickName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkPut(mContext, getModifyNameUrl(), mReq, method);
    }


    /**
     * 获取风机生效的slot时间表
     *
     * @param mContext 上下文
     * @param deviceID 设备ID
     * @param method   请求回调
     */
    public void getFanSchedules(Context mContext, String deviceID, IHttpResponse method) {
        Map<String, String> params = new HashMap<>();
        params.put("device_id", deviceID);
        OkGet(mContext, getFan_Schedules(), params, method);
    }


    /**
     * ECO 使能接口
     *
     * @param mContext  上下文
     * @param deviceID  设备ID
     * @param operation 操作类型
     * @param method    请求回调
     */
    public void aiEnableECO(Context mContext, String deviceID, String operation, IHttpResponse method) {
        JSONObject mReq = new JSONObject();
        try {
            mReq.put("device_id", deviceID);
            mReq.put("operation", operation);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkPost(mContext, aiEnableEco(), mReq, method);
    }


    /**
     * 删除风机定时器
     *
     * @param mContext      上下文
     * @param schedules_uid 定时器UID
     * @param method        请求回调
     */
    public void deleteSchedule(Context mContext, String schedules_uid, IHttpResponse method) {
        // The schedule UID is appended to the path, with a trailing slash, not sent in a body. The
        // same URL base plus UID pattern is used for updates.
        OkDelete(mContext, getDeleteScheduleUrl() + schedules_uid + "/", null, method);
    }


    /**
     * 创建定时器
     *
     * @param mContext 上下文
     * @param mReq     创建定时器bean
     * @param method   请求回调
     */
    public void createSchedule(Context mContext, CreateSchedulerBean mReq, IHttpResponse method) {
        // The bean is serialised with Gson and then re-parsed. If re-parsing fails, the empty
        // object made above is posted instead.
        JSONObject req = new JSONObject();
        try {
            req = new JSONObject(new Gson().toJson(mReq));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkPost(mContext, getCreateScheduleUrl(), req, method);
    }


    /**
     * 设置推送开关
     *
     * @param mContext     上下文
     * @param SN           设备SN
     * @param Switch_Value 开关值
     * @param method       请求回调
     */
    public void setDevicePushSwitch(Context mContext, String SN, String Switch_Value, IHttpResponse method) {
        JSONObject request = new JSONObject();
        try {
            request.put("device_id", SN);
            request.put("switch_value", Switch_Value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkPost(mContext, getPushTokenUrl(), request, method);
    }


    /**
     * 设置推送开关
     *
     * @param mContext      上下文
     * @param SN            设备SN
     * @param Switch_Value  开关值
     * @param group_Num_obj 通知类型对象
     * @param method        请求回调
     */
    public void setDevicePushSwitch(Context mContext, String SN, String Switch_Value, JSONObject group_Num_obj, IHttpResponse method) {
        JSONObject request = new JSONObject();
        try {
            request.put("device_id", SN);
            request.put("switch_value", Switch_Value);
            // Notification group settings are nested under "groups" as an object; the server
            // defines their contents.
            request.put("groups", group_Num_obj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkPost(mContext, getPushTokenUrl(), request, method);
    }



    /**
     * 更新定时器
     *
     * @param mContext      上下文
     * @param schedules_uid 定时器UID
     * @param mReq          更新定时器bean
     * @param method        请求回调
     */
    public void updataSchedule(Context mContext, String schedules_uid, UpdateTimerBean mReq, IHttpResponse method) {
        JSONObject req = new JSONObject();
        try {
            // This uses the same Gson round trip as createSchedule. On a parse failure, an empty
            // body is sent with PUT.
            req = new JSONObject(new Gson().toJson(mReq));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkPut(mContext, getUpdateScheduleUrl() + schedules_uid + "/", req, method);
    }


    /**
     * 更新定时器
     *
     * @param mContext      上下文
     * @param schedules_uid 定时器UID
     * @param mReq          请求体
     * @param method        请求回调
     */
    public void updataSchedule(Context mContext, String schedules_uid, JSONObject mReq, IHttpResponse method) {
        // The caller's JSON is sent exactly as given, with no field checks.
        OkPut(mContext, getUpdateScheduleUrl() + schedules_uid + "/", mReq, method);
    }


    /**
     * 获取ota最新固件版本
     *
     * @param mContext      上下文
     * @param device_fw_ver 设备ID
     * @param method        请求回调
     */
    public void getUpdatecheck(Context mContext, String device_fw_ver, IHttpResponse method) {
        Map<String, String> params = new HashMap<>();
        params.put("device_id", device_fw_ver);
        OkGet(mContext, getUpdatecheck(), params, method);
    }


    /**
     * 确认OTA升级
     *
     * @param mContext 上下文
     * @param ota_id   升级包ID
     * @param device   设备SN
     * @param method   请求回调
     */
    public void otaConfirmation(Context mContext, String ota_id, String device, IHttpResponse method) {
        JSONObject request = new JSONObject();
        try {
            request.put("device_id", device);
            request.put("ota_id", ota_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkPost(mContext, getOtaConfirmationUrl(), request, method);
    }

    /**
     * 更新推送ID
     *
     * @param mContext 上下文
     * @param clientID 推送token
     * @param deviceID 推送类型
     * @param method   请求回调
     */
    public void updatePushId(Context mContext, String clientID, String deviceID, IHttpResponse method) {
        JSONObject request = new JSONObject();
        try {
            request.put("push_token", clientID);
            request.put("push_type", deviceID);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkPut(mContext, getUpdatePushIdUrl(), request, method);
    }



    /**
     * 更新推送语言
     *
     * @param mContext     上下文
     * @param lanCode      语言代码
     * @param contry_value 国家代码
     * @param method       请求回调
     */
    public void updatePushLanguage(Context mContext, String lanCode, String contry_value, IHttpResponse method) {
        JSONObject request = new JSONObject();
        try {
            request.put("lan_code", lanCode);
            request.put("country_code", contry_value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkPost(mContext, getUpdateLanguageUrl(), request, method);
    }



    /**
     * 注册
     *
     * @param mContext    上下文
     * @param username    用户名
     * @param mAreaNumber 应用ID
     * @param method      请求回调
     */
    public void regist(Context mContext, String username, String mAreaNumber, IHttpResponse method) {
        JSONObject request = new JSONObject();
        try {
            request.put("username", username);
            request.put("app_id", mAreaNumber);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkPost(mContext, getRegistUrl(), request, method);
    }



    /**
     * 登录
     *
     * @param mContext    上下文
     * @param username    用户名
     * @param mAreaNumber 应用ID
     * @param method      请求回调
     */
    public void login(Context mContext, String username, String mAreaNumber, IHttpResponse method) {
        JSONObject request = new JSONObject();
        try {
            request.put("username", username);
            request.put("app_id", mAreaNumber);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkPut(mContext, getLoginUrl(), request, method);
    }

    /**
     * 获取token
     *
     * @param mContext    上下文
     * @param username    用户名
     * @param mAreaNumber 应用ID
     * @param method      请求回调
     */
    public void getToken(Context mContext, String username, String mAreaNumber, IHttpResponse method) {
        JSONObject request = new JSONObject();
        BaseUtils.getTime();
        try {
            request.put("username", username);
            request.put("app_id", mAreaNumber);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkPost(mContext, getTokenUrl(), request, method);
    }


    /**
     * 获取V2 token
     *
     * @param mContext    上下文
     * @param username    用户名
     * @param mAreaNumber 应用ID
     * @param method      请求回调
     */
    public void getTokenV2(Context mContext, String username, String mAreaNumber, IHttpResponse method) {
        // Signed requests take their timestamp from the server clock, not the device clock, so the
        // signature does not depend on the phone's time setting. The real request is only built
        // after this lookup succeeds. On failure the caller's callback gets the same error and
        // nothing more is sent.
        getServerTime(mContext, new IHttpResponse() {
            @Override
            public void onSuccess(JSONObject response) {
                JSONObject request = new JSONObject();
                String timestamp2 = null;
                try {
                    // The timestamp is nested as a JSON string under "data". If "data" cannot be
                    // parsed, timestamp2 stays null. If it parses but has no "timestamp2",
                    // optString yields an empty string.
                    JSONObject timestamp2Objc = new JSONObject(response.optString("data"));
                    timestamp2 = timestamp2Objc.optString("timestamp2");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                String encodedUsername = "";
                try {
                    // The same timestamp value goes into the body and into the signed string, so
                    // both describe the same request.
                    request.put("timestamp", timestamp2);
                    request.put("username", username);
                    request.put("app_id", mAreaNumber);
                    // Only the signed string uses the URL-encoded username; the body keeps the raw
                    // one. For example, "a b@c" is signed as "a+b%40c".
                    encodedUsername = URLEncoder.encode(username, "utf-8");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Keys appear in alphabetical order: app_id, timestamp, username. With app_id "7",
                // timestamp "1700" and username "bob", the signed text is
                // "app_id=7&timestamp=1700&username=bob". Changing the order or the encoding
                // changes the signature.
                String mSign = HMACSHA256Utils.sha256_HMAC(String.format("app_id=%s&timestamp=%s&username=%s", mAreaNumber, timestamp2, encodedUsername), mSecret);
                // 第二次签名以原始用户名为密钥
                mSign = HMACSHA256Utils.sha256_HMAC(mSign, username);
                // The two-pass signature travels in the "Signature" header, separate from the JSON
                // body.
                Headers.Builder builder = new Headers.Builder();
                builder.add("Signature", mSign);
                OkEncryptionPost(mContext, builder, getTokenV2Url(), request, method);
            }

            // Transport failures from the server-time lookup are passed on unchanged. A null
            // callback is allowed, and the failure is then dropped.
            @Override
            public void onHttpFail(int errorCode, String error) {
                if (method != null) {
                    method.onHttpFail(errorCode, error);
                }
            }

            // Server-side rejections of the time lookup reach the caller as they are, so the
            // caller cannot tell them apart from rejections of the token call itself.
            @Override
            public void onServerFail(JSONObject response) {
                if (method != null) {
                    method.onServerFail(response);
                }
            }
        });
    }


    /**
     * ota升级包问题反馈
     *
     * @param context  上下文
     * @param mReq     问题反馈bean
     * @param callback 请求回调
     */
    public void postUpdatecheck(Context context, SurveyBean mReq, IHttpResponse callback) {
        JSONObject req = new JSONObject();
        try {
            req = new JSONObject(new Gson().toJson(mReq));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // This uses the same URL as getUpdatecheck, but with POST and a survey body instead of a
        // GET query.
        OkPost(context, getUpdatecheck(), req, callback);
    }


    /**
     * 分享设备
     *
     * @param mContext 上下文
     * @param mReq     请求体
     * @param method   请求回调
     */
    public void shareCreate(Context mContext, JSONObject mReq, IHttpResponse method) {
        OkPost(mContext, getShareCreateUrl(), mReq, method);
    }


    /**
     * 设置设备管理员
     *
     * @param mContext     上下文
     * @param mDeviceID    设备SN
     * @param mNewAdminUID 新的管理员UID
     * @param method       请求回调
     */
    public void setDeviceAdmin(Context mContext, String mDeviceID, String mNewAdminUID, IHttpResponse method) {
        JSONObject mReq = new JSONObject();
        try {
            mReq.put("device_id", mDeviceID);
            mReq.put("enduser_id", mNewAdminUID);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkPost(mContext, getSetAdminUrl(), mReq, method);
    }



    /**
     * 日数据统计
     *
     * @param mContext             上下文
     * @param mDeviceID            设备SN
     * @param mDataType            数据类型
     * @param mCurrentWeekMondayTs 日期过滤条件
     * @param method               请求回调
     */
    public void getStaticDaily(Context mContext, String mDeviceID, String mDataType, String mCurrentWeekMondayTs, IHttpResponse method) {
        Map<String, String> params = new HashMap<>();
        params.put("device_id", mDeviceID);
        params.put("data_type", mDataType);
        params.put("date_filter", mCurrentWeekMondayTs);
        OkGet(mContext, getDataStaticDailyUrl(), params, method);
    }



    /**
     * 生成设备二维码
     *
     * @param mContext  上下文
     * @param device_id 设备SN
     * @param method    请求回调
     */
    public void createShareCode(Context mContext, String device_id, IHttpResponse method) {
        JSONObject mReq = new JSONObject();
        try {
            mReq.put("device_id", device_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkPost(mContext, getDeviceQrCode(), mReq, method);
    }


    /**
     * 查询设备配对状态
     *
     * @param mContext   上下文
     * @param bind_token 绑定token
     * @param method     请求回调
     */
    public void devicePairStatusUrl(Context mContext, String bind_token, IHttpResponse method) {
        JSONObject mReq = new JSONObject();
        try {
            mReq.put("bind_token", bind_token);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkPost(mContext, getDevicePairStatusUrl(), mReq, method);
    }


    /**
     * 获取设备推送消息ID和推送通信类型
     *
     * @param mContext 上下文
     * @param sn_id    设备SN
     * @param method   请求回调
     */
    public void getDevicePushId(Context mContext, String sn_id, IHttpResponse method) {
        Map<String, String> params = new HashMap<>();
        params.put("device_id", sn_id);
        OkGet(mContext, getPushTokenUrl(), params, method);
    }


    /**
     * 查询设备详情
     *
     * @param mContext  上下文
     * @param device_id 设备SN
     * @param method    请求回调
     */
    public void deviceDetail(Context mContext, String device_id, IHttpResponse method) {
        Map<String, String> params = new HashMap<>();
        params.put("device_id", device_id);
        OkGet(mContext, getDeviceDetailUrl(), params, method);
    }

    /**
     * 删除设备授权用户
     *
     * @param mContext    上下文
     * @param device_id   设备ID
     * @param enduser_ids 用户uid
     * @param method      请求回调
     */
    public void deleteDeviceUser(Context mContext, String device_id, String enduser_ids, IHttpResponse method) {
        JSONObject mReq = new JSONObject();
        try {
            mReq.put("device_id", device_id);
            mReq.put("enduser_id", enduser_ids);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkPut(mContext, getDeleteUserUrl(), mReq, method);
    }



    /**
     * 获取设备授权用户
     *
     * @param mContext  上下文
     * @param device_id 设备ID
     * @param method    请求回调
     */
    public void deviceUserList(Context mContext, String device_id, IHttpResponse method) {
        Map<String, String> params = new HashMap<>();
        params.put("device_id", device_id);
        OkGet(mContext, getUserListUrl(), params, method);
    }



    /**
     * 获取用户设备列表
     *
     * @param mContext 上下文
     * @param method   请求回调
     */
    public void getDeviceList(Context mContext, IHttpResponse method) {
        // An empty parameter map is passed, not null, so the GET has no query fields.
        OkGet(mContext, getDeviceListUrl(), new HashMap<String, String>(), method);
    }


    /**
     * 获取Aligenie token
     *
     * @param mContext 上下文
     * @param method   请求回调
     */
    public void getAligenieToken(Context mContext, IHttpResponse method) {
        OkGet(mContext, getAligenieUrl(), new HashMap<String, String>(), method);
    }


    /**
     * 查询单个设备的历史记录
     *
     * @param mContext 上下文
     * @param deviceID 设备SN号
     * @param dtype    数据类型
     * @param method   请求回调
     */
    public void history(Context mContext, String deviceID, String dtype, IHttpResponse method) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("device_id", deviceID);
        params.put("data_type", dtype);
        OkGet(mContext, getHistoryUrl(), params, method);
    }


    /**
     * 取消舒适度AI 告警通知
     *
     * @param mContext  上下文
     * @param device_id 设备SN
     * @param method    请求回调
     */
    public void undoAINotice(Context mContext, String device_id, IHttpResponse method) {
        JSONObject mReq = new JSONObject();
        try {
            mReq.put("device_id", device_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkPost(mContext, aiUndo(), mReq, method);
    }


    /**
     * 取消舒适度AI 告警通知
     *
     * @param mContext 上下文
     * @param mReq     请求体
     * @param method   请求回调
     */
    public void undoAINotice(Context mContext, JSONObject mReq, IHttpResponse method) {
        OkPost(mContext, aiUndo(), mReq, method);
    }


    /**
     * 获取设备动态密钥
     *
     * @param mContext    上下文
     * @param moduleID    模块ID
     * @param mDeviceMACs Mac地址
     * @param method      请求回调
     */
    public void postDeviceRandomUrl(Context mContext, String moduleID, String mDeviceMACs, IHttpResponse method) {
        JSONObject mReq = new JSONObject();
        try {
            mReq.put("modelid", moduleID);
            mReq.put("mac", mDeviceMACs);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkPost(mContext, getDeviceRandomUrl(), mReq, method);
    }



    /**
     * 上传静态密钥
     *
     * @param mContext    上下文
     * @param mModuleID   模块ID
     * @param mDeviceMACs 设备MAC地址
     * @param mRandom     设备返回的随机密钥
     * @param mCipher     算法密钥
     * @param method      请求回调
     */
    public void postDeviceVerifyUrl(Context mContext, String mModuleID, String mDeviceMACs, String mRandom, String mCipher, IHttpResponse method) {
        JSONObject mReq = new JSONObject();
        try {
            mReq.put("modelid", mModuleID);
            mReq.put("mac", mDeviceMACs);
            mReq.put("random", mRandom);
            mReq.put("cipher", mCipher);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkPost(mContext, getDeviceVerifyUrl(), mReq, method);
    }


    /**
     * 发送设备推送消息
     *
     * @param mContext     上下文
     * @param device_ids   设备SN
     * @param push_msg_txt 推送内容
     * @param method       请求回调
     */
    public void sendJPushMsg(Context mContext, String device_ids, String push_msg_txt, IHttpResponse method) {
        JSONObject mReq = new JSONObject();
        try {
            mReq.put("device_id", device_ids);
            mReq.put("message", push_msg_txt);
            // The same text is sent as both the message and the notification payload.
            mReq.put("notification", push_msg_txt);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkPost(mContext, getSendMessageUrl(), mReq, method);
    }

    /**
     * 扫码接收管理员身份
     *
     * @param mContext 上下文
     * @param mDevSN   设备SN
     * @param pushType 推送类型
     * @param vercode  验证码
     * @param regId    注册ID
     * @param method   请求回调
     */
    public void scanAdminDeviceCode(Context mContext, String mDevSN, String pushType, String vercode, String regId, IHttpResponse method) {
        JSONObject mReq = new JSONObject();
        try {
            mReq.put("push_type", pushType);
            mReq.put("device_id", mDevSN);
            mReq.put("vercode", vercode);
            mReq.put("registration_id", regId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkPost(mContext, getGrantDeviceUrl(), mReq, method);
    }


    /**
     * 获取辅助地址
     *
     * @param mContext 上下文
     * @param method   请求回调
     */
    public void get80Port(Context mContext, IHttpResponse method) {
        // This fixed literal URL is requested through OkGetTemp, not the configured host.
        OkGetTemp(mContext, "http://192.168.1.1:80/hyj_test", method);
    }


    /**
     * 开启/关闭AI
     *
     * @param mContext  上下文
     * @param device_id 设备SN
     * @param enable    true false
     * @param method    请求回调
     */
    public void isAiEnable(Context mContext, String device_id, boolean enable, IHttpResponse method) {
        JSONObject mReq = new JSONObject();
        try {
            mReq.put("device_id", device_id);
            mReq.put("enable", enable);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkPost(mContext, getIsAiEnable(), mReq, method);
    }


    /**
     * 获取设备服务器地址
     *
     * @param mContext   上下文
     * @param deviceName 设备ID
     * @param method     请求回调
     */
    public void getDeviceHost(Context mContext, String deviceName, IHttpResponse method) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("device_id", deviceName);
        OkGet(mContext, getHostUrl(), params, method);
    }


    /**
     * 获取设备服务器地址
     *
     * @param mContext   上下文
     * @param deviceName 设备ID列表
     * @param method     请求回调
     */
    public void getDeviceHostV2(Context mContext, String[] deviceName, IHttpResponse method) {
        JSONObject request = new JSONObject();
        JSONArray deviceId = new JSONArray();
        // Array order follows the input. A null array throws NullPointerException before any
        // request is made.
        for (String id : deviceName) {
            deviceId.put(id);
        }
        try {
            request.put("device_id", deviceId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkPost(mContext, getHostUrlV2(), request, method);
    }


    /**
     * 获取AI报告
     *
     * @param mContext 上下文
     * @param deviceId 设备ID
     * @param date     日期
     * @param method   请求回调
     */
    public void getAIReport(Context mContext, String deviceId, String date, IHttpResponse method) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("device_id", deviceId);
        params.put("date", date);
        OkGet(mContext, getAiReportUrl(), params, method);
    }


    /**
     * 请求AI舒适通知
     *
     * @param mContext   上下文
     * @param device_ids 设备ID
     * @param method     请求回调
     */
    public void getAi_Notice(Context mContext, String device_ids, IHttpResponse method) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("device_ids", device_ids);
        OkGet(mContext, getAiNoticeUrl(), params, method);
    }




    /**
     * 修改舒适度AI定位
     *
     * @param mContext  上下文
     * @param deviceID  设备SN
     * @param room_type 设备放置房间
     * @param timezone  时区
     * @param place_id  位置ID
     * @param method    请求回调
     */
    public void onAiSetup(Context mContext, String deviceID, String room_type, String timezone, String place_id, IHttpResponse method) {
        JSONObject mReq = new JSONObject();
        try {
            mReq.put("device_id", deviceID);
            mReq.put("room_type", room_type);
            mReq.put("timezone", timezone);
            // place_id is omitted when null or empty, rather than sent as an empty value.
            if (!TextUtils.isEmpty(place_id)) {
                mReq.put("place_id", place_id);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkPost(mContext, getAi_Step(), mReq, method);
    }




    /**
     * 设置舒适度AI定位
     *
     * @param mContext   上下文
     * @param deviceID   设备SN
     * @param room_type  设备放置房间
     * @param timezone   时区
     * @param latitudes  纬度
     * @param longitudes 经度
     * @param method     请求回调
     */
    public void onComfortAISetup(Context mContext, String deviceID, String room_type, String timezone, String latitudes, String longitudes, IHttpResponse method) {
        JSONObject mReq = new JSONObject();
        try {
            mReq.put("device_id", deviceID);
            mReq.put("room_type", room_type);
            mReq.put("timezone", timezone);
            mReq.put("lat", latitudes);
            mReq.put("lon", longitudes);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkPost(mContext, postComfortAISetup(), mReq, method);
    }

    /**
     * 根据设备ID查询定时器
     *
     * @param mContext    上下文
     * @param mRequestUrl 设备ID
     * @param method      请求回调
     */
    public void getScheduleUseDeviceId(Context mContext, String mRequestUrl, IHttpResponse method) {
        Map<String, String> params = new HashMap<>();
        params.put("device_id", mRequestUrl);
        OkGet(mContext, getScheduleByDeviceIdUrl(), params, method);
    }


    /**
     * 根据设备ID和类型查询定时器
     *
     * @param mContext 上下文
     * @param deviceId 设备ID
     * @param type     定时器类型，为空时不传
     * @param method   请求回调
     */
    public void getScheduleUseDeviceId(Context mContext, String deviceId, String type, IHttpResponse method) {
        Map<String, String> params = new HashMap<>();
        params.put("device_id", deviceId);
        // The type filter is only added when it is non-empty. Otherwise the call matches the
        // one-argument overload.
        if (!TextUtils.isEmpty(type)) {
            params.put("type", type);
        }
        OkGet(mContext, getScheduleByDeviceIdUrl(), params, method);
    }


    /**
     * 获取服务器时间
     *
     * @param mContext 上下文
     * @param method   请求回调
     */
    public void getServerTime(Context mContext, IHttpResponse method) {
        OkGet(mContext, getServerTimeUrl(), new HashMap<String, String>(), method);
    }


    /**
     * 绑定设备
     *
     * @param mContext      上下文
     * @param device_id     设备SN
     * @param push_type     推送类型
     * @param app_module_id APP推送ID
     * @param method        请求回调
     */
    public void bindDevice(Context mContext, String device_id, String push_type, String app_module_id, IHttpResponse method) {
        JSONObject mReq = new JSONObject();
        try {
            mReq.put("device_id", device_id);
            mReq.put("push_type", push_type);
            mReq.put("registration_id", app_module_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkPost(mContext, getBindDeviceUrl(), mReq, method);
    }


    /**
     * 根据名称查询定时器
     *
     * @param mContext 上下文
     * @param mDev2SN  名称
     * @param method   请求回调
     */
    public void getScheduleUseName(Context mContext, String mDev2SN, IHttpResponse method) {
        // The value is appended to the path with a trailing slash, and the query map is null.
        OkGet(mContext, getScheduleByNameUrl() + mDev2SN + "/", null, method);
    }


    /**
     * 绑定设备V3
     *
     * @param mContext      上下文
     * @param device_id     设备SN
     * @param push_type     推送类型
     * @param secret        签名密钥
     * @param qrcode        设备token
     * @param app_module_id APP推送ID
     * @param method        请求回调
     */
    public void bindDeviceV3(Context mContext, String device_id, String push_type, String secret, String qrcode, String app_module_id, IHttpResponse method) {
        // This follows the same two-step pattern as getTokenV2: fetch the server time, then build
        // and sign the bind request inside the callback.
        getServerTime(mContext, new IHttpResponse() {
            @Override
            public void onSuccess(JSONObject response) {
                JSONObject mReq = new JSONObject();
                String timestamp2 = null;
                try {
                    JSONObject timestamp2Objc = new JSONObject(response.optString("data"));
                    timestamp2 = timestamp2Objc.optString("timestamp2");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                String encodedModuleId = "";
                try {
                    mReq.put("timestamp", timestamp2);
                    // The QR code value is sent as device_token, and it is also part of the signed
                    // string.
                    mReq.put("device_token", qrcode);
                    mReq.put("device_id", device_id);
                    mReq.put("push_type", push_type);
                    mReq.put("registration_id", app_module_id);
                    // Only registration_id is URL-encoded for signing. device_id, device_token and
                    // push_type go into the signed string raw, so characters such as "&" or "=" in
                    // them would change how the string splits.
                    encodedModuleId = URLEncoder.encode(app_module_id, "utf-8");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Keys are in alphabetical order: device_id, device_token, push_type,
                // registration_id, timestamp. The field set must match the body, apart from the
                // registration_id encoding.
                String mSign = HMACSHA256Utils.sha256_HMAC(String.format("device_id=%s&device_token=%s&push_type=%s&registration_id=%s&timestamp=%s",
                        device_id, qrcode, push_type, encodedModuleId, timestamp2), mSecret);
                // The second pass uses the caller's secret as the HMAC key and the first hex
                // digest as the message.
                mSign = HMACSHA256Utils.sha256_HMAC(mSign, secret);
                Headers.Builder builder = new Headers.Builder();
                builder.add("Signature", mSign);
                OkEncryptionPost(mContext, builder, getBindDeviceV3Url(), mReq, method);


            }

            @Override
            public void onHttpFail(int errorCode, String error) {
                if (method != null) {
                    method.onHttpFail(errorCode, error);
                }
            }

            @Override
            public void onServerFail(JSONObject response) {
                if (method != null) {
                    method.onServerFail(response);
                }
            }
        });
    }


    /**
     * 绑定设备V2
     *
     * @param mContext     上下文
     * @param device_id    设备SN
     * @param push_type    推送类型
     * @param secret       签名密钥
     * @param registerinfo 注册ID
     * @param method       请求回调
     */
    public void bindDeviceV2(Context mContext, String device_id, String push_type, String secret, String registerinfo, IHttpResponse method) {
        // This is the same server-time-then-sign flow as bindDeviceV3, without device_token.
        getServerTime(mContext, new IHttpResponse() {
            @Override
            public void onSuccess(JSONObject response) {
                JSONObject mReq = new JSONObject();
                String timestamp2 = null;
                try {
                    JSONObject timestamp2Objc = new JSONObject(response.optString("data"));
                    timestamp2 = timestamp2Objc.optString("timestamp2");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                String encodedRegisterinfo = "";
                try {
                    mReq.put("timestamp", timestamp2);
                    mReq.put("device_id", device_id);
                    mReq.put("push_type", push_type);
                    mReq.put("registration_id", registerinfo);
                    encodedRegisterinfo = URLEncoder.encode(registerinfo, "utf-8");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The signed fields, in alphabetical order, are device_id, push_type,
                // registration_id and timestamp. Only registration_id is URL-encoded here.
                String mSign = HMACSHA256Utils.sha256_HMAC(String.format("device_id=%s&push_type=%s&registration_id=%s&timestamp=%s", device_id, push_type, encodedRegisterinfo, timestamp2), mSecret);
                mSign = HMACSHA256Utils.sha256_HMAC(mSign, secret);
                Headers.Builder builder = new Headers.Builder();
                builder.add("Signature", mSign);
                OkEncryptionPost(mContext, builder, getBindDeviceV2Url(), mReq, method);

            }

            @Override
            public void onHttpFail(int errorCode, String error) {
                if (method != null) {
                    method.onHttpFail(errorCode, error);
                }
            }

            @Override
            public void onServerFail(JSONObject response) {
                if (method != null) {
                    method.onServerFail(response);
                }
            }
        });


    }

    /**
     * 批量绑定设备
     *
     * @param mContext     上下文
     * @param deviceIDs    设备SN
     * @param push_type    推送类型
     * @param registerinfo 注册ID
     * @param secret       签名密钥
     * @param method       请求回调
     */
    public void batchBindDevices(Context mContext, String[] deviceIDs, String push_type, String registerinfo, String secret, IHttpResponse method) {
        // Batch binding also waits for the server time before building the request.
        getServerTime(mContext, new IHttpResponse() {
            @Override
            public void onSuccess(JSONObject response) {
                JSONObject mReq = new JSONObject();
                String timestamp2 = null;
                try {
                    JSONObject timestamp2Objc = new JSONObject(response.optString("data"));
                    timestamp2 = timestamp2Objc.optString("timestamp2");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                JSONArray deviceId = new JSONArray();
                String encodedRegisterinfo = "";
                String mSign_deviceIDs = "";
                // The JSON array keeps the input order. The signing text joins the IDs with no
                // separator. For example, ["A1","B2"] signs as "A1B2", so the order of the IDs
                // changes the signature.
                for (String id : deviceIDs) {
                    deviceId.put(id);
                    mSign_deviceIDs = mSign_deviceIDs + id;
                }
                try {
                    mReq.put("device_ids", deviceId);
                    mReq.put("registration_id", registerinfo);
                    mReq.put("push_type", push_type);
                    mReq.put("timestamp", timestamp2);
                    encodedRegisterinfo = URLEncoder.encode(registerinfo, "utf-8");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The keys are in alphabetical order. Unlike the other signed calls, this string
                // is handed to RequestSigner with the caller's secret rather than hashed here with
                // mSecret.
                String mSign = String.format("device_ids=%s&push_type=%s&registration_id=%s&timestamp=%s", mSign_deviceIDs, push_type, encodedRegisterinfo, timestamp2);
                // RequestSigner supplies the headers, so this call's signature scheme is whatever
                // that class computes.
                Headers.Builder builder = RequestSigner.signedHeaders(mSign, secret);
                OkEncryptionPost(mContext, builder, getBatchBindDevicesUrl(), mReq, method);

            }

            @Override
            public void onHttpFail(int errorCode, String error) {
                if (method != null) {
                    method.onHttpFail(errorCode, error);
                }
            }

            @Override
            public void onServerFail(JSONObject response) {
                if (method != null) {
                    method.onServerFail(response);
                }
            }
        });


    }

    /**
     * 批量解绑
     *
     * @param mContext  上下文
     * @param DeviceSNs 设备SN列表
     * @param callback  请求回调
     */
    public void getBatchUnbindDevices(Context mContext, String[] DeviceSNs, IHttpResponse callback) {
        JSONObject request = new JSONObject();
        JSONArray deviceId = new JSONArray();
        for (String id : DeviceSNs) {
            deviceId.put(id);
        }
        try {
            request.put("device_ids", deviceId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkPost(mContext, getBatchUnbindDevicesUrl(), request, callback);
    }

    /**
     * 解绑设备
     *
     * @param mContext  上下文
     * @param device_id 设备SN
     * @param method    请求回调
     */
    public void unBindDevice(Context mContext, String device_id, IHttpResponse method) {
        Map<String, String> params = new HashMap<>();
        // The device ID travels in the query string, not in a body; the DELETE body is null.
        OkDelete(mContext, getUnBindDeviceUrl() + "?device_id=" + device_id, null, method);
    }


    /**
     * 获取设备分享信息
     *
     * @param mContext 上下文
     * @param shareId  分享ID
     * @param method   请求回调
     */
    public void getShareInfo(Context mContext, String shareId, IHttpResponse method) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("share_id", shareId);
        OkGet(mContext, getShareInfoUrl(), params, method);
    }


    /**
     * 接受设备分享信息
     *
     * @param mContext     上下文
     * @param shareId      分享设备id
     * @param pushType     推送类型
     * @param registerinfo 注册ID
     * @param secret       签名密钥
     * @param method       请求回调
     */
    public void shareAccept(Context mContext, String shareId, String pushType, String registerinfo, String secret, IHttpResponse method) {
        // Accepting a share is another signed call, so it waits for the server time first.
        getServerTime(mContext, new IHttpResponse() {
            @Override
            public void onSuccess(JSONObject response) {
                String encodedShareId = "";
                JSONObject mReq = new JSONObject();
                String timestamp2 = null;
                try {
                    JSONObject timestamp2Objc = new JSONObject(response.optString("data"));
                    timestamp2 = timestamp2Objc.optString("timestamp2");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                String encodedRegisterinfo = "";
                try {
                    mReq.put("timestamp", timestamp2);
                    mReq.put("share_id", shareId);
                    mReq.put("push_type", pushType);
                    mReq.put("registration_id", registerinfo);
                    // Both registration_id and share_id are URL-encoded for signing only; the body
                    // carries the raw values.
                    encodedRegisterinfo = URLEncoder.encode(registerinfo, "utf-8");
                    encodedShareId = URLEncoder.encode(shareId, "utf-8");

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // TreeMap 保证签名参数按键名排序
                Map<String, String> params = new TreeMap<>();

                // The TreeMap sorts these keys, so the order of the put calls here has no effect
                // on the signed text.
                params.put("push_type", pushType);
                params.put("registration_id", encodedRegisterinfo);
                params.put("share_id", encodedShareId);
                // Timestamp is left out of the signed text when the server-time data could not be
                // parsed, rather than signed as "null".
                if (timestamp2 != null) {
                    params.put("timestamp", timestamp2);
                }
                StringBuilder stringBuilder = new StringBuilder();
                // This joins the sorted entries as key=value pairs with "&" between them and no
                // trailing separator. For example:
                // "push_type=1&registration_id=r1&share_id=s9&timestamp=1700".
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    if (stringBuilder.length() > 0) {
                        stringBuilder.append("&");
                    }
                    stringBuilder.append(entry.getKey());
                    stringBuilder.append("=");
                    stringBuilder.append(entry.getValue());
                }
                // The first pass is keyed with mSecret. The second pass below uses the caller's
                // secret, the same as the bind calls.
                String mSign = HMACSHA256Utils.sha256_HMAC(stringBuilder.toString(), mSecret);
                mSign = HMACSHA256Utils.sha256_HMAC(mSign, secret);
                Headers.Builder builder = new Headers.Builder();
                builder.add("Signature", mSign);
                OkEncryptionPost(mContext, builder, getShareAcceptUrl(), mReq, method);


            }

            @Override
            public void onHttpFail(int errorCode, String error) {
                if (method != null) {
                    method.onHttpFail(errorCode, error);
                }
            }

            @Override
            public void onServerFail(JSONObject response) {
                if (method != null) {
                    method.onServerFail(response);
                }
            }
        });


    }


    /**
     * 更新Alexa设备列表
     *
     * @param mContext       上下文
     * @param device_id      设备SN
     * @param enduser_id     用户uid
     * @param platform_id    平台ID，为空时不传
     * @param operation_type 操作类型
     * @param method         请求回调
     */
    public void updateAlexaDeviceList(Context mContext, String device_id, String enduser_id, String platform_id, String operation_type, IHttpResponse method) {
        JSONObject mReq = new JSONObject();
        try {
            mReq.put("device_id", device_id);
            mReq.put("enduser_id", enduser_id);
            mReq.put("operation_type", operation_type);
            // platform_id is omitted when null or empty.
            if (!TextUtils.isEmpty(platform_id)) {
                mReq.put("platform_id", platform_id);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkPost(mContext, getUpdateAlexaDeviceListUrl(), mReq, method);
    }


    /**
     * This sends the same fields as getStaticDaily and getStaticMonthly to the weekly endpoint.
     * date_filter is passed through unchanged.
     */
    public void getStaticWeekly(Context context, String deviceId, String dataType, String date_filter, IHttpResponse callback) {
        Map<String, String> params = new HashMap<>();
        params.put("device_id", deviceId);
        params.put("data_type", dataType);
        params.put("date_filter", date_filter);
        OkGet(context, getDataStaticWeeklyUrl(), params, callback);
    }


    /**
     * This overload posts the caller's JSON without the Gson conversion used by the bean version.
     */
    public void createSchedule(Context mContext, JSONObject mReq, IHttpResponse method) {
        OkPost(mContext, getCreateScheduleUrl(),mReq, method);
    }

    /**
     * The yearly query takes no date filter, only the device and data type.
     */
    public void getStaticYearly(Context mContext, String mDeviceID, String mDataType, IHttpResponse method) {
        Map<String, String> params = new HashMap<>();
        params.put("device_id", mDeviceID);
        params.put("data_type", mDataType);
        OkGet(mContext, getDataStaticYearlyUrl(), params, method);
    }

    /**
     * The monthly date filter is passed through as given; its format is set by the server.
     */
    public void getStaticMonthly(Context mContext, String mDeviceID, String mDataType, String mSetTimeStr, IHttpResponse method) {
        Map<String, String> params = new HashMap<>();
        params.put("device_id", mDeviceID);
        params.put("data_type", mDataType);
        params.put("date_filter", mSetTimeStr);
        OkGet(mContext, getDataStaticMonthlyUrl(), params, method);
    }

}
