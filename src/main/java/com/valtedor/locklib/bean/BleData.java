/*
 * Holds a serializable pair of a text description and an integer error code, read and written
 * through plain getters and setters.
 */
package com.valtedor.locklib.bean;

import java.io.Serializable;

public class BleData implements Serializable {

    private String describe;
    private int error_code;

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public int getError_code() {
        return error_code;
    }

    public void setError_code(int error_code) {
        this.error_code = error_code;
    }
}
