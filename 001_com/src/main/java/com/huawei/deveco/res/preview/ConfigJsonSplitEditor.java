/*
 * Pairs a JSON text editor with a preview editor and offers two view buttons: the inherited
 * show-editor action, relabelled "Code", and a "Visualized" toggle that switches to preview-only
 * layout. The constructor links a ConfigJsonPreviewEditor preview back to the text editor. It also
 * deletes a saved preview-only layout, so a reopened file starts in code view. The toggle switches
 * layout only when the JSON schema service finds schema files for the file; otherwise it disables
 * itself. Disposal runs the base cleanup first, then drops both actions and empties the component.
 */
package com.huawei.deveco.res.preview;

import com.intellij.icons.AllIcons;
import com.intellij.ide.util.PropertiesComponent;
import com.intellij.openapi.actionSystem.ActionGroup;
import com.intellij.openapi.actionSystem.ActionUpdateThread;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.DefaultActionGroup;
import com.intellij.openapi.actionSystem.ToggleAction;
import com.intellij.openapi.fileEditor.FileEditor;
import com.intellij.openapi.fileEditor.TextEditor;
import com.intellij.openapi.fileEditor.TextEditorWithPreview;
import com.intellij.openapi.project.DumbAware;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.SlowOperations;
import com.jetbrains.jsonSchema.ide.JsonSchemaService;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;

public class ConfigJsonSplitEditor extends TextEditorWithPreview {
    private static final long serialVersionUID = 1652748236328769398L;
    private static final String VISUALIZED = "Visualized";
    private static final String CODE = "Code";
    private AnAction showCodeAction;
    private transient AnAction showVisualizedAction;
    private final Project myProject;
    private final VirtualFile myVirtualFile;

    public ConfigJsonSplitEditor(@NotNull TextEditor editor, @NotNull FileEditor preview) {
        // The editor-only layout is the default, which matches the fallback used when the saved
        // layout is read below.
        super(editor, preview, "ConfigJsonEditorWithPreview", Layout.SHOW_EDITOR);
        myProject = editor.getEditor().getProject();
        myVirtualFile = editor.getFile();
        // The base class's own show-editor action is reused, so "Code" keeps its built-in layout
        // switching; only its label changes.
        showCodeAction = getShowEditorAction();
        showCodeAction.getTemplatePresentation().setText(CODE);
        showVisualizedAction = new MyShowPreviewVisualizedAction();          //视觉化只显示预览
        if (preview instanceof ConfigJsonPreviewEditor) {
            ((ConfigJsonPreviewEditor) preview).setTextEditor(editor);
            String key = this.getName() + "Layout";
            // The key is the editor name plus "Layout". A missing or unknown value falls back to
            // SHOW_EDITOR, so only a saved preview-only value triggers the removal.
            Layout layout = Layout.fromId(PropertiesComponent.getInstance().getValue(key), Layout.SHOW_EDITOR);
            if (layout == Layout.SHOW_PREVIEW) {
                PropertiesComponent.getInstance().unsetValue(key);
            }
        }
    }

    @NotNull
    @Override
    protected ActionGroup createViewActionGroup() {
        // Only these two actions go into the view group, so no side-by-side split layout is
        // offered.
        return new DefaultActionGroup(showCodeAction, showVisualizedAction);
    }

    @Override
    protected boolean isShowFloatingToolbar() {
        return false;
    }

    public AnAction getShowCodeAction() {
        return showCodeAction;
    }

    @Override
    public void dispose() {
        super.dispose();
        showCodeAction = null;
        showVisualizedAction = null;
        getComponent().removeAll();
    }

    /**
     * Toggle that enters preview-only layout when selected, and reports itself selected exactly
     * while that layout is active.
     */
    private class MyShowPreviewVisualizedAction extends ToggleAction implements DumbAware {
        MyShowPreviewVisualizedAction() {
            super(VISUALIZED, Layout.SHOW_PREVIEW.getName(), AllIcons.General.LayoutPreviewOnly);
        }

        @NotNull
        @Override
        public ActionUpdateThread getActionUpdateThread() {
            // isSelected only reads the current layout, so the update check can run on a
            // background thread.
            return ActionUpdateThread.BGT;
        }

        @Override
        public boolean isSelected(@NotNull AnActionEvent e) {
            return getLayout() == Layout.SHOW_PREVIEW;
        }

        @Override
        public void setSelected(@NotNull AnActionEvent e, boolean state) {
            JsonSchemaService jsonSchemaService = JsonSchemaService.Impl.get(myProject);
            // Looking up schemas can be slow; the lookup is wrapped so it is permitted on the
            // thread handling the toggle.
            Collection<VirtualFile> schemaFilesForFile = SlowOperations.allowSlowOperations(() ->
                    jsonSchemaService.getSchemaFilesForFile(myVirtualFile));
            // Deselecting does nothing here; the way back to the text view is the "Code" action.
            if (!schemaFilesForFile.isEmpty() && state) {
                setLayout(Layout.SHOW_PREVIEW);
            }
            if (schemaFilesForFile.isEmpty()) {
                // With no schema the form cannot be built, so the action's template presentation
                // is disabled instead of changing layout.
                getTemplatePresentation().setEnabled(false);
            }
        }
    }
}
