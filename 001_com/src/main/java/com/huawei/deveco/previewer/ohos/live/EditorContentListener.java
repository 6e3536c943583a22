/*
 * On each document save, when hot mode is on and the preview window is open, removes the saved
 * file's path from every module's native dependency list and then triggers an incremental compile
 * of that file through the matched preview provider. All work runs on pooled threads: an outer
 * task performs the checks, and an inner task rewrites the dependency files and then compiles, in
 * that order on one thread. Compilation is skipped while preview is starting, and common ETS and
 * JS providers first get a chance to start their compile process.
 */
package com.huawei.deveco.previewer.ohos.live;

import com.huawei.deveco.previewer.ohos.core.OhosPreviewProvider;
import com.huawei.deveco.previewer.ohos.core.PreviewManager;
import com.huawei.deveco.previewer.ohos.core.PreviewStateEnum;
import com.huawei.deveco.previewer.ohos.ets.CommonETSPreviewProvider;
import com.huawei.deveco.previewer.ohos.js.CommonJSPreviewProvider;
import com.huawei.deveco.previewer.ohos.util.PreviewPrompt;
import com.huawei.deveco.projectmodel.ohos.model.ModuleModel;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModel;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModelManager;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosModuleModel;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.fileEditor.FileDocumentManagerListener;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectLocator;
import com.intellij.openapi.vfs.VirtualFile;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.jetbrains.annotations.NotNull;

public class EditorContentListener implements FileDocumentManagerListener {
    private static final Logger LOG = Logger.getInstance(EditorContentListener.class);

    /**
     * Static, so dependency-file rewrites from all listener instances and concurrent saves are
     * serialized on one monitor.
     */
    private static final Object DEPENDENCY_FILE_LOCK = new Object();

    @Override
    public void beforeDocumentSaving(@NotNull Document document) {
        // Returns at once; document-to-file and project lookups happen on a pooled thread.
        ApplicationManager.getApplication().executeOnPooledThread(() -> {
            final VirtualFile file = FileDocumentManager.getInstance().getFile(document);
            if (file == null) {
                return;
            }
            final Project project = ProjectLocator.getInstance().guessProjectForFile(file);
            if (project == null) {
                return;
            }

            final boolean hotMode = LivePreviewManager.getInstance(project).getHotMode();
            if (!hotMode) {
                return;
            }

            // Without a PreviewManager the state is taken as INITIAL.
            PreviewStateEnum previewStateEnum = PreviewManager.getInstance(project)
                    .map(PreviewManager::getPreviewStateEnum)
                    .orElse(PreviewStateEnum.INITIAL);
            if (previewStateEnum.isPreviewWindowClosed()) {
                return;
            }

            LOG.info(PreviewPrompt.message("performance.log.hot.load"));
            // previewStateEnum is the value captured above and is not re-read inside this task.
            ApplicationManager.getApplication().executeOnPooledThread(() -> {
                // 从native依赖文件中移除当前文件路径
                deleteCppFile(project, file);
                // 预览启动中则不进行增量编译
                if (previewStateEnum.isStartingPreview()) {
                    return;
                }
                PreviewManager.getInstance(project).map(PreviewManager::getMatchedPreviewProvider)
                        .ifPresent(provider -> {
                            // These provider types ensure their compile process exists before the
                            // incremental compile; other providers compile directly.
                            if (provider instanceof CommonETSPreviewProvider || provider instanceof CommonJSPreviewProvider) {
                                ((OhosPreviewProvider) provider).compileIfProcessNotExist();
                            }
                            provider.incrementalCompile(file);
                        });
            });
        });
    }

    private void deleteCppFile(@NotNull Project project, @NotNull VirtualFile file) {
        // The model list is copied, and a missing project model yields an empty list, so nothing
        // is rewritten.
        final List<ModuleModel> modules = new ArrayList<>(Optional.ofNullable(
                ProjectModelManager.getInstance().getTargetProjectModel(project))
                .map(ProjectModel::getModuleModelList).orElse(new ArrayList<>()));
        final String filePath = file.getPath();
        // 遍历所有的module
        for (ModuleModel model : modules) {
            if (!(model instanceof OhosModuleModel)) {
                continue;
            }
            // 若native依赖文件不存在或为目录则跳过该模块
            final Path cppPath = Path.of(model.getModulePath(), ".preview/cache",
                    "nativeDependencies.txt");
            // Modules without the file, or where the path is a directory, are skipped.
            if (Files.notExists(cppPath) || Files.isDirectory(cppPath)) {
                continue;
            }
            delete(cppPath, filePath);
        }
    }

    private void delete(@NotNull Path cppPath, @NotNull String filePath) {
        // Each rewrite runs on the calling thread under a shared lock, so it completes before the
        // incremental compile and concurrent rewrites do not overwrite each other.
        synchronized (DEPENDENCY_FILE_LOCK) {
            try {
                // 读取文件内容
                final List<String> paths = Files.readAllLines(cppPath);
                List<String> pathToDelete = new ArrayList<>();
                for (String path : paths) {
                    // 判断路径是否相同
                    if (Path.of(path).compareTo(Path.of(filePath)) == 0) {
                        pathToDelete.add(path);
                    }
                }
                // 移除需要删除的内容，重新写入文件
                paths.removeAll(pathToDelete);
                // Lines are joined with the platform separator and no trailing newline; the file
                // is rewritten even when nothing matched.
                Files.writeString(cppPath, String.join(System.lineSeparator(), paths));
            } catch (IOException e) {
                LOG.warn("Edit native dependencies file error, exception: " + e.getMessage());
            }
        }
    }
}
