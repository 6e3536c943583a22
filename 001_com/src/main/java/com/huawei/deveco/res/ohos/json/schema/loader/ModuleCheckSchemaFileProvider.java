/*
 * Resolves the JSON schema file for the current editor file from the SDK toolchains directory. The
 * currently open file is mapped to its module model, and the project's compile SDK version becomes
 * the target API. The target API chooses a toolchains component through an overridable hook. The
 * schema is then looked up as `<component location>/modulecheck/<schema file name>`. When the
 * component or the file is missing, a warning is logged and an error notification may be posted,
 * at most once per project.
 */
package com.huawei.deveco.res.ohos.json.schema.loader;

import com.huawei.deveco.projectmodel.ohos.model.ModuleModel;
import com.huawei.deveco.res.ohos.common.ResourceEditorBundle;
import com.huawei.deveco.res.ohos.json.schema.BaseJsonSchemaFileProvider;
import com.huawei.deveco.res.ohos.json.sync.ProjectNotificationManager;
import com.huawei.deveco.res.ohos.utils.ModuleUtils;
import com.huawei.deveco.res.ohos.utils.OpenSdkManagerUtil;
import com.huawei.deveco.res.ohos.utils.ProjectUtils;
import com.huawei.deveco.res.utils.LogLabelUtil;
import com.huawei.deveco.sdkmanager.core.domain.Component;
import com.intellij.notification.Notification;
import com.intellij.notification.NotificationType;
import com.intellij.notification.Notifications;
import com.intellij.openapi.application.ReadAction;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Locale;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Provider for module check json schema files
 */
public class ModuleCheckSchemaFileProvider extends BaseJsonSchemaFileProvider {
    /**
     * Logger used for the warnings written when the model, the component or the schema file cannot
     * be found.
     */
    private static final Logger LOGGER = LogLabelUtil.getLogger(ModuleCheckSchemaFileProvider.class);
    /**
     * Threshold for notifications: failures for API 8 or lower are only logged, never shown to the
     * user.
     */
    private static final int API_8 = 8;

    public ModuleCheckSchemaFileProvider(@NotNull Project project, @NotNull String schemaFileName) {
        super(project, schemaFileName);
    }

    @Override
    public boolean isAvailable(@NotNull VirtualFile file) {
        // This class never claims a file by itself; subclasses override this to match their own
        // config files.
        return false;
    }

    @NotNull
    @Nls
    @Override
    public String getName() {
        // The display name is the schema file name passed in, e.g. "module.json".
        return mySchemaFileName;
    }

    @Nullable
    public VirtualFile getSchemaFile() {
        // With no file open there is no module to resolve, so no schema is returned and nothing is
        // logged.
        VirtualFile currentVirtualFile = getCurrentOpenVirtualFile();
        if (currentVirtualFile == null) {
            return null;
        }
        ModuleModel model = ModuleUtils.findModuleModelByVirtualFile(myProject, currentVirtualFile);
        if (model == null) {
            LOGGER.warn(String.format(Locale.ROOT, "the model is null. %s", mySchemaFileName));
            return null;
        }
        // The target API comes from the project's compile SDK version, not from the module, so
        // every module in a project resolves against the same API.
        int targetApi = model.getProjectModel().getCompileSdkVersion();
        // Subclasses can swap in a different component lookup here; the lookup of the file itself
        // stays the same.
        Component component = getToolChainsComponent(model, targetApi);
        return getSchemaInModuleCheck(targetApi, component);
    }

    /**
     * get the OH tool chains component
     *
     * @param model     the model
     * @param targetApi the target API
     * @return the OH tool chains component
     */
    protected Component getToolChainsComponent(ModuleModel model, int targetApi) {
        // The default lookup takes the OH toolchains component matching the target API.
        return getOhToolChainsComponentInHosTab(model, targetApi);
    }

    /**
     * get schema file in modulecheck directory
     *
     * @param targetApi target API
     * @param component the tool chains component
     * @return the schema file
     */
    @Nullable
    protected VirtualFile getSchemaInModuleCheck(int targetApi, Component component) {
        // A null component means the SDK has no usable toolchains for this API, so the
        // notification is sent without a toolchain version.
        if (component == null) {
            LOGGER.warn("the schema directory path is null");
            sendErrorNotify(targetApi, null);
            return null;
        }
        // The virtual file system lookup runs inside a read action.
        VirtualFile targetFile =
            ReadAction.compute(() -> {
                // For example, location `/sdk/toolchains` with name `app.json` gives
                // `/sdk/toolchains/modulecheck/app.json`.
                Path filePath = Paths.get(component.getLocation().toString(), "modulecheck", mySchemaFileName);
                return LocalFileSystem.getInstance().findFileByNioFile(filePath);
            });
        if (targetFile == null) {
            LOGGER.warn(String.format(Locale.ROOT, "the schema file %s is null", mySchemaFileName));
            // The component exists but lacks the schema, so the message names the toolchain
            // version.
            sendErrorNotify(targetApi, component);
        }
        return targetFile;
    }

    private void sendErrorNotify(int targetApi, Component component) {
        // Only notified once per project, and only for API versions above 8
        ProjectNotificationManager instance = ProjectNotificationManager.getInstance(myProject);
        // For example, targetApi 8 returns here, while 9 goes on unless this project was already
        // notified.
        if (targetApi <= API_8 || instance.isModuleCheckSchemaErrorNotified()) {
            return;
        }
        // The flag is set before the notification is built, so later failures in this project stay
        // silent.
        instance.setModuleCheckSchemaErrorNotified(true);
        Notification notification;
        if (component == null) {
            notification = new Notification("Resource Message", "Resource Message",
                ResourceEditorBundle.message("schema.unavailable.in.sdk", targetApi), NotificationType.ERROR);
        } else {
            notification = new Notification("Resource Message", "Resource Message",
                ResourceEditorBundle.message("schema.unavailable.in.toolchains", component.getVersion()),
                NotificationType.ERROR);
        }
        // The notification is passed to OpenSdkManagerUtil, together with whether this is a HOS
        // project, before it is posted.
        OpenSdkManagerUtil.doAction(ProjectUtils.isHosProject(myProject), notification);
        Notifications.Bus.notify(notification, myProject);
    }
}
