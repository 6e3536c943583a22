/*
 * Runs the Import PCID action on a copy of the hvigor test project, using a hand-built PCID file
 * beside it and canned page queries, then checks the printed query answers and the entry module's
 * syscap.json. Each test first starts an empty project, sets the node and ohpm paths, then starts
 * the copied project. The file chooser's pick and the query file go in as system properties that
 * finally clears, and syscap.json is polled because the save completes in the background.
 */
package com.huawei.deveco.projectmgmt.ohos.dialog;

import static org.junit.Assert.assertTrue;

import com.intellij.ide.util.PropertiesComponent;
import com.intellij.idea.Main;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.apache.commons.io.FileUtils;
import org.junit.Test;

/**
 * Import PCID decodes the product's system-capability file picked on its page, refuses one
 * picked twice, and writes the capabilities saved for a module into its syscap.json as a custom device.
 */
public class ImportPcidJobTest {
    @Test
    public void thePickedPcidIsDecodedAndSavedIntoTheModulesSyscapJson() throws Exception {
        // The project sits one level below a fresh temp folder, so phone.sc and page.json can be
        // its siblings rather than files inside it.
        Path project = Files.createTempDirectory("pcid").resolve("app");
        FileUtils.copyDirectory(Paths.get("src/test/resources/hvigor-project").toFile(), project.toFile());
        Path pcid = project.resolveSibling("phone.sc");
        byte[] capabilities = "SystemCapability.Startup.SystemInfo".getBytes(StandardCharsets.UTF_8);
        // An eight-byte little-endian header, two shorts then an int, followed by the capability
        // name; the buffer is sized exactly, so array() is the whole file, and the asserted output
        // shows 9 read back as apiVersion and 1001 as manufacturerId.
        Files.write(pcid, ByteBuffer.allocate(8 + capabilities.length).order(ByteOrder.LITTLE_ENDIAN)
            .putShort((short) 9).putShort((short) 4).putInt(1001).put(capabilities).array());
        Path page = project.resolveSibling("page.json");
        // Three queries: a selection with an empty list, so the chooser's phone.sc is decoded; a
        // selection that already lists phone.sc, expected to print failure 0 as already imported;
        // then a save of the capability for the entry module.
        Files.writeString(page, "{\"ImportPCID\": [{\"key\": \"/importPcid/selectPcidFile\", \"data\": \"[]\"},"
            + " {\"key\": \"/importPcid/selectPcidFile\", \"data\": \"[\\\"phone.sc\\\"]\"},"
            + " {\"key\": \"/importPcid/savePcidInfo\", \"data\": {\"moduleList\": [\"entry\"], \"syscapObject\":"
            + " {\"phone\": [\"SystemCapability.Startup.SystemInfo\"]}}}]}");
        // the tool settings are read at start-up (without them the environment check closes the project)
        Main.start(Files.createTempDirectory("empty-project"));
        PropertiesComponent.getInstance().setValue("ace.nodejs.path", project.toString());
        PropertiesComponent.getInstance().setValue("ace.ohpm.path", project.toString());
        // Started after the tool paths are set, so the copied project opens with them in place.
        Main main = Main.start(project);
        System.setProperty("jcef.page.queries", page.toString());
        System.setProperty("file.chooser.choice", pcid.toString());
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // The decoded file and the refusal are found in printed output, so System.out is swapped
        // for a buffer and restored in finally.
        System.setOut(new PrintStream(printed, true, StandardCharsets.UTF_8));
        Path syscap = project.resolve("entry/src/main/syscap.json");
        try {
            main.action("Ohos.ImportPCID", null);
            // Polls every 100 ms, up to about 10 s, until syscap.json exists and holds a custom
            // section.
            for (int wait = 0; wait < 100 && !(Files.exists(syscap) && Files.readString(syscap).contains("custom"));
                wait++) {
                Thread.sleep(100);
            }
        } finally {
            System.setOut(out);
            System.clearProperty("jcef.page.queries");
            System.clearProperty("file.chooser.choice");
        }
        String output = printed.toString(StandardCharsets.UTF_8);
        assertTrue(output, output.contains("\"apiVersion\":9,\"apiType\":\"release\",\"systemType\":\"standard\","
            + "\"manufacturerId\":1001,\"syscap\":[\"SystemCapability.Startup.SystemInfo\"],\"fileName\":\"phone.sc\""));
        assertTrue(output, output.contains("failure 0: The PCID file phone.sc is already imported."));
        // Whitespace is stripped so the check doesn't depend on how the JSON is laid out.
        String written = Files.readString(syscap).replaceAll("\\s", "");
        assertTrue(written, written.contains("\"custom\":[{\"phone\":[\"SystemCapability.Startup.SystemInfo\"]}]"));
    }

    @Test
    public void anEmptySyscapJsonOfTheModuleGetsTheSavedCapabilities() throws Exception {
        Path project = Files.createTempDirectory("pcid").resolve("app");
        FileUtils.copyDirectory(Paths.get("src/test/resources/hvigor-project").toFile(), project.toFile());
        // syscap.json exists but is empty, so the save has to build the custom section from
        // nothing.
        Path syscap = Files.writeString(project.resolve("entry/src/main/syscap.json"), "");
        Path pcid = project.resolveSibling("phone.sc");
        byte[] capabilities = "SystemCapability.Startup.SystemInfo".getBytes(StandardCharsets.UTF_8);
        Files.write(pcid, ByteBuffer.allocate(8 + capabilities.length).order(ByteOrder.LITTLE_ENDIAN)
            .putShort((short) 9).putShort((short) 4).putInt(1001).put(capabilities).array());
        Path page = project.resolveSibling("page.json");
        Files.writeString(page, "{\"ImportPCID\": [{\"key\": \"/importPcid/selectPcidFile\", \"data\": \"[]\"},"
            + " {\"key\": \"/importPcid/savePcidInfo\", \"data\": {\"moduleList\": [\"entry\"], \"syscapObject\":"
            + " {\"phone\": [\"SystemCapability.Startup.SystemInfo\"]}}}]}");
        Main.start(Files.createTempDirectory("empty-project"));
        PropertiesComponent.getInstance().setValue("ace.nodejs.path", project.toString());
        PropertiesComponent.getInstance().setValue("ace.ohpm.path", project.toString());
        Main main = Main.start(project);
        System.setProperty("jcef.page.queries", page.toString());
        System.setProperty("file.chooser.choice", pcid.toString());
        try {
            main.action("Ohos.ImportPCID", null);
            // The file already exists, so it can be read on every pass while waiting for the
            // custom section.
            for (int wait = 0; wait < 100 && !Files.readString(syscap).contains("custom"); wait++) {
                Thread.sleep(100);
            }
        } finally {
            System.clearProperty("jcef.page.queries");
            System.clearProperty("file.chooser.choice");
        }
        String written = Files.readString(syscap).replaceAll("\\s", "");
        assertTrue(written, written.contains("\"custom\":[{\"phone\":[\"SystemCapability.Startup.SystemInfo\"]}]"));
    }
}
