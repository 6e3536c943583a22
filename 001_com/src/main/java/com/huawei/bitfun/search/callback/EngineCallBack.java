package com.huawei.bitfun.search.callback;

import com.huawei.bitfun.search.context.Context;
import com.huawei.bitfun.search.engine.response.Response;

/**
 * 回调接口
 *
 * @param <T> Response的子类
 */
public interface EngineCallBack<T extends Response> {

    /**
     * 引擎请求成功 got success http response
     *
     * @param context  请求参数
     * @param response 成功Http响应
     */
    void onSuccess(Context context, T response);

    /**
     * 引擎请求失败 got success but failure http response
     *
     * @param context  请求参数
     * @param response 失败Http响应
     */
    void onFailure(Context context, T response);

    /**
     * 引擎请求异常 exception throws
     *
     * @param context    请求参数
     * @param engineType 引擎类型
     * @param exception  异常类型
     */
    void onExceptionThrows(Context context, String engineType, Exception exception);
}
