package com.huawei.deveco.projectmgmt.agc.model.trigger;

import java.util.Map;

/**
 * What a timer or event trigger carries: its schedule and payload
 */
public class TriggerSpec {
    private String schedule;

    private Map<String, String> payload;

    public String getSchedule() {
        return schedule;
    }

    public void setSchedule(String schedule) {
        this.schedule = schedule;
    }

    public Map<String, String> getPayload() {
        return payload;
    }

    public void setPayload(Map<String, String> payload) {
        this.payload = payload;
    }
}
