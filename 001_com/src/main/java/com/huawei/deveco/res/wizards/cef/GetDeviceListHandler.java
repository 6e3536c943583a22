/*
 * Answers a CEF query with a JSON array of device objects, each holding a display label and a
 * resource value. The query data is ignored. The list depends only on the HOS flag given at
 * construction, so the same handler always returns the same devices.
 */
package com.huawei.deveco.res.wizards.cef;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.huawei.deveco.res.common.config.Device;
import com.huawei.deveco.res.preview.cef.CefQueryHandler;

import org.cef.callback.CefQueryCallback;
import org.jetbrains.annotations.NotNull;

public class GetDeviceListHandler implements CefQueryHandler {
    private final boolean isHosModule;

    public GetDeviceListHandler(boolean isHosModule) {
        this.isHosModule = isHosModule;
    }

    @Override
    public void onQuery(@NotNull String data, @NotNull CefQueryCallback callback) {
        JSONArray deviceList = getDeviceList(isHosModule);
        callback.success(deviceList.toJSONString());
    }

    private JSONArray getDeviceList(boolean isHosModule) {
        JSONArray deviceJsonArray = new JSONArray();
        for (Device device : Device.values()) {
            // Fake entries are always skipped. The device whose resource value is "phone" is kept
            // only when isHosModule is true. For example, with the flag false, the phone entry is
            // dropped and every other real device is listed.
            if (!device.isFakeValue() && !(!isHosModule && "phone".equals(device.getResourceValue()))) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("label", device.getShortDisplayValue());
                jsonObject.put("value", device.getResourceValue());
                deviceJsonArray.add(jsonObject);
            }
        }
        return deviceJsonArray;
    }
}
