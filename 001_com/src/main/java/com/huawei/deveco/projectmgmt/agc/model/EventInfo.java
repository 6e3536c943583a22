/*
 * Records one saved event request. The constructor stamps each instance with its creation time in
 * two forms, and the other fields are set afterwards. All six fields are XML attributes, so they
 * persist with EventDataManager's state.
 */
package com.huawei.deveco.projectmgmt.agc.model;

import com.huawei.deveco.projectmgmt.agc.util.CommonUtils;
import com.intellij.util.xmlb.annotations.Attribute;

import java.sql.Timestamp;

public class EventInfo {
    @Attribute
    private String eventName;
    @Attribute
    private String environment;
    @Attribute
    private String function;
    @Attribute
    private final String eventCreatTime;
    @Attribute
    private String eventBody;
    @Attribute
    private final String createTimestamp;

    public EventInfo() {
        // One clock reading feeds both fields, so the millisecond key that EventDataManager uses
        // and the formatted display time describe the same instant.
        final long timeStamp = System.currentTimeMillis();
        createTimestamp = String.valueOf(timeStamp);
        eventCreatTime = CommonUtils.timeStampToString(new Timestamp(timeStamp));
    }

    public String getEventName() {
        return eventName;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public String getEnvironment() {
        return environment;
    }

    public void setEnvironment(String environment) {
        this.environment = environment;
    }

    public String getEventBody() {
        return eventBody;
    }

    public void setEventBody(String eventBody) {
        this.eventBody = eventBody;
    }

    public String getEventCreatTime() {
        return eventCreatTime;
    }

    public String getCreateTimestamp() {
        return createTimestamp;
    }

    public String getFunction() {
        return function;
    }

    public void setFunction(String function) {
        this.function = function;
    }

}
