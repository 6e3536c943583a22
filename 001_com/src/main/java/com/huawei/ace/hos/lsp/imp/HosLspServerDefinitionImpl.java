/*
 * Describes how the ACE language server is launched for one project and what it is sent at
 * initialization. The constructor passes the extensions, language id map and start command to
 * RawCommandServerDefinition. equals and hashCode add the project to the inherited identity.
 * getInitializationOptions assembles the JSON initialization options from the project's HOS model.
 */
package com.huawei.ace.hos.lsp.imp;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.huawei.ace.hos.lsp.param.LspInitParam;
import com.huawei.ace.hos.utils.ArkLogUtil;
import com.huawei.ace.hos.utils.HosProjectUtil;
import com.huawei.ace.lsp.AceLanguageServer;
import com.huawei.ace.lsp.extensions.client.LspProgressManager;
import com.huawei.ace.lsp.imp.LspModuleConfiguration;
import com.huawei.ace.lsp.imp.ProjectComponents;
import com.huawei.deveco.projectmodel.hos.model.impl.HosProjectModel;
import com.intellij.openapi.application.PathManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;

import java.net.URI;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import org.wso2.lsp4intellij.client.languageserver.serverdefinition.RawCommandServerDefinition;

/**
 * ace lsp server definition.
 * 插件用来启动AceLanguageServer的参数从这里主要通过getInitializationOptions来返回
 *
 */
public class HosLspServerDefinitionImpl extends RawCommandServerDefinition {
    private static final Logger LOG = Logger.getInstance(ArkLogUtil.getTag(HosLspServerDefinitionImpl.class));

    /**
     * Appended to the server base path to form the lspServerWorkspacePath option.
     */
    private static final String OUT_PATH = "/out";

    /**
     * Project whose model feeds the initialization options; it is also compared in equals.
     */
    private final Project myProject;

    /**
     * constructor.
     *
     * @param ext  supported ext
     * @param languageIdMap language id map
     * @param command      start command
     * @param project      project
     */
    public HosLspServerDefinitionImpl(String ext, Map<String, String> languageIdMap, String[] command,
        Project project) {
        super(ext, languageIdMap, command, LspProgressManager.PROGRESS_CONFIG, true, false);
        myProject = project;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof HosLspServerDefinitionImpl)) {
            return false;
        }
        // The inherited comparison covers the superclass fields, and the project check after it
        // keeps apart definitions that differ only by project.
        if (!super.equals(other)) {
            return false;
        }
        HosLspServerDefinitionImpl that = (HosLspServerDefinitionImpl) other;
        return myProject.equals(that.myProject);
    }

    @Override
    public int hashCode() {
        // Combines the inherited hash with the project, matching equals, so equal definitions hash
        // alike.
        return Objects.hash(super.hashCode(), myProject);
    }

    /**
     * get server init param.
     *
     * @param uri URI of the root
     * @return param
     */
    public Object getInitializationOptions(URI uri) {
        // Starts empty and is replaced by the converted project components when a model exists.
        JsonObject object = new JsonObject();
        HosProjectModel proModel = HosProjectUtil.getProjectModel(myProject);
        if (proModel != null) {
            ProjectComponents proMsg = LspInitParam.getHosProjectComponents(proModel);
            object = LspModuleConfiguration.tranProMsgToJson(proMsg);
            LOG.info(String.format(Locale.ROOT, "Ace lsp init param url: %s, module size is %d, clientType is %s",
                    uri.toString(), proMsg.getModuleSize(), proMsg.getClientType()));
        } else {
            // Fallback when no model is found: an empty modules array and clientType "intellij"
            // still give the server both keys.
            object.add("modules", new JsonArray());
            object.addProperty("clientType", "intellij");
            LOG.warn(String.format(Locale.ROOT, "Ace lsp init param url: %s, projectModel is null", uri.toString()));
        }
        // These three keys are added in both branches, e.g. a server base path of /opt/ls gives
        // lspServerWorkspacePath /opt/ls/out.
        object.addProperty("projectType", "HOS");
        object.addProperty("loggerPath", PathManager.getLogPath());
        object.addProperty("lspServerWorkspacePath", AceLanguageServer.getServerBasePath() + OUT_PATH);

        LOG.debug(String.format(Locale.ROOT, "%n%s", object));
        return object;
    }
}
