/*
 * Renders a list of templates in three fixed phases that share this instance's lists. First, each
 * template's metadata becomes a RenderContext that the first matching ParameterParser extension
 * fills from the template's parameter file. Next, each context's command file is rendered with
 * FreeMarker and the resulting XML is SAX-parsed, and each element is handed with its context to
 * the first CommandCategory extension that accepts its name. Then, on the event dispatch thread,
 * each context's command queue is drained while its files to open and reformat are collected.
 * Last, an InitTemplate extension supplies the project, which gets editor opening, reformatting
 * and a sync once it has opened.
 */
package com.huawei.deveco.projectmgmt.ohos.template.render;

import com.huawei.deveco.projectmgmt.ohos.template.Template;
import com.huawei.deveco.projectmgmt.ohos.template.TemplateRenderClient;
import com.huawei.deveco.projectmgmt.ohos.template.command.CommandCategory;
import com.huawei.deveco.projectmgmt.ohos.template.command.CommandExecuteEx;
import com.huawei.deveco.projectmgmt.ohos.template.domain.TemplateData;
import com.huawei.deveco.projectmgmt.ohos.template.domain.TemplateMetaData;
import com.huawei.deveco.projectmgmt.ohos.template.freemarker.FreeMarkerUtils;
import com.huawei.deveco.projectmgmt.ohos.template.freemarker.RenderTemplateLoader;
import com.huawei.deveco.projectmgmt.ohos.template.parameter.ParameterParser;
import com.huawei.deveco.projectmgmt.ohos.template.render.init.InitTemplate;
import com.huawei.deveco.projectmgmt.ohos.template.utils.TemplateRenderException;
import com.huawei.deveco.projectmgmt.ohos.template.utils.XmlUtil;
import com.huawei.deveco.projectmgmt.ohos.utils.CommonProjectUtil;
import com.huawei.deveco.projectmgmt.ohos.utils.EdtThreadUtil;
import com.huawei.deveco.projectmgmt.ohos.utils.FileUtils;
import com.huawei.deveco.projectmodel.ohos.InitProjectStartUpActivity;
import com.huawei.deveco.projectmodel.ohos.sync.OhosSyncInvoker;
import com.huawei.deveco.projectmodel.ohos.sync.SyncRequest;
import com.intellij.openapi.application.ModalityState;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.project.DumbService;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.startup.StartupManager;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.text.StringUtil;

import freemarker.template.TemplateException;

import java.io.File;
import java.io.IOException;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Queue;

import org.apache.commons.collections.CollectionUtils;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Represents a task for rendering a collection of {@link Template}
 *
 */
public class RenderTask {
    /**
     * Per-element lookup while reading command XML: only the first category whose canParserCommand
     * accepts the element name handles it.
     */
    private static final Logger LOGGER = Logger.getInstance(RenderTask.class);
    private static final ExtensionPointName<CommandCategory> COMMAND_CATEGORY_EP_LIST = ExtensionPointName.create("com.huawei.commandCategory");
    /**
     * Chosen by the parameter file's name; the first parser that accepts the name wins.
     */
    private static final ExtensionPointName<ParameterParser> PARAM_PARSER_EP_LIST = ExtensionPointName.create("com.huawei.parameterParser");

    /**
     * Shared by every RenderContext this task builds; its "action" entry is used for logging and
     * for choosing the sync request.
     */
    private final RenderHashMap renderParameterMap;
    private final List<Template> templates;
    /**
     * Holds one context per template that found a matching parameter parser. A template with no
     * matching parser gets no context, so the later phases skip it.
     */
    private final List<RenderContext> renderContextList = new ArrayList<>();
    /**
     * Collected from each context during render and used only after the project has opened.
     */
    private final List<File> fileToOpen = new ArrayList<>();
    private final List<File> fileToReformat = new ArrayList<>();

    /**
     * @param templates          list of templates to be rendered. Not empty
     * @param renderParameterMap map with render parameters
     */
    public RenderTask(List<Template> templates, RenderHashMap renderParameterMap) {
        this.templates = templates;
        this.renderParameterMap = renderParameterMap;
    }

