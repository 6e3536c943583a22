package com.huawei.deveco.previewer.hos.simulator;

import com.alibaba.fastjson.JSONObject;

/**
 * 选中元素观察基类。
 *
 */
public abstract class SelectedElementObserver {
    /**
     * 观察者更新接口。
     *
     * @param type 更新类型。
     * @param messageData 信息数据。
     */
    public abstract void update(String type, JSONObject messageData);
}
