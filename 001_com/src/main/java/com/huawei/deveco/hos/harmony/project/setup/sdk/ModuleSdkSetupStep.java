/*
 * Applies a synced module model to its IDE module. It sets the module's Java language level from
 * the model and attaches the registered SDK whose name is built from the model's compile SDK
 * version. The sync pipeline calls doSetUpModule, which unpacks the context and passes the work to
 * setupModule; getHarmonySdk looks the name up in the application-wide JDK table. When no matching
 * SDK is registered, it asks message-bus listeners to create one and looks it up once more. All
 * changes are written to the provider's modifiable root model rather than to the module directly.
 */
package com.huawei.deveco.hos.harmony.project.setup.sdk;

import com.android.tools.idea.gradle.project.sync.ModuleSetupContext;
import com.huawei.deveco.hos.harmony.project.HosProjectModelDetail;
import com.huawei.deveco.hos.harmony.project.model.HarmonyModuleModel;
import com.huawei.deveco.hos.harmony.project.setup.HarmonyModuleSetupStep;
import com.huawei.deveco.hos.harmony.project.setup.util.SdkUtil;
import com.huawei.deveco.hos.tools.idea.common.resources.HosBuildMenuLabelProperties;
import com.huawei.deveco.hos.tools.idea.sdk.IdeSdkInfo;
import com.huawei.deveco.hos.tools.idea.util.EventLogNotificationUtil;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.externalSystem.service.project.IdeModifiableModelsProvider;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.projectRoots.ProjectJdkTable;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.roots.LanguageLevelModuleExtensionImpl;
import com.intellij.openapi.roots.ModifiableRootModel;
import com.intellij.pom.java.LanguageLevel;

import java.io.File;
import java.util.Locale;

import org.jetbrains.annotations.NotNull;

/**
 * 设置组件的SDK和语言级别
 */
public class ModuleSdkSetupStep extends HarmonyModuleSetupStep {
    private static final Logger LOG = Logger.getInstance(ModuleSdkSetupStep.class);

    /**
     * Supplies the configured SDK location. The no-argument constructor uses the shared instance,
     * and the other constructor accepts any IdeSdkInfo.
     */
    @NotNull
    private final IdeSdkInfo ideHarmonySdk;

    /**
     * 构造函数
     */
    public ModuleSdkSetupStep() {
        this(IdeSdkInfo.getInstance());
    }

    /**
     * 构造函数
     *
     * @param ideHarmonySdk IdeSdkInfo
     */
    public ModuleSdkSetupStep(@NotNull IdeSdkInfo ideHarmonySdk) {
        this.ideHarmonySdk = ideHarmonySdk;
    }

    @Override
    protected void doSetUpModule(@NotNull ModuleSetupContext context, @NotNull HarmonyModuleModel harmonyModuleModel) {
        setupModule(
                context.getModule(),  // 待设置的组件
                harmonyModuleModel,   // 待设置的module对应的模型
                context.getIdeModelsProvider());  // IDE组件模型提供者
    }

    /**
     * module 设置SDK
     *
     * @param module 待设置的组件
     * @param harmonyModuleModel module对应的模型
     * @param modelsProvider module对应的Provider
     */
    public void setupModule(Module module, HarmonyModuleModel harmonyModuleModel, IdeModifiableModelsProvider modelsProvider) {
        // A null path means no SDK location is configured. It is read before the project-type
        // check but only acted on after that check.
        File harmonySdkPath = ideHarmonySdk.getHwSdkPath();
        // Gradle standard projects are skipped
        if (HosProjectModelDetail.isGradleAndStandardProject(module.getProject())) {
            return;
        }
        // With no SDK location, the user gets an error notification and the module keeps its
        // previous SDK and language level.
        if (harmonySdkPath == null) {
            EventLogNotificationUtil.notifyError(module.getProject(),
                    HosBuildMenuLabelProperties.message("hos.build.sync.resolve.sdk.error"));
            return;
        }
        ModifiableRootModel model = modelsProvider.getModifiableRootModel(module);
        // A null language level leaves the module's current setting unchanged.
        LanguageLevel languageLevel = harmonyModuleModel.getLanguageLevel();
        if (languageLevel != null) {
            LanguageLevelModuleExtensionImpl extension = model
                    .getModuleExtension(LanguageLevelModuleExtensionImpl.class);
            extension.setLanguageLevel(languageLevel);
        }

        // For example, compile version 5 gives the name "SDK(API Version 5)", which must exactly
        // match the name under which the SDK was registered in the JDK table.
        int compileSdkVersion = harmonyModuleModel.getHarmonyProject().getCompileSdkVersion();
        String sdkName = SdkUtil.getSdkName(compileSdkVersion);

        Sdk jdk = getHarmonySdk(sdkName);
        // If the SDK is not registered yet, publish a create request and retry the lookup once.
        // Because syncPublisher delivers the call before returning, the retry finds the SDK only
        // if a listener registers it during that call.
        if (jdk == null) {
            LOG.info(String.format(Locale.ENGLISH,
                    "%s:Harmony sdk need to be download!Send message to sdkManager", module.getName()));
            SdkUtil.createSdk();
            jdk = getHarmonySdk(sdkName);
        }
        // If the SDK is still missing after the retry, return without a message. Any language
        // level already set stays in place, but no SDK is attached.
        if (jdk == null) {
            return;
        }
        model.setSdk(jdk);
        String sdkPath = jdk.getHomePath();
        LOG.info(String.format(Locale.ENGLISH, "Set Harmony SDK '%1$s' (%2$s) to module '%3$s'",
                jdk, sdkPath, module.getName()));
    }

    /**
     * 获取Harmony SDK
     *
     * @param sdkName 名字
     * @return Sdk
     */
    public Sdk getHarmonySdk(String sdkName) {
        // Matches on the exact name and on the type name "SDK", the same string as
        // SdkUtil.HARMONY_SDK_NAME; returns null when no entry matches.
        ProjectJdkTable table = ProjectJdkTable.getInstance();
        return table.findJdk(sdkName, "SDK");
    }
}
