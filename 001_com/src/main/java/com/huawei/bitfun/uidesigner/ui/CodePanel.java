/*
 * Shows a fixed piece of text in a read-only IntelliJ code viewer, with syntax highlighting chosen
 * from a file type. The constructor stores the text and type and at once builds an in-memory PSI
 * file for them, keeping its virtual file. The editor itself is built later, and only when
 * renderCodeEditor runs, either directly or through getComponent(true). The editor's document is
 * registered against that virtual file, and the highlighter is looked up for the same type and
 * file. Callers that render the editor should call dispose to release it through the
 * EditorFactory.
 */
package com.huawei.bitfun.uidesigner.ui;

import com.huawei.ace.language.CssFileType;
import com.huawei.ace.language.HmlFileType;
import com.huawei.ace.language.psi.lang.ExtendTypeScriptFileType;
import com.intellij.json.JsonFileType;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.EditorFactory;
import com.intellij.openapi.editor.EditorKind;
import com.intellij.openapi.editor.EditorSettings;
import com.intellij.openapi.editor.colors.EditorColorsManager;
import com.intellij.openapi.editor.colors.EditorColorsScheme;
import com.intellij.openapi.editor.ex.EditorEx;
import com.intellij.openapi.editor.ex.EditorGutterComponentEx;
import com.intellij.openapi.editor.ex.util.LayeredLexerEditorHighlighter;
import com.intellij.openapi.editor.highlighter.EditorHighlighter;
import com.intellij.openapi.fileEditor.impl.FileDocumentManagerBase;
import com.intellij.openapi.fileTypes.LanguageFileType;
import com.intellij.openapi.fileTypes.PlainSyntaxHighlighter;
import com.intellij.openapi.fileTypes.PlainTextFileType;
import com.intellij.openapi.fileTypes.SyntaxHighlighter;
import com.intellij.openapi.fileTypes.SyntaxHighlighterFactory;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFileFactory;

import java.awt.BorderLayout;

import javax.swing.JPanel;

import org.jetbrains.annotations.NotNull;

public class CodePanel {
    /**
     * Names given to the in-memory files built by initFile, one per supported type. Each extension
     * matches the language the file is created with, and any type not listed gets the plain text
     * name.
     */
    private static final String ETS_FILE_NAME = "Escape.ets";
    private static final String HML_FILE_NAME = "index.hml";
    private static final String CSS_FILE_NAME = "index.css";
    private static final String JSON_FILE_NAME = "index.json";
    private static final String PLAIN_FILE_NAME = "index.txt";
    @NotNull
    private final Project project;
    private JPanel container;
    /**
     * Null until renderCodeEditor builds it, and null again after dispose releases it.
     */
    private EditorEx editor;
    /**
     * fileType
     */
    private final LanguageFileType fileType;
    private final String text;
    /**
     * Set once by the constructor through initFile. The same file is later bound to the editor's
     * document and passed to the highlighter lookup.
     */
    private VirtualFile file;

    /**
     * CodePanel
     *
     * @param project project
     * @param fileType fileType
     * @param text text
     */
    public CodePanel(@NotNull Project project, LanguageFileType fileType, String text) {
        this.project = project;
        this.fileType = fileType;
        this.text = text;
        this.container = new JPanel(new BorderLayout());
        initFile();
    }

    /**
     * getComponent
     *
     * @param renderEditor render editor while call getComponent method
     * @return JPanel
     */
    public JPanel getComponent(boolean renderEditor) {
        // With false, the container is returned as it is and holds no editor until
        // renderCodeEditor has run.
        if (renderEditor) {
            renderCodeEditor();
        }
        return container;
    }

    /**
     * dispose
     */
    public void dispose() {
        if (editor != null) {
            EditorFactory.getInstance().releaseEditor(editor);
            // Clearing the field makes a second dispose do nothing and makes getEditor return null
            // afterwards.
            editor = null;
        }
    }

    /**
     * getText
     *
     * @return text
     */
    public String getText() {
        return this.text;
    }

    /**
     * getType
     *
     * @return display name
     */
    public String getType() {
        // Gives the name of the type passed in, even when initFile fell back to plain text, or the
        // plain text name when no type was passed in.
        return this.fileType == null ? PlainTextFileType.INSTANCE.getDisplayName() : this.fileType.getDisplayName();
    }

