package com.huawei.deveco.projectmgmt.ohos.sync.compatible;

import com.huawei.deveco.projectmgmt.ohos.resources.ProjectMgmtBundle;
import com.huawei.deveco.projectmgmt.ohos.resources.ProjectMgmtConfigBundle;
import com.huawei.deveco.projectmgmt.ohos.sync.upgrade.UpgradeUtil;
import com.huawei.deveco.projectmgmt.ohos.utils.FileUtils;
import com.huawei.deveco.projectmodel.ohos.model.OhosDependencyHandler;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModel;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosDependency;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosProjectModel;
import com.huawei.deveco.projectmodel.ohos.sync.OhosSyncInvoker;
import com.huawei.deveco.projectmodel.ohos.sync.SyncRequest;
import com.huawei.deveco.projectmodel.ohos.sync.exception.SyncInterruptException;
import com.huawei.deveco.projectmodel.ohos.sync.syncinterface.PreSync;
import com.huawei.deveco.projectmodel.ohos.util.PackageType;
import com.huawei.deveco.projectmodel.ohos.util.ProjectUtil;
import com.huawei.deveco.projectmodel.ohos.util.PsiJsonFileUtil;
import com.intellij.json.psi.JsonElementGenerator;
import com.intellij.json.psi.JsonObject;
import com.intellij.json.psi.JsonProperty;
import com.intellij.json.psi.JsonPsiUtil;
import com.intellij.json.psi.JsonValue;
import com.intellij.notification.Notification;
import com.intellij.notification.NotificationGroup;
import com.intellij.notification.NotificationGroupManager;
import com.intellij.notification.NotificationListener;
import com.intellij.notification.NotificationType;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VfsUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.wm.ToolWindow;
import com.intellij.openapi.wm.ToolWindowManager;

import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

import javax.swing.JOptionPane;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Based on the check result, determine whether the compatibility of plugin versions needs to be handled.
 */
public class ProjectCompatibleCheck implements PreSync {
    private static final Logger LOGGER = Logger.getInstance(ProjectCompatibleCheck.class);

    // the minimum value of hvigor range
    private static final String MINIMUM_HVIGOR_PLUGIN_VERSION_RANGE = ProjectMgmtConfigBundle.getBundleConfig(
        "compatibility.minimum.hvigor.plugin.version.range");

    // major version of hvigor-ohos-plugin
    private static final int HVIGOR_PLUGIN_MAJOR_VERSION = 2;

    // the minimum value of hypium range
    private static final String MINIMUM_HYPIUM_VERSION_RANGE = ProjectMgmtConfigBundle.getBundleConfig(
        "compatibility.minimum.hypium.version.range");

    // major version of hypium
    private static final int HYPIUM_MAJOR_VERSION = 1;

    // Notification group name definition
    private static final String PLUGIN_VERSION_NOTIFICATION = "Plugin Version Notification";

    // Update IDE to the latest version
    private static final String UPDATE_IDE = "updateIde";

    // Update Version
    private static final String UPDATE_VERSION = "updateVersion";

    // Define the path to the hvigor-config.json5 file
    private static final String HVIGOR_CONFIG_PATH = "hvigor/hvigor-config.json5";

    // key of the hvigor version in hvigor-config.json5
    private static final String KEY_HVIGOR_VERSION = "hvigorVersion";

    /**
     * Key of the dependencies object inside hvigor-config.json5.
     */
    private static final String KEY_DEPENDENCIES = "dependencies";

    // version ending in ".s" or "-s"
    private static final Pattern PATTERN = Pattern.compile(".+[.-]s$");

    // regular expression for version number
    private static final Pattern VERSION_PATTERN = Pattern.compile(
        "^(0|[1-9]\\d*)\\.(0|[1-9]\\d*)\\.(0|[1-9]\\d*)(?:-((?:0|[1-9]\\d*|\\d*[a-zA-Z-][0-9a-zA-Z-]*)(?:\\.(?:0|[1-9]\\d*|\\d*[a-zA-Z-][0-9a-zA-Z-]*))*))?(?:\\+([0-9a-zA-Z-]+(?:\\.[0-9a-zA-Z-]+)*))?$");

