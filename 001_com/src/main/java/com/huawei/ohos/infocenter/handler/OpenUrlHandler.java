/*
 * Opens in the default browser, through BrowserUtil, the link that the web page sends in the info
 * field of its JSON query.
 */
package com.huawei.ohos.infocenter.handler;

import com.alibaba.fastjson.JSONObject;
import com.huawei.ohos.infocenter.util.JsonUtil;
import com.intellij.ide.BrowserUtil;

import org.cef.callback.CefQueryCallback;
import org.jetbrains.annotations.NotNull;

/**
 * 前端控制链接处理
 */
public class OpenUrlHandler implements CefQueryHandler {
    @Override
    public void onQuery(@NotNull String data, @NotNull CefQueryCallback callback) {
        JSONObject params = JsonUtil.parseObject(data);
        String url = params.getString("info");
        BrowserUtil.browse(url);
    }
}
