/*
 * Keeps the list of user IDs reported by the "userinfo" port. After DebugPort records a response,
 * a "port" field of "userinfo" selects the nested "data" object; otherwise the whole JSON object
 * is parsed. Each parse replaces the previous list.
 */
package io.bravotia.philips.murata.port;

import org.json.JSONObject;

import unnamed.ConnectionContext;
import unnamed.Logger;

public class UserInfoPort extends DebugPort<UserInfoProperties> {
    private final String NAME = "userinfo";
    private final int PRODUCT_ID = 0;
    private UserInfoProperties properties;

    public UserInfoPort(ConnectionContext context) {
        super(context);
        properties = new UserInfoProperties();
    }

    @Override
    public String getDICommPortName() {
        return NAME;
    }

    @Override
    public int getDICommProductId() {
        return PRODUCT_ID;
    }

    @Override
    public Class<UserInfoProperties> getPortPropertiesClass() {
        return null;
    }

    @Override
    public boolean supportsSubscription() {
        return false;
    }


    public void processResponse(String pullData) {
        super.processResponse(pullData);
        try {
            JSONObject pullJsonObject = new JSONObject(pullData);
            boolean isUserInfo = NAME.equals(pullJsonObject.optString("port"));
            try {
                UserInfoProperties properties = this.properties;
                if (isUserInfo)
                    properties.parseProperties(pullJsonObject.optJSONObject("data"));
                else
                    properties.parseProperties(pullJsonObject);

                // Passed on without an isEmpty check, unlike the other ports. If data was null,
                // the previous list, possibly null, is left as it was.
                this.setPortProperties(this.properties);
            } catch (Exception e) {
                Logger.error("UserInfoPort", "The parse of UserInfoPort data failed", e);
            }
        } catch (Exception e) {
            Logger.error("UserInfoPort", "The parse of UserInfoPort data failed", e);
        }
    }
}
