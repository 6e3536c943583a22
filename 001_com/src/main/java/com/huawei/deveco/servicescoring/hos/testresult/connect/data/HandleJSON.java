/*
 * Converts ResultData to and from the JSON envelope used for socket messages, where five string
 * fields sit under a top-level "data" object. What buildJSON writes is the shape parseJSON reads
 * back.
 */
package com.huawei.deveco.servicescoring.hos.testresult.connect.data;

import com.alibaba.fastjson.JSONObject;

/**
 * Parsing JSON data
 */
public class HandleJSON {

    /**
     * parseJSON
     *
     * @param msg socket传递的消息
     * @return resultData json数据类
     */
    public ResultData parseJSON(String msg) {
        ResultData resultData = new ResultData();
        Object object = JSONObject.parse(msg);
        // A top-level value that is not an object, such as an array, returns a ResultData with
        // every field unset.
        if(object instanceof JSONObject){
            JSONObject parse = (JSONObject) object;
            JSONObject jsonObject = parse.getJSONObject("data");
            resultData.setSource(jsonObject.getString("source"));
            resultData.setDestination(jsonObject.getString("destination"));
            resultData.setName(jsonObject.getString("name"));
            resultData.setTime(jsonObject.getString("time"));
            resultData.setContent(jsonObject.getString("content"));
        }
        return resultData;
    }

    /**
     * buildStringJSON
     *
     * @param resultData 拼装的数据
     * @return String 的json数据
     */
    public String buildJSON(ResultData resultData) {
        JSONObject data = new JSONObject();
        data.put("name", resultData.getName());
        data.put("content", resultData.getContent());
        data.put("destination", resultData.getDestination());
        data.put("source", resultData.getSource());
        data.put("time", resultData.getTime());
        JSONObject jsonData = new JSONObject();
        // Nesting under "data" matches the key parseJSON looks up.
        jsonData.put("data", data);
        return jsonData.toJSONString();
    }
}
