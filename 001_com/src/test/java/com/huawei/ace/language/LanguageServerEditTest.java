/*
 * Drives the synced project through the host's file opening and actions, and checks the text they
 * print. One project is opened once for the class, and all tests share its index page folder. Each
 * test first writes a file there, so later lookups find it on disk. The two helpers capture output
 * in different ways: open() hands OpenCommand a stream of its own, while action() swaps the global
 * Main.out for the call and puts it back afterwards.
 */
package com.huawei.ace.language;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.huawei.hvigor.HvigorProjects;
import com.intellij.idea.Main;
import com.intellij.idea.OpenCommand;
import com.intellij.openapi.vfs.LocalFileSystem;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Editing the files of an ArkUI project with the project's language server (the stand-in of
 * stubs/plugin-home/ace-server): the languages' batch inspections (registered as global inspections) and parameter
 * info and go to implementation ask it, and what it answers comes back.
 */
public class LanguageServerEditTest {
    private static Main main;

    /**
     * Folder of the index page, under the project's base path; the tests write their files into
     * it.
     */
    private static Path pages;

    @BeforeClass
    public static void open() throws Exception {
        // Opened once for the class, so the language server and the project state carry over from
        // one test to the next.
        main = HvigorProjects.open();
        pages = Paths.get(main.project().getBasePath(), "entry/src/main/js/default/pages/index");
    }

    @Test
    public void languageServerDiagnosticsBecomeProblemsOfTheRun() throws Exception {
        String js = open(pages.resolve("index.js"), "export default {\n  onInit() {\n    let a = [1, 2;\n  }\n}\n");
        assertTrue(js, js.contains("Global inspections (1):\n  JavaScriptLocalInspectionTool [42,43) ERROR \"']' expected.\""));
        // a tool inspects only files of its own language: the CSS one finds nothing to report here
        String css = open(pages.resolve("index.css"), ".container {\n  color: #ff0000;\n}\n");
        // The count line is followed directly by the next section, with no tool line between them,
        // so no tool reported anything for the CSS file.
        assertTrue(css, css.contains("Global inspections (1):\nFolding"));
        assertFalse(css, css.contains("JavaScriptLocalInspectionTool"));
    }

    @Test
    public void parameterInfoShowsTheParametersOfTheCalledFunction() throws Exception {
        Path file = pages.resolve("calc.js");
        Files.writeString(file, "function add(first, second) {\n  return first + second;\n}\nadd(1, 2);\n");
        String shown = action(file, "4:8", "ParameterInfo");
        assertTrue(shown, shown.contains("parameter info (com.huawei.ace.language.parameter.JavaScriptParameterInfoHandler): 1"));
        assertTrue(shown, shown.contains("label = \"add(first, second)\""));
    }

    @Test
    public void goToImplementationListsTheClassesImplementingTheInterface() throws Exception {
        Path file = Paths.get(main.project().getBasePath(), "entry/src/main/ets/Shape.ets");
        Files.createDirectories(file.getParent());
        Files.writeString(file, "interface Shape {\n  area(): number;\n}\nclass Square implements Shape {\n"
            + "  area(): number {\n    return 1;\n  }\n}\nclass Circle implements Shape {\n  area(): number {\n"
            + "    return 3;\n  }\n}\n");
        String shown = action(file, "2:4", "JavaScript.GotoImplementation");
        assertTrue(shown, shown.contains("Choose implementation of <b>area(): number</b> (2 found)"));
        assertTrue(shown, shown.contains("Shape.ets:5:3 area(): number {"));
        assertTrue(shown, shown.contains("Shape.ets:10:3 area(): number {"));
    }

    /**
     * Moves the caret on the opened file, runs the action by its id and returns what it printed.
     */
    private static String action(Path file, String caret, String id) {
        main.open(file);
        main.caret(caret);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        PrintStream out = Main.out;
        // Main.out is global; the finally block restores it, so a failing action does not leave
        // later output redirected into this buffer.
        Main.out = new PrintStream(bytes, true, StandardCharsets.UTF_8);
        try {
            main.action(id, file);
        } finally {
            Main.out = out;
        }
        return bytes.toString(StandardCharsets.UTF_8);
    }

    private static String open(Path file, String text) throws Exception {
        // The file is written before the VFS lookup; refreshAndFindFileByNioFile then picks up the
        // new or changed file on disk.
        Files.writeString(file, text);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // The stream is closed before the bytes are read, and autoflush is on, so everything
        // printed is in the buffer.
        try (PrintStream out = new PrintStream(bytes, true, StandardCharsets.UTF_8)) {
            OpenCommand.open(main.project(), LocalFileSystem.getInstance().refreshAndFindFileByNioFile(file), out);
        }
        return bytes.toString(StandardCharsets.UTF_8);
    }
}
