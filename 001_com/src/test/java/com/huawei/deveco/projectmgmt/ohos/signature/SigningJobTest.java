package com.huawei.deveco.projectmgmt.ohos.signature;

import static org.junit.Assert.assertTrue;

import com.huawei.hvigor.HvigorProjects;
import com.intellij.idea.Main;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Test;

/**
 * Job signing: the Project Structure page asks for the automatic signing config of a bundle; a request without a
 * bundle name, and one for a compile SDK whose toolchains are not installed, are answered with their error messages.
 */
public class SigningJobTest {
    @Test
    public void signConfigRequestsAnswerTheirErrors() throws Exception {
        Main main = HvigorProjects.open();
        Path page = Files.createTempFile("sign-page", ".json");
        Files.writeString(page, "{\"ShowProjectStructure\": ["
            + "{\"key\": \"LoadSignConfigData\", \"data\": \"{\\\"configName\\\": \\\"default\\\"}\"},"
            + "{\"key\": \"LoadSignConfigData\", \"data\": \"{\\\"bundleName\\\": \\\"com.example.demo\\\","
            + " \\\"configName\\\": \\\"default\\\"}\"}]}");
        System.setProperty("jcef.page.queries", page.toString());
        System.setProperty("jcef.page.answer.timeout", "10");
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true, StandardCharsets.UTF_8));
        try {
            main.action("Hos.ProjectStructure", null);
        } finally {
            System.setOut(out);
            System.clearProperty("jcef.page.queries");
            System.clearProperty("jcef.page.answer.timeout");
        }
        assertTrue(printed.toString(), printed.toString().contains("-> failure 1: The bundle name is empty."));
        assertTrue(printed.toString(), printed.toString()
            .contains("-> failure 1: The OpenHarmony SDK's toolchains are not installed for API version 8"));
    }
}
