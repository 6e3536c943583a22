/*
 * Handles the "hosCreateModule" action. One call queues two templates, the module template first
 * and then the ability template from InitHosAbilityTemplate, and both share one parameter map.
 * Module defaults are set before the ability initializer runs, so its putIfAbsent calls keep them.
 * For example, visible stays true and newAbilityFlag stays false.
 */
package com.huawei.deveco.projectmgmt.hos.template.render.init;

import com.huawei.deveco.common.config.ConfigManager;
import com.huawei.deveco.common.url.service.HelpUrlPathServiceImpl;
import com.huawei.deveco.projectmgmt.ohos.template.Template;
import com.huawei.deveco.projectmgmt.ohos.template.render.RenderHashMap;
import com.huawei.deveco.projectmgmt.ohos.template.render.init.InitTemplate;
import com.huawei.deveco.projectmgmt.ohos.template.utils.Category;
import com.huawei.deveco.projectmgmt.ohos.template.utils.TemplateUtil;
import com.huawei.deveco.projectmodel.ohos.sync.SyncRequest;
import com.huawei.deveco.projectmodel.ohos.util.DeviceType;

import java.util.Arrays;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * HarmonyOSモジュールテンプレートを初期化。
 */
public class InitHosModuleTemplate implements InitTemplate {
    /**
     * Module テンプレートのテンプレート名
     */
    private static final String MODULE_TEMPLATE_NAME = "HarmonyOS Module";
    private static final String EVENT_HOS_CREATE_MODULE = "hosCreateModule";
    private static final String SHOULD_CREATE_JS_TEST = "createJsTest";

    /**
     * Reused for every call; the class has no fields, so no state carries over.
     */
    private final InitHosAbilityTemplate abilityTemplate = new InitHosAbilityTemplate();

    @NotNull
    @Override
    public String getInitTemplateKey() {
        return EVENT_HOS_CREATE_MODULE;
    }

    @Override
    public void initRenderTemplate(@NotNull List<Template> templates, @NotNull RenderHashMap renderParameterMap) {
        // Module Templateを追加
        templates.add(createModuleTemplate(renderParameterMap));
        // Ability Template Parameter
        abilityTemplate.initRenderTemplate(templates, renderParameterMap);
    }

    @Override
    public SyncRequest getSyncRequest() {
        return SyncRequest.ADD_MODULE;
    }

    private Template createModuleTemplate(@NotNull RenderHashMap renderParameterMap) {
        // Module Template Parameterを設定
        initModuleParameters(renderParameterMap);
        // テンプレートを作成します。
        return TemplateUtil.createTemplate(renderParameterMap.getString("moduleProviderName"),
                Category.MODULE.value(), MODULE_TEMPLATE_NAME);
    }

    private void initModuleParameters(@NotNull RenderHashMap renderParameterMap) {
        renderParameterMap.putIfAbsent("moduleName", "entry");
        renderParameterMap.putIfAbsent("layoutName", "ability_main");
        renderParameterMap.putIfAbsent("moduleType", "entry");
        renderParameterMap.putIfAbsent("arkEnable", true);
        renderParameterMap.putIfAbsent("signConfigHelpUrl",
                HelpUrlPathServiceImpl.getInstance().getGrsUrlPath("signature.configuration.help.url"));
        renderParameterMap.putIfAbsent("ohosTestVersion", ConfigManager.getConfigOhosTestVersion());
        renderParameterMap.putIfAbsent("compileSdkVersion", 7);
        renderParameterMap.putIfAbsent("isSupportSystemStandard", false);
        // Always overwritten as the inverse of isSupportSystemStandard.
        renderParameterMap.put("createOhosTest", !renderParameterMap
                .getBoolean("isSupportSystemStandard"));
        // JS tests are created only on a non-standard system with compileSdkVersion of at least 5;
        // 4 is assumed if it is missing. With the default of 7 set above, this is true unless the
        // standard system is used.
        renderParameterMap.put(SHOULD_CREATE_JS_TEST,
                !renderParameterMap.getBoolean("isSupportSystemStandard")
                        && renderParameterMap.getInt("compileSdkVersion", 4) >= 5);
        // projectType is compared ignoring case; only "Atomic Service" makes the module
        // installation-free by default.
        renderParameterMap.putIfAbsent("isInstallationFree", "Atomic Service"
                .equalsIgnoreCase(renderParameterMap.getString("projectType")));
        renderParameterMap.putIfAbsent("visible", true);

        String deviceTypesString = renderParameterMap.getString("deviceTypes");
        // For example, "\"phone\",\"liteWearable\"" becomes the entries phone and liteWearable.
        String[] deviceTypes = deviceTypesString.replace("\"", "").split(",");
        // True when any entry is in DeviceType.LITE_DEVICE_SET.
        renderParameterMap.put("isLiteTemplate", Arrays.stream(deviceTypes)
                .anyMatch(DeviceType.LITE_DEVICE_SET::contains));

        // These three values are always overwritten. newAbilityFlag false is later kept by the
        // ability initializer's putIfAbsent.
        renderParameterMap.put("vender", "example");
        renderParameterMap.put("isCustomMyApplicationTemplate", false);
        renderParameterMap.put("newAbilityFlag", false);
        renderParameterMap.putIfAbsent("showInServiceCenter", false);
        // モジュールのパスを設定します
        renderParameterMap.putIfAbsent("modulePath", renderParameterMap.getString("projectPath")
                + "/" + renderParameterMap.getString("moduleName"));
    }
}
