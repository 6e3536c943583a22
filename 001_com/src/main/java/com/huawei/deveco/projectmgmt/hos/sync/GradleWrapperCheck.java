/*
 * Runs before a project sync to make sure the Gradle wrapper of a HOS project model uses version
 * 7.3 or newer. Other models, a null project or an empty path end it at once. If no wrapper is
 * found, one is taken from the default properties path and set to 7.3 with no prompt. If the
 * wrapper is older, the user is asked in a dialog, and only OK rewrites the distributionUrl. Any
 * IOException is logged, and the sync goes on.
 */
package com.huawei.deveco.projectmgmt.hos.sync;

import com.android.tools.idea.gradle.util.GradleWrapper;
import com.android.tools.idea.util.PropertiesFiles;
import com.huawei.deveco.projectmgmt.hos.resources.HosProjectMgmtBundle;
import com.huawei.deveco.projectmgmt.hos.resources.HosProjectMgmtConfigBundle;
import com.huawei.deveco.projectmodel.hos.model.impl.HosProjectModel;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModel;
import com.huawei.deveco.projectmodel.ohos.sync.SyncRequest;
import com.huawei.deveco.projectmodel.ohos.sync.syncinterface.PreSync;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.util.text.VersionComparatorUtil;

import java.io.File;
import java.io.IOException;
import java.nio.file.Paths;
import java.util.Locale;
import java.util.Properties;

import org.jetbrains.annotations.NotNull;

/**
 * 识别包化场景的HOS原子化服务Gradle翻新和版本校验实现类
 */
public class GradleWrapperCheck implements PreSync {
    private static final Logger LOGGER = Logger.getInstance(GradleWrapperCheck.class);
    /**
     * Target version that is compared against the wrapper and put into the distribution URL
     * template.
     */
    private static final String LATEST_GRADLE_VERSION = "7.3";

    /**
     * 提供包化场景的HOS原子化服务Gradle翻新和版本校验
     *
     * @param projectModel 项目对象
     * @param syncRequest sync请求
     */
    @Override
    public void checkStatus(@NotNull ProjectModel projectModel, @NotNull SyncRequest syncRequest) {
        Project project = projectModel.getProject();
        String projectPath = projectModel.getProjectPath();
        if (project == null || StringUtil.isEmpty(projectPath) || !(projectModel instanceof HosProjectModel)) {
            LOGGER.warn("project is null");
            return;
        }
        GradleWrapper gradleWrapper = GradleWrapper.find(project);
        try {
            if (gradleWrapper == null) {
                // Builds the default wrapper properties path under the project root, so a project
                // with no wrapper still gets the target version.
                File propertiesFilePath = GradleWrapper.getDefaultPropertiesFilePath(Paths.get(projectPath).toFile());
                gradleWrapper = GradleWrapper.get(propertiesFilePath);
                updateGradleVersion(gradleWrapper);
                return;
            }
            // compare returns zero or less when the wrapper is at or above 7.3. For example, "7.4"
            // gives a negative result and nothing changes, while "6.7.1" gives a positive one and
            // leads to the prompt.
            if (VersionComparatorUtil.compare(LATEST_GRADLE_VERSION, gradleWrapper.getGradleVersion()) <= 0) {
                return;
            }
            // Copied into a local variable because the lambda can only capture effectively final
            // variables, and gradleWrapper is reassigned above.
            GradleWrapper finalGradleWrapper = gradleWrapper;
            // invokeAndWait blocks the sync thread until the user closes the dialog, so the file
            // is updated before this check returns.
            ApplicationManager.getApplication().invokeAndWait(() -> {
            try {
                    int isOk = Messages.showOkCancelDialog(
                    project, String
                    .format(Locale.ENGLISH, HosProjectMgmtBundle
                    .message("project.compatible.update.package.dependency.message"), LATEST_GRADLE_VERSION, project.getName()),
                    HosProjectMgmtBundle.message("standard.module.check.title.text"),
                    HosProjectMgmtBundle.message("standard.module.check.yes.text"),
                    HosProjectMgmtBundle.message("standard.module.check.no.text"),
                    null);
                    // Cancel or closing the dialog leaves the wrapper file untouched.
                    if (isOk == Messages.OK) {
                        updateGradleVersion(finalGradleWrapper);
                    }
                } catch (IOException e) {
                    LOGGER.warn(e.getMessage());
                }
            });
        } catch (IOException exception) {
            LOGGER.warn(exception.getMessage());
        }
    }

    private void updateGradleVersion(GradleWrapper gradleWrapper) throws IOException {
        Properties properties = gradleWrapper.getProperties();
        // Only distributionUrl is replaced, built from the configured template with the version
        // put in its format placeholder; other properties are kept as loaded.
        properties.setProperty("distributionUrl", String.format(Locale.ENGLISH,
                HosProjectMgmtConfigBundle.getBundleConfig("gradle.wrapper.distributionUrl"), LATEST_GRADLE_VERSION));
        // Writes the changed properties back to the wrapper's own properties file; a write failure
        // raises IOException, which the callers log.
        PropertiesFiles.savePropertiesToFile(properties, gradleWrapper.getPropertiesFilePath(), null);
    }
}
