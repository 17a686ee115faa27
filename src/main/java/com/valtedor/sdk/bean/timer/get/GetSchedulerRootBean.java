/*
 * Top-level reply for a schedule query: a list of schedule entries under data and a status block
 * under meta.
 */
package com.valtedor.sdk.bean.timer.get;

import java.util.List;

public class GetSchedulerRootBean{
    /**
     * data : [{"commands":{"onoff":"00"},"day_of_week":"*","enabled":1,"hour":"2","minute":"30","name":"开关","tz_area":"Asia/Shanghai"}]
     * meta : {"msg":{"id":1,"groupName":"GENERAL"},"status":{"id":1,"groupName":"GENERAL"}}
     */

    private List<GetSchedulerDataBean> data;
    private GetSchedulerMetaBean meta;

    /**
     * Returns the stored list itself, or null if it was never set.
     */
    public List<GetSchedulerDataBean> getData() {
        return data;
    }

    public GetSchedulerMetaBean getMeta() {
        return meta;
    }

    public void setData(List<GetSchedulerDataBean> data) {
        this.data = data;
    }

    public void setMeta(GetSchedulerMetaBean meta) {
        this.meta = meta;
    }
}
