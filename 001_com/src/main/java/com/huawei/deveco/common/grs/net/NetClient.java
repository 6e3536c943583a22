package com.huawei.deveco.common.grs.net;

import java.util.Map;

/**
 * Both implementations in this package return null, not an exception, when a request fails or the
 * status is 400 or more.
 */
public interface NetClient {

    /**
     * 发送get请求
     *
     * @param url 请求的url
     * @param headers http请求的头部
     * @return http请求响应封装的result
     */
    HttpResult get(String url, Map<String, String> headers);

    /**
     * 发送post请求
     *
     * @param url 请求的url
     * @param headers http请求的头部
     * @return http请求响应封装的result
     */
    HttpResult post(String url, Map<String, String> headers);

}
