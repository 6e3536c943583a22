/*
 * Drives one end-to-end scenario through a started IDE. A copy of the test project is built in a
 * temporary folder, a local package registry with three versions of one package is written, and
 * the module's .ohpmrc is pointed at that registry. The intention is then applied at the
 * dependency, and the test checks the installed version and the inspection output printed when the
 * file is reopened. Tool paths are stored in PropertiesComponent after a first start on an empty
 * folder and before the project itself is started, so they are in place when the project opens.
 */
package com.huawei.deveco.res.ohos.pm;

import static org.junit.Assert.assertTrue;

import com.intellij.execution.configurations.PathEnvironmentVariableUtil;
import com.intellij.ide.util.PropertiesComponent;
import com.intellij.idea.Main;
import com.intellij.idea.UserInput;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The package install: on a synced stage-model project whose module asks for a package that is not
 * installed, the inspection's quick fix runs ohpm install (the stand-in, with the local registry folder that the
 * module's .ohpmrc names): the highest version the range takes is installed in oh_modules and the problem goes.
 */
public class OhpmInstallJobTest {
    @Rule
    public final TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void theQuickFixInstallsTheDependencyAndTheProblemGoes() throws Exception {
        Path source = Paths.get("src/test/resources/res-ohos-project").toAbsolutePath();
        Path project = folder.newFolder("res-ohos-project").toPath();
        // Files.walk yields each directory before its contents, so the target directory always
        // exists by the time a file inside it is copied.
        try (Stream<Path> files = Files.walk(source)) {
            for (Path file : files.collect(Collectors.toList())) {
                // The relative path is turned into a string and resolved again, so it is re-parsed
                // against the project folder's file system.
                Path target = project.resolve(source.relativize(file).toString());
                if (Files.isDirectory(file)) {
                    Files.createDirectories(target);
                } else {
                    Files.copy(file, target);
                }
            }
        }
        Files.createDirectories(project.resolve("node_modules/@ohos"));
        Files.createSymbolicLink(project.resolve("node_modules/@ohos/hvigor"),
            Paths.get("../stubs/hvigor").toAbsolutePath().normalize());
        Path registry = folder.newFolder("registry").toPath();
        // Registry layout is @ohos/lottie/<version>/oh-package.json5; with 1.0.0, 2.0.1 and 3.0.0
        // offered, the assertion below expects 2.0.1, so the range declared in the module must
        // exclude 3.0.0.
        for (String version : List.of("1.0.0", "2.0.1", "3.0.0")) {
            Files.writeString(Files.createDirectories(registry.resolve("@ohos/lottie/" + version))
                .resolve("oh-package.json5"), "{name: '@ohos/lottie', version: '" + version + "'}");
        }
        // The absolute registry path goes into the module-level .ohpmrc, one key per line.
        Files.writeString(project.resolve("entry/.ohpmrc"), "registry=" + registry + "\n");
        Main.start(folder.newFolder("empty").toPath());
        PropertiesComponent.getInstance()
            .setValue("ace.nodejs.path", PathEnvironmentVariableUtil.findInPath("node").getParent());
        PropertiesComponent.getInstance()
            .setValue("ace.ohpm.path", Paths.get("../stubs/ohpm").toAbsolutePath().normalize().toString());
        Main main = Main.start(project);
        Path packageJson = project.resolve("entry/oh-package.json5");
        // The queued answer selects the named entry when the intention list is shown.
        UserInput.read(Files.writeString(folder.newFile("input.txt").toPath(), "intention = Run 'ohpm install'\n"));
        // Caret 5:23 is line:column in oh-package.json5 and must sit on the dependency for the
        // intention to be offered.
        main.command(List.of("--open", packageJson.toString(), "--caret", "5:23", "--action", "ShowIntentionActions"));
        assertTrue(Files.readString(project.resolve("entry/oh_modules/@ohos/lottie/oh-package.json5")).contains("'2.0.1'"));

        // Output is captured only for the second command; the finally block restores Main.out so a
        // failing command does not leave later output going into the buffer.
        PrintStream out = Main.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        Main.out = new PrintStream(printed, true, StandardCharsets.UTF_8);
        try {
            main.command(List.of("--open", packageJson.toString()));
        } finally {
            Main.out = out;
        }
        String shown = printed.toString(StandardCharsets.UTF_8);
        // The output must still contain the inspections section but no longer name the dependency
        // problem; passing the text as the message prints it on failure.
        assertTrue(shown, shown.contains("Inspections") && !shown.contains("OhPackageJson5Dependency"));
    }
}
