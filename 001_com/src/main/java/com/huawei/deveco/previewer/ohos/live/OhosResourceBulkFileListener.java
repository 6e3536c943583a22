/*
 * Gives ResourceBulkFileListener its OpenHarmony-specific answers: where the restool executable
 * lives and whether a module's resource changes belong to this listener. Both methods treat a null
 * or empty runtime OS like "OpenHarmony" and refuse other values, returning an empty path or
 * false.
 */
package com.huawei.deveco.previewer.ohos.live;

import com.huawei.deveco.previewer.ohos.core.PreviewInterruptedException;
import com.huawei.deveco.previewer.ohos.data.ProjectDataController;
import com.huawei.deveco.previewer.ohos.data.TargetDataController;
import com.huawei.deveco.previewer.ohos.sdk.SdkManager;
import com.huawei.deveco.previewer.ohos.sdk.SdkProvider;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosModuleModel;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;

import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;

public class OhosResourceBulkFileListener extends ResourceBulkFileListener {
    private static final Logger LOG = Logger.getInstance(OhosResourceBulkFileListener.class);
    private static final String RES_TOOL = "restool";
    private Project project;

    public OhosResourceBulkFileListener(Project project) {
        super(project);
        this.project = project;
    }

    @Override
    protected String getRestoolPath(@NotNull OhosModuleModel module) {
        final String runtimeOS = TargetDataController.getInstance(project, module).getRuntimeOS();
        // StringUtil.isEmpty covers null too, so an unset runtime OS passes through.
        if (!"OpenHarmony".equals(runtimeOS) && !StringUtil.isEmpty(runtimeOS)) {
            return "";
        }
        try {
            // A non-positive API version gives an empty path before the SDK is consulted.
            if (ProjectDataController.getInstance(project).getApiVersion() <= 0) {
                return "";
            }
            String resTool = SdkManager.getInstance(project).map(SdkManager::getSdkProvider)
                    .map(SdkProvider::getToolchainsPath).orElse("");
            if (StringUtil.isEmpty(resTool)) {
                return "";
            }
            // Example: toolchains path /sdk/toolchains gives /sdk/toolchains/restool, with no file
            // extension added.
            return Path.of(resTool, RES_TOOL).toString();
        } catch (PreviewInterruptedException exception) {
            LOG.warn(exception.getMessage());
            return "";
        }
    }

    @Override
    protected boolean setChangeFileProject(@NotNull OhosModuleModel module) {
        // A disposed project is refused before any controller lookup or listener registration.
        if (project.isDisposed()) {
            return false;
        }
        final String runtimeOS = TargetDataController.getInstance(project, module).getRuntimeOS();
        if (!"OpenHarmony".equals(runtimeOS) && !StringUtil.isEmpty(runtimeOS)) {
            return false;
        }
        // Registers this instance as the current listener for the project's base path before
        // reporting the module as handled.
        ResourceBulkFileListener.setCurrentListener(project.getBasePath(), this);
        return true;
    }
}
