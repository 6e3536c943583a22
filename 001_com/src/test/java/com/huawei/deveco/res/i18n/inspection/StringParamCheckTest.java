/*
 * Default and translated string.json files are written into a temporary resources tree, the IDE is
 * started on it, and the translation is opened with OpenCommand. The captured output is searched
 * for StringParamCheck reports. The first test uses pretty-printed JSON and the second writes both
 * files on one line.
 */
package com.huawei.deveco.res.i18n.inspection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.intellij.idea.Main;
import com.intellij.idea.OpenCommand;
import com.intellij.openapi.vfs.LocalFileSystem;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The i18n check of string resources, as the start runs it on an opened translation: a string whose formatting
 * arguments differ from the default locale's is reported, one with the same arguments is not.
 */
public class StringParamCheckTest {
    /**
     * Both tests share this folder. The second takes its own subfolder so the first test's files
     * are not mixed into its project.
     */
    @ClassRule
    public static final TemporaryFolder FOLDER = new TemporaryFolder();

    /**
     * Writes resources/<locale>/element/string.json with an app_name entry and a hello entry, and
     * returns the file's path.
     */
    private static Path strings(Path resources, String locale, String appName, String hello) throws Exception {
        Path file = Files.createDirectories(resources.resolve(locale).resolve("element")).resolve("string.json");
        Files.writeString(file, "{\n  \"string\": [\n    {\"name\": \"app_name\", \"value\": \"" + appName
            + "\"},\n    {\"name\": \"hello\", \"value\": \"" + hello + "\"}\n  ]\n}\n");
        return file;
    }

    @Test
    public void openTranslationReportsOnlyTheStringWhoseArgumentsDiffer() throws Exception {
        Path resources = FOLDER.getRoot().toPath().resolve("entry/src/main/resources");
        strings(resources, "base", "Demo %s and %d", "Hello %s");
        // app_name goes from "Demo %s and %d" to "Demo %d", dropping %s, so it is reported. hello
        // keeps its single %s, so it is not.
        Path translation = strings(resources, "zh_CN", "Demo %d", "Hi %s");
        Main main = Main.start(FOLDER.getRoot().toPath());
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (PrintStream out = new PrintStream(bytes, true, StandardCharsets.UTF_8)) {
            OpenCommand.open(main.project(), LocalFileSystem.getInstance().refreshAndFindFileByNioFile(translation), out);
        }
        String out = bytes.toString(StandardCharsets.UTF_8);
        // [50,59) is the quoted value "Demo %d". The first two lines take 16 characters, and the
        // app_name entry up to its value takes 34 more.
        assertTrue(out, out.contains("StringParamCheck [50,59) '\"Demo %d\"' GENERIC_ERROR_OR_WARNING "
            + "\"The formatting arguments in string Demo %d are inconsistent with those in the default locale\""));
        assertEquals(out, 1, out.split("StringParamCheck \\[", -1).length - 1);
    }

    @Test
    public void baseValueIsFoundInAFileWrittenOnOneLine() throws Exception {
        Path root = FOLDER.newFolder("one-line").toPath();
        Path resources = root.resolve("entry/src/main/resources");
        // String.format fills %s in this template with each file's value, and the whole JSON stays
        // on one line.
        String strings = "{\"string\":[{\"name\":\"hello\",\"value\":\"%s\"}]}";
        Files.writeString(Files.createDirectories(resources.resolve("base/element")).resolve("string.json"),
            String.format(strings, "Hello %s"));
        Path translation = Files.createDirectories(resources.resolve("zh_CN/element")).resolve("string.json");
        Files.writeString(translation, String.format(strings, "Hi %d"));
        Main main = Main.start(root);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (PrintStream out = new PrintStream(bytes, true, StandardCharsets.UTF_8)) {
            OpenCommand.open(main.project(), LocalFileSystem.getInstance().refreshAndFindFileByNioFile(translation), out);
        }
        String out = bytes.toString(StandardCharsets.UTF_8);
        // "Hi %d" differs from "Hello %s", so this report shows the base value was found in a file
        // with no line breaks.
        assertTrue(out, out.contains("\"The formatting arguments in string Hi %d are inconsistent with those in the default locale\""));
    }
}
