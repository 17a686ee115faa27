/*
 * Holds connection settings, and the constructor fills every field once through the application
 * singleton's decryptDcko. The endpoint is the only field whose source depends on
 * isAlternateRegion from the base class.
 */
package unnamed;

import com.philips.ph.homecare.App;

public class AppSettings3 extends BaseAppSettings {
    public String appId;
    public String appKey;
    public String token;
    public String secret;
    public String region;
    public String endpoint;

    public AppSettings3() {
        App app = App.Companion.getInstance();
        appId = app.decryptDcko("");
        appKey = app.decryptDcko("");
        token = app.decryptDcko("");
        secret = app.decryptDcko("");
        region = app.decryptDcko("");
        if(isAlternateRegion()){
            endpoint = app.decryptDcko("");
        }else {
            endpoint = app.decryptDcko("");
        }
    }
}
