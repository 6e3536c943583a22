/*
 * Wraps a CodelessComponent as an IDE file editor, placing its browser component in the centre of
 * a BorderLayout panel. The constructor builds the panel and adds the browser at once, and
 * getComponent adds it again only if that never happened. Page data is refreshed through
 * reloadData when the editor tab is selected and when focus moves into the browser, which a
 * FocusWatcher installed once per component detects. Most FileEditor callbacks return fixed values
 * or do nothing, and user data is kept in a private holder.
 */
package com.huawei.bitfun.uidesigner.editor;

import com.intellij.openapi.fileEditor.FileEditor;
import com.intellij.openapi.fileEditor.FileEditorLocation;
import com.intellij.openapi.fileEditor.FileEditorState;
import com.intellij.openapi.fileEditor.impl.FileEditorManagerImpl;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.UserDataHolder;
import com.intellij.openapi.util.UserDataHolderBase;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.wm.FocusWatcher;
import com.intellij.util.ObjectUtils;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Component;
import java.beans.PropertyChangeListener;
import java.util.Objects;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * codeless file editor
 *
 */
public class CodelessFileEditor implements FileEditor {
    private CodelessComponent component;
    private JPanel initPanel;

    /**
     * Set once addJcefComponent has placed the browser in the panel; getComponent checks it to
     * avoid adding again.
     */
    private boolean hasAdd;
    @NotNull
    public final Project project;
    @NotNull
    public final VirtualFile file;
    private final UserDataHolder userDataHolder;

    /**
     * Installed on the browser component when the CodelessComponent is created and removed in
     * dispose.
     */
    private FocusWatcher editorFocusWatcher;

    /**
     * initial CodelessFileEditor
     *
     * @param project project instance
     * @param file virtual file instance
     */
    public CodelessFileEditor(@NotNull Project project, @NotNull VirtualFile file) {
        this.userDataHolder = new UserDataHolderBase();
        this.project = project;
        this.file = file;
        this.initComponent();
    }

    private void createFocusWatcher() {
        this.editorFocusWatcher = new FocusWatcher() {
            @Override
            protected void focusedComponentChanged(Component component, @Nullable AWTEvent awtEvent) {
                // Focus landing anywhere inside the browser component, not only on the component
                // itself, triggers reloadData.
                if (component != null
                    && SwingUtilities.isDescendingFrom(component, CodelessFileEditor.this.component.getComponent())) {
                    CodelessFileEditor.this.component.reloadData();
                }
            }
        };
        this.editorFocusWatcher.install(this.component.getComponent());
    }

    /**
     * addJcefComponent
     */
    public void addJcefComponent() {
        // The CodelessComponent and its focus watcher are created only once, while the add below
        // runs on every call; after the first build, getComponent returns the same browser
        // component.
        if (Objects.isNull(this.component)) {
            this.component = new CodelessComponent(this.project, this.file);
            this.createFocusWatcher();
        }

        this.initPanel.add(this.component.getComponent(), BorderLayout.CENTER);
        this.hasAdd = true;
    }

    private void initComponent() {
        // Called only from the constructor, while initPanel is still null, so the panel is created
        // and the browser added during construction.
        if (Objects.isNull(this.initPanel)) {
            this.initPanel = new JPanel(new BorderLayout());
            addJcefComponent();
        }
    }

    @Override public JComponent getComponent() {
        if (!this.hasAdd) {
            this.addJcefComponent();
        }

        return this.initPanel;
    }

    @Nullable
    @Override public JComponent getPreferredFocusedComponent() {
        return null;
    }

    @NotNull
    @Override public String getName() {
        return "Super Visual";
    }

    @Override public void setState(@NotNull FileEditorState fileEditorState) {
        // do nothing
    }

    @Override public boolean isModified() {
        return false;
    }

    @Override public boolean isValid() {
        return true;
    }

    @Override public void addPropertyChangeListener(@NotNull PropertyChangeListener propertyChangeListener) {
        // do nothing
    }

    @Override public void removePropertyChangeListener(@NotNull PropertyChangeListener propertyChangeListener) {
        // do nothing
    }

    @Nullable
    @Override public FileEditorLocation getCurrentLocation() {
        return null;
    }

    /**
     * Empties the panel first, then releases the browser and its listeners through
     * disposeJcefInstance, removes the focus watcher and drops both references.
     */
    @Override public void dispose() {
        this.initPanel.removeAll();

        if (Objects.nonNull(this.component)) {
            this.component.disposeJcefInstance();
        }

        if (Objects.nonNull(this.editorFocusWatcher)) {
            this.editorFocusWatcher.deinstall(this.component.getComponent());
        }

        this.initPanel = null;
        this.component = null;
    }

    public VirtualFile getFile() {
        return this.file;
    }

    /**
     * Selecting the editor tab asks the page to reload when ReloadManager reports the file
     * updated; after dispose, the null component makes this a no-op.
     */
    @Override public void selectNotify() {
        ObjectUtils.consumeIfNotNull(this.component, CodelessComponent::reloadData);
    }

    @Nullable
    @Override public <T> T getUserData(@NotNull Key<T> key) {
        return this.userDataHolder.getUserData(key);
    }

    /**
     * Do not open file in preview tab.
     *
     * @param key key
     * @param t value
     * @param <T> value type
     */
    @Override public <T> void putUserData(@NotNull Key<T> key, @Nullable T t) {
        // Every put, whatever its key, also marks the file itself with FORBID_PREVIEW_TAB before
        // storing the value in this editor's own holder.
        this.file.putUserData(FileEditorManagerImpl.FORBID_PREVIEW_TAB, true);
        this.userDataHolder.putUserData(key, t);
    }
}