    /**
     * Renders templates synchronously
     */
    public void execute(ModalityState modalityState) {
        // Null and empty lists are treated alike: an error is logged and nothing is parsed,
        // rendered or synced.
        if (CollectionUtils.isEmpty(templates)) {
            LOGGER.error("render template error cause: template list is empty.");
        } else {
            String action = renderParameterMap.getString("action");
            LOGGER.info(String.format(Locale.ENGLISH, "render %1$s template started", action));
            long startTime = System.currentTimeMillis();
            try {
                // the order cannot be randomly arranged.
                parserGlobalParameter();
                // Commands are parsed from contexts that the previous call built, and render below
                // runs the commands queued here, so these steps depend on each other in this
                // order.
                parserRenderCommand();
                // Runs the commands on the event dispatch thread and blocks until they finish,
                // under the given modality. A lambda cannot throw the checked exception, so errors
                // are caught and logged inside it.
                EdtThreadUtil.invokeAndWaitIfNeed(() -> {
                    try {
                        render();
                    } catch (TemplateRenderException e) {
                        LOGGER.error(String.format(Locale.ENGLISH, "render %1$s template error in %2$s",
                            action, StringUtil.formatDuration(System.currentTimeMillis() - startTime)), e);
                    }
                }, modalityState);
                LOGGER.info(String.format(Locale.ENGLISH, "render %1$s template finished in %2$s",
                    action, StringUtil.formatDuration(System.currentTimeMillis() - startTime)));
                // Failures from renderFinish, such as no project being found, reach the outer
                // catch.
                renderFinish();
            } catch (TemplateRenderException e) {
                LOGGER.error(String.format(Locale.ENGLISH, "render %1$s template error in %2$s",
                    action, StringUtil.formatDuration(System.currentTimeMillis() - startTime)), e);
            }
        }
    }

    /**
     * get global parameters for each template.
     */
    private void parserGlobalParameter() throws TemplateRenderException {
        // Each template is checked in turn, and the first missing data, metadata or parameter file
        // path aborts the whole task before anything is rendered.
        for (Template template : templates) {
            LOGGER.info(String.format(Locale.ROOT, "templateName: %s, category: %s, provider: %s", template.getTemplateName(), template.getCategory(), template
                .getTemplateProviderName()));
            TemplateData templateData = template.getTemplateData();
            if (templateData == null) {
                throw new TemplateRenderException("parser global parameter error. Template data is null");
            }
            TemplateMetaData templateMetaData = templateData.getTemplateMetaData();
            if (templateMetaData == null) {
                throw new TemplateRenderException("parser global parameter error. Template metadata is null");
            }
            String parameterFilePath = templateMetaData.getParameterFile();
            // StringUtil.isEmpty treats both null and "" as missing.
            if (StringUtil.isEmpty(parameterFilePath)) {
                throw new TemplateRenderException("parser global parameter error. Template parameterFile is null");
            }
            String currentTemplateRoot = templateMetaData.getTemplateRoot();
            // toSystemIndependentName turns backslashes into forward slashes, so the loader sees
            // one path form on every OS.
            String root = FileUtil.toSystemIndependentName(templateData.getTemplatesRootPath());
            // The loader receives both the shared templates root and this template's own root.
            RenderTemplateLoader renderTemplateLoader = new RenderTemplateLoader(root, currentTemplateRoot);
            RenderContext renderContext = new RenderContext()
                .setRenderTemplateLoader(renderTemplateLoader)
                .setTemplateParam(renderParameterMap)
                .setTemplateMetaData(templateMetaData);
            File parameterFile = Paths.get(parameterFilePath).toFile();
            // The break keeps it to one parse and one added context per template, even if several
            // parsers accept the same file name.
            for(ParameterParser paramParser : PARAM_PARSER_EP_LIST.getExtensionList()){
                if (!paramParser.canParserParam(parameterFile.getName())) {
                    continue;
                }
                paramParser.parserParameter(renderContext, parameterFile);
                renderContextList.add(renderContext);
                break;
            }
        }
    }

    /**
     * get command for each template.
     */
    private void parserRenderCommand() throws TemplateRenderException {
        for (RenderContext renderContext : renderContextList) {
            String commandFilePath = renderContext.getTemplateMetaData().getCommandFile();
            try {
                // The command file is itself a FreeMarker template, rendered against this context,
                // so the command XML can differ with the render parameters.
                String commandXml = FreeMarkerUtils.processFreemarkerTemplate(renderContext, new File(commandFilePath));
                // Output that is empty or null stops the task before any XML parsing is attempted
                // for this context.
                if(StringUtil.isEmpty(commandXml)){
                    throw new TemplateRenderException("command.xml context is null");
                }
                // The handler is bound to this context, so commands found in this XML are attached
                // to it alone.
                XmlUtil.parserXml(commandXml,new XmlParserHandler(renderContext));
            } catch (TemplateException | java.io.IOException e) {
                throw new TemplateRenderException("Failed to parse the render command.", e);
            }
        }
    }