    @Override
    public void checkStatus(@NotNull ProjectModel projectModel, @NotNull SyncRequest syncRequest) {
        // Only OHOS project models carry the dependency data read below.
        if (!(projectModel instanceof OhosProjectModel)) {
            return;
        }
        // Projects that are being created are not checked.
        if (SyncRequest.CREATE_PROJECT.equals(syncRequest)) {
            return;
        }

        detectProjectCompatible((OhosProjectModel) projectModel);
    }

    /**
     * Check whether the plugin version meets the requirements and whether hypium,
     * hvigor and the IDE version are compatible.
     * <li>Check if the plugin version is available
     * <li>Check if Hvigor and hypium are compatible with the latest version
     * <li>Notify users of compatibility issues
     * <li>Update the versions and sync again when the user chooses to
     * <li>If the version check fails, sync termination and notification are triggered.
     *
     * @param projectModel project model.
     */
    public void detectProjectCompatible(@NotNull OhosProjectModel projectModel) {
        // Determine if it is a hvigor project, and only process hvigor projects
        VirtualFile projectFile = VfsUtil.findFile(Path.of(projectModel.getProjectPath()), false);
        // Non-hvigor projects skip both the version check and the IDE version cache update.
        if (!ProjectUtil.isHvigorProject(projectFile)) {
            return;
        }

        updateVersion(projectModel);

        // This is reached only when updateVersion did not throw, so the cached IDE version is
        // recorded only after the compatibility check passes.
        UpgradeUtil.updateProjectCacheIdeVersion(projectModel);
    }

    private void updateVersion(@NotNull OhosProjectModel projectModel) {
        Project project = projectModel.getProject();
        if (project == null) {
            return;
        }

        // OHPM projects read the plugin version from hvigorVersion in hvigor-config.json5 and
        // hypium from devDependencies. Other projects read both from dependencies.
        boolean isOhpm = (PackageType.OHPM == ProjectUtil.getPackageType(projectModel));

        // Get dependencies: plugins, hypium
        String hvigorPluginVersion = isOhpm
            ? getHvigorPluginVersionForOhpm(projectModel)
            : getHvigorPluginVersion(projectModel);
        // Only a blank value stops sync here. Null means hvigor-config.json5 is missing; it falls
        // through, and getDependencyCheckers then adds no plugin checker. An empty string comes
        // back when the file exists but cannot be read as a JSON object.
        if (isOhpm && hvigorPluginVersion != null && hvigorPluginVersion.isBlank()) {
            // The hvigor-config.json5 file in the ohpm project cannot be parsed or has an empty hvigorVersion
            getNotificationGroup().createNotification(
                ProjectMgmtBundle.message("sync.check.Failed.no.hvigor"), NotificationType.ERROR).notify(project);
            // Showing the window is posted with invokeLater because this code may not run on the
            // UI thread.
            ToolWindow eventLogWindow = ToolWindowManager.getInstance(project).getToolWindow(
                "Notifications");
            if (eventLogWindow != null) {
                ApplicationManager.getApplication().invokeLater(eventLogWindow::show);
            }
            // Interrupting sync here stops any later step from running on a project whose hvigor
            // version is unknown.
            throw new SyncInterruptException();
        }
        String hypiumVersion = isOhpm ? getHypiumVersionForOhpm(projectModel) : getHypiumVersion(projectModel);

        List<DependencyChecker> checkers = getDependencyCheckers(hypiumVersion, hvigorPluginVersion);

        // An empty result means every checked dependency is compatible, and sync goes on.
        String notificationMessage = new HvigorProjectCompatibleCheckCalculator().getResult(checkers);
        if (StringUtil.isEmpty(notificationMessage)) {
            return;
        }

        // Get the needUpdateMap of the version to be updated
        Map<String, String> needUpdateMap = getNeedUpdateMap(checkers);
        NotificationListener listener = isOhpm
            ? getNotificationListenerForOhpm(project, needUpdateMap)
            : getNotificationListener(projectModel, needUpdateMap);
        // The notification is shown before the exception below ends the sync. The user's choice is
        // acted on later through the listener.
        createNotification(project, notificationMessage, listener);

        LOGGER.warn("The plugin version does not meet requirements, throw SyncInterruptException to interrupt Sync.");

        // terminate synchronization
        throw new SyncInterruptException();
    }

