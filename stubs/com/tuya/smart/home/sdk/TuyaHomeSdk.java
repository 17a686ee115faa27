/* Stand-in for the Tuya Smart Home SDK (not served by any public registry): only the members this app calls.
   There is no Tuya cloud here: nobody is logged in, nothing is found, and each cloud call reports an error. */
package com.tuya.smart.home.sdk;

import com.tuya.sdk.home.bean.InviteMessageBean;
import com.tuya.smart.android.ble.api.ITuyaBleConfigListener;
import com.tuya.smart.android.ble.api.ScanType;
import com.tuya.smart.android.user.api.ILogoutCallback;
import com.tuya.smart.android.user.api.IRegisterCallback;
import com.tuya.smart.android.user.api.IResetPasswordCallback;
import com.tuya.smart.android.user.api.IValidateCallback;
import com.tuya.smart.android.user.bean.User;
import com.tuya.smart.home.sdk.bean.MemberBean;
import com.tuya.smart.home.sdk.callback.ITuyaGetHomeListCallback;
import com.tuya.smart.home.sdk.callback.ITuyaGetMemberListCallback;
import com.tuya.smart.home.sdk.callback.ITuyaHomeResultCallback;
import com.tuya.smart.sdk.api.IDevListener;
import com.tuya.smart.sdk.api.IResultCallback;
import com.tuya.smart.sdk.api.ITuyaActivatorGetToken;
import com.tuya.smart.sdk.api.ITuyaDataCallback;
import com.tuya.smart.sdk.api.ITuyaDevice;
import com.tuya.smart.sdk.bean.DeviceBean;
import java.util.List;
import java.util.Map;

public final class TuyaHomeSdk {
    /**
     * Every failure here carries these two fixed values, and each callback runs at once on the
     * calling thread before the call returns, unlike the Tuya SDK, which answers later with the
     * cloud's own code and message once its request ends.
     */
    static final String CODE = "-1", NO_CLOUD = "Tuya SDK not available";

    public static UserManager getUserInstance() { return new UserManager(); }
    public static HomeManager getHomeManagerInstance() { return new HomeManager(); }
    public static MemberManager getMemberInstance() { return new MemberManager(); }
    public static PushManager getPushInstance() { return new PushManager(); }
    /**
     * The homeId is ignored here, unlike the Tuya SDK, whose home instance acts on that one home.
     */
    public static Home newHomeInstance(long homeId) { return new Home(); }
    /**
     * The devId is ignored here, unlike the Tuya SDK, whose device instance is bound to that
     * device.
     */
    public static ITuyaDevice newDeviceInstance(String devId) { return new Device(); }
    public static DataManager getDataInstance() { return new DataManager(); }
    public static BleOperator getBleOperator() { return new BleOperator(); }
    public static Activator getActivatorInstance() { return new Activator(); }
    public static BleManager getBleManager() { return new BleManager(); }

    public static final class UserManager {
        public boolean isLogin() { return false; }
        public User getUser() { return null; }
        public void logout(ILogoutCallback callback) { callback.onError(CODE, NO_CLOUD); }
        public void cancelAccount(IResultCallback callback) { callback.onError(CODE, NO_CLOUD); }
        public void getValidateCode(String countryCode, String phone, IValidateCallback callback) { callback.onError(CODE, NO_CLOUD); }
        public void registerAccountWithPhone(String countryCode, String phone, String password, String code, IRegisterCallback callback) { callback.onError(CODE, NO_CLOUD); }
        public void resetPhonePassword(String countryCode, String phone, String code, String newPassword, IResetPasswordCallback callback) { callback.onError(CODE, NO_CLOUD); }
    }

    public static final class HomeManager {
        public void queryHomeList(ITuyaGetHomeListCallback callback) { callback.onError(CODE, NO_CLOUD); }
        public void createHome(String name, double lon, double lat, String geoName, List<String> rooms, ITuyaHomeResultCallback callback) { callback.onError(CODE, NO_CLOUD); }
        public void joinHomeByInviteCode(String code, IResultCallback callback) { callback.onError(CODE, NO_CLOUD); }
    }

    public static final class MemberManager {
        public void getInvitationMessage(long homeId, ITuyaDataCallback<InviteMessageBean> callback) { callback.onError(CODE, NO_CLOUD); }
        public void queryMemberList(long homeId, ITuyaGetMemberListCallback callback) { callback.onError(CODE, NO_CLOUD); }
        public void addMember(long homeId, String countryCode, String userAccount, String name, boolean admin, ITuyaDataCallback<MemberBean> callback) { callback.onError(CODE, NO_CLOUD); }
        public void updateMember(long memberId, String name, boolean admin, IResultCallback callback) { callback.onError(CODE, NO_CLOUD); }
        public void removeMember(long memberId, IResultCallback callback) { callback.onError(CODE, NO_CLOUD); }
        public void processInvitation(long homeId, boolean accept, IResultCallback callback) { callback.onError(CODE, NO_CLOUD); }
    }

    public static final class PushManager {
        public void registerDevice(String token, String provider, IResultCallback callback) { callback.onError(CODE, NO_CLOUD); }
    }

    public static final class Home {
        public void getHomeDetail(ITuyaHomeResultCallback callback) { callback.onError(CODE, NO_CLOUD); }
        public void updateHome(String name, double lon, double lat, String geoName, IResultCallback callback) { callback.onError(CODE, NO_CLOUD); }
        public void dismissHome(IResultCallback callback) { callback.onError(CODE, NO_CLOUD); }
    }

    static final class Device implements ITuyaDevice {
        /**
         * The listener is dropped, so no data point, status or removal event ever reaches it,
         * unlike the Tuya SDK, which reports the device's changes to it.
         */
        public void registerDevListener(IDevListener listener) { }
        public void unRegisterDevListener() { }
        public void publishDps(String dps, IResultCallback callback) { callback.onError(CODE, NO_CLOUD); }
    }

    public static final class DataManager {
        public DeviceBean getDeviceBean(String devId) { return null; }
    }

    public interface ScanResponse { void onResult(ScanDevice bean); }

    public static final class ScanDevice { public String id; }

    public static final class BleOperator {
        /** No Bluetooth scan runs here, so no device is ever reported. */
        public void startLeScan(int timeoutMs, ScanType type, ScanResponse response) { }
    }

    public static final class Activator {
        public void getActivatorToken(long homeId, ITuyaActivatorGetToken callback) { callback.onFailure(CODE, NO_CLOUD); }
    }

    public static final class BleManager {
        /** Never reached here: no scan result and no activator token come before it. */
        public void startBleConfig(long homeId, String devUuid, Map<String, Object> params, ITuyaBleConfigListener listener) { }
    }
}
