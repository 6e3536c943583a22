/*
 * Checks a Gradle-based project opened from the start with the legacy model. open() runs once
 * before all tests and keeps the Main, the Project and the copy's folder in static fields shared
 * by every test. The model test reads what opening produced. The facade test rewrites build.gradle
 * and settings.gradle of that shared copy, and those edits stay for any test that runs after it.
 * The two settings tests link project paths into the project's Gradle settings and check what is
 * read back or shown.
 */
package com.huawei.deveco.projectmodel.hos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.android.tools.idea.gradle.dsl.api.GradleSettingsModel;
import com.android.tools.idea.gradle.dsl.api.dependencies.FileTreeDependencyModel;
import com.huawei.deveco.projectmodel.hos.gradle.dsl.GradleFileFacade;
import com.huawei.deveco.projectmodel.hos.model.impl.HosModuleModel;
import com.huawei.deveco.projectmodel.hos.model.impl.HosProjectModel;
import com.huawei.deveco.projectmodel.hos.utils.BuildGradleUtil;
import com.huawei.deveco.projectmodel.ohos.model.ModuleModel;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModelManager;
import com.intellij.idea.Main;
import com.intellij.notification.NotificationType;
import com.intellij.notification.Notifications;
import com.intellij.openapi.project.Project;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;

import org.jetbrains.plugins.gradle.settings.DistributionType;
import org.jetbrains.plugins.gradle.settings.GradleProjectSettings;
import org.jetbrains.plugins.gradle.settings.GradleSettings;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A Gradle-based project opened from the start gets the legacy project model read from its
 * build files, and its sync runs the legacy checks; the build-file facade reads and writes them by its rules.
 */
public class HosGradleProjectTest {
    /**
     * The project of the shared copy, used for model, facade and settings lookups.
     */
    private static Project project;

    /**
     * The copy's base folder, where the tests read the build files written back.
     */
    private static Path folder;

    private static Main main;

    @BeforeClass
    public static void open() throws Exception {
        // open() is open(false): no hap plug-in is added to the build script and
        // huawei.sdk.location is set to null, so the sync stops at the plug-in check that the
        // first test asserts.
        main = HosGradleProjects.open();
        project = main.project();
        folder = Paths.get(project.getBasePath());
    }

    @Test
    public void openingLoadsTheModelFromTheBuildFiles() throws Exception {
        // The cast holds because this project gets the legacy model; the expected values come from
        // the copy's build files, for example compile SDK 5 and the one signing config "debug".
        HosProjectModel model = (HosProjectModel) ProjectModelManager.getInstance().getTargetProjectModel(project);
        assertEquals(5, model.getCompileSdkVersion());
        assertEquals("1.2.4.0", model.getDecctestVersion());
        assertEquals(List.of("debug"), model.getSigningConfigList().stream().map(config -> config.getName())
            .collect(Collectors.toList()));
        List<ModuleModel> modules = model.getModuleModelList();
        assertEquals(List.of("entry", "lib"), modules.stream().map(module -> ((HosModuleModel) module).getModuleName())
            .collect(Collectors.toList()));
        HosModuleModel entry = (HosModuleModel) modules.get(0);
        assertEquals(4, entry.getCompatibleSdkVersion());
        assertEquals(List.of("phone"), entry.getDeviceTypeList());
        assertEquals(3, entry.getDependencies().size());
        // The second module, lib, is the Java library of the example project.
        assertTrue(((HosModuleModel) modules.get(1)).isJavaLibrary());
        // a project without a Gradle wrapper gets one of the Gradle version the legacy plug-ins need
        assertTrue(Files.readString(folder.resolve("gradle/wrapper/gradle-wrapper.properties"))
            .contains("gradle-7.3-all.zip"));
        // the project names no hap plug-in (the IDE accepts 2.0.0.6 up to 2.4.4.2), so the compatibility check stops
        // the sync
        assertTrue(Notifications.Bus.shown().stream().anyMatch(notification -> notification.getType()
            == NotificationType.ERROR && notification.getContent().contains("plug-in versions are not supported")));
    }

