package com.huawei.bitfun.search.engine.processor;

import com.huawei.bitfun.search.context.Context;
import com.huawei.bitfun.search.engine.response.Response;

/**
 * One link in a processor chain. match decides whether this link does its work, and process always
 * hands on to the next link.
 */
public interface Processor {
    /**
     * 执行processor
     * @param engineType 执行的引擎类型
     * @param context 上下文
     * @param response 响应
     */
    void process(String engineType, Context context, Response response);

    /**
     * 执行processor任务 或 nullProcessor
     * @param engineType 执行的引擎类型
     * @param context 上下文
     * @param response 响应
     * @return         任务是否执行
     */
    boolean match(String engineType, Context context, Response response);

    /**
     * 设置后继节点
     * @param nextProcessor 后继节点
     */
    void setNextProcessor(Processor nextProcessor);
}
