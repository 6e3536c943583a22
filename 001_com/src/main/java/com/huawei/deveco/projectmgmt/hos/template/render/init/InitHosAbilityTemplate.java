/*
 * Prepares render parameters for adding an ability under the "CreateLegacyAbility" action and
 * queues one template for it. initRenderTemplate fills defaults into the shared RenderHashMap,
 * then builds the Template from provider, category and template name. If that template's command
 * file is recipe.xml.ftl, it also adds the older parameter names derived from the new ones. It
 * records the package name through PackageNameProvider when a Project is present.
 * InitHosModuleTemplate calls it after setting module defaults, so values already in the map win
 * over these defaults.
 */
package com.huawei.deveco.projectmgmt.hos.template.render.init;

import com.huawei.deveco.projectmgmt.hos.dialog.PackageNameProvider;
import com.huawei.deveco.projectmgmt.ohos.template.Template;
import com.huawei.deveco.projectmgmt.ohos.template.domain.TemplateData;
import com.huawei.deveco.projectmgmt.ohos.template.domain.TemplateMetaData;
import com.huawei.deveco.projectmgmt.ohos.template.render.RenderHashMap;
import com.huawei.deveco.projectmgmt.ohos.template.render.init.InitTemplate;
import com.huawei.deveco.projectmgmt.ohos.template.utils.Category;
import com.huawei.deveco.projectmgmt.ohos.template.utils.TemplateUtil;
import com.huawei.deveco.projectmodel.ohos.sync.SyncRequest;
import com.huawei.deveco.projectmodel.ohos.util.UISyntax;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.text.StringUtil;

import java.io.File;
import java.nio.file.Paths;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * HosAbility テンプレートを初期化します。
 */
public class InitHosAbilityTemplate implements InitTemplate {
    @NotNull
    @Override
    public String getInitTemplateKey() {
        return "CreateLegacyAbility";
    }

    /**
     * Defaults come first because category and packageName, read below, may be supplied by them.
     */
    @Override
    public void initRenderTemplate(@NotNull List<Template> templates, @NotNull RenderHashMap renderParameterMap) {
        // Ability テンプレートパラメータを設定
        initAbilityParameters(renderParameterMap);
        // テンプレートを作成します。
        Template template = TemplateUtil.createTemplate(renderParameterMap.getString("templateProviderName"),
                renderParameterMap.getString("category"), renderParameterMap.getString("templateName"));
        // レガシーテンプレート（recipe.xml.ftl）であるかどうかを判断します。
        if (isLegacyTemplate(template)) {
            // Runs after initAbilityParameters so that abilityName, packageName and
            // showInServiceCenter already have values to read.
            initLegacyAbilityParameters(renderParameterMap);
        }
        // パッケージ名テーブルを永続化します
        Object project = renderParameterMap.get("keyProject");
        // The instanceof check also covers a missing keyProject, in which case no package name is
        // persisted.
        if (project instanceof Project) {
            new PackageNameProvider((Project) project).addPackageName(renderParameterMap.getString("packageName"));
        }
        templates.add(template);
    }

    /**
     * Follows template data, then metadata, then command file path; any missing link means not
     * legacy. Only the file name is compared, so "a/b/recipe.xml.ftl" counts as legacy and
     * "recipe.xml" does not.
     */
    private boolean isLegacyTemplate(@NotNull Template template) {
        TemplateData templateData = template.getTemplateData();
        if (templateData == null) {
            return false;
        }

        TemplateMetaData templateMetaData = templateData.getTemplateMetaData();
        if (templateMetaData == null) {
            return false;
        }

        String commandFilePath = templateMetaData.getCommandFile();
        if (StringUtil.isEmpty(commandFilePath)) {
            return false;
        }

        File commandFile = Paths.get(commandFilePath).toFile();
        return "recipe.xml.ftl".equals(commandFile.getName());
    }

    @Override
    public SyncRequest getSyncRequest() {
        return SyncRequest.ADD_ABILITY;
    }

