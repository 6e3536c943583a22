/*
 * Starts the ACE language server for a project at most once. runActivity first requires an OHOS
 * project with at least one module holding src/main/js or src/main/ets. prepareAceProject then
 * builds an OhosLspServerDefinitionImpl from the server's extensions, language ids and start
 * command and hands it to AceLanguageServerLoader. Registration is skipped when a server wrapper
 * for the project already carries an AceLspExtensionManagerImpl, or when there is no start
 * command. Each failed check logs and returns without throwing.
 */
package com.huawei.ace.ohos.lsp.imp;

import com.huawei.ace.lsp.AceLanguageServer;
import com.huawei.ace.lsp.AceLanguageServerLoader;
import com.huawei.ace.lsp.extensions.AceLspExtensionManagerImpl;
import com.huawei.ace.lsp.imp.AceLanguageServerImpl;
import com.huawei.ace.utils.LogThreshold;
import com.huawei.deveco.projectmodel.ohos.model.ModuleModel;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModel;
import com.huawei.deveco.res.ohos.utils.ProjectUtils;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;

import java.io.File;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.wso2.lsp4intellij.IntellijLanguageClient;
import org.wso2.lsp4intellij.client.languageserver.serverdefinition.LanguageServerDefinition;
import org.wso2.lsp4intellij.client.languageserver.wrapper.LanguageServerWrapper;
import org.wso2.lsp4intellij.utils.FileUtils;

/**
 * 启动类
 *
 */
public class OhosAceLanguageServerStartup {
    private static final Logger LOG = Logger.getInstance(LogThreshold.getTag(OhosAceLanguageServerStartup.class));

    /**
     * Paths relative to a module directory; either one marks the module as holding ACE sources.
     */
    private static final String SRC_MAIN_JS = "src/main/js";

    private static final String SRC_MAIN_ETS = "src/main/ets";

    /**
     * the project start the lsp.
     *
     * @param project the project
     */
    public static void runActivity(@NotNull Project project) {
        LOG.info("start up, init the lsp server.");
        // The project type is checked before any module is inspected, so non-OHOS projects never
        // reach the project model lookup.
        if (!ProjectUtils.isOhosProject(project)) {
            LOG.warn(String.format(Locale.ROOT, "the project %s is not ohos project.", project.getName()));
            return;
        }

        if (!containAceModule(project)) {
            LOG.warn(String.format(Locale.ROOT, "the project %s is not contain ace module.", project.getName()));
            return;
        }

        prepareAceProject(project);
    }

    /**
     * 判断项目中是否包含ACE Module.
     *
     * @param project the project
     * @return true:包含，false:不包含
     */
    private static boolean containAceModule(Project project) {
        // A project without a model counts as having no ACE module.
        ProjectModel projectModel = ProjectUtils.getProjectModel(project);
        if (projectModel == null) {
            return false;
        }
        List<ModuleModel> modules = projectModel.getModuleModelList();
        // An empty module list gives false, so the server is not started.
        return modules.stream().anyMatch(OhosAceLanguageServerStartup::containsAceSourcePath);
    }

    /**
     * 返回Module下是否存在ace源码路径
     *
     * @param module the module
     * @return true:存在；false：不存在
     */
    private static boolean containsAceSourcePath(ModuleModel module) {
        String modulePath = module.getModulePath();
        // A module path that does not exist on disk yields a null virtual file and counts as no
        // ACE sources.
        VirtualFile moduleVf = LocalFileSystem.getInstance().findFileByIoFile(new File(modulePath));
        return moduleVf != null
            && (moduleVf.findFileByRelativePath(SRC_MAIN_JS) != null
            || moduleVf.findFileByRelativePath(SRC_MAIN_ETS) != null);
    }

    private static void prepareAceProject(@NotNull Project project) {
        // Guards against registering a second definition when the activity runs again for a
        // project that already has an ACE server.
        if (hasRegistered(project)) {
            LOG.info(String.format(Locale.ROOT, "The project %s has registered.", project.getName()));
            return;
        }
        AceLanguageServer aceLanguageServer = new AceLanguageServerImpl(project);
        String extensions = aceLanguageServer.getSupportExtensions().get();
        Map<String, String> languageIds = AceLanguageServerLoader.getLanguageIdMap();
        String[] commands = aceLanguageServer.getStartCommand();
        // Both null and an empty array stop registration, since there is nothing to launch.
        if (commands == null || commands.length == 0) {
            LOG.warn("the commands is null.");
            return;
        }
        LanguageServerDefinition serverDefinition = new OhosLspServerDefinitionImpl(extensions, languageIds, commands,
            project);
        AceLanguageServerLoader.addServerDefinitionForClient(serverDefinition, project);
    }

    private static boolean hasRegistered(@NotNull Project project) {
        // Looks at every server wrapper registered for the project's URI. It returns true if any
        // of them uses the ACE extension manager.
        return IntellijLanguageClient.getAllServerWrappers(FileUtils.projectToUri(project)).stream()
            .map(LanguageServerWrapper::getExtensionManager)
            .anyMatch(manager -> manager instanceof AceLspExtensionManagerImpl);
    }
}
