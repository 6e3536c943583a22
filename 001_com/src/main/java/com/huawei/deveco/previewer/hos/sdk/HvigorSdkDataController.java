/*
 * Supplies SDK versions and paths for hvigor-based HarmonyOS modules by passing the project to
 * HvigorSdkWrapper for each lookup. Each getter returns the value cached in HvigorSdkData when it
 * is non-empty; otherwise it asks the wrapper, caches the result and returns it. A
 * PreviewInterruptedException is logged and yields "" without being cached, so the next call tries
 * again. getFontsPath adds the font path that HosNpmStageVisualProvider passes as -hsp, and
 * resetData clears all cached values.
 */
package com.huawei.deveco.previewer.hos.sdk;

import com.huawei.deveco.previewer.hos.runtimeos.HosProjectUtil;
import com.huawei.deveco.previewer.ohos.core.PreviewInterruptedException;
import com.huawei.deveco.previewer.ohos.sdk.SdkProvider;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.NotNull;

public class HvigorSdkDataController implements SdkProvider {
    private static final Logger LOG = Logger.getInstance(HvigorSdkDataController.class);
 
    @NotNull
    private final HvigorSdkData model;
 
    /**
     * Every lookup uses this project from the constructor. isAvailable instead checks the project
     * passed to it as an argument.
     */
    @NotNull
    private Project project;
 
    public HvigorSdkDataController(@NotNull Project project) {
        this.project = project;
        this.model = new HvigorSdkData();
    }
 
    @Override
    public boolean isAvailable(Project project, VirtualFile virtualFile) {
        // Availability depends only on the project being an hvigor HarmonyOS module. The file is
        // ignored, so any file in such a project qualifies.
        return HosProjectUtil.isHvigorHosModule(project);
    }
 
    @Override
    public void init() {
    }
 
    /**
     * 获取previewer版本（本地）
     */
    @Override
    public String getPreviewerVersionFromLocal() {
        // Asks the wrapper each time without caching, unlike getPreviewerVersion.
        return HvigorSdkWrapper.getLocalPreviewVersion(project);
    }
 
    @Override
    public String getPreviewerVersion() {
        if (StringUtil.isNotEmpty(model.getPreviewerVersion())) {
            return model.getPreviewerVersion();
        }
 
        try {
            model.setPreviewerVersion(HvigorSdkWrapper.getPreviewerVersion(project));
            return model.getPreviewerVersion();
        } catch (PreviewInterruptedException exception) {
            // $NON-NLS-1$
            LOG.warn("Getting previewer version error, exception: " + exception.getMessage());
            return "";// $NON-NLS-1$
        }
    }
 
    @Override
    public String getToolchainsVersion() {
        // Toolchains and JS versions are not resolved for hvigor projects.
        return "";
    }
 
    @Override
    public String getETSVersion() {
        if (StringUtil.isNotEmpty(model.getETSVersion())) {
            return model.getETSVersion();
        }
 
        try {
            // The ArkTS version is resolved and cached here, whereas the Gradle provider always
            // returns "".
            model.setETSVersion(HvigorSdkWrapper.getETSVersion(project));
            return model.getETSVersion();
        } catch (PreviewInterruptedException exception) {
            // $NON-NLS-1$
            LOG.warn("Getting arkTs version error, exception: " + exception.getMessage());
            return "";
        }
    }
 
    @Override
    public String getJSVersion() {
        return "";
    }
 
    @Override
    public String getToolchainsPath() {
        if (StringUtil.isNotEmpty(model.getToolchainsPath())) {
            return model.getToolchainsPath();
        }
 
        try {
            // The toolchains and previewer paths use the wrapper's general lookups. The JS and
            // ArkTS paths below use its local lookups.
            model.setToolchainsPath(HvigorSdkWrapper.getToolChainsPath(project));
            return model.getToolchainsPath();
        } catch (PreviewInterruptedException exception) {
            // $NON-NLS-1$
            LOG.warn("Getting toolchains path error, exception: " + exception.getMessage());
            return "";// $NON-NLS-1$
        }
    }
 
    @Override
    public String getPreviewerPath() {
        if (StringUtil.isNotEmpty(model.getPreviewerPath())) {
            return model.getPreviewerPath();
        }
 
        try {
            model.setPreviewerPath(HvigorSdkWrapper.getPreviewerPath(project));
            return model.getPreviewerPath();
        } catch (PreviewInterruptedException exception) {
            // $NON-NLS-1$
            LOG.warn("Getting previewer path error, exception: " + exception.getMessage());
            return "";// $NON-NLS-1$
        }
    }
 
    @Override
    public String getJSPath() {
        if (StringUtil.isNotEmpty(model.getJsPath())) {
            return model.getJsPath();
        }
 
        try {
            // An empty local JS path is stored but does not count as cached, so the next call asks
            // the wrapper again.
            model.setJSPath(HvigorSdkWrapper.getLocalJSPath(project));
            return model.getJsPath();
        } catch (PreviewInterruptedException exception) {
            // $NON-NLS-1$
            LOG.warn("Getting local js path error, exception: " + exception.getMessage());
            return "";// $NON-NLS-1$
        }
    }
 
    @Override
    public String getETSPath() {
        if (StringUtil.isNotEmpty(model.getETSSdkPath())) {
            return model.getETSSdkPath();
        }
 
        try {
            model.setETSPath(HvigorSdkWrapper.getLocalETSPath(project));
            return model.getETSSdkPath();
        } catch (PreviewInterruptedException exception) {
            // $NON-NLS-1$
            LOG.warn("Getting local arkTS path error, exception: " + exception.getMessage());
            return "";// $NON-NLS-1$
        }
    }
 
    /**
     * Reached through a cast to this class, as in getStartPreviewArgs after an instanceof check. A
     * failed lookup returns "" and leaves the cache empty.
     */
    public String getFontsPath() {
        if (StringUtil.isNotEmpty(model.getFontPath())) {
            return model.getFontPath();
        }
 
        try {
            model.setFontPath(HvigorSdkWrapper.getFontsPath(project));
            return model.getFontPath();
        } catch (PreviewInterruptedException exception) {
            // $NON-NLS-1$
            LOG.warn("Getting fonts path error, exception: " + exception.getMessage());
            return "";// $NON-NLS-1$
        }
    }
 
    @Override
    public void resetData() {
        // Also clears the font path, because HvigorSdkData.reset overrides the parent's reset.
        this.model.reset();
    }
}
