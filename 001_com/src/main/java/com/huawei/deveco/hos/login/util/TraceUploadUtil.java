/*
 * Builds and uploads structured login and logout trace records. getTraceDetailData fills a
 * TraceDetailData with an error code, formatted start and end times, duration and status.
 * uploadLoginLog serializes that record to JSON and sends it through TraceUtil under the given
 * topic (LOGIN or LOGOUT).
 */
package com.huawei.deveco.hos.login.util;

import com.alibaba.fastjson.JSON;
import com.huawei.deveco.common.trace.HarmonyCustomTopic;
import com.huawei.deveco.common.trace.TraceDataBean;
import com.huawei.deveco.common.trace.TraceUtil;
import com.huawei.deveco.hos.login.model.TraceDetailData;
import com.intellij.openapi.diagnostic.Logger;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * TraceUploadUtil
 *
 */
public class TraceUploadUtil {

    /**
     * login log topic
     */
    public static final String LOGIN = "DevEcoLogin";

    /**
     * logout log topic
     */
    public static final String LOGOUT = "DevEcoLogout";

    /**
     * Numeric error codes carried in TraceDetailData; the constants for 210 and 211 are named for
     * logout.
     */
    public static final int ERROR_201 = 201;

    public static final int ERROR_202 = 202;

    public static final int ERROR_203 = 203;

    public static final int ERROR_204 = 204;

    public static final int ERROR_205 = 205;

    public static final int ERROR_206 = 206;

    public static final int ERROR_207 = 207;

    public static final int ERROR_208 = 208;

    public static final int ERROR_209 = 209;

    public static final int ERROR_LOGOUT_210 = 210;

    public static final int ERROR_LOGOUT_211 = 211;

    private static final Logger LOG = Logger.getInstance(TraceUploadUtil.class);

    /**
     * upload login logs
     * @param topic String
     * @param traceDetailData TraceDetailData
     */
    public static void uploadLoginLog(String topic,TraceDetailData traceDetailData){
        LOG.info("Start uploading structured login logs.");
        // The whole record becomes the detail string of the trace bean, and the topic is passed
        // along with it.
        String detail = JSON.toJSONString(traceDetailData);
        TraceDataBean traceDataBean = new TraceDataBean("", "", topic, detail);
        TraceUtil.trace(traceDataBean,HarmonyCustomTopic.topic);
        LOG.info("Uploading structured dotting logs ends.");
    }

    /**
     * Format date
     * @param timestamp long
     * @return String
     */
    public static String forMatDate(long timestamp){
        // A zero or negative timestamp gives an empty string, not a date.
        if (timestamp > 0){
            // A new formatter is made on each call, so no SimpleDateFormat instance is shared
            // between callers.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
            return simpleDateFormat.format(new Date(timestamp));
        }
        return "";
    }

    /**
     * get login or logout data
     * @param errorCode int
     * @param startTime long
     * @param isLoginSuccessed boolean
     * @return TraceDetailData
     */
    public static TraceDetailData getTraceDetailData(int errorCode, long startTime, boolean isLoginSuccessed){
        TraceDetailData traceDetailData = new TraceDetailData();
        traceDetailData.setErrorCode(errorCode); // error code
        traceDetailData.setStartTime(forMatDate(startTime)); // start time
        // end time
        long endTime = System.currentTimeMillis();
        traceDetailData.setEndTime(forMatDate(endTime));
        traceDetailData.setDuration(endTime - startTime); // duration
        traceDetailData.setStatus(isLoginSuccessed ? "SUCCESS" : "FAILED"); // status

        return traceDetailData;
    }
}
