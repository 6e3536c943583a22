/*
 * Both tests write an element resource JSON under entry/src/main/resources/base/element in a
 * class-wide temporary folder, start the IDE on that folder, and print the file's structure view
 * through OpenCommand.open into a byte buffer. The printed tree is then matched line by line: the
 * file name indented two spaces, each resource indented four spaces as "{} type - \"name\"".
 */
package com.huawei.deveco.res.structure;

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
 * The structure view of an element resource file, as the start shows it for an opened file: one node per resource,
 * named by its type and name.
 */
public class ElementJsonStructureViewTest {
    /**
     * One folder serves the whole class; the tests write different file names, so neither
     * overwrites the other, though whichever runs second also sees the first one's file.
     */
    @ClassRule
    public static final TemporaryFolder FOLDER = new TemporaryFolder();

    @Test
    public void openElementFileShowsOneNodePerResource() throws Exception {
        Path file = Files.createDirectories(FOLDER.getRoot().toPath().resolve("entry/src/main/resources/base/element"))
            .resolve("color.json");
        Files.writeString(file, "{\"color\": [{\"name\": \"start_window_background\", \"value\": \"#FFFFFF\"},"
            + " {\"name\": \"title\", \"value\": \"#182431\"}]}");
        Main main = Main.start(FOLDER.getRoot().toPath());
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Closing the stream in try-with-resources ensures everything is written to the buffer
        // before it is read.
        try (PrintStream out = new PrintStream(bytes, true, StandardCharsets.UTF_8)) {
            OpenCommand.open(main.project(), LocalFileSystem.getInstance().refreshAndFindFileByNioFile(file), out);
        }
        String out = bytes.toString(StandardCharsets.UTF_8);
        assertTrue(out, out.contains("  color.json\n    {} color - \"start_window_background\"\n"
            + "    {} color - \"title\"\n"));
    }

    /** While a new entry is typed its "name" has no value yet: its node shows an empty name. */
    @Test
    public void entryWhoseNameHasNoValueYetShowsAnEmptyName() throws Exception {
        Path file = Files.createDirectories(FOLDER.getRoot().toPath().resolve("entry/src/main/resources/base/element"))
            .resolve("string.json");
        // The second entry's "name" has no value, so the file is not valid JSON; the structure
        // view must still build a node for it.
        Files.writeString(file, "{\"string\": [{\"name\": \"app_name\", \"value\": \"A\"}, {\"name\": }]}");
        Main main = Main.start(FOLDER.getRoot().toPath());
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (PrintStream out = new PrintStream(bytes, true, StandardCharsets.UTF_8)) {
            OpenCommand.open(main.project(), LocalFileSystem.getInstance().refreshAndFindFileByNioFile(file), out);
        }
        String out = bytes.toString(StandardCharsets.UTF_8);
        // The empty name leaves nothing after "string - " on the second node's line.
        assertTrue(out, out.contains("  string.json\n    {} string - \"app_name\"\n    {} string - \n"));
    }
}
