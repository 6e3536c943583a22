package com.huawei.tools.idea.codecheck.model;

/**
 * handler处理CefQueryCallback时返回所需使用的对象接口，需要实现此接口以完成对应的handler
 */
public interface Response {
    /**
     * 返回当前响应消息类型
     *
     * @return 返回MediaType用于声明当前Response的消息类型
     */
    String getContentType();
}
