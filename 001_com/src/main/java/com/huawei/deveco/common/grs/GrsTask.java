/*
 * Queries a list of grs endpoints for one country and hands the resulting GrsBean to a callback.
 * run calls getGrsBean, which POSTs to each non-empty URL in order and keeps the first response
 * that parses into a bean. If there are no URLs or every request fails, it uses an empty bean that
 * holds only the country and the request time. The bean's expire age comes from the response's
 * Cache-Control max-age and is kept only when it lies between zero and 48 hours. The consumer is
 * called from a finally block, so it receives null when building the bean threw.
 */
package com.huawei.deveco.common.grs;

import com.alibaba.fastjson.JSONObject;
import com.huawei.deveco.common.grs.net.HttpResult;
import com.huawei.deveco.common.grs.net.NetClient;
import com.huawei.deveco.sdkmanager.core.util.StringUtil;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.function.Consumer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GrsTask implements Runnable {
    private static final Logger LOGGER = LoggerFactory.getLogger(GrsTask.class);

    /**
     * 24 hours in milliseconds (86,400,000), used when max-age is absent, zero, unparsable or over
     * the cap.
     */
    private static final int DEFAULT_EXPIRE_AGE = 24 * 60 * 60 * 1000;
    /**
     * 48 hours in milliseconds (172,800,000), the largest expire age accepted from a response.
     */
    private static final long MAX_EXPIRE_AGE = 48 * 60 * 60 * 1000;
    private static final String MAX_AGE_TAG = "max-age=";

    private static final String SUCCESS = "0";
    private static final String APP_NAME = "devecostudio";

    private final String countryCode;
    private final String[] grsUrls;
    private final NetClient netClient;
    private final Consumer<GrsBean> grsBeanConsumer;

    GrsTask(String countryCode, String[] grsUrls, NetClient netClient, Consumer<GrsBean> grsBeanConsumer) {
        this.countryCode = countryCode;
        this.grsUrls = grsUrls;
        this.netClient = netClient;
        this.grsBeanConsumer = grsBeanConsumer;
    }

    @Override
    public void run() {
        GrsBean grsBean = null;
        try {
            grsBean = getGrsBean();
        } finally {
            if (grsBeanConsumer != null) {
                grsBeanConsumer.accept(grsBean);
            }
        }
    }

    private GrsBean getGrsBean() {
        long requestTime = System.currentTimeMillis();

        GrsBean grsBean = createGrsBean(requestTime);
        // With no URLs there is nothing to request, and the loop in requestGrsBean would fail on a
        // null array.
        if (grsUrls == null || grsUrls.length == 0) {
            return grsBean;
        }

        GrsBean requestedBean = requestGrsBean(requestTime);
        // A failed request keeps the empty fallback bean, so getGrsBean itself never returns null.
        if (requestedBean != null) {
            grsBean = requestedBean;
        }
        return grsBean;
    }

    private GrsBean requestGrsBean(long requestTime) {
        for (String grsUrl : grsUrls) {
            // Blank entries are skipped, and the first URL that yields a bean wins, so later ones
            // are not tried.
            if ("".equals(grsUrl)) {
                continue;
            }

            GrsBean grsBean = requestGrsBeanHelper(grsUrl, requestTime);
            if (grsBean != null) {
                return grsBean;
            }
        }
        return null;
    }

    private GrsBean requestGrsBeanHelper(String grsUrl, long requestTime) {
        String url = String.format(Locale.ENGLISH, "%s?issue_country=%s&app_name=%s", grsUrl, countryCode, APP_NAME);
        Map<String, String> headers = new HashMap<>();
        headers.put("User-Agent", "com.huawei.deveco.common-grs/0.1 (Windows;Linux;Mac) Deveco-grs/-1");
        // The post call sits outside the try, so an exception it throws propagates to run instead
        // of moving on to the next URL.
        HttpResult httpResult = netClient.post(url, headers);
        try {
            if (httpResult == null || httpResult.getStatusCode() != 200 || StringUtil.isEmpty(httpResult.getResult())) {
                LOGGER.warn("query grs failed, network error");
                return null;
            }

            GrsBean grsBean = createGrsBean(requestTime);
            grsBean.setExpireAge(getExpireAge(httpResult.getHeaders()));

            JSONObject jsonObject = JSONObject.parseObject(httpResult.getResult());
            String isSuccess = jsonObject.getString("resultCode");
            // A resultCode other than "0" is only logged; the services are still parsed and the
            // bean is returned.
            if (!SUCCESS.equals(isSuccess)) {
                LOGGER.warn("query grs failed, status code is " + isSuccess);
            }

            //Parse the services from json into the bean
            parseServices(jsonObject.getJSONObject("services"), grsBean);

            return grsBean;
        } catch (Throwable throwable) {
            LOGGER.warn("failed to get grs, reason is {}", throwable.getMessage());
        }
        return null;
    }

    private GrsBean createGrsBean(long requestTime) {
        return new GrsBean(countryCode, requestTime);
    }

    private void parseServices(JSONObject servicesJson, GrsBean grsBean) {
        if (servicesJson == null) {
            return;
        }

        // Each top-level key is a service name whose object maps keys to URLs, and every pair is
        // added to the bean.
        for (String serviceName : servicesJson.keySet()) {
            JSONObject subService = servicesJson.getJSONObject(serviceName);
            for (String key : subService.keySet()) {
                grsBean.addUrl(serviceName, key, subService.getString(key));
            }
        }
    }

    /**
     * Example: "Cache-Control: public, max-age=3600" is lowercased and split on commas. "
     * max-age=3600" contains the tag, and the part after "=" parses to 3600, giving 3,600,000 ms,
     * which is within the cap and kept. Header names match case-insensitively, and when several
     * max-age values appear the last one wins.
     */
    private long getExpireAge(Map<String, String> headers) {
        long expireAge = 0;
        for (Map.Entry<String, String> entry : headers.entrySet()){
            if (!"cache-control".equalsIgnoreCase(entry.getKey())) {
                continue;
            }

            String controlValue = entry.getValue().toLowerCase(Locale.ROOT);
            String[] controlValues = controlValue.split(",");

            for (String value : controlValues) {
                if (value.contains(MAX_AGE_TAG)) {
                    String[] maxAgeKeyValue = value.split("=");
                    expireAge = parseInt(maxAgeKeyValue[1]) * 1000L;
                }
            }
        }

        expireAge = correctMaxAge(expireAge);
        return expireAge;
    }

    private long correctMaxAge(long expireAge) {
        // Zero from a missing or unparsable max-age, and anything over 48 hours, fall back to 24
        // hours. For example, max-age=200000 gives 200,000,000 ms, which exceeds 172,800,000, so
        // 86,400,000 is used.
        if (expireAge > 0 && expireAge <= MAX_EXPIRE_AGE) {
            return expireAge;
        } else {
            return DEFAULT_EXPIRE_AGE;
        }
    }

    /**
     * Returns 0 on a bad number, so correctMaxAge substitutes the default.
     */
    private int parseInt(String value) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            LOGGER.warn("Failed to parse max-age value");
            return 0;
        }
    }
}
