/*
 * Extends the base project initializer for HarmonyOS projects. It renders only when the action
 * equals this initializer's key and supportHos is true. After the base setup it stores the SDK
 * location as hwSdkDir with forward slashes.
 */
package com.huawei.deveco.projectmgmt.hos.template.render.init;

import com.huawei.deveco.projectmgmt.ohos.template.Template;
import com.huawei.deveco.projectmgmt.ohos.template.render.RenderHashMap;
import com.huawei.deveco.projectmgmt.ohos.template.render.init.InitProjectTemplate;
import com.huawei.deveco.sdkmanager.hos.idea.util.SdkUtil;
import com.intellij.openapi.util.io.FileUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * テンプレートを初期化します。
 */
public class InitHosHvigorProjectTemplate extends InitProjectTemplate {
    @Override
    public boolean shouldRender(RenderHashMap renderParameterMap) {
        return getInitTemplateKey().equals(renderParameterMap.getString("action"))
                && renderParameterMap.getBoolean("supportHos");
    }

    @Override
    public void initRenderTemplate(@NotNull List<Template> templates, @NotNull RenderHashMap renderParameterMap) {
        // The base setup runs first; the put below then overwrites any hwSdkDir it or the caller
        // left.
        super.initRenderTemplate(templates, renderParameterMap);
        // HarmonyOS SDK のパスを設定します
        renderParameterMap.put("hwSdkDir", FileUtil.toSystemIndependentName(SdkUtil.getSdkLocation()));
    }
}
