/*
 * Turns a camel-case event type into snake case, URL-decodes the event data and sends both to
 * TraceUtils.trace.
 */
package com.huawei.ide.lemon.utils;

import com.alibaba.fastjson.JSONObject;
import com.google.common.base.CaseFormat;
import com.intellij.openapi.diagnostic.Logger;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class RestService {

    private static final Logger LOG = Logger.getInstance(RestService.class);

    public static void logTheEvent(String clientId, String type, JSONObject data) {
        String logType = type;
        // For example "FileOpen" becomes "file_open".
        logType = CaseFormat.UPPER_CAMEL.to(CaseFormat.LOWER_UNDERSCORE, logType);

        JSONObject payload = new JSONObject();
        JSONHelper.insertIntoJsonObject(payload, "name", clientId);
        JSONHelper.insertIntoJsonObject(payload, "data", data);
        JSONHelper.insertIntoJsonObject(payload, "type", logType);

        String ascillCorrect = data.toString().replace("%22","%20"); //url中的双引号替换为%20
        String propertiesData = null;
        try {
            // Backslashes are doubled after decoding, so a decoded "\" becomes "\\".
            propertiesData = URLDecoder.decode(ascillCorrect, "UTF-8").replace("\\","\\\\");
        }catch(UnsupportedEncodingException | IllegalArgumentException e){
            LOG.error("Encode URL Error!");
        }
        // If decoding threw, propertiesData is null here, and TraceUtils.trace discards the event
        // because a blank detail fails its length check.
        TraceUtils.trace(payload.getString("type"), propertiesData);
    }
}
