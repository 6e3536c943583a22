/*
 * Dialog shown when a module check fails, offering to convert the failing modules. On OK it
 * closes, renames hvigorfile.js to hvigorfile.ts in each listed module directory, shows a warning
 * notification linking to TypeScript help, then sets "type" to "module" in each listed
 * package.json and writes it to disk. On Cancel it closes and shows an error notification whose
 * link opens a FAQ page. Both notifications use the "Module Check Notification" group.
 */
package com.huawei.deveco.projectmgmt.ohos.dialog;

import com.huawei.deveco.common.message.infocenter.InfoCenterUtil;
import com.huawei.deveco.common.message.infocenter.PlaceEnum;
import com.huawei.deveco.common.url.service.HelpUrlPathServiceImpl;
import com.huawei.deveco.projectmgmt.ohos.resources.ProjectMgmtBundle;
import com.huawei.deveco.projectmgmt.ohos.utils.FileUtils;
import com.huawei.deveco.projectmodel.ohos.util.PsiJsonFileUtil;
import com.intellij.ide.BrowserUtil;
import com.intellij.json.psi.JsonElementGenerator;
import com.intellij.json.psi.JsonObject;
import com.intellij.json.psi.JsonProperty;
import com.intellij.json.psi.JsonPsiUtil;
import com.intellij.json.psi.JsonValue;
import com.intellij.notification.Notification;
import com.intellij.notification.NotificationGroupManager;
import com.intellij.notification.NotificationListener;
import com.intellij.notification.NotificationType;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.util.io.FileUtil;

