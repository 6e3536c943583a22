/*
 * Enables rename handling for a PSI element only in OHOS projects, and only when the shared
 * refactoring utility accepts it. It reports the element's module type to the inherited rename
 * logic.
 */
package com.huawei.ace.ohos.rename;

import com.huawei.ace.ohos.utils.ArkModuleUtil;
import com.huawei.ace.refactor.LSPRefactorUtil;
import com.huawei.ace.refactor.rename.ArkPsiElementRenameProcessor;
import com.huawei.deveco.res.ohos.utils.ProjectUtils;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;

/**
 * 适配于HiVigor的重命名PSI元素处理器
 *
 */
public class ArkHiVigorPsiElementRenameProcessor extends ArkPsiElementRenameProcessor {
    /**
     * 判断是否可以处理PSI元素的重命名
     *
     * @param element PSI元素
     * @return 是否可以处理PSI元素的重命名
     */
    @Override
    public boolean canProcessElement(@NotNull PsiElement element) {
        // The project check runs first, so elements outside OHOS projects never reach the
        // refactoring-utility check.
        return ProjectUtils.isOhosProject(element.getProject())
            && LSPRefactorUtil.canProcessPsiElementRename(element);
    }

    /**
     * 获取PSI元素所属模块类型
     *
     * @param element PSI元素
     * @return PSI元素所属模块类型
     */
    @Override
    public String getModuleType(@NotNull PsiElement element) {
        return ArkModuleUtil.getModuleType(element);
    }
}
