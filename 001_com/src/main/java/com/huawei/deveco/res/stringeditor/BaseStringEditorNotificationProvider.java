/*
 * Shows a banner above text editors of string resource JSON files, offering to open a dedicated
 * string editor or to hide the banner. collectNotificationData first filters the file, then
 * returns a factory that builds one InfoPanel per text editor. Each panel is stored in that
 * editor's user data under the subclass key, so BaseStringEditorNotifyListener can find it and
 * remove it later. Subclasses supply the key, the action that opens the editor and the check that
 * allows the banner.
 */
package com.huawei.deveco.res.stringeditor;

import com.huawei.deveco.res.common.ResourceType;
import com.huawei.deveco.res.utils.ResourceUtils;
import com.intellij.openapi.editor.colors.EditorColors;
import com.intellij.openapi.editor.colors.EditorColorsManager;
import com.intellij.openapi.fileEditor.FileEditor;
import com.intellij.openapi.fileEditor.TextEditor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.ui.EditorNotificationPanel;
import com.intellij.ui.EditorNotificationProvider;
import com.intellij.util.ui.UIUtil;

import java.awt.Color;
import java.io.Serial;
import java.util.function.Function;

import javax.swing.JComponent;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * base string editor notification provider
 */
public abstract class BaseStringEditorNotificationProvider implements EditorNotificationProvider {
    /**
     * Key under which each created InfoPanel is put into the editor's user data; it must be the
     * same key the listener looks up.
     */
    @NotNull
    public abstract Key<InfoPanel> getKey();

    @Override
    public @Nullable Function<? super @NotNull FileEditor, ? extends @Nullable JComponent> collectNotificationData(
        @NotNull Project project, @NotNull VirtualFile file) {
        // A file with no PSI file in this project gets no banner at all.
        PsiFile psiFile = PsiManager.getInstance(project).findFile(file);
        if (psiFile == null) {
            return null;
        }
        ResourceType type = ResourceUtils.getTypeOfElementJson(psiFile);
        String fullPath = psiFile.getVirtualFile().getPath();
        // Matched as a substring of the forward-slash path, so a path like
        // /proj/oh_modules/lib/string.json is skipped.
        boolean isNodeModuleFolder = fullPath.contains("/node_modules/") || fullPath.contains("/oh_modules/");
        // Short-circuit order means isCanCreatePanel is only evaluated once the file is known to
        // be a STRING resource.
        if (!ResourceType.STRING.equals(type) || !isCanCreatePanel(project) || isNodeModuleFolder) {
            return null;
        }
        // Runs once per editor opened on the file; editors that are not text editors get no panel.
        return editor -> {
            if (!(editor instanceof TextEditor)) {
                return null;
            }
            InfoPanel infoPanel = new InfoPanel();
            infoPanel.setText("Edit string resources in the string editor.");
            infoPanel.createActionLabel("Open editor", () -> openEditor(project, file));

            // Hiding only makes this panel invisible; it stays in the editor's user data.
            infoPanel.createActionLabel("Hide notification", () -> infoPanel.setVisible(false));
            // Kept here so the panel can later be looked up and removed from the editor's top
            // components.
            editor.putUserData(getKey(), infoPanel);

            return infoPanel;
        };
    }

    /**
     * Called when "Open editor" is clicked, with the original JSON file rather than any wrapper
     * file.
     */
    public abstract void openEditor(@NotNull Project project, @NotNull VirtualFile file);

    /**
     * Returning false suppresses the banner for the whole file, whatever its resource type.
     */
    public abstract boolean isCanCreatePanel(@NotNull Project project);

    /**
     * info panel
     */
    public static class InfoPanel extends EditorNotificationPanel {
        @Serial
        private static final long serialVersionUID = 1050189940724257661L;

        @Override
        public Color getBackground() {
            // Uses the global scheme's read-only background so the banner blends with it, and
            // falls back to the normal panel background when the scheme defines none.
            Color colour = EditorColorsManager.getInstance().getGlobalScheme().getColor(EditorColors.READONLY_BACKGROUND_COLOR);
            return colour == null ? UIUtil.getPanelBackground() : colour;
        }
    }
}
