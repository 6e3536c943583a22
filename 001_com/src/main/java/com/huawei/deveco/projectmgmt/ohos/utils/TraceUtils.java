package com.huawei.deveco.projectmgmt.ohos.utils;

import com.alibaba.fastjson.JSONObject;
import com.huawei.deveco.common.trace.GeneralCustomTopic;
import com.huawei.deveco.common.trace.TraceDataBean;
import com.huawei.deveco.common.trace.TraceUtil;

/**
 * Usage trace of project management: each event is an action name with its details, published
 * on the general trace topic.
 */
public final class TraceUtils {
    private static final String PROJECT_MGMT_SID = "10300";

    private TraceUtils() {
    }

    public static void trace(String action, JSONObject detail) {
        trace(action, detail.toJSONString());
    }

    public static void trace(String action, String detail) {
        TraceUtil.trace(new TraceDataBean(PROJECT_MGMT_SID, "", action, detail), GeneralCustomTopic.topic);
    }
}
