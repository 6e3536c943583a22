/*
 * Carries a list of non-HTTP triggers with a total count. The total is set separately from the
 * list, so the two can differ.
 */
package com.huawei.deveco.projectmgmt.agc.model.trigger;

import java.util.List;

public class GetNoHttpTriggerResult  {

    /**
     * 触发器总数
     */
    private int total;

    private List<NonHttpTrigger> triggers;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List<NonHttpTrigger> getTriggers() {
        return triggers;
    }

    public void setTriggers(List<NonHttpTrigger> triggers) {
        this.triggers = triggers;
    }
}
