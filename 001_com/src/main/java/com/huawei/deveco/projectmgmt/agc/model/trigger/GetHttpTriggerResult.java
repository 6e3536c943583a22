/*
 * Carries one page of HTTP trigger listings. Count is stored on its own and is never compared with
 * the size of the triggers list.
 */
package com.huawei.deveco.projectmgmt.agc.model.trigger;

import java.util.List;

public class GetHttpTriggerResult  {

    private int count;

    private List<HttpTrigger> triggers;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public List<HttpTrigger> getTriggers() {
        return triggers;
    }

    public void setTriggers(List<HttpTrigger> triggers) {
        this.triggers = triggers;
    }
}
