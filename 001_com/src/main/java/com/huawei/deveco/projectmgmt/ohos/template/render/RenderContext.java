/*
 * Holds the mutable state of one template rendering: the parameter map, a FreeMarker configuration
 * tied to a template loader, and the template metadata. It also holds the collections that
 * rendering fills: files to open, files to reformat, and commands queued in order.
 */
package com.huawei.deveco.projectmgmt.ohos.template.render;

import com.google.common.base.Charsets;
import com.huawei.deveco.projectmgmt.ohos.template.command.CommandExecuteEx;
import com.huawei.deveco.projectmgmt.ohos.template.domain.TemplateMetaData;
import com.huawei.deveco.projectmgmt.ohos.template.freemarker.RenderTemplateLoader;

import freemarker.template.Configuration;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;

/**
 * 渲染上下文
 */
@SuppressWarnings("all")
public class RenderContext {
    /**
     * 渲染是需要的参数值
     */
    private Map<String, Object> templateParam;

    /**
     * 创建后需要在IDE中打开的文件列表
     */
    private final List<File> filesToOpen = new ArrayList<>();

    /**
     * 渲染时需要调用到的command
     */
    private final Queue<CommandExecuteEx> recipeExecutes = new LinkedList<>();

    /**
     * 需要格式化的文件列表
     */
    private final Set<File> filesToReformat = new HashSet<>();

    private RenderTemplateLoader renderTemplateLoader;

    private Configuration freemarkerConfiguration;

    private TemplateMetaData templateMetaData;

    /**
     * The configuration uses the running FreeMarker version as its compatibility level and reads
     * templates as UTF-8. Localized lookup is off, so a name is loaded exactly as given instead of
     * first trying locale-suffixed variants.
     */
    public RenderContext() {
        freemarkerConfiguration = new Configuration(Configuration.getVersion());
        freemarkerConfiguration.setDefaultEncoding(Charsets.UTF_8.name());
        freemarkerConfiguration.setLocalizedLookup(false);
    }

    public RenderTemplateLoader getRenderTemplateLoader() {
        return renderTemplateLoader;
    }

    /**
     * Also installs the loader on the current configuration; a configuration set later through
     * setFreemarkerConfiguration does not get it, so set the configuration first.
     */
    public RenderContext setRenderTemplateLoader(RenderTemplateLoader renderTemplateLoader) {
        this.renderTemplateLoader = renderTemplateLoader;
        freemarkerConfiguration.setTemplateLoader(renderTemplateLoader);

        return this;
    }

    public TemplateMetaData getTemplateMetaData() {
        return templateMetaData;
    }

    public RenderContext setTemplateMetaData(TemplateMetaData templateMetaData) {
        this.templateMetaData = templateMetaData;
        return this;
    }

    public Configuration getFreemarkerConfiguration() {
        return freemarkerConfiguration;
    }

    public RenderContext setFreemarkerConfiguration(Configuration freemarkerConfiguration) {
        this.freemarkerConfiguration = freemarkerConfiguration;

        return this;
    }

    public Map<String, Object> getTemplateParam() {
        return templateParam;
    }

    /**
     * Stores a RenderHashMap copy, which adds osType when absent. Later changes to the passed map
     * are not seen, and a null map makes the HashMap copy constructor throw.
     */
    public RenderContext setTemplateParam(Map<String, Object> templateParam) {
        this.templateParam = new RenderHashMap(templateParam);

        return this;
    }

    public List<File> getFilesToOpen() {
        return filesToOpen;
    }

    public Set<File> getFilesToReformat() {
        return filesToReformat;
    }

    /**
     * Returns the live FIFO queue itself, so commands are polled in the order callers added them.
     */
    public Queue<CommandExecuteEx> getRecipeExecutes() {
        return recipeExecutes;
    }
}
