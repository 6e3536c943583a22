package com.huawei.deveco.projectmgmt.agc;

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

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Cloud development in a cloud project beside the application: its function and Cloud DB files checked against
 * the toolkit's schemas as the start opens them.
 */
public class CloudDevelopTest {
    @ClassRule
    public static final TemporaryFolder FOLDER = new TemporaryFolder();

    private static Path cloud;

    private static Main main;

    @BeforeClass
    public static void startProject() throws Exception {
        Path application = Files.createDirectories(FOLDER.getRoot().toPath().resolve("Application"));
        cloud = Files.createDirectories(FOLDER.getRoot().toPath().resolve("CloudProgram"));
        main = Main.start(application);
    }

    private static String open(Path file) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (PrintStream out = new PrintStream(bytes, true, StandardCharsets.UTF_8)) {
            OpenCommand.open(main.project(), LocalFileSystem.getInstance().refreshAndFindFileByNioFile(file), out);
        }
        return bytes.toString(StandardCharsets.UTF_8);
    }

    @Test
    public void functionConfigWithoutHandlerIsReported() throws Exception {
        Path config = Files.createDirectories(cloud.resolve("cloudfunctions/bye")).resolve("function-config.json");
        Files.writeString(config, "{\n  \"triggers\": []\n}\n");
        String out = open(config);
        assertTrue(out, out.contains("JsonSchemaCompliance [0,20) '{\\n  \"triggers\": []\\n}' GENERIC_ERROR_OR_WARNING "
            + "\"required key [handler] not found\""));
        assertEquals(out, 1, out.split("JsonSchemaCompliance \\[", -1).length - 1);
    }
}
