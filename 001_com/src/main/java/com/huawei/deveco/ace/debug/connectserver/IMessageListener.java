package com.huawei.deveco.ace.debug.connectserver;

import com.alibaba.fastjson.JSONObject;

/**
 * IMessageListener
 */
public interface IMessageListener {

    /**
     * message
     *
     * @param message message
     */
    void received(JSONObject message);
}
