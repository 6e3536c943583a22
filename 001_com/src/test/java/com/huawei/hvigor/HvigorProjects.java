package com.huawei.hvigor;

import com.intellij.execution.configurations.PathEnvironmentVariableUtil;
import com.intellij.ide.util.PropertiesComponent;
import com.intellij.idea.Main;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.stream.Stream;

/**
 * Test helper: a copy of the example hvigor project (two modules) with the hvigor stand-in installed in its
 * node_modules, opened by the start, with the Node.js setting pointing at the node on the PATH and the ohpm setting
 * set (without both, the environment check closes the project the start opens).
 */
public final class HvigorProjects {
    private HvigorProjects() {
    }

    public static Main open() throws IOException {
        return open("hvigor-project");
    }

    /** A copy of the example project of that name in the test resources, set up and opened as above. */
    public static Main open(String example) throws IOException {
        return open(example, folder -> { });
    }

    /** As above, the copy changed as the user had it before opening it. */
    public static Main open(String example, Changes changes) throws IOException {
        Path source = Paths.get("src/test/resources", example).toAbsolutePath();
        Path folder = Files.createTempDirectory(example);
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
        Files.createDirectories(folder.resolve("node_modules/@ohos"));
        Files.createSymbolicLink(folder.resolve("node_modules/@ohos/hvigor"),
            Paths.get("../stubs/hvigor").toAbsolutePath().normalize());
        changes.apply(folder);
        File node = PathEnvironmentVariableUtil.findInPath("node");
        // the setting is read at start-up, so the host is started on an empty folder first
        Main.start(Files.createTempDirectory("empty-project"));
        PropertiesComponent.getInstance().setValue("ace.nodejs.path", node.getParent());
        PropertiesComponent.getInstance().setValue("ace.ohpm.path", "ohpm");
        return Main.start(folder);
    }

    /** Changes of a project's files. */
    public interface Changes {
        void apply(Path folder) throws IOException;
    }
}
