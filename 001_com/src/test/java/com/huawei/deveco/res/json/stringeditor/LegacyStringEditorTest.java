/*
 * Writes a base and a zh_CN string file into a freshly opened project, builds the base file's
 * banner through the registered notification provider, and clicks its link while a scripted page
 * plays queries against the string editor. playPage redirects System.out and sets a system
 * property only for the length of that click, so the page's answers can be matched afterwards.
 * link digs the banner's hyperlink out of its component tree. The checks then read the captured
 * answers, the selected editor and the file's PSI text.
 */
package com.huawei.deveco.res.json.stringeditor;

import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.huawei.deveco.projectmodel.hos.HosGradleProjects;
import com.intellij.idea.Main;
import com.intellij.openapi.extensions.ProjectExtensionPointName;
import com.intellij.openapi.fileEditor.FileEditor;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiManager;
import com.intellij.ui.EditorNotificationPanel;
import com.intellij.ui.HyperlinkLabel;

import java.awt.Component;
import java.awt.Container;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/**
 * The string editor on a legacy (Gradle-based) project: the banner of an element string file opens the string editor,
 * whose page lists the strings of every qualifier and adds one to the file; a string file outside the module is
 * refused.
 */
public class LegacyStringEditorTest {
    @Test
    public void stringEditorOpensFromItsBannerListsTheStringsAndAddsOne() throws Exception {
        Main main = HosGradleProjects.open(true);
        Path resources = Paths.get(main.project().getBasePath()).resolve("entry/src/main/resources");
        // The base qualifier holds the file the editor is opened on; zh_CN adds a second qualifier
        // whose folder name the loaded strings must report.
        Path strings = Files.createDirectories(resources.resolve("base/element")).resolve("string.json");
        Files.writeString(strings, "{\"string\": [{\"name\": \"app_name\", \"value\": \"Legacy App\"}]}");
        Files.writeString(Files.createDirectories(resources.resolve("zh_CN/element")).resolve("string.json"),
            "{\"string\": [{\"name\": \"app_name\", \"value\": \"App\"}]}");
        // refreshAndFind makes the virtual file system pick up the file just written through
        // java.nio.
        VirtualFile file = LocalFileSystem.getInstance().refreshAndFindFileByNioFile(strings);
        FileEditorManager editors = FileEditorManager.getInstance(main.project());
        FileEditor text = editors.openFile(file, true)[0];
        // Only the provider of this class is kept; its notification data is applied to the text
        // editor to build the banner, and orElseThrow fails the test when no such provider is
        // registered.
        EditorNotificationPanel banner = new ProjectExtensionPointName<Object>("com.intellij.editorNotificationProvider")
            .getExtensions(main.project()).stream().filter(HosStringEditorNotificationProvider.class::isInstance)
            .map(provider -> ((HosStringEditorNotificationProvider) provider).collectNotificationData(main.project(), file))
            .map(panel -> (EditorNotificationPanel) panel.apply(text)).findFirst().orElseThrow();
        Path script = Files.createTempFile("string-editor", ".json");
        // Three queries play in order: loading the strings, an update that names a file outside
        // the module, and an update that adds greeting to the base file.
        Files.writeString(script, new JSONObject(Map.of("", List.of(Map.of("key", "LOAD_STRINGS", "data", ""),
            Map.of("key", "UPDATE_STRING_ITEM", "data", new JSONObject(Map.of("originName", "elsewhere", "value", "x",
                "filePath", "/tmp/elsewhere/string.json")).toJSONString()),
            Map.of("key", "UPDATE_STRING_ITEM", "data", new JSONObject(Map.of("originName", "greeting", "value",
                "Hello", "filePath", strings.toString())).toJSONString())))).toJSONString());

        String output = playPage(script, () -> link(banner, "Open editor").doClick());
        assertTrue(output, output.contains("\"folderName\":\"zh_CN\"") && output.contains("\"value\":\"Legacy App\""));
        // The outside file's path is echoed and its update answered with failure 2, while the
        // update of the file in the module goes through.
        assertTrue(output, output.contains("elsewhere/string.json") && output.contains("-> failure 2"));
        assertTrue(output, output.contains("\"action\":\"add\""));
        assertTrue(editors.getSelectedEditor() instanceof HosStringEditor);
        // The new entry is in the PSI text, so the add reached the document and not just the page.
        assertTrue(PsiManager.getInstance(main.project()).findFile(file).getText().contains("\"greeting\""));
    }

    /** What the page prints while its script of queries plays, up to the last one's answer. */
    private static String playPage(Path script, Runnable opening) throws InterruptedException {
        // Set before opening runs and cleared in finally, so the script applies only to this page.
        System.setProperty("jcef.page.queries", script.toString());
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true, StandardCharsets.UTF_8));
        try {
            opening.run();
            // Polls every 50 ms, at most 600 times (about 30 s); splitting on the end of an update
            // query gives one more piece than there are answers, so one answer gives 2 pieces and
            // the loop stops at 3, once both updates are answered.
            for (int i = 0; i < 600 && printed.toString(StandardCharsets.UTF_8).split("UPDATE_STRING_ITEM\"} ->").length < 3;
                i++) {
                Thread.sleep(50);
            }
        } finally {
            System.setOut(out);
            System.clearProperty("jcef.page.queries");
        }
        // Returned even after a timeout, so a failing assertion shows what the page did print.
        return printed.toString(StandardCharsets.UTF_8);
    }

    /**
     * Depth-first search for the first HyperlinkLabel whose text matches exactly; null when there
     * is none, which the caller's doClick turns into a NullPointerException.
     */
    private static HyperlinkLabel link(Container container, String text) {
        for (Component child : container.getComponents()) {
            if (child instanceof HyperlinkLabel && text.equals(((HyperlinkLabel) child).getText())) {
                return (HyperlinkLabel) child;
            }
            if (child instanceof Container && link((Container) child, text) != null) {
                return link((Container) child, text);
            }
        }
        return null;
    }
}
