/*
 * Extends the shared resource file listener for projects whose module targets HarmonyOS. It
 * supplies the path of the `restool` resource tool from the SDK toolchains directory. It also
 * registers itself as the current listener for the project's base path.
 */
package com.huawei.deveco.previewer.hos.live;

import com.huawei.deveco.previewer.hos.runtimeos.HosProjectUtil;
import com.huawei.deveco.previewer.ohos.core.PreviewInterruptedException;
import com.huawei.deveco.previewer.ohos.data.ProjectDataController;
import com.huawei.deveco.previewer.ohos.live.ResourceBulkFileListener;
import com.huawei.deveco.previewer.ohos.sdk.SdkManager;
import com.huawei.deveco.previewer.ohos.sdk.SdkProvider;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosModuleModel;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;

import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;

public class HosResourceBulkFileListener extends ResourceBulkFileListener {
    private static final Logger LOG = Logger.getInstance(HosResourceBulkFileListener.class);
    private static final String RES_TOOL = "restool";
    @NotNull
    private final Project project;

    public HosResourceBulkFileListener(@NotNull Project project) {
        super(project);
        this.project = project;
    }

    @Override
    public String getRestoolPath(@NotNull OhosModuleModel module) {
        // Each failed precondition returns an empty string instead of a path. These are a non-HOS
        // target, an API version of zero or less, an empty toolchains path, and an interrupted
        // preview.
        if (!HosProjectUtil.isHosTarget(project, module)) {
            return "";
        }

        try {
            final int apiVersion = ProjectDataController.getInstance(project).getApiVersion();
            if (apiVersion <= 0) {
                return "";
            }
            final String str = SdkManager.getInstance(project).map(SdkManager::getSdkProvider)
                    .map(SdkProvider::getToolchainsPath).orElse("");
            if (StringUtil.isEmpty(str)) {
                return "";
            }

            // For example, toolchains path "/sdk/toolchains" gives "/sdk/toolchains/restool".
            return Path.of(str, RES_TOOL).toString();
        } catch (PreviewInterruptedException e) {
            LOG.warn(e.getMessage());
            return "";
        }
    }

    @Override
    protected boolean setChangeFileProject(@NotNull OhosModuleModel module) {
        // A disposed project is checked first, so no HOS lookup or registration happens for it.
        if (project.isDisposed()) {
            return false;
        }

        if (!HosProjectUtil.isHosTarget(project, module)) {
            return false;
        }

        // Registering under the project's base path makes this listener the current one for that
        // path. True is returned only after this registration.
        ResourceBulkFileListener.setCurrentListener(project.getBasePath(), this);
        return true;
    }
}
