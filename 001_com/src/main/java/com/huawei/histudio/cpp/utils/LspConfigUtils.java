/*
 * Builds configuration files for clangd, clang-tidy and clang-format from the project's IDE
 * settings, and supports language-server housekeeping around them. The three writers each compose
 * YAML-like text and hand it to writeContentToFile, which first has SecurityFileUtils create the
 * file and its parent directories, then overwrites the file at the project base path in UTF-8.
 * Write failures are logged rather than thrown, so callers cannot tell whether a file was written.
 * Separate helpers re-announce already open editors to the language client, quote paths on
 * Windows, post warning notifications and offer an IDE restart.
 */
package com.huawei.histudio.cpp.utils;

import com.huawei.histudio.cpp.lsp.clangd.ClangdSettings;
import com.huawei.histudio.cpp.lsp.clangtidy.ClangTidySettingsState;
import com.intellij.application.options.CodeStyle;
import com.intellij.notification.Notification;
import com.intellij.notification.NotificationType;
import com.intellij.openapi.application.Application;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.ex.ApplicationEx;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.fileEditor.FileEditor;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.fileEditor.TextEditor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.util.Computable;
import com.intellij.openapi.util.SystemInfo;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.codeStyle.CodeStyleSettings;
import com.intellij.psi.codeStyle.CommonCodeStyleSettings;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.wso2.lsp4intellij.IntellijLanguageClient;

/**
 * LspConfig util
 */
public class LspConfigUtils {
    private static final Logger LOG = Logger.getInstance(LspConfigUtils.class);
    /**
     * Button labels for the restart dialog; index 0 ("Restart") is the value restartApplication
     * compares the dialog result against.
     */
    private static final String[] DIALOG_OPTIONS =
        new String[] {"Restart", "Not now"};

    private static List<Editor> getAllOpenEditors(Project project) {
        // The editor list is collected inside a read action so that the file editor manager is
        // queried under the IDE's read lock.
        return ApplicationManager.getApplication().runReadAction((Computable<List<Editor>>) () -> {
            FileEditorManager manager = FileEditorManager.getInstance(project);

            List<Editor> openEditors = new ArrayList<Editor>();
            FileEditor[] allEditors = manager.getAllEditors();

            for (FileEditor fEditor : allEditors) {
                // Only text editors carry an Editor with a document; other file editor kinds are
                // skipped, and disposed editors are dropped so callers never receive one.
                if (fEditor instanceof TextEditor) {
                    Editor editor = ((TextEditor) fEditor).getEditor();
                    if (!editor.isDisposed()) {
                        openEditors.add(editor);
                    }
                }
            }
            return openEditors;
        });
    }

    /**
     * callEditorOpenedForAllPotentialEditors
     *
     * @param project project
     * @param fileTypes fileTypes
     */
    @SuppressWarnings("all")
    public static void callEditorOpenedForAllPotentialEditors(Project project, String fileTypes) {
        List<Editor> allOpenEditors = getAllOpenEditors(project);

        for (Editor editor : allOpenEditors) {
            VirtualFile file = FileDocumentManager.getInstance().getFile(editor.getDocument());
            String extensionFromEditor = file != null ? file.getExtension() : null;
            // A plain substring test on the fileTypes string, so an extension is accepted if it
            // appears anywhere in it, e.g. "h" inside "cpp,h". Editors whose document has no
            // backing file are skipped.
            if (extensionFromEditor != null && fileTypes.contains(extensionFromEditor)) {
                IntellijLanguageClient.editorOpened(editor);
            }
        }
    }

    /**
     * convertPathIfWindows
     *
     * @param path path
     * @return path
     */
    public static String convertPathIfWindows(String path) {
        // Wraps the whole path in double quotes on Windows only, e.g. C:\My Dir\a becomes "C:\My
        // Dir\a"; inner quotes are not escaped, and other systems get the path unchanged.
        if (SystemInfo.isWindows) {
            return "\"" + path + "\"";
        }
        return path;
    }

    /**
     * sendNotification
     *
     * @param project project
     * @param msg msg
     */
    public static void sendNotification(Project project, String msg) {
        Notification lspNotification = new Notification("User Notification",
            CppBundle.message("lsp.client.error"), msg, NotificationType.WARNING);
        lspNotification.notify(project);
    }

