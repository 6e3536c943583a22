/*
 * Base class that holds a component type and sends events through RestService. logTheEvent wraps
 * the given JSON under a "data" key and sends it with a key formed from componentType plus
 * eventType.
 */
package com.huawei.ide.lemon.subscriptions;

import com.alibaba.fastjson.JSONObject;
import com.huawei.ide.lemon.utils.JSONHelper;
import com.huawei.ide.lemon.utils.RestService;

/**
 * abstract Event Subscriber
 */
public abstract class Subscriber {
    protected String componentType;

    /**
     * constructor
     *
     * @param componentType component Type
     */
    public Subscriber(String componentType) {
        this.componentType = componentType;
    }

    protected String getClientIdForRS() {
        return "TODO";
    }

    /**
     * log Event
     *
     * @param eventType eventType
     * @param jsonData jsonData
     */
    public void logTheEvent(String eventType, JSONObject jsonData) {
        JSONObject data = new JSONObject();
        JSONHelper.insertIntoJsonObject(data, "data", jsonData);
        // For example, componentType "project" and eventType "Opened" give the key
        // "projectOpened".
        RestService.logTheEvent(getClientIdForRS(), componentType + eventType, data);
    }
}
