/*
 * Carries five string fields (ssid, password, user_token, activate_url, binding_code) in one
 * serializable object. Every field is public and also has a getter and setter, so both access
 * paths read and write the same values.
 */
package com.valtedor.locklib.bean;

import java.io.Serializable;

public class WifiInfoBean implements Serializable {
    public String ssid;
    /**
     * Kept as plain text in a public field, and written out with the rest of the object whenever
     * it is serialized.
     */
    public String password;
    public String user_token;
    public String activate_url;
    public String binding_code;

    public String getSsid() {
        return ssid;
    }

    public String getPassword() {
        return password;
    }

    public String getActivate_url() {
        return activate_url;
    }

    public String getBinding_code() {
        return binding_code;
    }

    public String getUser_token() {
        return user_token;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setActivate_url(String activate_url) {
        this.activate_url = activate_url;
    }

    public void setBinding_code(String binding_code) {
        this.binding_code = binding_code;
    }

    public void setUser_token(String user_token) {
        this.user_token = user_token;
    }
}
