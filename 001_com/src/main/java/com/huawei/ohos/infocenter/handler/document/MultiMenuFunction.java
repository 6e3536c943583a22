/*
 * Holds the menu query logic shared by the multi-level and multi-page handlers. The info value
 * selects a node list through LocalInfoService.getMenuNodeList, and the list is returned under the
 * key menu.
 */
package com.huawei.ohos.infocenter.handler.document;

import com.alibaba.fastjson.JSONObject;
import com.huawei.ohos.infocenter.bean.menu.MenuNode;
import com.huawei.ohos.infocenter.service.LocalInfoService;
import com.huawei.ohos.infocenter.util.JsonUtil;

import java.util.List;
import java.util.function.BiConsumer;

import org.cef.callback.CefQueryCallback;

public class MultiMenuFunction {
    public static final BiConsumer<String, CefQueryCallback> MULTI_MENU_ON_QUERY = ((data, callback) -> {
        JSONObject params = JsonUtil.parseObject(data);
        String info = params.getString("info");
        List<MenuNode> menuNodeList = LocalInfoService.getMenuNodeList(info);

        // 删除FAQ主页
        if (menuNodeList != null && !menuNodeList.isEmpty()) {
            // An info value containing faq anywhere in it drops the first node, but only when the
            // list is non-empty.
            if (info.contains("faq")) {
                menuNodeList.remove(0);
            }
        }
        JSONObject result = new JSONObject();
        result.put("menu", menuNodeList);
        callback.success(result.toJSONString());
    });
}