    /**
     * restartApplication
     *
     * @param project project
     * @param content content
     */
    public static void restartApplication(Project project, String content) {
        Application application = ApplicationManager.getApplication();
        // Without the extended application interface no dialog is shown at all.
        if (application instanceof ApplicationEx) {
            ApplicationEx appEx = (ApplicationEx) application;
            boolean canRestart = appEx.isRestartCapable();
            // The dialog is shown even when the IDE cannot restart; the restart happens only if
            // the user picks option 0 and the IDE reports it is restart capable.
            int result = Messages.showDialog(project, content, "IDE Restart Required",
                DIALOG_OPTIONS, 0, Messages.getWarningIcon());
            if (result == 0 && canRestart) {
                appEx.restart(true);
            }
        }
    }

    /**
     * write file contents
     *
     * @param file file
     * @param contents contents
     */
    public static void writeContentToFile(@NotNull File file, String contents) {
        // Creates missing parent directories and an empty file with the default permissions; if
        // that step fails it only logs, and the write below is still attempted.
        SecurityFileUtils.createFile(file);
        try {
            // Replaces any existing content entirely rather than appending.
            Files.writeString(file.toPath(), contents, StandardCharsets.UTF_8);
        } catch (IOException | SecurityException e) {
            // Errors are logged and swallowed, so the caller continues as if the file had been
            // written.
            LOG.error(e.getMessage());
        }
    }

    /**
     * writeClangTidyFile
     *
     * @param project project
     * @param clangTidyFile clangTidyFile
     */
    public static void writeClangTidyFile(Project project, String clangTidyFile) {
        File file  = new File(project.getBasePath(), ".clang-tidy");
        // The check string is wrapped in single quotes verbatim, e.g. "bugprone-*,-misc-*" yields
        // Checks: 'bugprone-*,-misc-*'.
        String context = "Checks: '" + clangTidyFile + "'" + System.lineSeparator();
        writeContentToFile(file, context);
    }

    /**
     * writeClangFormatFile
     *
     * @param project project
     */
    public static void writeClangFormatFile(Project project) {
        CodeStyleSettings settings = CodeStyle.getSettings(project);
        CommonCodeStyleSettings.IndentOptions indentOps = settings.getCommonSettings("C/C++").getIndentOptions();
        // With no indent options for the language, no .clang-format file is written, and an
        // existing one is left untouched.
        if (indentOps == null) {
            return;
        }
        String context = getFormatContext(indentOps);
        writeClangFormatFile(project, context);
    }

    private static void writeClangFormatFile(Project project, String context) {
        File file = new File(project.getBasePath(), ".clang-format");
        writeContentToFile(file, context);
    }

    /**
     * With tab size 4, indent size 4 and tabs off, the result ends with TabWidth: 4, IndentWidth:
     * 4 and UseTab: Never. The base style line is written as a YAML comment, and ColumnLimit 0
     * disables line-length limits.
     */
    private static String getFormatContext(CommonCodeStyleSettings.IndentOptions indentOps) {
        String language = "Language: Cpp" + System.lineSeparator();
        String style = "# BasedOnStyle: LLVM" + System.lineSeparator();
        String columnLimit = "ColumnLimit: 0" + System.lineSeparator();
        String sortIncludes = "SortIncludes: false" + System.lineSeparator();
        String tabWidth = "TabWidth: " + indentOps.TAB_SIZE + System.lineSeparator();
        String indentwidth = "IndentWidth: " + indentOps.INDENT_SIZE + System.lineSeparator();
        String isUsetab = "UseTab: " + getUseTab(indentOps.USE_TAB_CHARACTER) + System.lineSeparator();
        return language + style + columnLimit + sortIncludes + tabWidth + indentwidth + isUsetab;
    }

    private static String getUseTab(boolean isUseTab) {
        if (isUseTab) {
            return "Always";
        }
        return "Never";
    }

