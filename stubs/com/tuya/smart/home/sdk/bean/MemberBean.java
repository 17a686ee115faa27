/* Stand-in for the Tuya Smart Home SDK (not served by any public registry): only the members this app calls. */
package com.tuya.smart.home.sdk.bean;

public class MemberBean {
    public String nickName;
    public int memberStatus;
    public int role;
    public long homeId;
    public String uid;
    public long memberId;
    public String account;

    public String getNickName() {
        return nickName;
    }

    public int getMemberStatus() {
        return memberStatus;
    }

    public int getRole() {
        return role;
    }

    public long getHomeId() {
        return homeId;
    }
}
