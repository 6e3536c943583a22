/*
 * Describes how to launch the ACE language server as a raw command for one project and builds the
 * initialization options sent at startup. Two definitions are equal only when the parent considers
 * them equal and they belong to the same project; hashCode combines the same two parts. Options
 * come from the project model's components when a model exists. Otherwise a minimal object with an
 * empty modules list and client type "intellij" is sent. Either way, project type, log path and
 * server workspace path are added.
 */
package com.huawei.ace.ohos.lsp.imp;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.huawei.ace.lsp.AceLanguageServer;
import com.huawei.ace.lsp.extensions.client.LspProgressManager;
import com.huawei.ace.lsp.imp.LspModuleConfiguration;
import com.huawei.ace.lsp.imp.ProjectComponents;
import com.huawei.ace.ohos.lsp.param.LspInitParam;
import com.huawei.ace.utils.LogThreshold;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModel;
import com.huawei.deveco.res.ohos.utils.ProjectUtils;
import com.intellij.openapi.application.PathManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;

import java.net.URI;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import org.wso2.lsp4intellij.client.languageserver.serverdefinition.RawCommandServerDefinition;

/**
 * lsp server启动参数.
 *
 */
public class OhosLspServerDefinitionImpl extends RawCommandServerDefinition {
    private static final Logger LOG = Logger.getInstance(LogThreshold.getTag(OhosLspServerDefinitionImpl.class));

    /**
     * Appended to the server base path, so a base of /srv gives a workspace of /srv/out.
     */
    private static final String OUT_PATH = "/out";

    private final Project myProject;

    public OhosLspServerDefinitionImpl(String ext, Map<String, String> languageIds, String[] command, Project project) {
        super(ext, languageIds, command, LspProgressManager.PROGRESS_CONFIG, true, false);
        this.myProject = project;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof OhosLspServerDefinitionImpl)) {
            return false;
        }
        if (!super.equals(obj)) {
            return false;
        }
        OhosLspServerDefinitionImpl that = (OhosLspServerDefinitionImpl) obj;
        return myProject.equals(that.myProject);
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), myProject);
    }

    @Override
    public Object getInitializationOptions(URI uri) {
        JsonObject result = new JsonObject();
        ProjectModel projectModel = ProjectUtils.getProjectModel(myProject);
        if (projectModel != null) {
            ProjectComponents projectComponents = LspInitParam.getOhosProjectComponents(projectModel);
            // Replaces the empty object with one built from the project's components.
            result = LspModuleConfiguration.tranProMsgToJson(projectComponents);
            LOG.info(String.format(Locale.ROOT,
                "Ace lsp init param url: %s, module size is %d, clientType is %s",
                uri.toString(),
                projectComponents.getModuleSize(),
                projectComponents.getClientType()));
        } else {
            // Fallback keeps the keys the server expects even when no project model is available.
            result.add("modules", new JsonArray());
            result.addProperty("clientType", "intellij");
            LOG.warn(String.format(Locale.ROOT, "Ace lsp init param url: %s, projectModel is null", uri.toString()));
        }
        // Added after both branches so these three keys are present, and set by this method,
        // whichever branch ran.
        result.addProperty("projectType", "OHOS");
        result.addProperty("loggerPath", PathManager.getLogPath());
        result.addProperty("lspServerWorkspacePath", AceLanguageServer.getServerBasePath() + OUT_PATH);
        LOG.debug(String.format(Locale.ROOT, "%n%s", result));
        return result;
    }
}
