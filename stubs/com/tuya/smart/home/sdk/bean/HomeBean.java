/* Stand-in for the Tuya Smart Home SDK (not served by any public registry): only the members this app calls. */
package com.tuya.smart.home.sdk.bean;

import com.tuya.smart.sdk.bean.DeviceBean;
import java.util.List;

public class HomeBean {
    public long homeId;
    public String name;
    public int role;
    public int homeStatus;
    public String geoName;
    public double lon;
    public double lat;
    public List<DeviceBean> deviceList;

    public int getRole() {
        return role;
    }
}
