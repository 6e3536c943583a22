/*
 * Stand-in for the IDE's TextEditorWithPreview: a text editor and a preview of the same file in one tab, shown by
 * layout (editor only, preview only, or both side by side), made when the tab's component is first asked for. The
 * layout is kept per editor name in the properties;
 * the preview's content is told it is shown when a layout with the preview is chosen.
 */
package com.intellij.openapi.fileEditor;

import com.intellij.icons.AllIcons;
import com.intellij.ide.util.PropertiesComponent;
import com.intellij.openapi.actionSystem.ActionGroup;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.DefaultActionGroup;
import com.intellij.openapi.actionSystem.ToggleAction;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.util.UserDataHolderBase;
import com.intellij.openapi.vfs.VirtualFile;

import java.awt.GridLayout;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JPanel;

public class TextEditorWithPreview extends UserDataHolderBase implements TextEditor {
    protected final TextEditor myEditor;

    protected final FileEditor myPreview;

    private final String name;

    private final JPanel component = new JPanel(new GridLayout(1, 0));

    private final AnAction showEditorAction;

    private Layout layout;

    public TextEditorWithPreview(TextEditor editor, FileEditor preview, String editorName, Layout defaultLayout) {
        myEditor = editor;
        myPreview = preview;
        name = editorName;
        showEditorAction = new ChangeLayoutAction(Layout.SHOW_EDITOR, AllIcons.General.LayoutEditorOnly);
        Disposer.register(this, editor);
        Disposer.register(this, preview);
        // as in the IDE, the tab's component is made when it is first asked for, after the subclass is set up
        layout = Layout.fromId(PropertiesComponent.getInstance().getValue(getLayoutPropertyName()), defaultLayout);
    }

    private String getLayoutPropertyName() {
        return name + "Layout";
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public JComponent getComponent() {
        if (component.getComponentCount() == 0) {
            setLayout(layout);
        }
        return component;
    }

    @Override
    public Editor getEditor() {
        return myEditor.getEditor();
    }

    public TextEditor getTextEditor() {
        return myEditor;
    }

    @Override
    public VirtualFile getFile() {
        return myEditor.getFile();
    }

    public Layout getLayout() {
        return layout;
    }

    /** Shows the editors of the layout and keeps it; the preview's content is told it is shown. */
    public void setLayout(Layout newLayout) {
        layout = newLayout;
        PropertiesComponent.getInstance().setValue(getLayoutPropertyName(), newLayout.getId());
        component.removeAll();
        if (newLayout != Layout.SHOW_PREVIEW && myEditor.getComponent() != null) {
            component.add(myEditor.getComponent());
        }
        if (newLayout != Layout.SHOW_EDITOR && myPreview.getComponent() != null) {
            component.add(myPreview.getComponent());
            FileEditorManager.showContent(myPreview.getComponent());
        }
    }

    public AnAction getShowEditorAction() {
        return showEditorAction;
    }

    /** The actions that choose the layout, shown on the tab's toolbar. */
    protected ActionGroup createViewActionGroup() {
        return new DefaultActionGroup(showEditorAction);
    }

    protected boolean isShowFloatingToolbar() {
        return true;
    }

    @Override
    public void dispose() {
    }

    /** The layouts of the tab: editor only, preview only, or both. */
    public enum Layout {
        SHOW_EDITOR("Editor only", "SHOW_EDITOR"),
        SHOW_PREVIEW("Preview only", "SHOW_PREVIEW"),
        SHOW_EDITOR_AND_PREVIEW("Editor and Preview", "SHOW_EDITOR_AND_PREVIEW");

        private final String name;

        private final String id;

        Layout(String name, String id) {
            this.name = name;
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public String getId() {
            return id;
        }

        public static Layout fromId(String id, Layout defaultValue) {
            for (Layout layout : values()) {
                if (layout.id.equals(id)) {
                    return layout;
                }
            }
            return defaultValue;
        }
    }

    private final class ChangeLayoutAction extends ToggleAction {
        private final Layout actionLayout;

        ChangeLayoutAction(Layout actionLayout, Icon icon) {
            super(actionLayout.getName(), actionLayout.getName(), icon);
            this.actionLayout = actionLayout;
        }

        @Override
        public boolean isSelected(AnActionEvent event) {
            return layout == actionLayout;
        }

        @Override
        public void setSelected(AnActionEvent event, boolean state) {
            if (state) {
                setLayout(actionLayout);
            }
        }
    }
}