    // Get the value of hypium
    private String getHypiumVersion(OhosProjectModel projectModel) {
        // The first match wins. An empty string means hypium is not declared, and then no hypium
        // checker is added.
        for (OhosDependency dependency : projectModel.getDependencies()) {
            if ("@ohos/hypium".equals(dependency.getName())) {
                return dependency.getVersion();
            }
        }
        return "";
    }

    // Get the version value of hypium in ohpm project
    private String getHypiumVersionForOhpm(OhosProjectModel projectModel) {
        for (OhosDependency dependency : projectModel.getDevDependencies()) {
            if ("@ohos/hypium".equals(dependency.getName())) {
                return dependency.getVersion();
            }
        }
        return "";
    }

    // Get hvigor-ohos-plugin value
    private String getHvigorPluginVersion(OhosProjectModel projectModel) {
        for (OhosDependency dependency : projectModel.getDependencies()) {
            if ("@ohos/hvigor-ohos-plugin".equals(dependency.getName())) {
                return dependency.getVersion();
            }
        }
        return "";
    }

    // Get the hvigor version value
    private String getHvigorVersion(OhosProjectModel projectModel) {
        for (OhosDependency dependency : projectModel.getDependencies()) {
            if ("@ohos/hvigor".equals(dependency.getName())) {
                return dependency.getVersion();
            }
        }
        return "";
    }

    // Get the hvigorVersion value in hvigor-config.json5; null if the file does not exist, empty if it cannot be parsed
    @Nullable
    private String getHvigorPluginVersionForOhpm(OhosProjectModel projectModel) {
        // Get the hvigor-config.json5 file path of an ohpm project
        Path jsonPath = Paths.get(projectModel.getProjectPath(), HVIGOR_CONFIG_PATH);
        // Null, unlike the empty string returned below, tells the caller the file is absent rather
        // than unreadable.
        if (Files.notExists(jsonPath)) {
            LOGGER.warn(HVIGOR_CONFIG_PATH + "not exists");
            return null;
        }

        // root of json file
        JsonObject hvigorConfig = PsiJsonFileUtil.findPsiFileJsonObject(projectModel.getProject(), jsonPath);
        if (hvigorConfig == null) {
            return "";
        }

        return PsiJsonFileUtil.getPsiJsonString(hvigorConfig, KEY_HVIGOR_VERSION);
    }

    /**
     * The listener handles the update links inside notificationMessage.
     */
    private void createNotification(Project project, String notificationMessage, NotificationListener listener) {
        // Use the notification tool to perform the notification operation.
        getNotificationGroup().createNotification(
            ProjectMgmtBundle.message("sync.check.Failed"), notificationMessage, NotificationType.ERROR).setListener(
            listener).notify(project);

        // Show the 'Notifications' tool window if it exists under the project.
        ToolWindow eventLogWindow = ToolWindowManager.getInstance(project).getToolWindow("Notifications");
        if (eventLogWindow != null) {
            ApplicationManager.getApplication().invokeLater(eventLogWindow::show);
        }
    }