    /**
     * putIfAbsent keeps caller values; only designWidth and enableNative are always overwritten.
     */
    private void initAbilityParameters(@NotNull RenderHashMap renderParameterMap) {
        renderParameterMap.putIfAbsent("abilityName", "MainAbility");
        String moduleType = renderParameterMap.getString("moduleType");
        renderParameterMap.putIfAbsent("visible", false);
        // hasSkill defaults to true only for an entry module; any other moduleType, including
        // null, gives false.
        renderParameterMap.putIfAbsent("hasSkill", "entry".equals(moduleType));
        renderParameterMap.putIfAbsent("superVisualEnable", false);

        renderParameterMap.putIfAbsent("category", Category.ABILITY.value());

        String bundleName = renderParameterMap.getString("bundleName");
        // For example, bundleName "com.example.app.hmservice" gives packageName "com.example.app".
        // replace removes every occurrence of the text, not only a trailing one.
        renderParameterMap.putIfAbsent("packageName", bundleName.replace(".hmservice", ""));
        renderParameterMap.putIfAbsent("componentName", "default");
        renderParameterMap.putIfAbsent("layoutName", "ability_main");
        renderParameterMap.putIfAbsent("newAbilityFlag", true);
        // デバイスタイプが wearable のみの場合はデザイン幅を 454、それ以外は 720 にします
        String deviceTypes = renderParameterMap.getString("deviceTypes");
        // Brackets and quotes are stripped first. ["wearable"] becomes wearable and gives 454,
        // while ["wearable","phone"] becomes wearable,phone and gives 720.
        renderParameterMap.put("designWidth", "wearable".equals(deviceTypes.replace("[", "")
                .replace("]", "").replace("\"", ""))
                ? "454" : "720");
        // Native C++ テンプレートの場合はネイティブを有効にします
        renderParameterMap.put("enableNative", "Native C++".equals(renderParameterMap.getString("templateName")) ? true : false);
        renderParameterMap.putIfAbsent("showInServiceCenter", false);
    }

    /**
     * Copies new-style values into the names legacy recipe templates read. Each path is normalized
     * and written with forward slashes.
     */
    private void initLegacyAbilityParameters(@NotNull RenderHashMap renderParameterMap) {
        // translate new parameters to old parameters
        String projectPathStr = renderParameterMap.getString("projectPath");
        String moduleName = renderParameterMap.getString("moduleName");

        // For example, projectPath /work/App with moduleName entry gives /work/App/entry.
        renderParameterMap.putIfAbsent("projectOut", FileUtil.toSystemIndependentName(Paths
                .get(projectPathStr, moduleName).normalize().toString()));

        String srcDir = FileUtil.toSystemIndependentName(Paths.get(projectPathStr, moduleName, "src",
                "main", UISyntax.JAVA.getSrcPath()).normalize().toString());
        renderParameterMap.putIfAbsent("srcDir", srcDir);

        String packageName = renderParameterMap.getString("packageName");
        renderParameterMap.putIfAbsent("basePackage", packageName);

        // The escaped regex turns each dot into a slash, so com.example.app gives srcDir followed
        // by /com/example/app.
        String srcOut = FileUtil.toSystemIndependentName(Paths.get(srcDir,
                packageName.replaceAll("\\.", "/")).normalize().toString());
        renderParameterMap.putIfAbsent("srcOut", srcOut);

        renderParameterMap.putIfAbsent("resDir", FileUtil.toSystemIndependentName(Paths
                .get(projectPathStr, moduleName, "src", "main", "resources").normalize().toString()));

        renderParameterMap.putIfAbsent("pageClass", renderParameterMap.getString("abilityName"));
        // Reads back showInServiceCenter, which is false by default from initAbilityParameters.
        renderParameterMap.putIfAbsent("createEntryCard", renderParameterMap.getBoolean("showInServiceCenter"));

        renderParameterMap.putIfAbsent("packageId", renderParameterMap.getString("bundleName"));
        renderParameterMap.putIfAbsent("topOut", projectPathStr);
        renderParameterMap.putIfAbsent("isServiceProjectType", renderParameterMap.getBoolean("isInstallationFree"));
        if ("Widget Edit Ability".equals(renderParameterMap.getString("templateName"))) {
            // This also drops the "default" componentName set earlier, so that template sees no
            // componentName.
            renderParameterMap.remove("componentName");
        }
        renderParameterMap.putIfAbsent("advancedOptions", "0");
        renderParameterMap.putIfAbsent("language", renderParameterMap.getString("uiSyntax"));
    }
}