    /**
     * getEditor
     *
     * @return editor {@link EditorEx}
     */
    public EditorEx getEditor() {
        return editor;
    }

    /**
     * getFile
     *
     * @return virtual file {@link VirtualFile}
     */
    public VirtualFile getFile() {
        return this.file;
    }

    private void initFile() {
        PsiFileFactory psiFileFactory = PsiFileFactory.getInstance(project);
        // Each branch compares by equals against the type's singleton instance. A null or any
        // other type falls to the last branch, so the panel still gets a plain text file.
        if (ExtendTypeScriptFileType.INSTANCE.equals(fileType)) {
            file = psiFileFactory.createFileFromText(
                    ETS_FILE_NAME, ExtendTypeScriptFileType.INSTANCE.getLanguage(), text).getVirtualFile();
        } else if (HmlFileType.INSTANCE.equals(fileType)) {
            file = psiFileFactory.createFileFromText(
                    HML_FILE_NAME, HmlFileType.INSTANCE.getLanguage(), text).getVirtualFile();
        } else if (JsonFileType.INSTANCE.equals(fileType)) {
            file = psiFileFactory.createFileFromText(
                    JSON_FILE_NAME, JsonFileType.INSTANCE.getLanguage(), text).getVirtualFile();
        } else if (CssFileType.INSTANCE.equals(fileType)) {
            file = psiFileFactory.createFileFromText(
                    CSS_FILE_NAME, CssFileType.INSTANCE.getLanguage(), text).getVirtualFile();
        } else {
            file = psiFileFactory.createFileFromText(
                    PLAIN_FILE_NAME, PlainTextFileType.INSTANCE.getLanguage(), text).getVirtualFile();
        }
    }

    /**
     * renderCodeEditor
     */
    public void renderCodeEditor() {
        // Keeps a second editor from being built, and a second component from being added, while
        // the current one is alive.
        if (editor != null) {
            return;
        }
        EditorFactory editorFactory = EditorFactory.getInstance();

        // The document is created from the same text, separately from the PSI file built by
        // initFile. Registering it next associates the document with that virtual file.
        Document document = editorFactory.createDocument(text);
        FileDocumentManagerBase.registerDocument(document, file);
        // createViewer makes the editor read-only, so the panel only displays the text.
        editor = (EditorEx) editorFactory.createViewer(document, project, EditorKind.MAIN_EDITOR);
        editor.setColorsScheme(EditorColorsManager.getInstance().getGlobalScheme());

        EditorSettings editorSettings = editor.getSettings();
        editorSettings.setLineNumbersShown(true);
        editorSettings.setWhitespacesShown(true);
        editorSettings.setLineMarkerAreaShown(false);
        editorSettings.setIndentGuidesShown(false);
        editorSettings.setAdditionalColumnsCount(0);
        editorSettings.setAdditionalLinesCount(0);
        editorSettings.setRightMarginShown(true);
        // The right margin line is drawn at column 60.
        editorSettings.setRightMargin(60);
        editorSettings.setGutterIconsShown(false);
        ((EditorGutterComponentEx) editor.getGutter()).setPaintBackground(false);
        // The highlighter is set once the settings are in place, so colouring follows the panel's
        // file type. The editor component is added to the centre of the container last.
        editor.setHighlighter(createHighLighter());
        container.add(editor.getComponent(), BorderLayout.CENTER);
    }

    /**
     * Asks the platform for the highlighter registered for the panel's type and file. When none is
     * found it falls back to a plain highlighter, so the editor always gets one. Both the
     * highlighter and the editor use the global colour scheme.
     */
    private EditorHighlighter createHighLighter() {
        SyntaxHighlighter syntaxHighlighter = SyntaxHighlighterFactory.getSyntaxHighlighter(fileType, project, file);
        if (syntaxHighlighter == null) {
            syntaxHighlighter = new PlainSyntaxHighlighter();
        }
        EditorColorsScheme colorsScheme = EditorColorsManager.getInstance().getGlobalScheme();
        return new LayeredLexerEditorHighlighter(syntaxHighlighter, colorsScheme);
    }
}
