/*
 * Writes an .ets page containing an unclosed call and a var declaration, opens it, and follows one
 * round trip with the server. The server's log shows the open, its diagnostics become highlights,
 * a scripted quick fix edits the document, and a whole-text edit clears the highlights. Both the
 * log file and the highlights are polled, because the server answers asynchronously, and each wait
 * gives up after about ten seconds.
 */
package com.huawei.ace.lsp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.huawei.hvigor.HvigorProjects;
import com.intellij.codeInsight.daemon.impl.UpdateHighlightersUtil;
import com.intellij.idea.Main;
import com.intellij.idea.UserInput;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.PathManager;
import com.intellij.openapi.command.CommandProcessor;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.fileEditor.FileEditorManager;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * From the start: an ArkTS file opened in the synced project goes to the project's language server (the
 * stand-in in stubs/plugin-home/ace-server), and the diagnostics it publishes come back as the editor's highlights.
 */
public class AceLanguageServerTest {
    private static final String PAGE = "@Entry\n@Component\nstruct Index {\n  build() {\n    Row() {\n"
        + "      var size = 50\n      Text('Hello')\n        .fontSize(size\n    }\n  }\n}\n";

    private static Main main;

    private static Path page;

    @BeforeClass
    public static void open() throws Exception {
        main = HvigorProjects.open();
        page = Paths.get(main.project().getBasePath(), "entry/src/main/ets/pages/Index.ets");
        Files.createDirectories(page.getParent());
        Files.writeString(page, PAGE);
        main.open(page);
    }

    @Test
    public void openedArkTsFileGetsTheServersDiagnosticsAsHighlightsAndFollowsItsEdits() throws Exception {
        assertTrue(await("received textDocument/didOpen {\"textDocument\":{\"uri\":\"file://" + page + "\""));
        // highlights() sorts its strings, so the ERROR entry comes before the WARNING entry.
        assertEquals(List.of("ERROR: ')' expected. <tsCheck>", "WARNING: Use 'let' or 'const' instead of 'var'. <tsCheck>"),
            highlights());

        // the caret on the warning asks the server's code actions there: its quick fix applies the edit they carry
        Document document = FileEditorManager.getInstance(main.project()).getSelectedTextEditor().getDocument();
        // The answer file names the intention that ShowIntentionActions should pick when it offers
        // its choices.
        UserInput.read(Files.writeString(Files.createTempFile("fix", ".txt"), "intention = Replace 'var' with 'let'\n"));
        main.caret("6:8");
        main.action("ShowIntentionActions", page);
        // The fix arrives asynchronously, so the loop polls for about ten seconds; the assertion
        // after it reports the text if the fix never came.
        for (int i = 0; i < 100 && !document.getText().contains("let size = 50"); i++) {
            Thread.sleep(100);
        }
        assertTrue(document.getText(), document.getText().contains("      let size = 50\n"));

        // an edit of the document goes to the server whole, and its highlights follow the new text
        String fixed = PAGE.replace("var size", "let size").replace(".fontSize(size", ".fontSize(size)");
        // Document changes must run in a write action inside a command on the event thread;
        // invokeAndWait makes the edit finish before the test goes on.
        ApplicationManager.getApplication().invokeAndWait(() -> CommandProcessor.getInstance().executeCommand(
            main.project(), () -> ApplicationManager.getApplication().runWriteAction(() -> document.setText(fixed)),
            "edit", null));
        assertTrue(await("received textDocument/didChange"));
        // The old highlights stay until the server publishes new ones, so the loop waits for the
        // list to empty.
        for (int i = 0; i < 100 && !highlights().isEmpty(); i++) {
            Thread.sleep(100);
        }
        assertEquals(List.of(), highlights());
    }

    private static List<String> highlights() throws InterruptedException {
        Document document = FileEditorManager.getInstance(main.project()).getSelectedTextEditor().getDocument();
        // Waits for highlights to be set on the document at least once, so an empty list means no
        // diagnostics rather than none received yet.
        for (int i = 0; i < 100 && !UpdateHighlightersUtil.isSet(document); i++) {
            Thread.sleep(100);
        }
        return UpdateHighlightersUtil.getHighlights(document).stream()
            .map(info -> info.getSeverity() + ": " + info.getDescription()).sorted().collect(Collectors.toList());
    }

    /**
     * Polls the server's log for about ten seconds; it returns false on a timeout instead of
     * failing, and the caller asserts on the result.
     */
    private static boolean await(String logged) throws Exception {
        Path log = Paths.get(PathManager.getLogPath(), "ace-server.log");
        for (int i = 0; i < 100; i++) {
            if (Files.exists(log) && Files.readString(log, StandardCharsets.UTF_8).contains(logged)) {
                return true;
            }
            Thread.sleep(100);
        }
        return false;
    }
}
