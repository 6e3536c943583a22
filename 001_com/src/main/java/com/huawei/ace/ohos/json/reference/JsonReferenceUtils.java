/*
 * Checks whether the module holding a PSI element declares the faMode API type.
 */
package com.huawei.ace.ohos.json.reference;

import com.huawei.deveco.projectmodel.ohos.model.ModuleModel;
import com.huawei.deveco.res.ohos.utils.ModuleUtils;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;

import java.util.Optional;

import org.jetbrains.annotations.NotNull;

/**
 * Json引用相关工具类
 *
 */
public class JsonReferenceUtils {
    private static final String FA_MODE = "faMode";

    /**
     * 判断元素所在模块的apiType是否为faMode。
     *
     * @param element psi元素
     * @return 元素所在模块的apiType是否为faMode
     */
    public static boolean isFaMode(@NotNull PsiElement element) {
        // A missing module or API type gives false, and the comparison with faMode is exact and
        // case-sensitive.
        return Optional
            .ofNullable(ModuleUtils.findModuleModelByPsiElement(element))
            .map(ModuleModel::getApiType)
            .filter(apiType -> StringUtil.equals(apiType, FA_MODE))
            .isPresent();
    }
}
