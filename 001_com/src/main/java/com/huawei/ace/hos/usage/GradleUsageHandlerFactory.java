/*
 * Enables find-usages in non-OpenHarmony projects and sends each query to the ETS or JS LSP usage
 * search, chosen by the element's module type. The type comes from up to three sources, tried in
 * order. First is the HOS module model. Second, for elements outside the project, is the SDK
 * component whose path holds the file. Last is a path test against the server SDK component
 * directory. Only "declarative" and "ets" choose the ETS search. Any other value, including null
 * when all three lookups fail, goes to the JS search.
 */
package com.huawei.ace.hos.usage;

import com.huawei.ace.hos.utils.HosProjectUtil;
import com.huawei.ace.lsp.extensions.client.LspLocation;
import com.huawei.ace.refactor.LSPRefactorUtil;
import com.huawei.ace.usage.BaseFindUsagesHandlerFactory;
import com.huawei.deveco.res.ohos.utils.ProjectUtils;
import com.intellij.openapi.application.ReadAction;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;

import java.util.List;
import java.util.Optional;

import org.jetbrains.annotations.NotNull;
import org.wso2.lsp4intellij.utils.ApplicationUtils;

public class GradleUsageHandlerFactory extends BaseFindUsagesHandlerFactory {
    /**
     * sdk中组件的标志路径
     */
    private static final String SERVER_SDK_PATH = "/ace-server/out/config/component/";

    @Override
    public boolean canFindUsages(@NotNull PsiElement element) {
        if (element == null) {
            throw new IllegalArgumentException("Illegal parameter " + element);
        }
        return !ProjectUtils.isOhosProject(element.getProject()) && super.canFindUsages(element);
    }

    @Override
    public List<? extends LspLocation> onFindUsage(PsiElement psiElement) {
        String moduleType = HosProjectUtil.getModuleType(psiElement);
        // The SDK lookup runs only when no module type was found and the element lies outside the
        // project content.
        if (moduleType == null && isOutProject(psiElement)) {
            moduleType = HosProjectUtil.getSdkType(psiElement);
        }
        if (moduleType == null) {
            moduleType = getServerSdkType(psiElement);
        }
        // Example: a file under .../ace-server/out/config/component/ with no module gets "ets"
        // from getServerSdkType, so it is sent to onFindUsageEts.
        if (StringUtil.equals("declarative", moduleType) || "ets".equals(moduleType)) {
            return LSPRefactorUtil.onFindUsageEts(psiElement);
        } else {
            return LSPRefactorUtil.onFindUsageJs(psiElement);
        }
    }

    private String getServerSdkType(@NotNull PsiElement psiElement) {
        if (psiElement == null) {
            throw new IllegalArgumentException("Illegal parameter " + psiElement);
        }
        // A missing link in the chain (no containing file, no virtual file or no canonical path)
        // yields null instead of throwing. The chain runs in a read action because it reads PSI
        // and VFS state.
        return ReadAction.compute(() -> Optional.ofNullable(psiElement.getContainingFile())
                .map(PsiFile::getVirtualFile)
                .map(VirtualFile::getCanonicalPath)
                .map(path -> (path.contains(SERVER_SDK_PATH) ? "ets" : null))
                .orElse(null));
    }

    private boolean isOutProject(PsiElement psiElement) {
        // Evaluated inside a read action. True means the PSI manager does not count the element as
        // part of the project.
        return ApplicationUtils.computableReadAction(() ->
                !PsiManager.getInstance(psiElement.getProject()).isInProject(psiElement)
        );
    }
}