    @Test
    public void facadeReadsAndWritesByItsRules() throws Exception {
        GradleFileFacade facade = BuildGradleUtil.getProjectGradleFileFacade(project);
        // signing configs are found by name whatever its case; a missing hap plug-in reads as empty
        assertEquals(Optional.of("debug.p7b"), facade.getSignProfileFile("Debug"));
        assertEquals(Optional.empty(), facade.getHapPluginVersionString());
        // After both calls the written file must hold the plain value 6 on its own line.
        facade.setCompileSdkVersion("6a");
        facade.setCompileSdkVersion("6");
        facade.updateHapPluginVersionString("2.4.4.2");
        facade.addSigningConfig("release").keyAlias().setValue("releaseKey");
        // Nothing reaches build.gradle before apply; the last check shows the rewrite keeps the
        // file's existing top-level comment.
        facade.apply();
        String written = Files.readString(folder.resolve("build.gradle"));
        assertTrue(written, written.contains("compileSdkVersion 6\n"));
        assertTrue(written, written.contains("classpath 'com.huawei.ohos:hap:2.4.4.2'"));
        assertTrue(written, written.contains("release {\n            keyAlias 'releaseKey'"));
        assertTrue(written, written.contains("// Top-level build file"));

        // A new facade reads the file again, so these values confirm what apply wrote: the two
        // signing configs are debug and the added release.
        GradleFileFacade reread = BuildGradleUtil.getProjectGradleFileFacade(project);
        assertEquals("6", reread.getCompileSdkVersion());
        assertEquals(Optional.of("2.4.4.2"), reread.getHapPluginVersionString());
        assertEquals(2, reread.getSigningConfigList().size());

        GradleFileFacade entry = BuildGradleUtil.getModuleGradleFileFacade(project, folder.resolve("entry").toString());
        // entry's first file-tree dependency has dir 'libs' and two include patterns.
        FileTreeDependencyModel libs = entry.getDependencies().fileTrees().get(0);
        assertEquals("libs", libs.dir().valueAsString());
        assertEquals(2, libs.includes().toList().size());
        assertFalse(entry.isNativeModule());

        GradleSettingsModel settings = BuildGradleUtil.getSettingsGradleModel(project);
        // After removal and apply, settings.gradle holds only the entry include, compared as exact
        // text.
        settings.removeModulePath("lib");
        settings.applyChanges();
        assertEquals("include ':entry'\n", Files.readString(folder.resolve("settings.gradle")));
    }

    @Test
    public void gradleSettingsKeepTheLegacyProjectSettings() {
        GradleSettings settings = GradleSettings.getInstance(project);
        // The values set here are all replaced on read: the JVM becomes #JAVA_INTERNAL, the
        // distribution becomes the default wrapper, and storing project files externally is turned
        // off.
        settings.setStoreProjectFilesExternally(true);
        GradleProjectSettings linked = new GradleProjectSettings();
        linked.setExternalProjectPath(folder.toString());
        linked.setGradleJvm("#USE_PROJECT_JDK");
        settings.linkProject(linked);
        GradleProjectSettings read = settings.getLinkedProjectSettings(folder.toString());
        assertEquals("#JAVA_INTERNAL", read.getGradleJvm());
        assertEquals(DistributionType.DEFAULT_WRAPPED, read.getDistributionType());
        assertFalse(settings.getStoreProjectFilesExternally());
    }

    /** In the IDE of this suite (platform prefix DevEcoStudio) the Gradle page shows what the legacy provider leaves. */
    @Test
    public void gradleSettingsPageHasTheLegacyProvidersControls() throws Exception {
        GradleProjectSettings linked = new GradleProjectSettings();
        // A path no other test links, so the page has a linked project of its own to show.
        linked.setExternalProjectPath(folder.resolve("page").toString());
        GradleSettings.getInstance(project).linkProject(linked);
        // The prefix applies only while the page is built and is cleared in finally, so other
        // tests see no prefix.
        System.setProperty("idea.platform.prefix", "DevEcoStudio");
        try {
            JComponent page = main.settings("Gradle").createComponent();
            // Each top-level component becomes a label's text, a combo box's item count or its
            // class's simple name, so the page must hold exactly one label and one two-item combo
            // box.
            List<String> shown = Arrays.stream(page.getComponents()).map(component -> component instanceof JLabel
                ? ((JLabel) component).getText() : component instanceof JComboBox ? String.valueOf(
                ((JComboBox<?>) component).getItemCount()) : component.getClass().getSimpleName()).collect(Collectors.toList());
            assertEquals(List.of("Use Gradle from:", "2"), shown);
        } finally {
            System.clearProperty("idea.platform.prefix");
        }
    }
}
