/*
 * Pairs a WifiInfoBean payload with a type string; both fields are public, so callers may skip the
 * getters and setters.
 */
package com.valtedor.locklib.bean;

import java.io.Serializable;

public class WifiBean implements Serializable {
    public WifiInfoBean data;
    public String type;

    public WifiInfoBean getData() {
        return data;
    }

    public String getType() {
        return type;
    }

    public void setData(WifiInfoBean data) {
        this.data = data;
    }

    public void setType(String type) {
        this.type = type;
    }
}
