/*
 * Shared base for the syscap.json completion providers. getSdkSysCapBeanMap checks the caret text
 * and module, then merges the SDK's device-to-capability tables chosen by the module's UI language
 * and module kind. Subclasses call it first and stop on null. getBaseDeviceSysCaps then reads the
 * file's general devices and custom capabilities, and narrows them to the capabilities that all
 * general devices share and that are also listed as custom.
 */
package com.huawei.deveco.res.ohos.json.syscap;

import com.huawei.deveco.projectmodel.ohos.model.ModuleModel;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModel;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosModuleModel;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosProjectModel;
import com.huawei.deveco.res.ohos.sdk.SdkManager;
import com.huawei.deveco.res.ohos.utils.ModuleLanguageUtil;
import com.huawei.deveco.res.ohos.utils.ModuleUtils;
import com.huawei.deveco.res.syscap.SdkSysCapBean;
import com.huawei.deveco.res.syscap.SysCapJsonUtil;
import com.huawei.deveco.res.utils.FileExtensions;
import com.huawei.deveco.res.utils.LogLabelUtil;
import com.intellij.codeInsight.completion.CompletionParameters;
import com.intellij.codeInsight.completion.CompletionProvider;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The base provider of syscap.json file, providing the commons functions.
 */
public abstract class BaseSysCapProvider extends CompletionProvider<CompletionParameters> {
    private static final Logger LOG = LogLabelUtil.getLogger(BaseSysCapProvider.class);

    @Nullable
    protected Map<String, SdkSysCapBean> getSdkSysCapBeanMap(@NotNull CompletionParameters completionParameters) {
        final PsiElement psiElement = completionParameters.getPosition();

        // No completion when the input starts with '.'.
        final String positionText = StringUtil.unquoteString(psiElement.getText());
        if (StringUtil.startsWith(positionText, ".")) {
            return null;
        }
        final ModuleModel moduleModel = ModuleUtils.findModuleModelByPsiElement(psiElement);
        if (!(moduleModel instanceof OhosModuleModel)) {
            LOG.warn("the module is not ohos module model.");
            return null;
        }
        final OhosModuleModel ohosModuleModel = (OhosModuleModel) moduleModel;
        final ProjectModel projectModel = ohosModuleModel.getProjectModel();
        if (!(projectModel instanceof OhosProjectModel)) {
            LOG.warn("the project is not ohos project model.");
            return null;
        }
        final Project project = psiElement.getProject();
        final SdkManager sdkManager = SdkManager.getInstance(project);

        // Merging into a new map leaves the SDK manager's maps untouched; for a device name
        // present in two tables, the later putAll wins.
        final Map<String, SdkSysCapBean> systemCaps = new HashMap<>();

        final String uiSyntax = ModuleLanguageUtil.getLanguageType(ohosModuleModel);
        // An empty language only logs a warning, and it then falls through to the JS branch below.
        if (StringUtil.isEmpty(uiSyntax)) {
            LOG.warn("the language is empty.");
        }

        final boolean isHarmonyOs = ModuleUtils.isHosModule(ohosModuleModel);
        final int compileSdkVersion = projectModel.getCompileSdkVersion();

        // Only the exact value ets selects the ets tables, and any other value, including null,
        // uses the JS tables; Hos modules take the Hos-project variant, others the Oh-project one.
        if (StringUtil.equals(uiSyntax, "ets")) {
            final Map<String, SdkSysCapBean> etsSysCapMap = isHarmonyOs
                ? sdkManager.getHosPrjOpenHarmonyTabEtsSysCap(compileSdkVersion)
                : sdkManager.getOhPrjEtsSysCap(compileSdkVersion);
            systemCaps.putAll(etsSysCapMap);
        } else {
            final Map<String, SdkSysCapBean> jsSysCapMap = isHarmonyOs
                ? sdkManager.getHosPrjOpenHarmonyTabJsSysCap(compileSdkVersion)
                : sdkManager.getOhPrjJsSysCap(compileSdkVersion);
            systemCaps.putAll(jsSysCapMap);
        }
        // Hos modules also merge the HarmonyOS-tab table, which overrides earlier entries with the
        // same device name.
        if (ModuleUtils.isHosModule(ohosModuleModel)) {
            final Map<String, SdkSysCapBean> hosSysCap = sdkManager.getHosPrjHarmonyOsTabSysCap(compileSdkVersion);
            systemCaps.putAll(hosSysCap);
        }
        return systemCaps;
    }

    @NotNull
    protected List<String> getBaseDeviceSysCaps(@NotNull CompletionParameters completionParameters,
                                                @NotNull Map<String, SdkSysCapBean> systemCaps) {
        final PsiFile sysCapJson = completionParameters.getOriginalFile();
        if (FileExtensions.isInNodeOrOhModules(sysCapJson)) {
            return new ArrayList<>();
        }
        final List<String> generalList = SysCapJsonUtil.getDevicesGeneral(sysCapJson);
        // The first device seeds the list and each later one narrows it by intersection; for
        // example, {A,B,C} then {B,C,D} leaves {B,C}.
        boolean isFirstAdded = true;
        final List<String> deviceSysCaps = new ArrayList<>();
        for (String deviceName : generalList) {
            // A device missing from the map yields an empty set, so the final list is empty
            // wherever that device appears.
            final Set<String> hashSet = Optional.of(deviceName)
                .map(systemCaps::get)
                .map(SdkSysCapBean::getSysCaps)
                .stream()
                .flatMap(Collection::stream)
                .collect(Collectors.toSet());
            if (isFirstAdded) {
                deviceSysCaps.addAll(hashSet);
                isFirstAdded = false;
            } else {
                deviceSysCaps.retainAll(hashSet);
            }
        }

        final Set<String> customSysCaps = SysCapJsonUtil.getDevicesCustomSysCaps(sysCapJson).stream()
            .flatMap(Collection::stream)
            .collect(Collectors.toSet());
        // Keeps only the shared capabilities that are also custom; continuing the example, custom
        // {C,E} leaves {C}. If there are no general devices or no custom entries, the list ends up
        // empty.
        deviceSysCaps.retainAll(customSysCaps);
        return deviceSysCaps;
    }
}