    private @NotNull List<DependencyChecker> getDependencyCheckers(String hypiumVersion, String hvigorPluginVersion) {
        List<DependencyChecker> checkers = new ArrayList<>();

        // Check hvigor-ohos-plugin only when its version is of the same kind as the latest one
        if (hvigorPluginVersion != null && PATTERN.matcher(hvigorPluginVersion).matches() == PATTERN.matcher(
            UpgradeUtil.LATEST_HVIGOR_OHOS_PLUGIN_VERSION).matches() && needCheck(hvigorPluginVersion)) {
            checkers.add(
                new HvigorDependencyChecker("@ohos/hvigor-ohos-plugin",
                    hvigorPluginVersion,
                    MINIMUM_HVIGOR_PLUGIN_VERSION_RANGE,
                    HVIGOR_PLUGIN_MAJOR_VERSION,
                    UpgradeUtil.LATEST_HVIGOR_OHOS_PLUGIN_VERSION));
        }

        // Hypium is checked only when declared with an exact version number.
        if (StringUtil.isNotEmpty(hypiumVersion) && VERSION_PATTERN.matcher(hypiumVersion).matches()) {
            checkers.add(
                new HypiumDependencyChecker("@ohos/hypium",
                    hypiumVersion,
                    MINIMUM_HYPIUM_VERSION_RANGE,
                    HYPIUM_MAJOR_VERSION, UpgradeUtil.LATEST_HYPIUM_VERSION));
        }

        return checkers;
    }

    /**
     * A version needs checking if it is a plain version number or empty.
     */
    private static boolean needCheck(String version) {
        // True for exact versions like "1.0.6" or "2.0.0-s" and for empty or whitespace-only text.
        // False for ranges, tags or paths such as "^1.0.6" or "1.0.0.s". The same rule decides
        // whether an existing entry may be overwritten.
        return VERSION_PATTERN.matcher(version).matches() || StringUtil.isEmptyOrSpaces(version);
    }

    // Set the version to be updated for the plugin to the map
    private Map<String, String> getPluginMap(Map<String, String> needUpdateMap) {
        Map<String, String> pluginMap = new HashMap<>();
        // hvigor-ohos-plugin
        String hvigorUpdateVersion = needUpdateMap.get("@ohos/hvigor-ohos-plugin");
        if (StringUtil.isNotEmpty(hvigorUpdateVersion)) {
            // The key is "hvigorVersion", not the package name, because updateHvigorVersionForOhpm
            // reads this key.
            pluginMap.put(KEY_HVIGOR_VERSION, hvigorUpdateVersion);
        }
        return pluginMap;
    }

    // Set the version to be updated for hypium to the map
    private Map<String, String> getHypiumMap(Map<String, String> needUpdateMap) {
        Map<String, String> hypiumMap = new HashMap<>();
        String hypuimUpdateVersion = needUpdateMap.get("@ohos/hypium");
        if (StringUtil.isNotEmpty(hypuimUpdateVersion)) {
            hypiumMap.put("@ohos/hypium", hypuimUpdateVersion);
        }
        return hypiumMap;
    }

    // Collect the dependencies to be updated with their target versions
    @NotNull
    private static Map<String, String> getNeedUpdateMap(List<DependencyChecker> checkers) {
        // A LinkedHashMap keeps entries in insertion order: plugin, then hvigor, then hypium.
        Map<String, String> pluginListHashMap = new LinkedHashMap<>();

        // Get the plugin information to be upgraded, and go to update later
        checkers.stream().filter(item -> item.getCode() != ComparisonResult.NORMAL).forEach(item -> {
            // Only AbstractDependencyChecker results are collected. A checker of another type with
            // a non-NORMAL code still shapes the message but triggers no update.
            if (item instanceof AbstractDependencyChecker checker) {
                pluginListHashMap.put(checker.getName(), checker.getUpdateVersion());
                // If a hvigor-ohos-plugin upgrade is required, the hvigor upgrade needs to be added
                if ("@ohos/hvigor-ohos-plugin".equals(checker.getName())) {
                    // hvigor always gets the same target version as hvigor-ohos-plugin, so both
                    // end up on one version.
                    pluginListHashMap.put("@ohos/hvigor", checker.getUpdateVersion());
                }
            }
        });
        return pluginListHashMap;
    }

