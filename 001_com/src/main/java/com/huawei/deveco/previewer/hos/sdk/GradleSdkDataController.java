/*
 * Supplies SDK versions and paths for Gradle-based projects by finding the module of the previewed
 * file and asking GradleSdkWrapper for each component. isAvailable must run first, because it sets
 * gradleModule, which every later lookup passes to the wrapper. Each getter keeps a non-empty
 * result in the SdkDataModel and returns it on later calls until resetData clears the model. On a
 * PreviewInterruptedException a getter logs a warning and returns "" without caching it, so the
 * next call tries again. ETS and JS versions are always empty.
 */
package com.huawei.deveco.previewer.hos.sdk;

import com.huawei.deveco.previewer.hos.util.GradlePreviewUtil;
import com.huawei.deveco.previewer.ohos.core.PreviewInterruptedException;
import com.huawei.deveco.previewer.ohos.sdk.SdkDataModel;
import com.huawei.deveco.previewer.ohos.sdk.SdkProvider;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtil;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.Locale;

import org.jetbrains.annotations.NotNull;

public class GradleSdkDataController implements SdkProvider {
    private static final Logger LOG = Logger.getInstance(GradleSdkDataController.class);
 
    @NotNull
    private final SdkDataModel model;
 
    @NotNull
    private Project project;
 
    /**
     * Module of the last file passed to isAvailable. It stays null when the project is not a
     * Gradle or OpenHarmony Gradle project, or when the file has no module.
     */
    private Module gradleModule;
 
    public GradleSdkDataController(@NotNull Project project) {
        this.project = project;
        this.model = new SdkDataModel();
    }
 
    @Override
    public boolean isAvailable(Project project, VirtualFile virtualFile) {
        // Cleared first so that an earlier call cannot leave a stale module behind when this
        // project or file does not resolve. The method returns true only when a module was found
        // this time.
        gradleModule = null;
        if (GradlePreviewUtil.isGradleProject(project) || GradlePreviewUtil.isOhosGradleProject(project)) {
            gradleModule = ModuleUtil.findModuleForFile(virtualFile, project);
            if (null == gradleModule) {
                // $NON-NLS-1$
                String filePath = virtualFile == null ? "" : virtualFile.getCanonicalPath();
                // $NON-NLS-1$
                LOG.warn(String.format(Locale.ENGLISH, "gradleModule is null and filePath is %s", filePath));
            }
        }
        return gradleModule != null;
    }
 
    @Override
    public void init() {
    }
 
    @Override
    public String getETSVersion() {
        // ETS and JS versions are not resolved for Gradle projects, so callers always get an empty
        // string.
        return "";// $NON-NLS-1$
    }
 
    @Override
    public String getJSVersion() {
        return "";
    }
 
    /**
     * 获取previewer版本（本地）
     */
    @Override
    public String getPreviewerVersionFromLocal() {
        // Reads only locally installed components, unlike getPreviewerVersion, which goes through
        // the wrapper's get-or-download lookup. A null module gives "".
        return GradleSdkWrapper.getLocalPreviewVersion(gradleModule);
    }
 
    @Override
    public String getPreviewerVersion() {
        // An empty cached value counts as missing. So when the wrapper returns "", it is stored,
        // and the next call fetches again instead of reusing it.
        if (StringUtil.isNotEmpty(model.getPreviewerVersion())) {
            return model.getPreviewerVersion();
        }
 
        try {
            model.setPreviewerVersion(GradleSdkWrapper.getPreviewerVersion(gradleModule));
            return model.getPreviewerVersion();
        } catch (PreviewInterruptedException exception) {
            // $NON-NLS-1$
            LOG.warn("Getting previewer version error, exception: " + exception.getMessage());
            return "";// $NON-NLS-1$
        }
    }
 
    @Override
    public String getToolchainsVersion() {
        if (StringUtil.isNotEmpty(model.getToolchainsVersion())) {
            return model.getToolchainsVersion();
        }
 
        try {
            // Follows the same cache-then-fetch pattern as getPreviewerVersion, but for the
            // toolchains component.
            model.setToolchainsVersion(GradleSdkWrapper.getToolchainsVersion(gradleModule));
            return model.getToolchainsVersion();
        } catch (PreviewInterruptedException exception) {
            // $NON-NLS-1$
            LOG.warn("Getting toolchains version error, exception: " + exception.getMessage());
            return "";// $NON-NLS-1$
        }
    }
 
    @Override
    public String getETSPath() {
        if (StringUtil.isNotEmpty(model.getETSSdkPath())) {
            return model.getETSSdkPath();
        }
 
        try {
            // Here the wrapper also throws when the ETS location is empty, so that case also ends
            // in a logged warning and "".
            model.setETSPath(GradleSdkWrapper.getSdkETSPath(gradleModule));
            return model.getETSSdkPath();
        } catch (PreviewInterruptedException exception) {
            // $NON-NLS-1$
            LOG.warn("Getting arkTS path error, exception: " + exception.getMessage());
            return "";// $NON-NLS-1$
        }
    }
 
    @Override
    public String getJSPath() {
        if (StringUtil.isNotEmpty(model.getJsPath())) {
            return model.getJsPath();
        }
 
        try {
            // The JS path wrapper call likewise throws on an empty location.
            model.setJSPath(GradleSdkWrapper.getSdkJSPath(gradleModule));
            return model.getJsPath();
        } catch (PreviewInterruptedException exception) {
            // $NON-NLS-1$
            LOG.warn("Getting js path error, exception: " + exception.getMessage());
            return "";// $NON-NLS-1$
        }
    }
 
    @Override
    public String getPreviewerPath() {
        if (StringUtil.isNotEmpty(model.getPreviewerPath())) {
            return model.getPreviewerPath();
        }
 
        try {
            // A null component from the wrapper gives "", which is cached but fetched again on the
            // next call because it is empty.
            model.setPreviewerPath(GradleSdkWrapper.getPreviewerPath(gradleModule));
            return model.getPreviewerPath();
        } catch (PreviewInterruptedException exception) {
            // $NON-NLS-1$
            LOG.warn("Getting previewer path error, exception: " + exception.getMessage());
            return "";// $NON-NLS-1$
        }
    }
 
    @Override
    public String getToolchainsPath() {
        if (StringUtil.isNotEmpty(model.getToolchainsPath())) {
            return model.getToolchainsPath();
        }
 
        try {
            model.setToolchainsPath(GradleSdkWrapper.getToolchainsPath(gradleModule));
            return model.getToolchainsPath();
        } catch (PreviewInterruptedException exception) {
            // $NON-NLS-1$
            LOG.warn("Getting toolchains path error, exception: " + exception.getMessage());
            return "";// $NON-NLS-1$
        }
    }
 
    @Override
    public void resetData() {
        // Clears every cached version and path, so the next getter call asks the wrapper again.
        // gradleModule is kept.
        this.model.reset();
    }
}
