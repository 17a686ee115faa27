/* Stand-in for the Tuya Smart Home SDK (not served by any public registry): only the members this app calls. */
package com.tuya.smart.sdk.bean;

import com.tuya.smart.android.device.bean.SchemaBean;
import java.util.HashMap;
import java.util.Map;

public class DeviceBean {
    public String devId;
    public String productId;
    public String verSw;
    public Map<String, SchemaBean> schemaMap = new HashMap<>();
    public Map<String, Object> dps = new HashMap<>();
}
