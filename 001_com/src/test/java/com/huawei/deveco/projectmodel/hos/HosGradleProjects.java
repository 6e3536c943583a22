package com.huawei.deveco.projectmodel.hos;

import com.intellij.ide.util.PropertiesComponent;
import com.intellij.idea.Main;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.stream.Stream;

/**
 * Test helper: a copy of the example Gradle-based project (an entry module and a Java library), opened by the start
 * with the Node.js and ohpm settings set (without them the environment check closes the project).
 */
public final class HosGradleProjects {
    private HosGradleProjects() {
    }

    public static Main open() throws IOException {
        Path source = Paths.get("src/test/resources/hos-gradle-project").toAbsolutePath();
        Path folder = Files.createTempDirectory("hos-gradle-project");
        try (Stream<Path> files = Files.walk(source)) {
            for (Path file : (Iterable<Path>) files::iterator) {
                Path target = folder.resolve(source.relativize(file).toString());
                if (Files.isDirectory(file)) {
                    Files.createDirectories(target);
                } else {
                    Files.copy(file, target);
                }
            }
        }
        Main.start(Files.createTempDirectory("empty-project"));
        PropertiesComponent.getInstance().setValue("ace.nodejs.path", folder.toString());
        PropertiesComponent.getInstance().setValue("ace.ohpm.path", "ohpm");
        return Main.start(folder);
    }
}
