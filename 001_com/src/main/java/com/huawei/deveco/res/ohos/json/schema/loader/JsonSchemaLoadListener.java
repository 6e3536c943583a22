package com.huawei.deveco.res.ohos.json.schema.loader;

import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.fileEditor.FileEditorManagerEvent;
import com.intellij.openapi.fileEditor.FileEditorManagerListener;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.jetbrains.jsonSchema.ide.JsonSchemaService;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The schemas of the module-check providers depend on the compile SDK of the module whose config file is open in
 * the editor: when such a file is opened or selected, the JSON-schema service asks the providers again.
 */
public class JsonSchemaLoadListener implements FileEditorManagerListener {
    @Override
    public void fileOpened(@NotNull FileEditorManager source, @NotNull VirtualFile file) {
        reload(source.getProject(), file);
    }

    @Override
    public void selectionChanged(@NotNull FileEditorManagerEvent event) {
        reload(event.getManager().getProject(), event.getNewFile());
    }

    private static void reload(@NotNull Project project, @Nullable VirtualFile file) {
        if (file == null || project.isDisposed() || !"json".equals(file.getExtension())
            && !"json5".equals(file.getExtension())) {
            return;
        }
        JsonSchemaService.Impl.get(project).reset();
    }
}
