/*
 * Maps an IDE code element to a JS component type string by matching it against the JsComponent
 * set that OhosProjectSyncImp keeps for each project model. getModuleType matches on the element's
 * module path, while getSdkType matches when the element's file lies under a component's SDK
 * directory. Both read PSI and project models inside read actions. getSdkType relies on formatPath
 * to turn each SDK path into its canonical form before comparing.
 */
package com.huawei.ace.ohos.utils;

import com.huawei.ace.lsp.imp.JsComponent;
import com.huawei.ace.ohos.lsp.imp.OhosProjectSyncImp;
import com.huawei.ace.utils.LogThreshold;
import com.huawei.deveco.projectmodel.ohos.model.ModuleModel;
import com.huawei.deveco.res.ohos.utils.ModuleUtils;
import com.huawei.deveco.res.ohos.utils.ProjectUtils;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

import java.io.File;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.wso2.lsp4intellij.utils.ApplicationUtils;

/**
 * arkTs module util
 */
public class ArkModuleUtil {
    private static final Logger LOG = LogThreshold.getLogger(ArkModuleUtil.class);

    /**
     * Get the module type for the element
     *
     * @param element element
     * @return the js component type, or null if none matches
     */
    @Nullable
    public static String getModuleType(@NotNull PsiElement element) {
        // Finding the module reads PSI, so it runs inside a read action; an element outside any
        // module yields null.
        ModuleModel moduleModel = ApplicationUtils.computableReadAction(() -> ModuleUtils.findModuleModelByPsiElement(element));
        if (moduleModel == null) {
            return null;
        }
        // Returns the type of the first component whose module path equals the module's path,
        // compared with FileUtil.pathsEqual. Form modules are excluded, so they yield null even
        // when a path matches.
        return Optional.ofNullable(moduleModel.getProjectModel())
            .map(projectModel -> OhosProjectSyncImp.getProjectParamsMap().get(projectModel))
            .stream()
            .flatMap(Collection::stream)
            .filter(jsComponent -> FileUtil.pathsEqual(moduleModel.getModulePath(), jsComponent.getModulePath())
                && !isForm(moduleModel.getApiType()))
            .map(JsComponent::getJsComponentType)
            .findFirst()
            .orElse(null);
    }

    private static boolean isForm(String apiType) {
        // StringUtil.equals treats null as unequal here, so a module with no API type is not a
        // form.
        return StringUtil.equals(apiType, "form") || StringUtil.equals(apiType, "arktsForm");
    }

    /**
     * Get the SDK type corresponding to the PsiElement
     *
     * @param element The element to be judged
     * @return the js component type of the SDK containing this element, or null
     */
    @Nullable
    public static String getSdkType(@NotNull PsiElement element) {
        // The whole lookup, including file and project-model access, happens inside one read
        // action.
        return ApplicationUtils.computableReadAction(() -> {
            String filePath = Optional.ofNullable(element.getContainingFile())
                .map(PsiFile::getVirtualFile)
                .map(VirtualFile::getCanonicalPath)
                .orElse(null);
            // An element whose containing file or virtual file is absent stops here.
            if (filePath == null) {
                LOG.warn("getSdkType get current element file path is null.");
                return null;
            }
            Project project = element.getProject();
            Set<JsComponent> jsComponentCollection = Optional.ofNullable(
                    ProjectUtils.getProjectModel(project))
                .map(projectModel -> OhosProjectSyncImp.getProjectParamsMap().get(projectModel))
                .orElse(new HashSet<>());
            List<JsComponent> collect = jsComponentCollection.stream().filter(jsComponent -> {
                String sdkPath = jsComponent.getSdkJsPath();
                if (sdkPath == null) {
                    LOG.warn("current jsComponent sdkPath is null");
                    return false;
                }
                // A path that the local file system cannot resolve returns null, and that
                // component is skipped.
                sdkPath = formatPath(sdkPath);
                if (sdkPath == null) {
                    LOG.warn("formatPath sdkPath error.");
                    return false;
                }
                // get upper level path
                sdkPath = sdkPath.substring(0, sdkPath.lastIndexOf("/"));
                return filePath.startsWith(sdkPath);
            }).collect(Collectors.toList());
            // The first matching component's type is returned, or null when none matched.
            return collect.stream().findFirst().map(JsComponent::getJsComponentType).orElse(null);
        });
    }

    /**
     * formatPath
     *
     * @param path path
     * @return canonical path of the file, or null if it is not found
     */
    public static String formatPath(@NotNull String path) {
        // findFileByIoFile returns null for a missing file, which becomes a null result instead of
        // an exception.
        return Optional.ofNullable(LocalFileSystem.getInstance().findFileByIoFile(new File(path)))
            .map(VirtualFile::getCanonicalPath)
            .orElse(null);
    }
}
