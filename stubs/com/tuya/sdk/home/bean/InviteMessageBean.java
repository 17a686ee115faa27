/* Stand-in for the Tuya Smart Home SDK (not served by any public registry): only the members this app calls. */
package com.tuya.sdk.home.bean;

public class InviteMessageBean {
    public String invitationCode;
    public String invitationMsgContent;
}
