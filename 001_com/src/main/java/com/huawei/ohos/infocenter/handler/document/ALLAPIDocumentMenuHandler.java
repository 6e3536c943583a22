/*
 * Returns the combined API menu for both platforms. The hos and ohos strings from the query are
 * passed to LocalInfoService.getAllMenuNodeList, and the resulting list of maps from key to menu
 * nodes is sent back under the single key menu.
 */
package com.huawei.ohos.infocenter.handler.document;

import com.alibaba.fastjson.JSONObject;
import com.huawei.ohos.infocenter.bean.menu.MenuNode;
import com.huawei.ohos.infocenter.handler.CefQueryHandler;
import com.huawei.ohos.infocenter.service.LocalInfoService;
import com.huawei.ohos.infocenter.util.JsonUtil;

import java.util.List;
import java.util.Map;

import org.cef.callback.CefQueryCallback;
import org.jetbrains.annotations.NotNull;

/**
 * allAPIDocumentMenuHandler
 */
public class ALLAPIDocumentMenuHandler implements CefQueryHandler {
    @Override
    public void onQuery(@NotNull String data, @NotNull CefQueryCallback callback) {
        JSONObject params = JsonUtil.parseObject(data);
        String hosInfo = params.getString("hos");
        String ohosInfo = params.getString("ohos");
        // Either value may be absent from the query, and getString then yields null, which is
        // passed on as is.
        List<Map<String, List<MenuNode>>> menuNodeList = LocalInfoService.getAllMenuNodeList(hosInfo, ohosInfo);
        JSONObject result = new JSONObject();
        result.put("menu", menuNodeList);
        callback.success(result.toJSONString());
    }
}
