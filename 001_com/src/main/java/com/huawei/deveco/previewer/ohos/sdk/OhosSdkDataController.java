/*
 * Supplies SDK versions and paths to the previewer for OpenHarmony modules, caching each value in
 * an SdkDataModel owned by this instance. Each getter that looks data up first returns the cached
 * value if it is non-empty. Otherwise it asks SdkWrapper, stores the answer and returns it, and a
 * lookup failure is logged and turned into an empty string. Values stay cached until resetData
 * clears the model, after which the next call queries SdkWrapper again.
 */
package com.huawei.deveco.previewer.ohos.sdk;

import com.huawei.deveco.previewer.ohos.core.PreviewInterruptedException;
import com.huawei.deveco.previewer.ohos.util.PropertyUtil;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.NotNull;

public class OhosSdkDataController implements SdkProvider {

    private static final Logger LOG = Logger.getInstance(OhosSdkDataController.class);
    /**
     * Cache for this provider; its fields start null, and StringUtil.isNotEmpty treats null and ""
     * alike, so both cause a fresh lookup.
     */
    @NotNull
    private final SdkDataModel model;
    @NotNull
    private Project project;

    private OhosSdkDataController(@NotNull Project project) {
        this.project = project;
        model = new SdkDataModel();
    }

    @Override
    public boolean isAvailable(Project project, VirtualFile previewFile) {
        // Accepts the preview file only when PropertyUtil identifies its module as OpenHarmony;
        // SdkManager uses the first provider that accepts.
        return PropertyUtil.isOpenHarmonyModule(project, previewFile);
    }

    @Override
    public void init() {
    }

    @Override
    public String getPreviewerVersionFromLocal() {
        // Reads only locally installed SDKs and never downloads; it bypasses the cache, so each
        // call repeats the lookup.
        return SdkWrapper.getPreviewerVersionFromLocal(project);
    }

    @Override
    public String getPreviewerVersion() {
        // SdkWrapper throws instead of returning an empty version, so a version is cached only
        // once found, and a failure is retried on the next call.
        if (StringUtil.isNotEmpty(model.getPreviewerVersion())) {
            return model.getPreviewerVersion();
        }
        try {
            String sdkVersion = SdkWrapper.getSdkPreviewerVersion(project);
            model.setPreviewerVersion(sdkVersion);
            return model.getPreviewerVersion();
        } catch (PreviewInterruptedException e) {
            LOG.warn("Getting previewer version error, exception: " + e.getMessage());
            return "";
        }
    }

    @Override
    public String getToolchainsVersion() {
        // Always empty; no toolchains version is looked up.
        return "";
    }

    @Override
    public String getETSVersion() {
        if (StringUtil.isNotEmpty(model.getETSVersion())) {
            return model.getETSVersion();
        }
        try {
            String sdkVersion = SdkWrapper.getSdkETSVersion(project);
            model.setETSVersion(sdkVersion);
            return model.getETSVersion();
        } catch (PreviewInterruptedException e) {
            LOG.warn("Getting arkTS version error, exception: " + e.getMessage());
            return "";
        }
    }

    @Override
    public String getJSVersion() {
        return "";
    }

    @Override
    public String getPreviewerPath() {
        if (StringUtil.isNotEmpty(model.getPreviewerPath())) {
            return model.getPreviewerPath();
        }
        try {
            // An absent component yields "", which is stored but still counts as empty, so the
            // next call repeats the lookup.
            String sdkPath = SdkWrapper.getPreviewerPath(project);
            model.setPreviewerPath(sdkPath);
            return model.getPreviewerPath();
        } catch (PreviewInterruptedException e) {
            LOG.warn("Getting previewer path error, exception: " + e.getMessage());
            return "";
        }
    }

    @Override
    public String getToolchainsPath() {
        if (StringUtil.isNotEmpty(model.getToolchainsPath())) {
            return model.getToolchainsPath();
        }
        try {
            String sdkPath = SdkWrapper.getToolchainsPath(project);
            model.setToolchainsPath(sdkPath);
            return model.getToolchainsPath();
        } catch (PreviewInterruptedException e) {
            LOG.warn("Getting toolchain path error, exception: " + e.getMessage());
            return "";
        }
    }

    @Override
    public String getJSPath() {
        if (StringUtil.isNotEmpty(model.getJsPath())) {
            return model.getJsPath();
        }
        try {
            String sdkPath = SdkWrapper.getSdkJSPath(project);
            model.setJSPath(sdkPath);
            return model.getJsPath();
        } catch (PreviewInterruptedException e) {
            LOG.warn("Getting js path error, exception: " + e.getMessage());
            return "";
        }
    }

    @Override
    public String getETSPath() {
        // The model keeps this value under getETSSdkPath and setETSPath, both backed by the same
        // eTSPath field.
        if (StringUtil.isNotEmpty(model.getETSSdkPath())) {
            return model.getETSSdkPath();
        }
        try {
            String sdkPath = SdkWrapper.getSdkEtsPath(project);
            model.setETSPath(sdkPath);
            return model.getETSSdkPath();
        } catch (PreviewInterruptedException e) {
            LOG.warn("Getting arkTS path error, exception: " + e.getMessage());
            return "";
        }
    }

    @Override
    public void resetData() {
        // Clears every cached value to "", so later getters query SdkWrapper again, which may
        // start a download.
        model.reset();
    }
}
