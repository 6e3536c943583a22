/*
 * Starts the ACE language server for an opened project after a chain of checks. runActivity stops
 * when HosProjectUtil does not report a HOS project, or when no module has an ACE source folder.
 * Otherwise prepareAceProject skips projects that already have a server registered. For the rest
 * it builds a HosLspServerDefinitionImpl from an AceLanguageServerImpl and registers it through
 * AceLanguageServerLoader.
 */
package com.huawei.ace.hos.lsp.imp;

import com.huawei.ace.hos.utils.ArkLogUtil;
import com.huawei.ace.hos.utils.HosProjectUtil;
import com.huawei.ace.lsp.AceLanguageServer;
import com.huawei.ace.lsp.AceLanguageServerLoader;
import com.huawei.ace.lsp.extensions.AceLspExtensionManagerImpl;
import com.huawei.ace.lsp.imp.AceLanguageServerImpl;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ModuleRootManager;

import java.util.Arrays;
import java.util.Locale;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.wso2.lsp4intellij.IntellijLanguageClient;
import org.wso2.lsp4intellij.client.languageserver.serverdefinition.LanguageServerDefinition;
import org.wso2.lsp4intellij.client.languageserver.wrapper.LanguageServerWrapper;
import org.wso2.lsp4intellij.utils.FileUtils;

/**
 * ace language server startup.
 *
 */
public class HosAceLanguageServerStartup {
    private static final Logger LOG = ArkLogUtil.getLogger(HosAceLanguageServerStartup.class);

    /**
     * Relative paths tested under every content root; finding either one marks the module as
     * holding ACE sources.
     */
    private static final String SRC_MAIN_JS = "src/main/js";

    private static final String SRC_MAIN_ETS = "src/main/ets";

    /**
     * startup(to load the lsp server for projet.)
     *
     * @param project project
     */
    public static void runActivity(@NotNull Project project) {
        LOG.info("start up, init the lsp server.");
        if (!HosProjectUtil.isHosProject(project)) {
            LOG.warn(String.format(Locale.ROOT, "the project %s is not harmony project.", project.getName()));
            return;
        }
        if (!containAceModule(project)) {
            LOG.warn(String.format(Locale.ROOT, "the project %s is not contain ace module.", project.getName()));
            return;
        }
        prepareAceProject(project);
    }

    /**
     * True when any server wrapper registered under the project's URI uses an
     * AceLspExtensionManagerImpl, so an existing ACE server is detected; an empty wrapper list
     * gives false.
     */
    private static boolean hasRegistered(@NotNull Project project) {
        return IntellijLanguageClient.getAllServerWrappers(FileUtils.projectToUri(project))
                .stream().map(LanguageServerWrapper::getExtensionManager).anyMatch(
                lspExtensionManager -> lspExtensionManager instanceof AceLspExtensionManagerImpl);
    }

    /**
     * True if at least one module qualifies; a project with no modules gives false, and
     * runActivity then stops.
     */
    private static boolean containAceModule(Project project) {
        Module[] modules = ModuleManager.getInstance(project).getModules();
        return Arrays.stream(modules).anyMatch(HosAceLanguageServerStartup::containsAceSourcePath);
    }

    /**
     * Each content root is checked on its own, e.g. a root holding src/main/ets but no src/main/js
     * still counts as an ACE module.
     */
    private static boolean containsAceSourcePath(Module module) {
        return Arrays.stream(ModuleRootManager.getInstance(module).getContentRoots()).anyMatch(
                root -> root.findFileByRelativePath(SRC_MAIN_JS) != null ||
                        root.findFileByRelativePath(SRC_MAIN_ETS) != null);
    }

    private static void prepareAceProject(@NotNull Project project) {
        // The registration check comes before any server object is built, so repeated startup
        // calls for the same project do not add a second definition.
        if (hasRegistered(project)) {
            LOG.info(String.format(Locale.ROOT, "The project %s has registered.", project.getName()));
            return;
        }
        AceLanguageServer aceLanguageServer = new AceLanguageServerImpl(project);
        String supportExtensions = aceLanguageServer.getSupportExtensions().get();
        Map<String, String> languageIdMap = AceLanguageServerLoader.getLanguageIdMap();
        String[] startCommand = aceLanguageServer.getStartCommand();
        // A null or empty command leaves nothing to launch, so no definition is registered and the
        // method returns quietly after the warning.
        if (startCommand == null || startCommand.length == 0) {
            LOG.warn("the commands is null.");
            return;
        }
        // The definition binds the supported extensions, language ids and start command to this
        // project, and the project also takes part in its equality.
        LanguageServerDefinition lsDefinition = new HosLspServerDefinitionImpl(supportExtensions,
                languageIdMap, startCommand, project);

        AceLanguageServerLoader.addServerDefinitionForClient(lsDefinition, project);
    }
}