    /**
     * xml parser handler.
     */
    private static class XmlParserHandler extends DefaultHandler{
        private final RenderContext renderContext;
        public XmlParserHandler(RenderContext renderContext){
            this.renderContext = renderContext;
        }

        @Override
        public void startElement(String uri, String localName, String qname, Attributes attributes) throws SAXException {
            // Elements without a qualified name, or with null attributes, are ignored.
            if (StringUtil.isEmpty(qname) || attributes == null) {
               return;
            }
            // Elements that no category accepts are skipped silently.
            for (CommandCategory commandCategory : COMMAND_CATEGORY_EP_LIST.getExtensionList()) {
                if (!commandCategory.canParserCommand(qname)) {
                    continue;
                }
                try {
                    commandCategory.parseCommand(attributes, renderContext);
                } catch (IOException | TemplateException e) {
                    // startElement may only throw SAXException, so IO and FreeMarker failures are
                    // wrapped to cross the parser.
                    throw new SAXException(e);
                }
                break;
            }
        }
    }

    /**
     * Execute the render command.
     *
     * @throws TemplateRenderException throw exception if rendering failed.
     */
    private void render() throws TemplateRenderException {
        for (RenderContext renderContext : renderContextList) {
            // The queue is drained with poll, so each command runs once and the queue ends empty.
            // A command that throws stops the loop, and the remaining commands and contexts are
            // not run.
            Queue<CommandExecuteEx> commandExecutes = renderContext.getRecipeExecutes();
            // File lists are gathered before this context's commands run.
            fileToOpen.addAll(renderContext.getFilesToOpen());
            fileToReformat.addAll(renderContext.getFilesToReformat());
            while (!commandExecutes.isEmpty()) {
                commandExecutes.poll().exec();
            }
        }
    }

    /**
     * do something after rendering.
     */
    private void renderFinish() throws TemplateRenderException {
        String action = renderParameterMap.getString("action");
        Project renderProject = null;
        // Unlike syncData, the project comes from the first extension whose shouldRender accepts
        // the parameter map, not from a key match on the action.
        for(InitTemplate initTemplate : TemplateRenderClient.INIT_TEMPLATE_LIST.getExtensionList()) {
            if(initTemplate.shouldRender(renderParameterMap)) {
                renderProject = initTemplate.getRenderProject(renderParameterMap);
                break;
            }
        }
        // If no extension accepts the map, or the chosen one returns null, the files are neither
        // opened nor reformatted.
        if (renderProject == null) {
            throw new TemplateRenderException("get render project error when render " + action);
        } else {
            openAndReformatFile(renderProject);
        }
    }

    /**
     * Defers editor and formatting work on the collected files until the given project has opened.
     */
    private void openAndReformatFile(Project project) {
        //打开页面是Ui操作，需要放在此处，等project的index完成后执行
        StartupManager.getInstance(project).runAfterOpened(() -> {
            // smartInvokeLater holds the editor opening until indexing ends, while the reformat
            // and sync below run straight away in the after-open callback without that wait.
            DumbService.getInstance(project).smartInvokeLater(() -> CommonProjectUtil.openEditors(project, fileToOpen));
            FileUtils.reformatFile(fileToReformat, project);
            syncData(project);
        });
        // 设置标志位确保打开项目后执行同步，创建项目不用这里的同步
        project.putUserData(InitProjectStartUpActivity.CREATE_PROJECT_FLAG, true);
    }

    /**
     * Runs the sync request of the InitTemplate whose key equals the "action" parameter. For
     * example, "ohosCreateModule" selects the module template, which returns ADD_MODULE, and that
     * request is sent to the sync invoker.
     */
    private void syncData(Project project) {
        String action = renderParameterMap.getString("action");
        SyncRequest syncRequest = null;
        for(InitTemplate initTemplate : TemplateRenderClient.INIT_TEMPLATE_LIST.getExtensionList()){
            // getInitTemplateKey is declared not null, so equals is called on it. A null action
            // simply matches nothing.
            if(initTemplate.getInitTemplateKey().equals(action)){
                syncRequest = initTemplate.getSyncRequest();
                break;
            }
        }
        // If no key matches, or the request is CREATE_PROJECT, no sync is started here.
        if (syncRequest != null && syncRequest != SyncRequest.CREATE_PROJECT) {
            OhosSyncInvoker.getInstance().doSync(project, syncRequest);
        }
    }
}
