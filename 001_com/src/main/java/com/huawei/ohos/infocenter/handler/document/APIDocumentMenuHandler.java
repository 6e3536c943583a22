/*
 * Returns one API menu. The info and apiMenuType strings from the query select the node list
 * through LocalInfoService.getMenuNodeListByMenuType, and the list is sent back as the value of
 * the key menu in a JSON object.
 */
package com.huawei.ohos.infocenter.handler.document;

import com.alibaba.fastjson.JSONObject;
import com.huawei.ohos.infocenter.bean.menu.MenuNode;
import com.huawei.ohos.infocenter.handler.CefQueryHandler;
import com.huawei.ohos.infocenter.service.LocalInfoService;
import com.huawei.ohos.infocenter.util.JsonUtil;

import java.util.List;

import org.cef.callback.CefQueryCallback;
import org.jetbrains.annotations.NotNull;

/**
 * APIDocumentMenuHandler
 */
public class APIDocumentMenuHandler implements CefQueryHandler {
    @Override
    public void onQuery(@NotNull String data, @NotNull CefQueryCallback callback) {
        JSONObject params = JsonUtil.parseObject(data);
        String info = params.getString("info");
        String apiMenuType = params.getString("apiMenuType");
        List<MenuNode> menuNodeList = LocalInfoService.getMenuNodeListByMenuType(info, apiMenuType);
        JSONObject result = new JSONObject();
        // The menu key is the same one the other menu handlers use, so the page can read every
        // menu reply the same way.
        result.put("menu", menuNodeList);
        callback.success(result.toJSONString());
    }
}
