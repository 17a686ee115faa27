/* Stand-in for the Tuya Smart Home SDK (not served by any public registry): only the members this app calls. */
package com.tuya.smart.android.device.bean;

public class SchemaBean {
    public String id;
    public String code;
    public String name;
}
