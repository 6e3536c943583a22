/*
 * Writes a string element file with one invalid and one valid resource name into the
 * resources/base/element layout. It starts a project on the folder, opens the file and checks what
 * the opening printed. The output must show exactly one report from this inspection, and it must
 * be for the invalid name.
 */
package com.huawei.ace.json;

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
 * The check of resource names in element files, as the start runs it on an opened file: a name with other
 * characters than letters, digits and underscores is reported, a valid one is not.
 */
public class ElementResourceJsonFileInspectionTest {
    @ClassRule
    public static final TemporaryFolder FOLDER = new TemporaryFolder();

    @Test
    public void openElementFileReportsOnlyTheInvalidName() throws Exception {
        Path file = Files.createDirectories(FOLDER.getRoot().toPath().resolve("entry/src/main/resources/base/element"))
            .resolve("string.json");
        Files.writeString(file, "{\n  \"string\": [\n    {\"name\": \"app-name\", \"value\": \"Demo\"},\n"
            + "    {\"name\": \"app_name_2\", \"value\": \"Demo\"}\n  ]\n}\n");
        // The project starts after the file is written, so the file is already in the folder when
        // it opens.
        Main main = Main.start(FOLDER.getRoot().toPath());
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (PrintStream out = new PrintStream(bytes, true, StandardCharsets.UTF_8)) {
            OpenCommand.open(main.project(), LocalFileSystem.getInstance().refreshAndFindFileByNioFile(file), out);
        }
        String out = bytes.toString(StandardCharsets.UTF_8);
        // The range [29,39) is the quoted "app-name". The text before it ("{", newline, '
        // "string": [', newline, '    {"name": ') adds up to 29 characters.
        assertTrue(out, out.contains("ElementResourceJsonFile [29,39) '\"app-name\"' GENERIC_ERROR_OR_WARNING "
            + "\"Invalid resource name: app-name\""));
        // Splitting with limit -1 gives one more part than there are occurrences, so subtracting
        // one counts the reports. Exactly one report means app_name_2 passed the check.
        assertEquals(out, 1, out.split("ElementResourceJsonFile \\[", -1).length - 1);
    }
}
