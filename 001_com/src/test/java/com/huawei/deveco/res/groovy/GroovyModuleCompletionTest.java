package com.huawei.deveco.res.groovy;

import static org.junit.Assert.assertTrue;

import com.huawei.deveco.projectmodel.hos.HosGradleProjects;
import com.intellij.idea.Main;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.Test;

/**
 * In a legacy project's Gradle scripts, a string where a module goes completes to the project's modules: all of them
 * in settings.gradle, the library and Java modules in a module's dependencies.
 */
public class GroovyModuleCompletionTest {
    @Test
    public void modulePathsAreOfferedInSettingsAndDependencies() throws Exception {
        Main main = HosGradleProjects.open(true);
        Path folder = Paths.get(main.project().getBasePath());
        String settings = complete(main, folder.resolve("settings.gradle"), "1:20");
        assertTrue(settings, settings.contains("2 items\n  :entry\n  :lib\n"));
        String dependencies = complete(main, folder.resolve("entry/build.gradle"), "12:29");
        assertTrue(dependencies, dependencies.contains("1 items\n  :lib\n"));
    }

    private static String complete(Main main, Path file, String caret) {
        PrintStream out = Main.out;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Main.out = new PrintStream(bytes, true, StandardCharsets.UTF_8);
        try {
            main.open(file);
            main.caret(caret);
            main.action("CodeCompletion", file);
        } finally {
            Main.out = out;
        }
        return bytes.toString(StandardCharsets.UTF_8);
    }
}
