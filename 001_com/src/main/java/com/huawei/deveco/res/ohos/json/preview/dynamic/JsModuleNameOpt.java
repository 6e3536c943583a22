/*
 * Supplies the module's JavaScript module names as dynamic data.
 */
package com.huawei.deveco.res.ohos.json.preview.dynamic;

import com.huawei.deveco.projectmodel.ohos.model.ModuleModel;
import com.huawei.deveco.res.ohos.json.completion.facade.CompletionVariantsFacade;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * JavaScript module name.
 *
 */
class JsModuleNameOpt implements DynamicDataOpt {
    /**
     * The list is whatever CompletionVariantsFacade returns for the module; dataString is not
     * read.
     */
    @Override
    public List<String> handle(@NotNull ModuleModel module, String dataString) {
        return CompletionVariantsFacade.getAllJsModuleName(module);
    }
}
