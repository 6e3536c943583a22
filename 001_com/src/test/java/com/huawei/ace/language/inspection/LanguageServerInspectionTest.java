package com.huawei.ace.language.inspection;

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

import org.junit.Test;

/**
 * The languages' batch inspections (registered as global inspections for JavaScript, HML and CSS) on files of an
 * ArkUI project: the project's language server (the stand-in of stubs/plugin-home/ace-server) inspects each file, and
 * its diagnostics come back as problems of the run; a tool inspects only files of its own language.
 */
public class LanguageServerInspectionTest {
    @Test
    public void languageServerDiagnosticsBecomeProblemsOfTheRun() throws Exception {
        Main main = HvigorProjects.open();
        Path pages = Paths.get(main.project().getBasePath(), "entry/src/main/js/default/pages/index");
        String js = open(main, pages.resolve("index.js"), "export default {\n  onInit() {\n    let a = [1, 2;\n  }\n}\n");
        assertTrue(js, js.contains("Global inspections (1):\n  JavaScriptLocalInspectionTool [42,43) ERROR \"']' expected.\""));
        String css = open(main, pages.resolve("index.css"), ".container {\n  color: #ff0000;\n}\n");
        assertTrue(css, css.contains("Global inspections (1):\nFolding"));
        assertFalse(css, css.contains("JavaScriptLocalInspectionTool"));
    }

    private static String open(Main main, Path file, String text) throws Exception {
        Files.writeString(file, text);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (PrintStream out = new PrintStream(bytes, true, StandardCharsets.UTF_8)) {
            OpenCommand.open(main.project(), LocalFileSystem.getInstance().refreshAndFindFileByNioFile(file), out);
        }
        return bytes.toString(StandardCharsets.UTF_8);
    }
}
