/*
 * Upgrades a legacy project to fixed target levels. On top of the inherited update steps, it
 * writes the latest HAP plugin and DeccTest versions into the project build script. It sets the
 * compile SDK level to 7 for the project and for each module it is handed, and moves each
 * compatible SDK level one step toward 7. The build-script hooks work through GradleFileFacade and
 * copy each value into HosProjectModel or HosModuleModel when the model is that type, so the file
 * and the model agree. The module config hook edits app.apiVersion in config.json through PSI, and
 * both paths share the stepping rule in the two getAfterChangeSdkVersion overloads.
 */
package com.huawei.deveco.projectmgmt.hos.sync.upgrade.updater;

import com.huawei.deveco.projectmgmt.hos.sync.compatible.LegacyProjectCompatibleCheck;
import com.huawei.deveco.projectmodel.hos.gradle.dsl.GradleFileFacade;
import com.huawei.deveco.projectmodel.hos.model.impl.HosModuleModel;
import com.huawei.deveco.projectmodel.hos.model.impl.HosProjectModel;
import com.huawei.deveco.projectmodel.ohos.model.ModuleModel;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModel;
import com.huawei.deveco.projectmodel.ohos.util.PsiJsonFileUtil;
import com.intellij.json.psi.JsonElementGenerator;
import com.intellij.json.psi.JsonObject;
import com.intellij.json.psi.JsonPsiUtil;
import com.intellij.json.psi.JsonValue;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.util.text.StringUtil;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;

/**
 * ProjectTransitionUpdater：过渡版本 硬编码更新内容
 *
 */
public class ProjectTransitionUpdater extends LegacyProjectCompatibleUpdater {
    // 无需更新标志位
    private static final int NO_UPDATE_REQUIRED = -1;
    // 支持的最小版本号
    private static final int MIN_SDK_VERSION = 3;

    /**
     * 构造方法
     *
     * @param projectModel projectModel
     * @param description  description
     */
    public ProjectTransitionUpdater(@NotNull ProjectModel projectModel, @NotNull String description) {
        super(projectModel, description);
    }

    @Override
    public boolean shouldShowDetails() {
        return true;
    }

    @Override
    public boolean shouldUpdateModuleInfo() {
        return true;
    }

    @Override
    protected void doUpdateProjectBuildGradle() {
        // The inherited project update runs first, so the hard-coded versions below are the last
        // values applied to projectGradleFacade.
        super.doUpdateProjectBuildGradle();
        projectGradleFacade.updateHapPluginVersionString(LegacyProjectCompatibleCheck.LATEST_HAP_PLUGIN_VERSION);
        projectGradleFacade.updateDeccTestVersion(LegacyProjectCompatibleCheck.LATEST_DECC_TEST_VERSION);
        // Sets the project compile SDK to 7 and steps the compatible SDK; see
        // updateProjectSdkVersion.
        updateProjectSdkVersion(projectGradleFacade);
        // The in-memory project model is updated only when it is a HosProjectModel; other
        // ProjectModel types get the script change alone.
        if (projectModel instanceof HosProjectModel) {
            ((HosProjectModel) projectModel).setDecctestVersion(LegacyProjectCompatibleCheck.LATEST_DECC_TEST_VERSION);
            ((HosProjectModel) projectModel).setHapVersion(LegacyProjectCompatibleCheck.LATEST_HAP_PLUGIN_VERSION);
        }
    }

    @Override
    protected void doUpdateModuleBuildGradle(ModuleModel moduleModel, GradleFileFacade gradleFileFacade) {
        // Base module update first, then the fixed compile level and the stepped compatible level
        // for this module's script.
        super.doUpdateModuleBuildGradle(moduleModel, gradleFileFacade);
        updateSdkVersion(moduleModel, gradleFileFacade);
    }

    @Override
    protected void doUpdateModuleConfigJson(JsonObject configJsonObject) {
        // Walks config.json down to app.apiVersion; if either object is absent the file is left
        // untouched, and no apiVersion block is created.
        JsonObject appObject = PsiJsonFileUtil.getPsiJsonObject(configJsonObject, "app");
        if (appObject == null) {
            return;
        }
        JsonObject apiVersionObject = PsiJsonFileUtil.getPsiJsonObject(appObject, "apiVersion");
        if (apiVersionObject == null) {
            return;
        }

        // The lookups above run now, but the edits are queued with invokeLater and wrapped in a
        // write command because PSI changes need a write action, so the file changes only after
        // this method has returned.
        final JsonElementGenerator generator = new JsonElementGenerator(myProject);
        ApplicationManager.getApplication().invokeLater(() -> WriteCommandAction.runWriteCommandAction(myProject,
            () -> {
                JsonValue compatibleValue = PsiJsonFileUtil.getPsiJsonValue(apiVersionObject, "compatible");
                if (compatibleValue == null) {
                    // With no compatible key the original is treated as 0, which is below
                    // MIN_SDK_VERSION, so the property is added as 7.
                    int newCompatible = getAfterChangeSdkVersion(0);
                    if (newCompatible != NO_UPDATE_REQUIRED) {
                        JsonPsiUtil.addProperty(apiVersionObject,
                            generator.createProperty("compatible", String.valueOf(newCompatible)), false);
                    }
                } else {
                    int newCompatible;
                    try {
                        // Example: compatible 4 becomes 5, 7 yields NO_UPDATE_REQUIRED and stays,
                        // 9 or 2 becomes 7; text that is not an integer is set to 7 directly.
                        newCompatible = getAfterChangeSdkVersion(Integer.parseInt(compatibleValue.getText()));
                    } catch (NumberFormatException exception) {
                        newCompatible = 7;
                    }
                    if (newCompatible != NO_UPDATE_REQUIRED) {
                        compatibleValue.replace(generator.createValue(String.valueOf(newCompatible)));
                    }
                }
                JsonValue targetValue = PsiJsonFileUtil.getPsiJsonValue(apiVersionObject, "target");
                if (targetValue == null) {
                    // target is forced to 7 whatever it held, and is added if absent.
                    JsonPsiUtil.addProperty(apiVersionObject, generator.createProperty("target", String.valueOf(7)),
                        false);
                } else {
                    targetValue.replace(generator.createValue(String.valueOf(7)));
                }
                JsonValue releaseTypeValue = PsiJsonFileUtil.getPsiJsonValue(apiVersionObject, "releaseType");
                // The value carries its own quotes because createValue and createProperty take
                // JSON text; without them Release would not form a JSON string.
                String typeValue = "\"Release\"";
                if (null == releaseTypeValue) {
                    JsonPsiUtil.addProperty(apiVersionObject, generator.createProperty("releaseType", typeValue),
                        false);
                } else {
                    releaseTypeValue.replace(generator.createValue(typeValue));
                }
            }));
    }

