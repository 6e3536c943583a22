package com.huawei.deveco.servicescoring.hos.testresult.connect.data;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Generate json data
 */
public class GenerateData {
    /**
     * generate data
     *
     * @param source 源端
     * @param destination 目的端
     * @param name 名称
     * @param content 内容
     * @return ResultData 类
     */
    public static ResultData generateData(String source,String destination, String name, String content) {
        ResultData resultData = new ResultData();
        resultData.setSource(source);
        resultData.setDestination(destination);
        resultData.setName(name);
        resultData.setContent(content);
        // Only the time of day in the JVM default zone, for example 14:05:09. No date is kept.
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
        String time = sdf.format(new Date());
        resultData.setTime(time);
        return resultData;
    }
}
