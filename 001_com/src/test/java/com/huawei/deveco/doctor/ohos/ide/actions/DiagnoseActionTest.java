/*
 * Starts the IDE on a temporary project, runs the Diagnose action against a file of page queries
 * and captures what it prints to standard output. The printed report is then checked against facts
 * read from this machine. The queries file holds one LoadDiag entry and three ExecuteDiag entries.
 */
package com.huawei.deveco.doctor.ohos.ide.actions;

import static org.junit.Assert.assertTrue;

import com.intellij.ide.util.PropertiesComponent;
import com.intellij.idea.Main;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.management.ManagementFactory;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Diagnose: the registered action opens the report page, which lists the checks and runs each one on this machine.
 */
public class DiagnoseActionTest {
    @ClassRule
    public static final TemporaryFolder FOLDER = new TemporaryFolder();

    @Test
    public void reportPageListsTheChecksAndReportsThisMachine() throws Exception {
        Main main = Main.start(FOLDER.newFolder("project").toPath());
        // The Node.js path points at an empty folder, so the Node.js check finds no node and
        // reports "not found" as asserted at the end.
        PropertiesComponent.getInstance().setValue("ace.nodejs.path", FOLDER.newFolder("no-node").toString());
        Path page = FOLDER.newFile("page.json").toPath();
        // Each ExecuteDiag entry's data is itself a JSON-encoded string naming one check, which is
        // why the quotes are escaped twice.
        Files.writeString(page, "{\"theme=\": [{\"key\": \"LoadDiag\", \"data\": \"\"},"
            + "{\"key\": \"ExecuteDiag\", \"data\": \"\\\"Memory (RAM)\\\"\"},"
            + "{\"key\": \"ExecuteDiag\", \"data\": \"\\\"Node.js\\\"\"},"
            + "{\"key\": \"ExecuteDiag\", \"data\": \"\\\"Operating system\\\"\"}]}");
        // The property is cleared in the finally block, so a later test in the same JVM does not
        // read these queries.
        System.setProperty("jcef.page.queries", page.toString());
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true, StandardCharsets.UTF_8));
        try {
            main.action("Diagnose.Action", null);
        } finally {
            System.setOut(out);
            System.clearProperty("jcef.page.queries");
        }
        String report = printed.toString(StandardCharsets.UTF_8);
        // The page lists eight checks even though only three are executed here.
        assertTrue(report, report.contains("\"category\":\"Computer configuration\"") && report.contains("\"diagCount\":8"));
        // Bytes are rounded up to whole GiB as (bytes + 2^30 - 1) >> 30, the ceiling of bytes /
        // 2^30; for example 17,000,000,000 bytes is about 15.83 GiB, which gives 16.
        long gigabytes = (((com.sun.management.OperatingSystemMXBean) ManagementFactory.getOperatingSystemMXBean())
            .getTotalPhysicalMemorySize() + (1L << 30) - 1) >> 30;
        assertTrue(report, report.contains("Total memory: " + gigabytes + " GB."));
        assertTrue(report, report.contains("{\"type\":\"Node.js\",\"message\":\"Node.js is not found."));
        assertTrue(report, report.contains("\"message\":\"The current operating system is " + System.getProperty("os.name")));
    }
}
