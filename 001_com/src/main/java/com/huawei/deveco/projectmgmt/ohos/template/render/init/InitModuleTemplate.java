/*
 * Prepares the "ohosCreateModule" flow by chaining other initializers on one shared map. It adds
 * the module template first, then a first ability through InitAbilityTemplate, and a service
 * widget template only when "showInServiceCenter" is set. It requests an ADD_MODULE sync
 * afterwards. Module defaults, the lite-device flag and the module path are written to the map
 * before any template is built.
 */
package com.huawei.deveco.projectmgmt.ohos.template.render.init;

import com.huawei.deveco.projectmgmt.ohos.template.Template;
import com.huawei.deveco.projectmgmt.ohos.template.render.RenderHashMap;
import com.huawei.deveco.projectmgmt.ohos.template.utils.Category;
import com.huawei.deveco.projectmgmt.ohos.template.utils.TemplateUtil;
import com.huawei.deveco.projectmodel.ohos.sync.SyncRequest;
import com.huawei.deveco.projectmodel.ohos.util.DeviceType;

import java.util.Arrays;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * The helper class for rendering module template
 *
 */
public class InitModuleTemplate implements InitTemplate{
    private static final String EVENT_OHOS_CREATE_MODULE = "ohosCreateModule";
    /**
     * Reused helpers. They share the same template list and parameter map, so their defaults add
     * to the module's.
     */
    private final InitAbilityTemplate abilityTemplate = new InitAbilityTemplate();
    private final InitServiceWidgetTemplate serviceWidgetTemplate = new InitServiceWidgetTemplate();

    @NotNull
    @Override
    public String getInitTemplateKey() {
        return EVENT_OHOS_CREATE_MODULE;
    }

    @Override
    public void initRenderTemplate(@NotNull List<Template> templates, @NotNull RenderHashMap renderParameterMap) {
        // Module defaults such as moduleName and moduleType must already be in the map, because
        // the ability initializer reads them. With the defaults, stage mode gives "EntryAbility",
        // and hasSkill becomes true.
        templates.add(createModuleTemplate(renderParameterMap));
        //初始化第一个ability界面必须放在初始化module后再进行
        abilityTemplate.initRenderTemplate(templates, renderParameterMap);
        boolean isShowInCenter = renderParameterMap.getBoolean("showInServiceCenter");
        if (isShowInCenter) {
            // The widget template is appended after the ability, so it renders after it.
            serviceWidgetTemplate.initRenderTemplate(templates, renderParameterMap);
        }
    }

    @Override
    public SyncRequest getSyncRequest() {
        return SyncRequest.ADD_MODULE;
    }

    /**
     * Creates the module template
     *
     * @param renderParameterMap map with parameters for rendering
     */
    private Template createModuleTemplate(@NotNull RenderHashMap renderParameterMap) {
        initModuleParameters(renderParameterMap);
        // The provider is read from "moduleProviderName", not "templateProviderName", and the
        // template name is fixed.
        return TemplateUtil.createTemplate(renderParameterMap.getString("moduleProviderName"),
            Category.MODULE.value(), "OpenHarmony Module");
    }

    /**
     * Initializes template parameters with default values
     *
     * @param renderParameterMap map with parameters for rendering
     */
    private void initModuleParameters(@NotNull RenderHashMap renderParameterMap) {
        renderParameterMap.putIfAbsent("moduleName", "entry");
        renderParameterMap.putIfAbsent("moduleType", "entry");
        // True when projectType equals "Atomic Service", ignoring case.
        renderParameterMap.putIfAbsent("isInstallationFree",
            "Atomic Service".equalsIgnoreCase(renderParameterMap.getString("projectType")));
        renderParameterMap.putIfAbsent("supportHos", false);
        renderParameterMap.putIfAbsent("visible", true);
        // deviceTypes is expected to be present, since it is used below without a null check.
        String deviceTypes = renderParameterMap.getString("deviceTypes");
        // Quotes are stripped before splitting. For example, "\"phone\",\"tablet\"" becomes
        // ["phone", "tablet"].
        List<String> moduleDeviceTypes = Arrays.asList(deviceTypes.replace("\"", "").split(","));
        // 判断当前模块device type是不是lite设备，若选中lite模板，添加lite标识
        boolean isLiteTemplate = moduleDeviceTypes.stream().anyMatch(DeviceType.LITE_DEVICE_SET::contains);
        // put overrides caller values, so these two flags always follow the device types: one lite
        // device type is enough to mark the module as lite and turn off the test module.
        // modulePath defaults to projectPath + "/" + moduleName, for example "/work/app" and
        // "entry" give "/work/app/entry".
        renderParameterMap.put("isLiteTemplate", isLiteTemplate);
        // lite模板都不创建ohosTest模块
        renderParameterMap.put("createOhosTest", !isLiteTemplate);
        // 模版中需要模块路径
        renderParameterMap.putIfAbsent("modulePath", renderParameterMap
            .getString("projectPath") + "/" + renderParameterMap
            .getString("moduleName"));
    }
}
