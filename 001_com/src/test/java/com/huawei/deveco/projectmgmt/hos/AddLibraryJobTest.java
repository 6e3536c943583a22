package com.huawei.deveco.projectmgmt.hos;

import static org.junit.Assert.assertTrue;

import com.huawei.deveco.projectmodel.hos.HosGradleProjects;
import com.intellij.idea.Main;
import com.intellij.idea.UserInput;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.Test;

/**
 * Add as Library (the legacy action the plug-in puts in the host's place) on a jar of a legacy
 * project writes it into the dependencies of the module chosen (the first, entry), as a path from its build file.
 */
public class AddLibraryJobTest {
    @Test
    public void theJarBecomesAFileDependencyOfTheModule() throws Exception {
        Main main = HosGradleProjects.open(true);
        Path folder = Paths.get(main.project().getBasePath());
        Path jar = Files.createDirectories(folder.resolve("libs")).resolve("x.jar");
        Files.writeString(jar, "x");
        Path input = Files.createTempFile("input", ".txt");
        Files.writeString(input, "[Add Library]\nAdd the selected files as a library to module = entry\npress = OK\n");
        UserInput.read(input);

        main.action("CreateLibraryFromFile", jar);

        Path buildFile = folder.resolve("entry/build.gradle");
        String text = "";
        for (long end = System.currentTimeMillis() + 20_000; !text.contains("x.jar") && System.currentTimeMillis() < end;
            Thread.sleep(100)) {
            text = Files.readString(buildFile);
        }
        assertTrue(text, text.contains("implementation files('../libs/x.jar')"));
    }
}
