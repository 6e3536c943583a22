package com.huawei.deveco.hos.hap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.huawei.deveco.hos.harmony.project.OhosProjectModules;
import com.huawei.deveco.hos.harmony.project.common.JpsHarmonyModuleProperties;
import com.huawei.deveco.hos.harmony.project.gradle.filters.OhosReRunBuildFilter;
import com.huawei.deveco.hos.harmony.project.model.facet.HarmonyFacet;
import com.huawei.deveco.projectmodel.hos.HosGradleProjects;
import com.intellij.build.BuildViewManager;
import com.intellij.build.events.MessageEvent;
import com.intellij.execution.filters.HyperlinkInfo;
import com.intellij.idea.Main;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.roots.ModuleRootManager;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.Test;

/**
 * The sync imports the hap modules' models (Harmony facets), so the Build menu assembles the entry
 * module; Clean Project of a legacy project runs the project's Gradle through the legacy task invoker, and the legacy
 * output parsers turn the signing failure Gradle printed into a build error.
 */
public class HosBuildJobTest {
    @Test
    public void theSyncGivesHapModulesTheirFacetSoTheBuildMenuAssemblesThem() throws Exception {
        Main main = HosGradleProjects.open(true);
        Map<String, Module> assembled = OhosProjectModules.getInstance(main.project()).getAssembleModules();
        assertEquals(Set.of(":entry"), assembled.keySet());
        JpsHarmonyModuleProperties facet = HarmonyFacet.getInstance(assembled.get(":entry")).getFacetProperties();
        assertEquals("debug", facet.getSelectedBuildVariant());
        assertEquals("assembleDebug", facet.getAssembleTaskName());
        Module lib = ModuleManager.getInstance(main.project()).findModuleByName("lib");
        assertNull(HarmonyFacet.getInstance(lib));
        // the entry's project(':lib') dependency became a module dependency
        assertEquals(List.of(lib), List.of(ModuleRootManager.getInstance(assembled.get(":entry")).getDependencies()));
        // the module gets the SDK of its compile API from the SDK folder
        assertEquals("SDK(API Version 5)", ModuleRootManager.getInstance(assembled.get(":entry")).getSdk().getName());
    }

    @Test
    public void cleanRunsGradleAndTheParsersReportItsSigningFailure() throws Exception {
        Main main = HosGradleProjects.open();
        Path folder = Paths.get(main.project().getBasePath());
        // the project's Gradle (gradlew, which the build runs when the project has one) prints its arguments and a
        // signing failure, and fails
        Path gradlew = folder.resolve("gradlew");
        Files.writeString(gradlew, "#!/bin/sh\necho \"tasks: $*\"\n"
            + "echo 'ERROR com.huawei.signclient.hap.provider.SignProvider - sign failed'\n"
            + "echo 'Caused by: com.huawei.signclient.hap.exception.SignatureException: {code:{id:2}, message:key missing}'\n"
            + "echo 'Caused by: com.huawei.signclient.hap.exception.SignatureException: {code:1, message:cert expired}'\n"
            + "exit 1\n");
        assertTrue(gradlew.toFile().setExecutable(true));

        main.action("Hos.CleanProject", null);

        BuildViewManager view = main.project().getService(BuildViewManager.class);
        List<String> errors = List.of();
        // the cert error is the last line parsed
        for (long end = System.currentTimeMillis() + 30_000;
            !errors.contains("Sign Hap failed: cert expired") && System.currentTimeMillis() < end; Thread.sleep(100)) {
            errors = view.getMessages().stream().filter(message -> message.getKind() == MessageEvent.Kind.ERROR)
                .map(MessageEvent::getMessage).collect(Collectors.toList());
        }
        assertTrue(errors.toString(), errors.contains("Sign Hap failed: cert expired"));
        // a '}' before "message:" ends nothing: the message runs to the '}' after it
        assertTrue(errors.toString(), errors.contains("Sign Hap failed: key missing"));
    }

    @Test
    public void theReRunLinkOfAFailedBuildRunsItAgainWithTheOptionOnce() throws Exception {
        Main main = HosGradleProjects.open();
        Path folder = Paths.get(main.project().getBasePath());
        Path gradlew = folder.resolve("gradlew");
        Path calls = folder.resolve("calls.txt");
        String hint = "Run with --stacktrace option to get the stack trace.";
        Files.writeString(gradlew, "#!/bin/sh\necho \"$*\" >> '" + calls + "'\necho '" + hint + "'\nexit 1\n");
        assertTrue(gradlew.toFile().setExecutable(true));

        main.action("Hos.CleanProject", null);
        runs(calls, 1);
        HyperlinkInfo link = new OhosReRunBuildFilter(folder.toString()).applyFilter(hint, hint.length())
            .getHyperlinkInfo();
        link.navigate(main.project());
        runs(calls, 2);
        link.navigate(main.project());
        List<String> runs = runs(calls, 3);
        // each re-run passes the first run's arguments and the option, once
        assertTrue(runs.toString(), runs.get(1).contains("--stacktrace"));
        assertEquals(runs.get(1), runs.get(2));
        assertEquals(runs.toString(), runs.get(0).split(" ").length + 1, runs.get(2).split(" ").length);
    }

    /** The argument lines of the project's Gradle runs, once there are count of them (30 s at most). */
    private static List<String> runs(Path calls, int count) throws Exception {
        List<String> runs = List.of();
        for (long end = System.currentTimeMillis() + 30_000; runs.size() < count && System.currentTimeMillis() < end;
            Thread.sleep(100)) {
            runs = Files.exists(calls) ? Files.readAllLines(calls) : List.of();
        }
        assertEquals(runs.toString(), count, runs.size());
        return runs;
    }
}
