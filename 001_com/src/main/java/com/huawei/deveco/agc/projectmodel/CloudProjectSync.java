/*
 * Reacts to project sync requests for cloud projects. syncProject filters the request, then runs
 * these steps in order through CloudProgramProjectService: install TS, run npm install, print open
 * services, mark exclude folders, and initialize SDK versions. commitExcludedFolder works inside a
 * write command action. It finds the module named by Constant.CLOUD_PROJECT_DIR_NAME, adds a
 * content entry at the cloud program root, and excludes each given folder under it, refreshing
 * each in the virtual file system. An exception thrown during the sync steps is logged as a
 * warning and not passed on.
 */
package com.huawei.deveco.agc.projectmodel;

import com.huawei.deveco.build.ohos.sync.module.ContentEntriesSetup;
import com.huawei.deveco.build.ohos.util.FileUtils;
import com.huawei.deveco.projectmgmt.agc.service.UserProjectAppService;
import com.huawei.deveco.projectmgmt.agc.template.freemarker.FreeMarkerParam;
import com.huawei.deveco.projectmgmt.agc.util.Constant;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModel;
import com.huawei.deveco.projectmodel.ohos.sync.SyncRequest;
import com.huawei.deveco.projectmodel.ohos.sync.syncinterface.SyncProject;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ContentEntry;
import com.intellij.openapi.roots.ModifiableRootModel;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.vfs.VfsUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileManager;

import java.io.File;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;

/**
 * 云工程同步监听器
 */
public class CloudProjectSync implements SyncProject {
    private static final Logger LOGGER = Logger.getInstance(CloudProjectSync.class);

    /**
     * sync requests that trigger TS installation
     */
    private static final List<SyncRequest> INSTALL_TS_REQUEST_CODE_LIST = Arrays.asList(SyncRequest.CREATE_PROJECT,
            SyncRequest.OPEN_PROJECT, SyncRequest.ACTIVE_TRIGGERING);

    /**
     * Sync requests that trigger npm install. Unlike the TS list, this one also includes
     * MODIFY_DEPENDENCY, so a dependency edit reinstalls packages without reinstalling TS.
     */
    private static final List<SyncRequest> NPM_INSTALL_REQUEST_CODE_LIST = Arrays.asList(SyncRequest.CREATE_PROJECT,
            SyncRequest.OPEN_PROJECT, SyncRequest.MODIFY_DEPENDENCY, SyncRequest.ACTIVE_TRIGGERING);

    @Override
    public void syncProject(@NotNull ProjectModel projectModel, @NotNull SyncRequest syncRequest) {
        // This first filter compares the request's code with the codes shared with
        // ContentEntriesSetup. The later steps compare the SyncRequest values themselves.
        if (!ContentEntriesSetup.REQUEST_CODE_LIST.contains(syncRequest.getCode())) {
            return;
        }
        final Project project = projectModel.getProject();
        if (project == null) {
            return;
        }
        try {
            CloudProgramProjectService cloudProjectService = project.getService(CloudProgramProjectService.class);
            // Non-cloud projects stop here, so none of the steps below run for them.
            if (!cloudProjectService.isCloudProject()) {
                return;
            }

            LOGGER.info("SyncProject request code: " + syncRequest.getCode());

            // step1 Install TS
            if (INSTALL_TS_REQUEST_CODE_LIST.contains(syncRequest)) {
                cloudProjectService.installTS();
            }
            // step2 Run npm install
            if (NPM_INSTALL_REQUEST_CODE_LIST.contains(syncRequest)) {
                cloudProjectService.execNpmInstall();
            }
            // step3 add open service to console tool
            if (syncRequest == SyncRequest.CREATE_PROJECT) {
                UserProjectAppService.OpenServices.printOpenServices(project);
            }
            // step4 commit excluded folders
            List<File> excludeFolders = cloudProjectService.getExcludeFolders();
            excludeFolders.add(cloudProjectService.getBuildDir());
            commitExcludedFolder(project, excludeFolders);
            // step5 init sdk list version
            FreeMarkerParam.AgcSdk.initLatestVersion();
        } catch (Exception e) {
            LOGGER.warn("sync cloud project failed!", e);
        }
    }

    /**
     * commit excluded folder to given module
     */
    public static void commitExcludedFolder(Project project, final List<File> excludeFolders) {
        CloudProgramProjectService service = project.getService(CloudProgramProjectService.class);
        // Root model changes must run in a write action. The project may have been disposed by the
        // time the action runs, so that is checked first.
        WriteCommandAction.runWriteCommandAction(project, () -> {
            if (project.isDisposed()) {
                return;
            }
            Module[] modules = ModuleManager.getInstance(project).getModules();
            Module cloudModule = Arrays.stream(modules)
                    .filter(module -> module.getName().equals(Constant.CLOUD_PROJECT_DIR_NAME))
                    .findFirst()
                    .orElse(null);
            if (cloudModule == null) {
                LOGGER.info(
                        "Cannot find module by module name: " + Constant.CLOUD_PROJECT_DIR_NAME);
                return;
            }
            // A modifiable model must end in either commit or dispose. The branch with no content
            // entry disposes it, and the normal path commits it once every folder has been
            // excluded.
            final ModifiableRootModel model = ModuleRootManager.getInstance(cloudModule).getModifiableModel();
            ContentEntry contentEntry = findContentEntry(model, service.getCloudProgramRootPath());
            if (contentEntry == null) {
                model.dispose();
                return;
            }

            for (File excludeFile : excludeFolders) {
                addExcludedFolder(contentEntry, excludeFile);
            }
            model.commit();
        });
    }

    /**
     * add exclude folder to the content entry and refresh it
     */
    private static void addExcludedFolder(ContentEntry contentEntry, File folderPath) {
        // getFile is null when the excluded folder is not yet known to the virtual file system.
        // The fallback refreshes and looks it up from disk, and when it is found, a synchronous
        // non-recursive refresh follows.
        VirtualFile virtualFile = contentEntry.addExcludeFolder(FileUtils.pathToIdeaUrl(folderPath)).getFile();
        if (virtualFile == null) {
            virtualFile = VirtualFileManager.getInstance().refreshAndFindFileByNioPath(folderPath.toPath());
        }
        if (virtualFile != null) {
            virtualFile.refresh(false, false);
        }
    }

    /**
     * Adds a content entry for the given root path to the model
     *
     * @param model to modify the module informs
     * @param cloudPath root path of the cloud program
     * @return the content entry, or null if the root path is not found
     */
    private static ContentEntry findContentEntry(ModifiableRootModel model, String cloudPath) {
        // requireNonNull throws NullPointerException when the service has no root path. Passing
        // true lets a root that exists on disk but not yet in the VFS be found. Despite the
        // method's name, the model gets a new content entry at that root.
        VirtualFile sourceRoot = VfsUtil.findFile(Paths.get(Objects.requireNonNull(cloudPath)), true);
        return sourceRoot == null ? null : model.addContentEntry(sourceRoot);
    }
}
