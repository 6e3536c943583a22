/*
 * Holds the names shared by the cloud template initializers. These are the category and
 * template-name pairs passed to TemplateUtil.createTemplate, the default folder and file names put
 * into render parameters, and a helper that resolves a path under the HarmonyOS template
 * provider's directory inside the installed plugin.
 */
package com.huawei.deveco.projectmgmt.agc.template.utils;

import com.huawei.deveco.projectmgmt.hos.template.provider.HosTemplateProvider;
import com.intellij.ide.plugins.IdeaPluginDescriptor;
import com.intellij.ide.plugins.PluginManagerCore;
import com.intellij.openapi.extensions.PluginId;

import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Constant for CTK Project Template
 */
public class CTKTemplateConstant {
    /**
     * Each category is paired with the template name directly below it; InitCTKProjectTemplate
     * uses the project pair and InitCTKModuleTemplate uses the module pair.
     */
    public static final String CATEGORY_APPEND_PROJECT = "appendProject";
    public static final String APPEND_PROJECT_TEMPLATE_NAME = "HarmonyOS Project Append CTK Project";
    public static final String CATEGORY_APPEND_MODULE = "appendModule";
    public static final String APPEND_MODULE_TEMPLATE_NAME = "HarmonyOS Module Append CTK Module";

    /**
     * Defaults that InitCTKModuleTemplate writes only when the render map lacks the matching key.
     */
    public static final String DEFAULT_CLOUD_MODULE_NAME = "CloudProgram";
    public static final String DEFAULT_CLOUD_STORAGE_ROOT_PATH_NAME = "cloudstorage";
    public static final String DEFAULT_CLOUD_FUNCTION_ROOT_PATH_NAME = "cloudfunctions";
    public static final String DEFAULT_CLOUD_DB_ROOT_PATH_NAME = "clouddb";
    public static final String CLOUD_PROJECT_CONFIG_FILE_NAME = "cloud-config.json";

    public static final String APP_PROJECT_PATH_NAME_IN_CTK_PROJECT = "Application";

    /**
     * 获取hap包模板路径
     *
     * @param appendedPath 追加路径
     */
    public static File getHosTempleteRootPathAppendPath(String appendedPath) {
        HosTemplateProvider hosPro = new HosTemplateProvider();
        IdeaPluginDescriptor pluginDescriptor = PluginManagerCore.getPlugin(PluginId.getId(hosPro.getPluginId()));
        // Joins the plugin install directory, the provider template path and appendedPath, then
        // normalize collapses "." and ".." segments, so "cloud/../base" resolves to "base"
        // directly under the template root.
        Path templateRoot = Paths.get(pluginDescriptor.getPluginPath().toString(), hosPro.getTemplatePath(), appendedPath).normalize();
        return templateRoot.toFile();
    }
}
