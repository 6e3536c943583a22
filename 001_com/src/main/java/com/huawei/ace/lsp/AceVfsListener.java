/*
 * Filters IDE file-system events before passing them to the lsp4intellij VFSListener base or to
 * AceLSPFileEventManager. Renames touching a supported extension go to the base listener; other
 * renames trigger a recheck of the selected editors. Creations, moves and deletions pass through
 * doNotNeedNotify, which skips files outside the project base path, under excluded top-level
 * folders, in module resources or named .gitignore. Content changes are forwarded only for
 * supported files not open in an editor, since open files are synchronised through didChange and
 * didSave.
 */
package com.huawei.ace.lsp;

import com.huawei.ace.lsp.extensions.client.SendMessageOfSelectedEditorsManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectUtil;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VfsUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileEvent;
import com.intellij.openapi.vfs.VirtualFileMoveEvent;
import com.intellij.openapi.vfs.VirtualFilePropertyEvent;
import com.intellij.psi.PsiManager;
import com.intellij.psi.impl.PsiManagerImpl;
import com.intellij.util.PathUtil;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.lang.ObjectUtils;
import org.apache.commons.lang.StringUtils;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.wso2.lsp4intellij.editor.DocumentEventManager;
import org.wso2.lsp4intellij.listeners.VFSListener;
import org.wso2.lsp4intellij.utils.FileUtils;

public class AceVfsListener extends VFSListener {
    private static final Logger LOG = Logger.getInstance(AceVfsListener.class);

    /**
     * Extensions that send a rename to the base listener and for which content changes are
     * reported.
     */
    private static final List<String> FILE_EXTENSIONS_SUPPORTED = List.of("js", "ts", "ets", "hml", "css", "json");

    /**
     * Folder names are resolved only against the project base path. So node_modules directly under
     * the project is excluded, while a node_modules inside a module is not matched by this list.
     */
    private static final List<String> FOLDERS_DO_NOT_NEED_NOTIFY =
            List.of(".idea", ".hvigor", ".gradle", "gradle", "node_modules", "oh_modules");

    private static final List<String> FILES_DO_NOT_NEED_NOTIFY = List.of(".gitignore");

    /**
     * Matched against the path left after removing the project path and its first segment.
     */
    private static final List<String> RESOURCES_PATH = List.of("/src/main/resources/", "/src/ohosTest/resources/");

    private static final String SLASH = "/";

    private static final String JSON_EXTENSION = "json";

    private static final String ETS_DIR = "/ets/";

    private static final String JS_DIR = "/js/";

    private static final String NAME = "name";

    @Override
    public void propertyChanged(@NotNull VirtualFilePropertyEvent event) {
        // Directories, and renames where either the new or the old name has a supported extension,
        // are left to the base listener. For example, renaming a.txt to a.ets qualifies through
        // the new name.
        if (event.getFile().isDirectory() || isNewFileExtensionSupported(event) || isOldFileExtensionSupported(event)) {
            super.propertyChanged(event);
            return;
        }
        // Other property changes matter only when they are renames; each project holding the file
        // is asked to recheck its selected editors.
        if (NAME.equals(event.getPropertyName())) {
            FileUtils.findProjectsFor(event.getFile()).forEach(project -> SendMessageOfSelectedEditorsManager
                    .getInstance(project)
                    .sendMessageOfCheckSelectedEditors());
        }
    }

    private boolean isNewFileExtensionSupported(@NotNull VirtualFilePropertyEvent event) {
        return Optional.of(event).map(VirtualFileEvent::getFile).map(VirtualFile::getExtension)
                .filter(this::isExtensionSupported).isPresent();
    }

    private boolean isOldFileExtensionSupported(@NotNull VirtualFilePropertyEvent event) {
        // For a rename the old value is the previous file name, so its extension is taken from
        // that string.
        return Optional.ofNullable(event.getOldValue()).map(Object::toString).map(PathUtil::getFileExtension)
                .filter(this::isExtensionSupported).isPresent();
    }

    private boolean isExtensionSupported(@Nullable String extension) {
        return extension != null && FILE_EXTENSIONS_SUPPORTED.contains(extension);
    }

    @Override
    public void fileCreated(@NotNull VirtualFileEvent event) {
        if (doNotNeedNotify(event)) {
            return;
        }
        AceLSPFileEventManager.fileCreated(event.getFile());
    }

    private boolean doNotNeedNotify(@NotNull VirtualFileEvent event) {
        VirtualFile file = event.getFile();
        // Returns true to suppress a notification; a file with no canonical path is always
        // notified.
        String filePath = file.getCanonicalPath();
        if (StringUtil.isEmpty(filePath)) {
            return false;
        }
        Object requestor = event.getRequestor();
        Project project;
        // The project comes from the PSI manager that requested the change when there is one;
        // otherwise it is guessed from the file.
        if (requestor instanceof PsiManagerImpl) {
            project = ((PsiManagerImpl) requestor).getProject();
        } else {
            project = ProjectUtil.guessProjectForFile(file);
        }
        String projectPath = project != null ? project.getBasePath() : "";
        // Without a project base path the event cannot be placed, so it is suppressed with a
        // warning.
        if (StringUtil.isEmpty(projectPath)) {
            LOG.warn("file delete, the project path is null, do not notify");
            return true;
        }
        Set<String> projectPathSet = Collections.singleton(projectPath);
        if (!VfsUtil.isUnder(filePath, projectPathSet)) {
            return true;
        }

        // Suppressed when the file is below an excluded top-level folder, inside a resources
        // folder one level into the project, or is a .gitignore file.
        List<String> folderPathList =
                FOLDERS_DO_NOT_NEED_NOTIFY.stream().map(name -> projectPath + SLASH + name).collect(Collectors.toList());
        return VfsUtil.isUnder(filePath, folderPathList) || isUnderResources(projectPath, filePath) ||
                isFileDoNotNeedNotify(file);
    }

