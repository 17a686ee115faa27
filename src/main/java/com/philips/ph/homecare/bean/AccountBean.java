/*
 * Holds one signed-in account: its identity, tokens, expiry time and a device list that is kept
 * both as a JSON array inside accountInfo and as a list of DeviceBean objects. It can be filled
 * from a database cursor (decrypting the sensitive columns), from a server JSON reply through
 * parseResponse, from a cloud session, or from a PHAccount, and it can be turned back into a
 * PHAccount. parseResponse builds accountInfo first and then derives deviceList from it, while
 * removeDevice and setDeviceList edit both copies. accountPlatform decides the token format in
 * getAuthToken and the result of isRestricted.
 */
package com.philips.ph.homecare.bean;

import android.database.Cursor;
import android.text.TextUtils;

import com.bravotia.oneid.PHAccount;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApiResponse;
import unnamed.AesCipher;
import unnamed.CloudResponse;
import unnamed.Utils;

/**
 * the authorization bean
 */
public class AccountBean extends ApiResponse {

    public String userId;

    public String email;

    public String phone;

    public String password;

    public String avatarUrl;

    public String accountPlatform;

    public String accessToken;
    public String nickName;
    public String refreshToken;
    public String idToken;
    public long expiresAt;

    /**
     * Raw account_info object; parseDeviceList reads its device_list array, and removeDevice and
     * setDeviceList change that array in place.
     */
    public JSONObject accountInfo;

    public String preferredStandard;

    /**
     * Untyped list; parseDeviceList fills it with DeviceBean objects, and setDeviceList casts its
     * entries to DeviceBean.
     */
    public ArrayList deviceList;

    public AccountBean(String platform) {
        accountPlatform = platform;
    }

    public AccountBean() {
    }

    /**
     * get account info
     */
    public JSONObject getAccountInfo() {
        return accountInfo;
    }

    public AccountBean(Cursor cursor) {
        // One cipher decrypts every encrypted column below, while nick name, avatar URL, platform
        // and expiry are read as plain values.
        AesCipher cipher = AesCipher.Companion.create("homecare_gka");
        nickName = cursor.getString(cursor.getColumnIndex("nick_name"));
        avatarUrl = cursor.getString(cursor.getColumnIndex("avatar_url"));
        accountPlatform = cursor.getString(cursor.getColumnIndex("account_platform"));
        userId = cipher.decrypt(cursor.getString(cursor.getColumnIndex("user_id")));
        email = cipher.decrypt(cursor.getString(cursor.getColumnIndex("email")));
        phone = cipher.decrypt(cursor.getString(cursor.getColumnIndex("phone")));
        password = cipher.decrypt(cursor.getString(cursor.getColumnIndex("pwd")));
        accessToken = cipher.decrypt(cursor.getString(cursor.getColumnIndex("access_token")));
        idToken = cipher.decrypt(cursor.getString(cursor.getColumnIndex("id_token")));
        refreshToken = cipher.decrypt(cursor.getString(cursor.getColumnIndex("refresh_token")));
        // isExpired compares this with System.currentTimeMillis, so it holds epoch milliseconds.
        expiresAt = cursor.getLong(cursor.getColumnIndex("expires"));
    }

    /**
     * Returns the access token; for platforms "V" and "P" it is prefixed with the user id.
     */
    public String getAuthToken() {
        // Example: userId "123" and token "abc" give "PHILIPS:123:abc", and userId "PHILIPS:123"
        // gives the same string because the prefix is not added twice; other platforms get the
        // bare token.
        if ("V".equals(accountPlatform) || "P".equals(accountPlatform)) {
            if (userId != null && userId.startsWith("PHILIPS:")) {
                return String.format("%s:%s", userId, accessToken);
            }
            return String.format("PHILIPS:%s:%s", userId, accessToken);
        }
        return accessToken;
    }

    @Override
    public void parseResponse(String json) throws JSONException {
        JSONObject jsonObject = new JSONObject(json);
        // optInt gives 0 when error_num is absent, so a reply without it is treated as success.
        errorCode = jsonObject.optInt("error_num");
        if (errorCode == 0) {
            this.accountInfo = jsonObject.optJSONObject("account_info");
            // An empty object lets the optString and parseDeviceList calls below run without a
            // null check.
            if (accountInfo == null) {
                accountInfo = new JSONObject();
            }
            this.preferredStandard = this.accountInfo.optString("preferred_standard");
            this.deviceList = parseDeviceList();
        }
    }

