/*
 * Handles the "CreateServiceWidget" action. It first fills widget defaults into the render map,
 * then picks the provider and template name, appends one widget-category template and requests an
 * add-service-widget sync. Defaults use putIfAbsent so caller values win, except "widgetUISyntax",
 * which is overwritten whenever the widget is shown in the service center.
 */
package com.huawei.deveco.projectmgmt.ohos.template.render.init;

import com.huawei.deveco.projectmgmt.ohos.template.Template;
import com.huawei.deveco.projectmgmt.ohos.template.render.RenderHashMap;
import com.huawei.deveco.projectmgmt.ohos.template.utils.Category;
import com.huawei.deveco.projectmgmt.ohos.template.utils.TemplateUtil;
import com.huawei.deveco.projectmodel.ohos.sync.SyncRequest;
import com.huawei.deveco.projectmodel.ohos.util.UISyntax;

import java.util.List;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;

public class InitServiceWidgetTemplate implements InitTemplate {
    @Override
    @NotNull
    public String getInitTemplateKey() {
        return "CreateServiceWidget";
    }

    @Override
    public void initRenderTemplate(@NotNull List<Template> templates, @NotNull RenderHashMap renderParameterMap) {
        templates.add(createWidgetTemplate(renderParameterMap));
    }

    @Override
    public SyncRequest getSyncRequest() {
        return SyncRequest.ADD_SERVICE_WIDGET;
    }

    private Template createWidgetTemplate(@NotNull RenderHashMap renderHashMap) {
        // Defaults must be set first, because "templateProviderName" may only exist after this
        // call.
        initServiceWidgetParameters(renderHashMap);
        boolean shouldShowInCenter = renderHashMap.getBoolean("showInServiceCenter");
        String keyProviderName = renderHashMap.getString("templateProviderName");
        // For service-center widgets the module's provider replaces the template provider and the
        // name is fixed to "Immersive Information"; otherwise the map's "templateName" is used.
        // The equality check only skips a redundant assignment.
        if (shouldShowInCenter) {
            String moduleProviderName = renderHashMap.getString("moduleProviderName");
            if (!Objects.equals(keyProviderName, moduleProviderName)) {
                keyProviderName = moduleProviderName;
            }
        }
        return TemplateUtil.createTemplate(keyProviderName, Category.WIDGET.value(),
            shouldShowInCenter ? "Immersive Information" : renderHashMap.getString("templateName"));
    }

    private void initServiceWidgetParameters(@NotNull RenderHashMap renderParameterMap) {
        renderParameterMap.putIfAbsent("templateProviderName", "ohos");

        // For stage-model atomic services only an entry module becomes the default widget, so
        // moduleType "feature" yields false. Every other project defaults to true.
        if (renderParameterMap.getBoolean("atomicService")
            && "stageMode".equals(renderParameterMap.getString("apiType"))) {
            renderParameterMap.putIfAbsent("isDefaultWidget",
                "entry".equals(renderParameterMap.getString("moduleType")));
        } else {
            renderParameterMap.putIfAbsent("isDefaultWidget", true);
        }

        renderParameterMap.putIfAbsent("createAbility", true);
        renderParameterMap.putIfAbsent("moduleUISyntax", renderParameterMap.getString("uiSyntax"));
        renderParameterMap.putIfAbsent("widgetName", "widget");
        renderParameterMap.putIfAbsent("widgetDescription", "This is a service widget.");

        // For example, apiType "stageMode" with no compileSdkVersion uses the fallback 9, and 9 >=
        // 9 selects ETS. "stageMode" with 8, or any other apiType, selects JS.
        if (renderParameterMap.getBoolean("showInServiceCenter")) {
            if (renderParameterMap.getString("apiType").equals("stageMode")
                && renderParameterMap.getInt("compileSdkVersion", 9) >= 9) {
                renderParameterMap.put("widgetUISyntax", UISyntax.ETS.getDisplayName());
            } else {
                renderParameterMap.put("widgetUISyntax", UISyntax.JS.getDisplayName());
            }
        }

        renderParameterMap.putIfAbsent("defaultDimension", "2*2");
        // Unlike defaultDimension, this value includes the surrounding double quotes.
        renderParameterMap.putIfAbsent("supportDimensions", "\"2*2\"");

        renderParameterMap.putIfAbsent("superVisualEnable", false);
        renderParameterMap.putIfAbsent("widgetProfileFileName", "form_config.json");
        // Set last, so the earlier getBoolean read saw only the caller's value.
        renderParameterMap.putIfAbsent("showInServiceCenter", false);
    }

}
