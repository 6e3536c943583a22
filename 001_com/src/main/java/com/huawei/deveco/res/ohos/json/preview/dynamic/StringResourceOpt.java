/*
 * Supplies the names of the module's string resources as dynamic data.
 */
package com.huawei.deveco.res.ohos.json.preview.dynamic;

import com.huawei.deveco.projectmodel.ohos.model.ModuleModel;
import com.huawei.deveco.res.common.ResourceType;
import com.huawei.deveco.res.ohos.json.completion.facade.ResourceNameFacade;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * String resources of the module.
 *
 */
class StringResourceOpt implements DynamicDataOpt {
    /**
     * Same lookup as the icon handler but with ResourceType.STRING; dataString is not used.
     */
    @Override
    public List<String> handle(@NotNull ModuleModel module, String dataString) {
        return ResourceNameFacade.getAllResourceNames(ResourceType.STRING, module, null);
    }
}
