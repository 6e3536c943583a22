package com.huawei.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.huawei.deveco.projectmodel.hos.HosGradleProjects;
import com.intellij.idea.Main;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.vfs.LocalFileSystem;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;

import org.junit.Test;

/**
 * The build files of a Gradle-based project, read through the Groovy plug-in's PSI (on the served Groovy parser):
 * the plug-ins each module applies decide whether the project is a HarmonyOS one.
 */
public class BuildGradleUtilTest {
    @Test
    public void appliedPluginsOfEachModuleMakeAHarmonyProject() throws Exception {
        Main main = HosGradleProjects.open();
        Path folder = Paths.get(main.project().getBasePath());
        assertEquals(List.of("com.huawei.ohos.hap"), BuildGradleUtil.getModuleApplyPlugins(module(main, "entry", null)));
        assertTrue(ProjectUtil.isHarmonyProject(main.project()));
        assertTrue(HarmonyProjectDetector.isHarmonyProject(LocalFileSystem.getInstance().findFileByNioFile(folder), false));

        // only `plugin:` labels of unqualified apply calls with a string literal count
        assertEquals(List.of("java-library"), BuildGradleUtil.getModuleApplyPlugins(module(main, "plain",
            "apply from: 'other.gradle'\napply plugin: \"java-library\", other: 1\n"
                + "project.apply plugin: 'com.huawei.ohos.hap'\napply plugin: 3\n")));
        // a script the Groovy parser rejects gives none
        assertEquals(List.of(), BuildGradleUtil.getModuleApplyPlugins(module(main, "broken",
            "apply plugin: 'com.huawei.ohos.hap'\nohos {\n")));
        assertFalse(ProjectUtil.isHarmonyGradlePlugin("java-library"));
    }

    /** A module as the project model's sync makes it: a folder with its build file, the folder its content root. */
    private static Module module(Main main, String name, String buildFile) throws IOException {
        Path folder = Paths.get(main.project().getBasePath(), name);
        if (buildFile != null) {
            Files.createDirectories(folder);
            Files.writeString(folder.resolve("build.gradle"), buildFile);
        }
        Module module = ModuleManager.getInstance(main.project()).newModule(folder.resolve(name + ".iml").toString(), "");
        ModuleRootManager.getInstance(module).getModifiableModel().addContentEntry(
            LocalFileSystem.getInstance().refreshAndFindFileByNioFile(folder));
        return module;
    }
}
