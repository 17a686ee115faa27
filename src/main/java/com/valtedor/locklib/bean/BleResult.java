/*
 * Wraps one BleData payload together with a type string in a serializable holder reached through
 * getters and setters.
 */
package com.valtedor.locklib.bean;

import java.io.Serializable;

public class BleResult implements Serializable {

    private BleData data;
    private String type;

    public BleData getData() {
        return data;
    }

    public void setData(BleData data) {
        this.data = data;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
