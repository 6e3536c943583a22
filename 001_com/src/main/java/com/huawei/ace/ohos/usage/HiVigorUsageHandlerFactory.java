/*
 * Enables find usages in OHOS projects when the base factory also allows it. It picks the ETS or
 * the JS usage search from the element's module type. Elements outside the project with no module
 * type use their SDK type instead.
 */
package com.huawei.ace.ohos.usage;

import com.huawei.ace.lsp.extensions.client.LspLocation;
import com.huawei.ace.ohos.utils.ArkModuleUtil;
import com.huawei.ace.refactor.LSPRefactorUtil;
import com.huawei.ace.usage.BaseFindUsagesHandlerFactory;
import com.huawei.deveco.res.ohos.utils.ProjectUtils;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiManager;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.wso2.lsp4intellij.utils.ApplicationUtils;

/**
 * 鸿鹄用法处理器工厂类
 *
 */
public class HiVigorUsageHandlerFactory extends BaseFindUsagesHandlerFactory {
    /**
     * 判断是否可以处理findUsages的操作
     *
     * @param element PSI元素
     * @return 是否可以处理findUsages的操作
     */
    @Override
    public boolean canFindUsages(@NotNull PsiElement element) {
        return ProjectUtils.isOhosProject(element.getProject()) && super.canFindUsages(element);
    }

    /**
     * 查找findUsages的location
     *
     * @param element 要查找的PSI元素
     * @return location
     */
    @Override
    public List<? extends LspLocation> onFindUsage(PsiElement element) {
        String type = ArkModuleUtil.getModuleType(element);
        // The SDK type is consulted only when the module type is null and the element lies outside
        // the project.
        if (type == null && isOutProject(element)) {
            type = ArkModuleUtil.getSdkType(element);
        }
        // Example: "declarative" or "ets" selects the ETS search. Any other value, including null,
        // selects the JS search.
        if (StringUtil.equals("declarative", type) || "ets".equals(type)) {
            return LSPRefactorUtil.onFindUsageEts(element);
        }
        return LSPRefactorUtil.onFindUsageJs(element);
    }

    private boolean isOutProject(PsiElement element) {
        // Project membership is checked inside a read action, because PSI access requires one.
        return ApplicationUtils.computableReadAction(
            () -> !PsiManager.getInstance(element.getProject()).isInProject(element));
    }
}