    // Event listener defining popups
    @NotNull
    private NotificationListener getNotificationListener(@NotNull OhosProjectModel projectModel,
                                                         Map<String, String> pluginListHashMap) {
        // If the hvigor does not meet the upgrade condition, remove this and no longer upgrade this.
        if (!needCheck(getHvigorVersion(projectModel))) {
            pluginListHashMap.remove("@ohos/hvigor");
        }
        // The description is the link target clicked in the notification message. Only
        // "updateVersion" and "updateIde" do anything, and any other link is ignored.
        return (notification, event) -> {
            String description = event.getDescription();
            if (isUpdateDependencyVersion(description)) {
                // Update the user's project
                doUpdateDependencyVersion(projectModel.getProject(), pluginListHashMap);
                return;
            }

            if (isUpdateIde(description)) {
                doUpdateIde();
            }
        };
    }

    @NotNull
    private NotificationListener getNotificationListenerForOhpm(@NotNull Project project,
                                                                Map<String, String> needUpdateMap) {
        // get map
        Map<String, String> pluginMap = getPluginMap(needUpdateMap);
        Map<String, String> hypiumMap = getHypiumMap(needUpdateMap);
        return (notification, event) -> {
            String description = event.getDescription();
            if (isUpdateDependencyVersion(description)) {
                doUpdateDependencyVersionForOhpm(project, pluginMap, hypiumMap);
                return;
            }

            if (isUpdateIde(description)) {
                doUpdateIde();
            }
        };
    }

    // Judge whether to update the IDE
    private static boolean isUpdateIde(String description) {
        return UPDATE_IDE.equals(description);
    }

    // Judge whether to update the dependency versions
    private static boolean isUpdateDependencyVersion(String description) {
        return UPDATE_VERSION.equals(description);
    }

    // Update old version information to new version configuration
    private static void doUpdateDependencyVersion(@NotNull Project project, Map<String, String> pluginListHashMap) {
        // Modify the version to be upgraded
        OhosDependencyHandler.updateDependencies(project, pluginListHashMap);

        // Upgrade information tip
        Notification updateDone = getNotificationGroup().createNotification(
            ProjectMgmtBundle.message("sync.check.update.done"), NotificationType.INFORMATION);
        updateDone.notify(project);

        // Synchronize the project again
        OhosSyncInvoker.getInstance().doSync(project, SyncRequest.ACTIVE_TRIGGERING);
    }

    // Upgrade hvigor-ohos-plugin and hypium of ohpm
    private static void doUpdateDependencyVersionForOhpm(@NotNull Project project,
                                                         Map<String, String> pluginListHashMap,
                                                         Map<String, String> hypiumHashMap) {
        // Modify the hvigor version to be upgraded in the hvigor-config.json5 file
        updateHvigorVersionForOhpm(project, pluginListHashMap);

        // Modify the hypium version to be upgraded in oh-package.json5's devDependencies
        OhosDependencyHandler.updateOhpmDevDependencies(project, hypiumHashMap);

        // Upgrade information tip
        Notification updateDone = getNotificationGroup().createNotification(
            ProjectMgmtBundle.message("sync.check.update.done"), NotificationType.INFORMATION);
        updateDone.notify(project);

        // Synchronize the project again
        OhosSyncInvoker.getInstance().doSync(project, SyncRequest.ACTIVE_TRIGGERING);
    }

