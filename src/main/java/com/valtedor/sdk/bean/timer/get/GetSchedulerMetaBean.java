/*
 * Holds a scheduler metadata reply in which msg and status each carry a group's id and name, in
 * the shape shown above the fields.
 */
package com.valtedor.sdk.bean.timer.get;

public class GetSchedulerMetaBean {
    /**
     * msg : {"id":1,"groupName":"GENERAL"}
     * status : {"id":1,"groupName":"GENERAL"}
     */

    private GroupBean msg;
    private GroupBean status;

    public GroupBean getMsg() {
        return msg;
    }

    public GroupBean getStatus() {
        return status;
    }

    public void setMsg(GroupBean msg) {
        this.msg = msg;
    }

    public void setStatus(GroupBean status) {
        this.status = status;
    }

    /**
     * When the reply omits a value, id keeps Java's default of 0 and groupName stays null.
     */
    public static class GroupBean {
        private int id;
        private String groupName;

        public int getId() {
            return id;
        }

        public String getGroupName() {
            return groupName;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setGroupName(String groupName) {
            this.groupName = groupName;
        }
    }
}
