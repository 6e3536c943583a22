/*
 * Stand-in for the host's CodeStyleAbstractPanel: one page of a language's code style settings, a Swing panel
 * that is reset from settings and applied to them. No preview editor is shown here.
 */
package com.intellij.application.options;

import com.intellij.lang.Language;
import com.intellij.openapi.editor.colors.EditorColorsScheme;
import com.intellij.openapi.editor.highlighter.EditorHighlighter;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiFile;
import com.intellij.psi.codeStyle.CodeStyleSettings;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import javax.swing.JComponent;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class CodeStyleAbstractPanel {
    private final Language defaultLanguage;

    private final CodeStyleSettings currentSettings;

    private final CodeStyleSettings settings;

    protected CodeStyleAbstractPanel(@NotNull CodeStyleSettings settings) {
        this(null, null, settings);
    }

    protected CodeStyleAbstractPanel(@Nullable Language defaultLanguage, @Nullable CodeStyleSettings currentSettings,
        @NotNull CodeStyleSettings settings) {
        this.defaultLanguage = defaultLanguage;
        this.currentSettings = currentSettings;
        this.settings = settings;
    }

    /** Reformats the preview's sample file; the stand-in's previews are not reformatted, so it is given back. */
    protected PsiFile doReformat(Project project, PsiFile psiFile) {
        return psiFile;
    }

    /** The text of a sample file, a resource beside the class (empty when there is none). */
    public static String readFromFile(Class<?> resourceContainerClass, String fileName) {
        try (InputStream in = resourceContainerClass.getResourceAsStream(fileName)) {
            return in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8).replace("\r\n", "\n");
        } catch (IOException e) {
            return "";
        }
    }

    public @Nullable Language getDefaultLanguage() {
        return defaultLanguage;
    }

    protected CodeStyleSettings getSettings() {
        return settings;
    }

    protected CodeStyleSettings getCurrentSettings() {
        return currentSettings;
    }

    /** The host refreshes the preview when a component in the panel changes; there is no preview here. */
    protected void addPanelToWatch(JComponent component) {
    }

    protected String getTabTitle() {
        return defaultLanguage == null ? "" : defaultLanguage.getDisplayName();
    }

    protected int getRightMargin() {
        return settings.RIGHT_MARGIN;
    }

    protected @Nullable EditorHighlighter createHighlighter(@NotNull EditorColorsScheme scheme) {
        return null;
    }

    protected @Nullable FileType getFileType() {
        return null;
    }

    protected @Nullable String getPreviewText() {
        return null;
    }

    public abstract void apply(@NotNull CodeStyleSettings settings);

    public abstract boolean isModified(CodeStyleSettings settings);

    public abstract @Nullable JComponent getPanel();

    protected abstract void resetImpl(@NotNull CodeStyleSettings settings);

    public final void reset(@NotNull CodeStyleSettings settings) {
        resetImpl(settings);
    }
}
