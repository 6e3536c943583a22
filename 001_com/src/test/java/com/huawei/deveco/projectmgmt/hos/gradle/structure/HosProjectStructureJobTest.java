/*
 * Drives the Project Structure dialog of a legacy project through scripted input, with a freshly
 * opened project per test, and checks what OK writes to disk. The tests cover the Gradle wrapper's
 * version, the entry module's compile SDK and the root script's signing config.
 */
package com.huawei.deveco.projectmgmt.hos.gradle.structure;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.huawei.deveco.projectmodel.hos.HosGradleProjects;
import com.intellij.idea.Main;
import com.intellij.idea.UserInput;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.Test;

/**
 * Project Structure of a legacy project shows its project page, and OK writes the Gradle
 * version typed there into the project's Gradle wrapper, and a module's new compile SDK into its build script, its
 * lower compatible SDK kept; legacy manual signing: the Signing Configs tab writes
 * the key store, key and profile typed there into the build script's signing config, its passwords encrypted.
 */
public class HosProjectStructureJobTest {
    @Test
    public void okWritesTheGradleVersionIntoTheWrapper() throws Exception {
        Main main = HosGradleProjects.open();
        Path folder = Paths.get(main.project().getBasePath());
        Path wrapper = folder.resolve("gradle/wrapper/gradle-wrapper.properties");
        Files.createDirectories(wrapper.getParent());
        // The wrapper starts at 7.3, so the check below sees the change to 7.4.
        Files.writeString(wrapper, "distributionUrl=https\\://services.gradle.org/distributions/gradle-7.3-bin.zip\n");
        Path input = Files.createTempFile("input", ".txt");
        Files.writeString(input, "[Project Structure]\nGradle version = 7.4\npress = OK\n");
        UserInput.read(input);

        // Runs the action with no file context; its dialog consumes the scripted answers read
        // above.
        main.action("Hos.ProjectStructure", null);

        String properties = Files.readString(wrapper);
        assertTrue(properties, properties.contains("distributions/gradle-7.4-bin.zip"));
    }

    @Test
    public void aNewCompileSdkKeepsTheLowerCompatibleSdk() throws Exception {
        Main main = HosGradleProjects.open(true);
        Path folder = Paths.get(main.project().getBasePath());
        Path input = Files.createTempFile("input", ".txt");
        // The field takes the OS version name that SDKVersionMapper gives for API 6, while the
        // script is expected to hold the number 6 itself.
        Files.writeString(input, "[Project Structure]\nJBList = Modules\ntab = Properties\nCompile SDK version = "
            + SDKVersionMapper.getOsVersion(6) + "\npress = OK\n");
        UserInput.read(input);

        main.action("Hos.ProjectStructure", null);

        String script = Files.readString(folder.resolve("entry/build.gradle"));
        assertTrue(script, script.contains("compileSdkVersion 6") && script.contains("compatibleSdkVersion 4"));
    }

    @Test
    public void okWritesTheSigningConfigTypedOnTheSigningTab() throws Exception {
        Main main = HosGradleProjects.open();
        Path folder = Paths.get(main.project().getBasePath());
        // Empty files, so the store, profile and certificate fields point at paths that exist.
        for (String file : new String[] {"my.p12", "my.p7b", "my.cer"}) {
            Files.writeString(folder.resolve(file), "");
        }
        Path input = Files.createTempFile("input", ".txt");
        // No JBList line here, so the tab is picked on the page the dialog opens on; the same
        // password serves store and key.
        Files.writeString(input, "[Project Structure]\ntab = Signing Configs\nStore file(*.p12) = " + folder
            + "/my.p12\nStore password = Passw0rd1\nKey alias = appKey\nKey password = Passw0rd1\n"
            + "Sign alg = SHA256withECDSA\nProfile file(*.p7b) = " + folder + "/my.p7b\nCertpath file(*.cer) = " + folder
            + "/my.cer\npress = OK\n");
        UserInput.read(input);

        main.action("Hos.ProjectStructure", null);

        // The signing config is read from the root build.gradle, not from a module's.
        String script = Files.readString(folder.resolve("build.gradle"));
        assertTrue(script, script.contains("storeFile file('" + folder + "/my.p12')"));
        assertTrue(script, script.contains("keyAlias = 'appKey'"));
        assertTrue(script, script.contains("certpath file('" + folder + "/my.cer')"));
        // Neither password may appear in the script as it was typed.
        assertFalse(script, script.contains("Passw0rd1"));
    }
}