    /**
     * writeClangTidyFile
     *
     * @param project project
     */
    public static void writeClangTidyFile(Project project) {
        ClangTidySettingsState clangTidySettingsState = ClangTidySettingsState.getInstance(project);
        // The checks come from the per-project clang-tidy settings and go to the overload that
        // formats and writes them.
        String clangTidyFile = clangTidySettingsState.getClangTidyChecksString();
        writeClangTidyFile(project, clangTidyFile);
    }

    /**
     * writeClangdFile
     *
     * @param project project
     */
    public static void writeClangdFile(Project project) {
        String context = getClangdContents(project);
        File file = new File(project.getBasePath(), ".clangd");
        writeContentToFile(file, context);
    }

    private static String getClangdContents(Project project) {
        ClangdSettings clangdSettings = ClangdSettings.getInstance(project);
        String clangflags = clangdSettings.getClangFlags();
        // Disabling error display blanks the extra compiler flags, leaving Add: [] in the output
        // rather than omitting the key.
        if (!clangdSettings.isClangdShowErrors()) {
            clangflags = "";
        }
        String clangTidyChecks = clangdSettings.getClangTidyChecks();
        String checkOptions = clangdSettings.getClangTidyCheckOptions();
        // When clang-tidy is off, both the check list and its options are blanked, so the tidy Add
        // and Remove lists come out empty.
        if (!clangdSettings.isUseClangTidy()) {
            clangTidyChecks = "";
            checkOptions = "";
        }
        List<String> tidychecks = addAndRemoveClangTidyChecks(clangTidyChecks);
        String compileFlags = "CompileFlags:" + System.lineSeparator();
        String flagsAdd = "  Add: [" + clangflags + "]" + System.lineSeparator();
        String diagnostics = "Diagnostics:" + System.lineSeparator();
        String clangTidy = "  ClangTidy:" + System.lineSeparator();
        // The helper always returns exactly two entries, so indexes 0 and 1 are always present.
        String tidyAdd = "    Add: [" + tidychecks.get(0) + "]" + System.lineSeparator();
        String tidyRemove = "    Remove: [" + tidychecks.get(1) + "]" + System.lineSeparator();

        // An empty option string yields "" here, leaving only a blank line before the
        // unused-includes setting.
        String formatCheckOptions = checkOptionsFormatting(checkOptions) + System.lineSeparator();
        // The file ends without a trailing line separator.
        String unusedIncludes = "  UnusedIncludes: Strict";

        return compileFlags + flagsAdd + diagnostics + clangTidy
            + tidyAdd + tidyRemove + formatCheckOptions + unusedIncludes;
    }

    /**
     * addAndRemoveClangTidyChecks
     *
     * @param configChecks configChecks
     * @return Checks group
     */
    private static List<String> addAndRemoveClangTidyChecks(String configChecks) {
        // Splits the comma-separated check list so that entries with a leading minus go to Remove,
        // e.g. "a,-b,-" gives Add "a" and Remove "b", and the lone "-" is dropped because it is
        // shorter than two characters.
        List<String> checks = StringUtil.split(configChecks, ",");
        List<String> addChecks = new ArrayList<>();
        List<String> removeChecks = new ArrayList<>();
        for (String check : checks) {
            if (check.startsWith("-")) {
                if (check.length() >= 2) {
                    // skip the '-' char
                    removeChecks.add(check.substring(1));
                }
            } else {
                addChecks.add(check);
            }
        }

        // Returns the add list first and the remove list second, each re-joined with commas; empty
        // input gives two empty strings.
        return Arrays.asList(StringUtil.join(addChecks, ","), StringUtil.join(removeChecks, ","));
    }

    /**
     * add new line indentation
     *
     * @param checkOptions checkOptions
     * @return new checkOptions formatting
     */
    private static String checkOptionsFormatting(String checkOptions) {
        // Each comma-separated option is written on its own line, indented six spaces under the
        // CheckOptions header, e.g. "x: 1,y: 2" gives two lines.
        List<String> options = StringUtil.split(checkOptions, ",");
        if (options.isEmpty()) {
            return "";
        }
        String checkOptionsPrefix = "    CheckOptions:" + System.lineSeparator();
        StringBuilder formatCheckOptions = new StringBuilder();
        for (String option : options) {
            formatCheckOptions.append("      " + option + System.lineSeparator());
        }
        return (checkOptionsPrefix + formatCheckOptions);
    }
}