    /**
     * parse device list
     */

    public ArrayList parseDeviceList() {
        // Returns null only when accountInfo is null; a missing device_list gives an empty list.
        if (accountInfo == null) {
            return null;
        }
        ArrayList deviceList = new ArrayList();
        JSONArray array = accountInfo.optJSONArray("device_list");
        if (array == null) {
            return deviceList;
        } else {
            int size = array.length();
            if (size > 0) {
                // Each entry becomes a new DeviceBean, in array order.
                for (int i = 0; i < size; ++i) {
                    JSONObject json = array.optJSONObject(i);
                    DeviceBean bean = new DeviceBean();
                    bean.updateFromJson(json);
                    deviceList.add(bean);
                }
            }
            return deviceList;
        }
    }

    /**
     * True once the stored time is at or before now, so an unset expiresAt of 0 counts as expired.
     */
    public boolean isExpired() {
        return expiresAt <= System.currentTimeMillis();
    }

    /**
     * delete device
     *
     * @param device
     */
    public boolean removeDevice(DeviceBean device) {
        if (accountInfo == null || device == null) {
            return false;
        }
        // The in-memory list is updated first, even when the JSON checks below then return false.
        if (deviceList != null) {
            deviceList.remove(device);
        }
        JSONArray array = accountInfo.optJSONArray("device_list");
        if (array == null) {
            return false;
        }
        int length = array.length();
        if (length == 0) {
            return false;
        }
        // Scans from the end and removes only the first match it finds by comparing apCppId with
        // device.deviceId; TextUtils.equals treats two nulls as equal.
        for (int i = length - 1; i > -1; --i) {
            JSONObject jsonObject = array.optJSONObject(i);
            String deviceId = Utils.optString(jsonObject, "apCppId");
            if (TextUtils.equals(deviceId, device.deviceId)) {
                array.remove(i);
                return true;
            }
        }
        return false;
    }

    /**
     * update device
     *
     * @param devices
     * @throws JSONException
     */
    public void setDeviceList(ArrayList devices) throws JSONException {
        // The given list is stored by reference, and only devices whose isPdi is true go into the
        // new device_list array, which replaces the old one.
        deviceList = devices;
        if (this.accountInfo == null) {
            this.accountInfo = new JSONObject();
        }
        JSONArray jsonArray = new JSONArray();
        if (devices != null) {
            for (DeviceBean bean : (ArrayList<DeviceBean>) devices) {
                if (bean.isPdi()) {
                    JSONObject newJson = bean.toJson();
                    jsonArray.put(newJson);
                }
            }
        }
        accountInfo.put("device_list", jsonArray);
    }

    public void fillFromSession(CloudResponse user) {
        userId = user.userId;
        accessToken = user.token;
        // Platform "M" makes getAuthToken return the bare token.
        accountPlatform = "M";
    }

    public void fillFromPhAccount(PHAccount phAccount) {
        userId = phAccount.userId;
        accessToken = phAccount.accessToken;
        refreshToken = phAccount.refreshToken;
        idToken = phAccount.idToken;
        expiresAt = phAccount.expiresAt;
        avatarUrl = phAccount.picture;
        // Empty or null email, name and phone keep their current values, while the id, tokens,
        // expiry and avatar are always overwritten.
        if (!TextUtils.isEmpty(phAccount.email)) {
            email = phAccount.email;
        }
        if (!TextUtils.isEmpty(phAccount.accountName)) {
            nickName = phAccount.accountName;
        }
        if (!TextUtils.isEmpty(phAccount.phone)) {
            phone = phAccount.phone;
        }
        // Platform "V" makes getAuthToken add the PHILIPS prefix.
        accountPlatform = "V";
    }

    /**
     * Copies the same fields that fillFromPhAccount reads; the platform is not carried over.
     */
    public PHAccount toPhAccount() {
        PHAccount account = new PHAccount();
        account.userId = userId;
        account.accessToken = accessToken;
        account.refreshToken = refreshToken;
        account.idToken = idToken;
        account.email = email;
        account.phone = phone;
        account.accountName = nickName;
        account.picture = avatarUrl;
        account.expiresAt = expiresAt;
        return account;
    }

    /**
     * Phone ("P") accounts have no access to the PDA (ESP) cloud, so they get no PDA devices.
     */
    public boolean isRestricted() {
        return "P".equals(accountPlatform);
    }
}
