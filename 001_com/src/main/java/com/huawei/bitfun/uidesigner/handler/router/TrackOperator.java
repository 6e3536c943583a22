package com.huawei.bitfun.uidesigner.handler.router;

import com.google.gson.JsonObject;

/**
 * 具体埋点操作算子
 *
 */
@FunctionalInterface
public interface TrackOperator {

    /**
     * 埋点加工函数
     *
     * @param actionName 埋点动作名
     * @param eventTrackJson 事件埋点
     */
    public void invoke(String actionName, JsonObject eventTrackJson);
}
