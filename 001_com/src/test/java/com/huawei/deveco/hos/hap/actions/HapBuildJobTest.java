/*
 * Opens a legacy project, copies a Gradle script from the stubs folder into it as gradlew, and
 * checks that the collected assemble tasks, run through the Gradle task invoker, produce the entry
 * module's signed package and hapInfo.json. The private build helper turns the invoker's callback
 * into a future that completes true on success and false on failure, so the test can wait on each
 * run with a 120-second limit. The second run comes after config.json is overwritten with
 * truncated JSON, so it depends on the project state the first run left and must follow it.
 */
package com.huawei.deveco.hos.hap.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.huawei.deveco.hos.harmony.project.gradle.task.GradleTaskInvoker;
import com.huawei.deveco.hos.harmony.project.gradle.task.GradleTaskSettings;
import com.huawei.deveco.projectmodel.hos.HosGradleProjects;
import com.intellij.openapi.application.ApplicationInfo;
import com.intellij.openapi.externalSystem.task.TaskCallback;
import com.intellij.openapi.project.Project;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipFile;

import org.junit.Test;

/**
 * Build Hap(s) of a legacy project: the assemble task of each hap module runs in the project's Gradle
 * (its gradlew: the Gradle stand-in), which leaves the module's package and hapInfo.json under build/outputs; a
 * config.json that is no JSON fails the build.
 */
public class HapBuildJobTest {
    @Test
    public void theModulesPackagesAreBuiltAndABrokenConfigFailsTheBuild() throws Exception {
        Project project = HosGradleProjects.open(true).project();
        Path base = Paths.get(project.getBasePath());
        // COPY_ATTRIBUTES carries the source file's attributes over, so the script stays runnable
        // as gradlew if the source is executable; without REPLACE_EXISTING the copy throws if
        // gradlew already exists.
        Files.copy(Paths.get("..", "stubs", "gradle", "gradle"), base.resolve("gradlew"), StandardCopyOption.COPY_ATTRIBUTES);
        // The project has a single hap module, entry, and its debug variant gives the one task
        // expected here.
        List<String> tasks = ModulesUtils.getAllAssembleTasks(project);
        assertEquals(List.of(":entry:assembleDebug"), tasks);
        // the build is told the IDE's version: the application info's build
        assertTrue(new GradleTaskSettings(project, tasks, null).getArguments().contains("-Pohos.injected.deveco.version="
            + ApplicationInfo.getInstance().getBuild().asStringWithoutProductCode()));

        // With a timeout, get throws TimeoutException instead of returning false if neither
        // callback fires within 120 seconds, so a hung build fails differently from a failed one.
        assertTrue("the build succeeds", build(project, tasks).get(120, TimeUnit.SECONDS));
        Path outputs = base.resolve("entry/build/outputs/hap/debug");
        assertEquals("[{\"hapPath\": \"entry-debug-rich-signed.hap\", \"device\": \"phone\"}]",
            Files.readString(outputs.resolve("hapInfo.json")));
        // The package is a zip archive; try-with-resources closes it before the module's
        // config.json is rewritten below.
        try (ZipFile hap = new ZipFile(outputs.resolve("entry-debug-rich-signed.hap").toFile())) {
            assertTrue(new String(hap.getInputStream(hap.getEntry("config.json")).readAllBytes())
                .contains("\"bundleName\":\"com.example.legacy\""));
            assertTrue(hap.getEntry("java/com/example/legacy/MainAbility.java") != null);
        }

        // An unterminated object makes config.json invalid JSON, so the second build over the same
        // tasks must end through onFailure.
        Files.writeString(base.resolve("entry/src/main/config.json"), "{\"app\": ");
        assertFalse("the build fails", build(project, tasks).get(120, TimeUnit.SECONDS));
    }

    /**
     * Bridges the callback-based invoker to a future: the settings carry the callback, and
     * whichever of onSuccess or onFailure runs first completes the future, because a
     * CompletableFuture ignores any later complete call.
     */
    private static CompletableFuture<Boolean> build(Project project, List<String> tasks) {
        CompletableFuture<Boolean> result = new CompletableFuture<>();
        GradleTaskInvoker.getInstance(project).invoke(new GradleTaskSettings(project, tasks, new TaskCallback() {
            @Override
            public void onSuccess() {
                result.complete(true);
            }

            @Override
            public void onFailure() {
                result.complete(false);
            }
        }));
        return result;
    }
}