import java.awt.Dimension;
import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.HyperlinkEvent;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ModuleCheckDialog extends DialogWrapper {
    private static final Logger LOGGER = Logger.getInstance(ModuleCheckDialog.class);

    private static final String HVIGORFILE_TS = "hvigorfile.ts";

    private static final String HVIGORFILE_JS = "hvigorfile.js";

    private static final String MODULE_CHECK_FAILED = "Module Check Failed";

    private static final String MODULE_CHECK_WARNING = "Module Check Warning";

    private static final String NOTIFICATION_MODULE_CHECK = "Module Check Notification";

    /**
     * FAQ page name handed to InfoCenterUtil when the error notification's link is clicked.
     */
    private static final String FAQ_MODULE_CHECK_ERROR_FILE_NAME = "ide-project-management-01.html";

    private final Project project;

    private final JPanel jPanel = new JPanel();

    /**
     * Module directories whose hvigorfile.js is renamed on OK.
     */
    private final List<String> modulePathList;

    /**
     * Keys are directories holding package.json; values are their parsed JSON objects, which are
     * edited in place and then saved.
     */
    private final Map<String, JsonObject> packageJsonMap;

    private final String errorDescription;

    /**
     * 构造函数
     *
     * @param currentProject     当前项目
     * @param errorDescription   错误信息
     * @param errorModulePathList 检测错误路径列表
     * @param errorPackageJsonMap 检测错误packageJson Map
     */
    public ModuleCheckDialog(final @Nullable Project currentProject, final String errorDescription,
        final List<String> errorModulePathList, final Map<String, JsonObject> errorPackageJsonMap) {
        super(currentProject);
        this.modulePathList = errorModulePathList;
        this.packageJsonMap = errorPackageJsonMap;
        this.project = currentProject;
        this.errorDescription = errorDescription;
        setTitle(ProjectMgmtBundle.message("module.check.title.file.text"));
        JLabel jLabel = new JLabel();
        jLabel.setMinimumSize(new Dimension(500, 50));
        // The message template's %s is filled with the error description.
        jLabel.setText(String.format(ProjectMgmtBundle.message("module.check.hvigorfile.text"), errorDescription));
        jPanel.add(jLabel);
        // init runs after the label is added, because createCenterPanel returns jPanel.
        this.init();
    }

    @Override
    protected void doOKAction() {
        // Closes the dialog first, then renames files, shows the warning and edits package.json,
        // in that order.
        super.doOKAction();
        renameFile();
        showModuleCheckWarning(ProjectMgmtBundle.message("module.check.warning.text"), project);
        addTypeModule();
    }

    @Override
    public void doCancelAction() {
        super.doCancelAction();
        showModuleCheckError(String.format(ProjectMgmtBundle.message("module.check.error.text"), errorDescription), project);
    }

    private void renameFile() {
        // Modules with no hvigorfile.js, or where that name is not a regular file, are skipped; a
        // failed rename is logged and the loop goes on.
        for (String modulePath : modulePathList) {
            final File oldHvigorFile = Path.of(modulePath, HVIGORFILE_JS).toFile();
            final File newHvigorFile = Path.of(modulePath, HVIGORFILE_TS).toFile();
            if (!oldHvigorFile.exists()) {
                continue;
            }
            if (!oldHvigorFile.isFile()) {
                continue;
            }
            try {
                FileUtil.rename(oldHvigorFile, newHvigorFile);
            } catch (IOException exception) {
                LOGGER.error("Rename failed: " + exception.getMessage());
            }
        }
    }

    private void showModuleCheckError(@NotNull final String message, @NotNull final Project project) {
        NotificationGroupManager.getInstance().getNotificationGroup(NOTIFICATION_MODULE_CHECK).createNotification(
                MODULE_CHECK_FAILED, message, NotificationType.ERROR).setListener(
                new NotificationListener.Adapter() {
                    @Override
                    protected void hyperlinkActivated(@NotNull Notification notification,
                        @NotNull HyperlinkEvent hyperlinkEvent) {
                        // Any hyperlink in the error notification opens the module check FAQ page.
                        InfoCenterUtil.jumpToFaq(PlaceEnum.PROJECT, FAQ_MODULE_CHECK_ERROR_FILE_NAME, project);
                    }
                }).notify(project);
    }

    private void showModuleCheckWarning(@NotNull final String message, Project project) {
        NotificationGroupManager.getInstance().getNotificationGroup(NOTIFICATION_MODULE_CHECK).createNotification(
                MODULE_CHECK_WARNING, message, NotificationType.WARNING).setListener(
                new NotificationListener.Adapter() {
                    @Override
                    protected void hyperlinkActivated(@NotNull Notification notification,
                        @NotNull HyperlinkEvent hyperlinkEvent) {
                        // Any hyperlink in the warning opens the TypeScript help URL resolved for
                        // the key "module.check.ts.syntax".
                        BrowserUtil.browse(
                            HelpUrlPathServiceImpl.getInstance().getTypeScriptLangUrl("module.check.ts.syntax"));
                    }
                }).notify(project);
    }

    /**
     * Sets "type" to "module" in each listed package.json.
     */
    private void addTypeModule() {
        JsonElementGenerator generator = new JsonElementGenerator(project);
        for (Entry<String, JsonObject> packageJsonObject : packageJsonMap.entrySet()) {
            JsonValue jsonValueType = PsiJsonFileUtil.getPsiJsonValue(packageJsonObject.getValue(), "type");
            // For example, {"name":"x"} has no type, so "type":"module" is appended after the
            // existing properties; {"type":"commonjs"} has its value replaced; {"type":"module"}
            // is left unchanged.
            if (jsonValueType == null) {
                JsonProperty jsonProperty = generator.createProperty("type", "\"module\"");
                JsonPsiUtil.addProperty(packageJsonObject.getValue(), jsonProperty, false);
            } else if (!"module".equals(PsiJsonFileUtil.jsonStringLiteralToString(jsonValueType))) {
                JsonValue newValue = generator.createValue("\"module\"");
                jsonValueType.replace(newValue);
            }
            // Every entry is written back, even one already set to module, replacing the file with
            // the object's full text.
            final File packageJsonFile = Path.of(packageJsonObject.getKey(), "package.json").toFile();
            FileUtils.writeTextToFile(packageJsonFile, packageJsonObject.getValue().getText(), project);
        }
    }

    @Nullable
    @Override
    protected JComponent createCenterPanel() {
        return jPanel;
    }
}