    // Modify the hvigorVersion and hvigor-ohos-plugin field value under dependencies in hvigor-config.json5
    private static void updateHvigorVersionForOhpm(@NotNull Project project, Map<String, String> pluginListHashMap) {
        // Get the hvigor-config.json5 file path of an ohpm project
        Path jsonPath = Paths.get(ProjectUtil.getProjectPath(project), HVIGOR_CONFIG_PATH);

        // An empty value means no plugin upgrade is due. The hypium update in the caller still
        // runs.
        String version = pluginListHashMap.get(KEY_HVIGOR_VERSION);
        if (StringUtil.isEmpty(version)) {
            // The field is not found or upgrading is not required
            return;
        }

        // get json object
        JsonObject hvigorConfig = PsiJsonFileUtil.copyPsiJsonObject(
            PsiJsonFileUtil.findPsiFileJsonObject(project, jsonPath));
        JsonProperty hvigorConfigProperty = hvigorConfig.findProperty(KEY_HVIGOR_VERSION);
        if (hvigorConfigProperty == null) {
            LOGGER.warn("Failed to parse the hvigor-config.json5 file.");
            return;
        }
        JsonValue hvigorConfigValue = hvigorConfigProperty.getValue();
        if (hvigorConfigValue == null) {
            LOGGER.warn("Failed to parse the hvigor-config.json5 file.");
            return;
        }

        // update hvigorVersion value of hvigor-config.json5 file
        JsonElementGenerator jsonElementGenerator = new JsonElementGenerator(project);
        // createValue parses JSON source text, so the version must be quoted. For example, 2.4.2
        // becomes "\"2.4.2\"".
        hvigorConfigValue.replace(jsonElementGenerator.createValue("\"" + version + "\""));

        // Both edits are made on the same object before one write, so hvigorVersion and the plugin
        // dependency change together.
        updateHvigorPlugin(hvigorConfig, version, jsonElementGenerator);

        // Saves the file.
        File hvigorConfigFile = jsonPath.toFile();
        // The file is rewritten from the edited object's text. Properties inserted this way are
        // unformatted, so the file is reformatted next.
        FileUtils.writeTextToFile(hvigorConfigFile, hvigorConfig.getText(), project);

        // Reformat the modified json file.
        FileUtils.reformatFile(hvigorConfigFile, project);
    }

    // Update the hvigor-plugin field value under dependencies in hvigor-config.json5
    private static void updateHvigorPlugin(JsonObject hvigorConfig,
                                           String version,
                                           JsonElementGenerator jsonElementGenerator) {
        // Get the dependencies field value in hvigor-config.json5
        JsonObject dependenciesObj = PsiJsonFileUtil.getPsiJsonObject(hvigorConfig, KEY_DEPENDENCIES);
        if (dependenciesObj == null) {
            // If there is no dependencies field, directly write the hvigor-plugin field value
            String value = String.format(Locale.ENGLISH,
                "{\n\"%s\": \"%s\"\n}",
                "@ohos/hvigor-ohos-plugin",
                version);
            JsonProperty property = jsonElementGenerator.createProperty(KEY_DEPENDENCIES, value);
            JsonPsiUtil.addProperty(hvigorConfig, property, false);
            return;
        }
        ApplicationManager.getApplication().runReadAction(() -> {
            JsonProperty property = dependenciesObj.findProperty("@ohos/hvigor-ohos-plugin");
            // A missing entry, or one without a value, is added fresh rather than replaced.
            if (property == null || property.getValue() == null) {
                // If there is no hvigor-plugin field, write directly to the hvigor-plugin field value
                JsonPsiUtil.addProperty(dependenciesObj,
                    jsonElementGenerator.createProperty("@ohos/hvigor-ohos-plugin",
                        "\"" + version + "\""), false);
                return;
            }

            // An existing plugin entry is replaced only when it is an exact version or blank.
            // Ranges and other forms are left as the user wrote them.
            boolean needUpdate = needCheck(PsiJsonFileUtil.getPsiJsonString(
                dependenciesObj,
                "@ohos/hvigor-ohos-plugin"));
            if (!needUpdate) {
                return;
            }

            // If there is a hvigor-plugin field, update hvigor
            property.getValue().replace(jsonElementGenerator.createValue("\"" + version + "\""));
        });
    }

    private static NotificationGroup getNotificationGroup() {
        // The group must be registered under this name for the notifications here to be created.
        return NotificationGroupManager.getInstance().getNotificationGroup(PLUGIN_VERSION_NOTIFICATION);
    }

    private void doUpdateIde() {
        ActionManager actionManager = ActionManager.getInstance();

        // Simulate a mouse click event to trigger the action with the specified actionId.
        MouseEvent mouseClickedEvent = new MouseEvent(JOptionPane.getRootFrame(), 500, System.currentTimeMillis(), 0, 0,
                0, 1, false);

        // Check for IDE updates
        actionManager.tryToExecute(actionManager.getAction("CheckForUpdate"), mouseClickedEvent, null, null, false);
    }
}
