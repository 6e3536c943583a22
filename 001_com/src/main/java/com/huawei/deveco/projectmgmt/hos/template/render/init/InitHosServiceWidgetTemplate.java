/*
 * Adds one widget-category template for the legacy service widget action, after filling the
 * RenderHashMap with default widget settings. Every default is written with putIfAbsent, so values
 * the caller already put in the map take precedence. The showInServiceCenter entry decides which
 * template name is used, and getSyncRequest reports ADD_SERVICE_WIDGET for this action.
 */
package com.huawei.deveco.projectmgmt.hos.template.render.init;

import com.huawei.deveco.projectmgmt.ohos.template.Template;
import com.huawei.deveco.projectmgmt.ohos.template.render.RenderHashMap;
import com.huawei.deveco.projectmgmt.ohos.template.render.init.InitTemplate;
import com.huawei.deveco.projectmgmt.ohos.template.utils.Category;
import com.huawei.deveco.projectmgmt.ohos.template.utils.TemplateUtil;
import com.huawei.deveco.projectmodel.ohos.sync.SyncRequest;
import com.huawei.deveco.projectmodel.ohos.util.UISyntax;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * create service widget template
 *
 */
public class InitHosServiceWidgetTemplate implements InitTemplate {
    /**
     * initRenderTemplate
     *
     * @param templates          templates
     * @param renderParameterMap renderParameterMap
     */
    public void initRenderTemplate(@NotNull List<Template> templates, @NotNull RenderHashMap renderParameterMap) {
        templates.add(createWidgetTemplate(renderParameterMap));
    }

    @NotNull
    public String getInitTemplateKey() {
        return "CreateLegacyServiceWidget";
    }

    public SyncRequest getSyncRequest() {
        return SyncRequest.ADD_SERVICE_WIDGET;
    }

    /**
     * create template
     *
     * @param renderParameterMap renderParameterMap
     * @return a template
     */
    private Template createWidgetTemplate(@NotNull RenderHashMap renderParameterMap) {
        // Defaults are applied first, so the flag read next is always present in the map.
        initServiceWidgetParameters(renderParameterMap);
        // If the caller did not set this flag, it was defaulted to false above, and templateName
        // is used; for example, with the flag set to true the template name becomes "Immersive
        // Information".
        boolean isImmersiveInfo = renderParameterMap.getBoolean("showInServiceCenter");
        return TemplateUtil.createTemplate(
            renderParameterMap.getString("templateProviderName"),
            Category.WIDGET.value(),
            isImmersiveInfo ? "Immersive Information" : renderParameterMap.getString("templateName"));
    }

    private void initServiceWidgetParameters(@NotNull RenderHashMap renderParameterMap) {
        renderParameterMap.putIfAbsent("templateProviderName", "ohos");
        renderParameterMap.putIfAbsent("isDefaultWidget", true);
        renderParameterMap.putIfAbsent("createAbility", true);
        renderParameterMap.putIfAbsent("showInServiceCenter", false);
        // The module UI syntax is copied from the uiSyntax entry only when the caller has not
        // already set it.
        renderParameterMap.putIfAbsent("moduleUISyntax", renderParameterMap.getString("uiSyntax"));
        renderParameterMap.putIfAbsent("widgetName", "widget");
        renderParameterMap.putIfAbsent("widgetDescription", "This is a service widget.");
        renderParameterMap.putIfAbsent("widgetUISyntax", UISyntax.JS.getDisplayName());
        renderParameterMap.putIfAbsent("defaultDimension", "2*2");
        // The stored string includes the double quotes, unlike defaultDimension, which has none.
        renderParameterMap.putIfAbsent("supportDimensions", "\"2*2\"");
        renderParameterMap.putIfAbsent("superVisualEnable", false);
        renderParameterMap.putIfAbsent("widgetProfileFileName", "form_config.json");

        // One local value is used as the default for the package, widget and JS component names,
        // so all three match unless the caller supplies them.
        String widgetPackageName = "widget";
        renderParameterMap.putIfAbsent("widgetPackageName", widgetPackageName);
        renderParameterMap.putIfAbsent("widgetName", widgetPackageName);
        renderParameterMap.putIfAbsent("jsComponentName", widgetPackageName);
    }
}
