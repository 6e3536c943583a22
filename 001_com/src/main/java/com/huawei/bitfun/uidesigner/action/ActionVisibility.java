package com.huawei.bitfun.uidesigner.action;

import com.huawei.deveco.projectmodel.ohos.model.ModuleModel;

/**
 * 动作可见与否
 *
 */
@FunctionalInterface
public interface ActionVisibility {
    /**
     * 是否显示动作
     *
     * @param module 模块模型
     * @param path 路径
     * @return 是否显示
     */
    boolean shouldShow(ModuleModel module, String path);
}
