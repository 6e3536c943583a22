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
        return open(false);
    }

    /**
     * Opens a copy whose build script names, when asked, the hap plug-in version the IDE supports (so its sync runs
     * and makes the modules).
     */
    public static Main open(boolean supportedPlugins) throws IOException {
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
        if (supportedPlugins) {
            Path buildFile = folder.resolve("build.gradle");
            Files.writeString(buildFile, Files.readString(buildFile)
                .replace("dependencies {", "dependencies {\n        classpath 'com.huawei.ohos:hap:2.4.4.2'"));
        }
        Main.start(Files.createTempDirectory("empty-project"));
        PropertiesComponent.getInstance().setValue("ace.nodejs.path", folder.toString());
        PropertiesComponent.getInstance().setValue("ace.ohpm.path", "ohpm");
        return Main.start(folder);
    }
}
