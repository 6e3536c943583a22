package com.huawei.deveco.projectmgmt.hos.gradle.structure;

import static org.junit.Assert.assertTrue;

import com.huawei.deveco.projectmodel.hos.HosGradleProjects;
import com.intellij.idea.Main;
import com.intellij.idea.UserInput;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.Test;

/**
 * Job hos-project-structure: Project Structure of a legacy project shows its project page, and OK writes the Gradle
 * version typed there into the project's Gradle wrapper.
 */
public class HosProjectStructureJobTest {
    @Test
    public void okWritesTheGradleVersionIntoTheWrapper() throws Exception {
        Main main = HosGradleProjects.open();
        Path folder = Paths.get(main.project().getBasePath());
        Path wrapper = folder.resolve("gradle/wrapper/gradle-wrapper.properties");
        Files.createDirectories(wrapper.getParent());
        Files.writeString(wrapper, "distributionUrl=https\\://services.gradle.org/distributions/gradle-7.3-bin.zip\n");
        Path input = Files.createTempFile("input", ".txt");
        Files.writeString(input, "[Project Structure]\nGradle version = 7.4\npress = OK\n");
        UserInput.read(input);

        main.action("Hos.ProjectStructure", null);

        String properties = Files.readString(wrapper);
        assertTrue(properties, properties.contains("distributions/gradle-7.4-bin.zip"));
    }
}
