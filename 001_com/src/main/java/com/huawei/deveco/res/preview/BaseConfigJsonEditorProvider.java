package com.huawei.deveco.res.preview;

import com.intellij.openapi.fileEditor.FileEditor;
import com.intellij.openapi.fileEditor.FileEditorPolicy;
import com.intellij.openapi.fileEditor.FileEditorProvider;
import com.intellij.openapi.project.DumbAware;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.NotNull;

/**
 * Provider of the split editor of a config file: the first provider's editor (the text) and the second's (the
 * visualised preview) in one tab, in place of the default editor. It accepts the files both providers accept.
 */
public abstract class BaseConfigJsonEditorProvider implements FileEditorProvider, DumbAware {
    protected final FileEditorProvider myFirstProvider;

    protected final FileEditorProvider mySecondProvider;

    private final String myEditorTypeId;

    protected BaseConfigJsonEditorProvider(@NotNull FileEditorProvider firstProvider,
        @NotNull FileEditorProvider secondProvider) {
        myFirstProvider = firstProvider;
        mySecondProvider = secondProvider;
        myEditorTypeId = "split-provider[" + firstProvider.getEditorTypeId() + ";" + secondProvider.getEditorTypeId()
            + "]";
    }

    @Override
    public boolean accept(@NotNull Project project, @NotNull VirtualFile file) {
        return myFirstProvider.accept(project, file) && mySecondProvider.accept(project, file);
    }

    @NotNull
    @Override
    public FileEditor createEditor(@NotNull Project project, @NotNull VirtualFile file) {
        return createSplitEditor(myFirstProvider.createEditor(project, file), mySecondProvider.createEditor(project, file));
    }

    /**
     * Joins the two editors of a file into the split editor.
     *
     * @param firstEditor the first provider's editor
     * @param secondEditor the second provider's editor
     * @return the split editor
     */
    protected abstract FileEditor createSplitEditor(@NotNull FileEditor firstEditor, @NotNull FileEditor secondEditor);

    @NotNull
    @Override
    public String getEditorTypeId() {
        return myEditorTypeId;
    }

    @NotNull
    @Override
    public FileEditorPolicy getPolicy() {
        return FileEditorPolicy.HIDE_DEFAULT_EDITOR;
    }
}
