/*
 * Records the module's currently selected target name in the cached JSON under
 * current.select.target.
 */
package com.huawei.deveco.projectmodel.ohos.cache.bean;

import com.alibaba.fastjson.JSONObject;
import com.huawei.deveco.projectmodel.ohos.model.ModuleModel;
import com.huawei.deveco.projectmodel.ohos.model.TargetManager;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosModuleModel;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosTarget;

import org.jetbrains.annotations.NotNull;

public class ModuleInfoCacheBean extends ModuleCacheBean {

    public ModuleInfoCacheBean(@NotNull JSONObject jsonBean) {
        super(jsonBean);
    }

    @Override
    public void refreshCacheData(@NotNull ModuleModel moduleModel) {
        // Models that are not OhosModuleModel leave the JSON untouched.
        if (moduleModel instanceof OhosModuleModel) {
            JSONObject jsonBean = getJsonBean();
            if (jsonBean == null) {
                return;
            }
            OhosTarget currentTarget = TargetManager.getInstance().getCurrentTarget(moduleModel);
            if (currentTarget == null) {
                // With no current target, the key still gets the literal "default", so an Ohos
                // module's entry has a value after each refresh.
                jsonBean.put("current.select.target", "default");
            } else {
                jsonBean.put("current.select.target", currentTarget.getName());
            }
        }
    }
}