    /**
     * Writes compile SDK 7 to both script and model, then steps compatible SDK with the String
     * overload. An empty result means the script had no compatible value or the level needs no
     * change, and then neither the script nor the model's compatible level is touched. Example:
     * script compatible "5" gives "6", which is written to the script and stored as 6 in
     * HosProjectModel.
     */
    private void updateProjectSdkVersion(@NotNull GradleFileFacade gradleFileFacade) {
        Objects.requireNonNull(gradleFileFacade, "gradleFileFacade should not be null");
        gradleFileFacade.setCompileSdkVersion(String.valueOf(7));
        if (projectModel instanceof HosProjectModel) {
            ((HosProjectModel) projectModel).setCompileSdkVersion(7);
        }
        String newCompatibleSdk = getAfterChangeSdkVersion(gradleFileFacade.getCompatibleSdkVersion());
        if (!StringUtil.isEmpty(newCompatibleSdk)) {
            gradleFileFacade.setCompatibleSdkVersion(newCompatibleSdk);
            if (projectModel instanceof HosProjectModel) {
                int compatibleSdk;
                try {
                    compatibleSdk = Integer.parseInt(newCompatibleSdk);
                } catch (NumberFormatException exception) {
                    compatibleSdk = 7;
                }
                ((HosProjectModel) projectModel).setCompatibleSdkVersion(compatibleSdk);
            }
        }
    }

    /**
     * Module counterpart of updateProjectSdkVersion, with the same steps against the module's
     * facade and HosModuleModel.
     */
    private void updateSdkVersion(@NotNull ModuleModel moduleModel, @NotNull GradleFileFacade gradleFileFacade) {
        Objects.requireNonNull(moduleModel, "moduleModel should not be null");
        Objects.requireNonNull(gradleFileFacade, "gradleFileFacade should not be null");
        gradleFileFacade.setCompileSdkVersion(String.valueOf(7));
        if (moduleModel instanceof HosModuleModel) {
            ((HosModuleModel) moduleModel).setCompileSdkVersion(7);
        }
        String newCompatibleSdk = getAfterChangeSdkVersion(gradleFileFacade.getCompatibleSdkVersion());
        if (!StringUtil.isEmpty(newCompatibleSdk)) {
            gradleFileFacade.setCompatibleSdkVersion(newCompatibleSdk);
            if (moduleModel instanceof HosModuleModel) {
                int compatibleSdk;
                try {
                    compatibleSdk = Integer.parseInt(newCompatibleSdk);
                } catch (NumberFormatException exception) {
                    compatibleSdk = 7;
                }
                ((HosModuleModel) moduleModel).setCompatibleSdkVersion(compatibleSdk);
            }
        }
    }

    /**
     * Adapts the int rule to build-script text: null gives "", and text that is not an integer is
     * treated as 7 and so also gives "". NO_UPDATE_REQUIRED is turned into "" so callers can test
     * the result with isEmpty.
     */
    private String getAfterChangeSdkVersion(String originalVersion) {
        if (originalVersion == null) {
            return "";
        }
        try {
            int original;
            try {
                original = Integer.parseInt(originalVersion);
            } catch (NumberFormatException exception) {
                original = 7;
            }
            int newSdkVersion = getAfterChangeSdkVersion(original);
            return newSdkVersion == NO_UPDATE_REQUIRED ? "" : String.valueOf(newSdkVersion);
        } catch (NumberFormatException e) {
            return String.valueOf(7);
        }
    }

    /**
     * Stepping rule: 3 to 6 go up by one, 7 returns NO_UPDATE_REQUIRED, and anything above 7 or
     * below MIN_SDK_VERSION is reset to 7. Examples: 3 gives 4, 6 gives 7, 8 gives 7, 0 gives 7.
     */
    private int getAfterChangeSdkVersion(int originalVersion) {
        if (originalVersion > 7 || originalVersion < MIN_SDK_VERSION) {
            return 7;
        }
        return originalVersion == 7 ? NO_UPDATE_REQUIRED : originalVersion + 1;
    }
}
