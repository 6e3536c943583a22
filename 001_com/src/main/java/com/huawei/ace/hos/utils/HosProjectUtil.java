/*
 * Answers project-model questions for HOS projects: whether a project is HOS, which module type a
 * PSI element belongs to, and which SDK JS component a file lies under. Both isHosProject and
 * getProjectModel rest on the target model from ProjectModelManager being a HosProjectModel.
 * getModuleType builds a ConfigJsonInitParam from the element's HOS module model and the locally
 * installed SDK components. getSdkType matches the file's canonical path against the SDK JS paths
 * of the components that HosProjectSyncListener records per project. formatPath turns those SDK
 * paths into canonical form, so both sides of the prefix test match.
 */
package com.huawei.ace.hos.utils;

import com.huawei.ace.hos.lsp.imp.HosProjectSyncListener;
import com.huawei.ace.hos.lsp.param.ConfigJsonInitParam;
import com.huawei.ace.lsp.imp.JsComponent;
import com.huawei.ace.utils.LogThreshold;
import com.huawei.deveco.projectmodel.hos.model.impl.HosModuleModel;
import com.huawei.deveco.projectmodel.hos.model.impl.HosProjectModel;
import com.huawei.deveco.projectmodel.hos.utils.BuildGradleUtil;
import com.huawei.deveco.projectmodel.ohos.model.ModuleModel;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModel;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModelManager;
import com.huawei.deveco.res.ohos.utils.ModuleUtils;
import com.huawei.deveco.sdkmanager.core.api.PathAndApiVersion;
import com.huawei.deveco.sdkmanager.core.domain.Component;
import com.intellij.openapi.application.ReadAction;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

import java.io.File;
import java.util.HashSet;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.wso2.lsp4intellij.utils.ApplicationUtils;

public class HosProjectUtil {
    private static final Logger LOG = LogThreshold.getLogger(HosProjectUtil.class);

    private HosProjectUtil() {
    }

    public static boolean isHosProject(@NotNull Project project) {
        if (project == null) {
            throw new IllegalArgumentException("Illegal parameter " + project);
        }
        // Gives false for an OpenHarmony or any other non-HOS model, and for a project with no
        // target model.
        return getProjectModel(project) != null;
    }

    @Nullable
    public static HosProjectModel getProjectModel(@NotNull Project project) {
        if (project == null) {
            throw new IllegalArgumentException("Illegal parameter " + project);
        }
        ProjectModel projectModel = ProjectModelManager.getInstance().getTargetProjectModel(project);
        // A null model fails instanceof, so a project without a target model yields null here as
        // well.
        return projectModel instanceof HosProjectModel ? (HosProjectModel) projectModel : null;
    }

    /**
     * HOS获取模块类型
     *
     * @param psiElement psi元素
     * @return 模块类型
     */
    @Nullable
    public static String getModuleType(@NotNull PsiElement psiElement) {
        if (psiElement == null) {
            throw new IllegalArgumentException("Illegal parameter " + psiElement);
        }
        return ReadAction.compute(() -> {
            // The OpenHarmony flag picks which SDK handler lists the local SDKs. On an SDK error
            // getComponent returns an empty map instead of throwing.
            final boolean isOpenHarmony = BuildGradleUtil.isSupportSystemStandard(psiElement.getProject());
            final Map<PathAndApiVersion, Component> localSdkMap = SdkUtil.getComponent(isOpenHarmony);
            // An element that does not belong to a HosModuleModel, including one with no module at
            // all, gives null.
            ModuleModel moduleModel = ApplicationUtils.computableReadAction(() -> ModuleUtils.findModuleModelByPsiElement(psiElement));
            if (!(moduleModel instanceof HosModuleModel)) {
                return null;
            }
            final HosModuleModel moduleModelImpl = (HosModuleModel) moduleModel;
            final ConfigJsonInitParam configJsonInitParam = new ConfigJsonInitParam(moduleModelImpl, localSdkMap);
            // A new empty HashSet is passed on each call, so each lookup starts from an empty set.
            return configJsonInitParam.getModuleTypeByModule(moduleModelImpl, new HashSet<>());
        });
    }

    /**
     * 获取当前元素所属的SDK模块类型
     *
     * @param psiElement PsiElement
     * @return String - JS模块类型
     */
    @Nullable
    public static String getSdkType(@NotNull PsiElement psiElement) {
        if (psiElement == null) {
            throw new IllegalArgumentException("Illegal parameter " + psiElement);
        }
        return ApplicationUtils.computableReadAction(() -> {
            final String filePath = Optional.ofNullable(psiElement.getContainingFile())
                    .map(PsiFile::getVirtualFile)
                    .map(VirtualFile::getCanonicalPath)
                    .orElse(null);
            // Without a file path no prefix match is possible, so the method logs a warning and
            // returns null.
            if (filePath == null) {
                LOG.warn("getSdkType get current element file path is null.");
                return null;
            }
            final Set<JsComponent> jsComponents = HosProjectSyncListener.getModuleMap()
                    .get(psiElement.getProject());
            // A project with no recorded components is treated as an empty set. The first
            // component whose canonical SDK JS path is a prefix of the file path wins. Example:
            // with sdkJsPath /sdk/js/3, the file /sdk/js/3/api/a.d.ts matches, and that
            // component's JS type is returned.
            return Optional.ofNullable(jsComponents)
                    .orElse(new HashSet<>()).stream()
                    .filter(component -> {
                        String sdkJsPath = component.getSdkJsPath();
                        if (sdkJsPath == null) {
                            LOG.warn("current jsComponent sdkPath is null");
                            return false;
                        }
                        String formattedPath = formatPath(sdkJsPath);
                        // formatPath returns null when the SDK path is not found on the local file
                        // system, so such components are skipped.
                        return formattedPath != null && filePath.startsWith(formattedPath);
                    })
                    .findFirst()
                    .map(JsComponent::getJsComponentType)
                    .orElse(null);
        });
    }

    /**
     * 获取格式化路径
     *
     * @param path path
     * @return 格式化后的路径
     */
    public static String formatPath(@NotNull String path) {
        if (path == null) {
            throw new IllegalArgumentException("Illegal parameter " + path);
        }
        // The path must exist. findFileByIoFile returns null for a missing file, and then
        // formatPath returns null. Otherwise it returns the canonical path of the found virtual
        // file, with symlinks resolved.
        return Optional.ofNullable(LocalFileSystem.getInstance()
                .findFileByIoFile(new File(path)))
                .map(VirtualFile::getCanonicalPath)
                .orElse(null);
    }
}