    private boolean isFileDoNotNeedNotify(@NotNull VirtualFile file) {
        return FILES_DO_NOT_NEED_NOTIFY.contains(file.getName());
    }

    private boolean isUnderResources(@NotNull String projectPath, @NotNull String filePath) {
        // With project /p, the file /p/entry/src/main/resources/base/a.json gives
        // /entry/src/main/resources/base/a.json. That becomes
        // entry/src/main/resources/base/a.json, then /src/main/resources/base/a.json after the
        // first segment is dropped, which matches. A file directly in the project, such as
        // /p/a.ts, has no second slash and returns false.
        String mainPath = StringUtils.substring(filePath, projectPath.length());
        if (StringUtil.isEmpty(mainPath) || !mainPath.startsWith(SLASH)) {
            return false;
        }
        mainPath = mainPath.substring(SLASH.length());
        int index = mainPath.indexOf(SLASH);
        if (index < 0) {
            return false;
        }
        mainPath = mainPath.substring(index);
        for (String path : RESOURCES_PATH) {
            if (mainPath.startsWith(path)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void fileDeleted(@NotNull VirtualFileEvent event) {
        // A suppressed deletion still removes the file's URI from DocumentEventManager when
        // lsp4intellij supports the file, passing along whether it is a directory.
        if (doNotNeedNotify(event)) {
            removeUri(event);
            return;
        }
        Object requester = event.getRequestor();
        // Only deletions requested through a PsiManager are forwarded, because the project is
        // taken from that manager; any other deletion is not forwarded.
        if (requester instanceof PsiManager) {
            AceLSPFileEventManager.fileDeleted(event.getFile(), ((PsiManager) requester).getProject());
        }
    }

    private void removeUri(@NotNull VirtualFileEvent event) {
        VirtualFile file = event.getFile();
        if (FileUtils.isFileSupported(file)) {
            String uri = FileUtils.VFSToURI(file);
            if (uri != null) {
                DocumentEventManager.removeUri(uri, file.isDirectory());
            }
        }
    }

    @Override
    public void contentsChanged(@NotNull VirtualFileEvent event) {
        if (!isAceFileExtensionSupported(event)) {
            return;
        }

        VirtualFile eventFile = event.getFile();
        Project project = ProjectUtil.guessProjectForFile(eventFile);
        // When no project can be guessed, the open-file check is skipped and the change is
        // forwarded.
        if (project != null) {
            // 获取所有已经打开的文件的列表
            VirtualFile[] openFiles = FileEditorManager.getInstance(project).getOpenFiles();
            boolean isMatch = Arrays.stream(openFiles).anyMatch(file -> ObjectUtils.equals(eventFile, file));
            // 该文件已经打开，通过文件监听didChange和didSave进行同步文件内容，无需进行文件同步
            if (isMatch) {
                return;
            }
        }
        AceLSPFileEventManager.fileChanged(eventFile);
    }

    private boolean isAceFileExtensionSupported(@NotNull VirtualFileEvent event) {
        VirtualFile virtualFile = event.getFile();
        String extension = virtualFile.getExtension();
        if (StringUtil.isEmpty(extension)) {
            return false;
        }
        if (!FILE_EXTENSIONS_SUPPORTED.contains(extension)) {
            return false;
        }
        // JSON files are reported only when their path contains /ets/ or /js/. So
        // entry/src/main/ets/x.json passes while a JSON file at the project root does not; a JSON
        // file without a canonical path counts as supported.
        if (StringUtil.equals(extension, JSON_EXTENSION)) {
            String filePath = virtualFile.getCanonicalPath();
            if (StringUtil.isNotEmpty(filePath)) {
                return StringUtil.contains(filePath, ETS_DIR) || StringUtil.contains(filePath, JS_DIR);
            }
        }
        return true;
    }

    @Override
    public void beforeFileMovement(@NotNull VirtualFileMoveEvent event) {
        // The filter uses the file's path at the moment of each call. So the before and after
        // notifications of one move can be filtered differently when the file leaves or enters an
        // excluded folder.
        if (doNotNeedNotify(event)) {
            return;
        }
        AceLSPFileEventManager.beforeFileMoved(event);
    }

    @Override
    public void fileMoved(@NotNull VirtualFileMoveEvent event) {
        if (doNotNeedNotify(event)) {
            return;
        }
        AceLSPFileEventManager.fileMoved(event);
    }
}
