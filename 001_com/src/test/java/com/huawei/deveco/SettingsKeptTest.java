/*
 * Writes option files into a temporary config folder before any start, then checks that
 * application-level states read them and that save-all writes changed ones back. It also checks
 * that project-level states written when a project closes come back when the same folder is
 * started again. The class rule folder and the static options path are shared by both tests and
 * set up once in storedSettings. The two tests use different folders under it, app and project, so
 * neither depends on the other's run order.
 */
package com.huawei.deveco;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.huawei.ace.lsp.completion.ArkTsCompletionSettings;
import com.huawei.common.setting.DevEcoExperimentSettingState;
import com.huawei.common.setting.SendErrorReportSettingState;
import com.huawei.histudio.cpp.lsp.clangd.ClangdSettings;
import com.huawei.ohos.log.hilog.view.filter.CustomizationFilter;
import com.huawei.tools.idea.hvdmanager.utils.DeviceManagerSettings;
import com.intellij.idea.Main;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.util.Disposer;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The plug-in's settings kept between starts: the host loads each PersistentStateComponent's state from the file its
 * @State names as it creates the service, and saves the changed ones on save-all and on the project's close.
 */
public class SettingsKeptTest {
    /**
     * A class rule, so the config folder and the files written into it last for every test in the
     * class, not just one.
     */
    @ClassRule
    public static final TemporaryFolder FOLDER = new TemporaryFolder();

    /**
     * Set once in storedSettings to FOLDER/config/options; both tests read the files it holds and
     * the ones save-all writes into it.
     */
    private static Path options;

    /**
     * Runs once before either test calls Main.start, so the option files and idea.config.path are
     * in place before the first service is created.
     */
    @BeforeClass
    public static void storedSettings() throws Exception {
        options = Files.createDirectories(FOLDER.getRoot().toPath().resolve("config/options"));
        // The property names the parent folder (FOLDER/config); the options folder written below
        // is its options subfolder.
        System.setProperty("idea.config.path", options.getParent().toString());
        // the tools the environment check looks for (without them it closes the project the start opens)
        Files.writeString(options.resolve("properties.properties"), "ace.nodejs.path=node\nace.ohpm.path=ohpm\n");
        // The component name is the state class's full name, and the option sets sendByDefault to
        // true for the first test to read back.
        Files.writeString(options.resolve("ErrorReportSettings.xml"), "<application>\n"
            + "  <component name=\"com.huawei.common.setting.SendErrorReportSettingState\">\n"
            + "    <option name=\"sendByDefault\" value=\"true\" />\n  </component>\n</application>");
        // a state kept as an XML element, read by the IDE's JDOM serialiser
        Files.writeString(options.resolve("editor.xml"), "<application>\n  <component name=\"ArkTsCompletionSettings\">\n"
            + "    <option name=\"enableSortingByRecentlyUsed\" value=\"false\" />\n  </component>\n</application>");
        // a file the user broke: its component keeps its defaults, and the start goes on
        Files.writeString(options.resolve("deviceManager.xml"), "<application><component name=");
    }

    @Test
    public void applicationSettingsAreLoadedAndSavedOnSaveAll() throws Exception {
        // The app folder is separate from the project folder used by the other test.
        Main main = Main.start(Files.createDirectories(FOLDER.getRoot().toPath().resolve("app")));
        assertTrue(SendErrorReportSettingState.getInstance().isSendByDefault());
        // what the error report reads (the previewer's copy of the state, stored under the same name)
        assertTrue(com.huawei.deveco.previewer.ohos.upload.setting.SendErrorReportSettingState.getInstance()
            .isSendByDefault());
        // The truncated deviceManager.xml could not be read, so this setting still has its default
        // value and the start was not stopped.
        assertEquals("", DeviceManagerSettings.getInstance().getEmulatorDeployPath());
        // False here can only have come from editor.xml, which set enableSortingByRecentlyUsed to
        // false.
        assertFalse(ArkTsCompletionSettings.getInstance().isEnableSortingByRecentlyUsed());

        // Only this state is changed before the save, so DevEcoExperimentSettings.xml must be
        // written by the save-all action.
        DevEcoExperimentSettingState.getInstance().setEnableJavaPreview(true);
        main.action("SaveAll", null);
        String experiment = Files.readString(options.resolve("DevEcoExperimentSettings.xml"), StandardCharsets.UTF_8);
        assertTrue(experiment, experiment.contains("<option name=\"enableJavaPreview\" value=\"true\" />"));
        String errorReport = Files.readString(options.resolve("ErrorReportSettings.xml"), StandardCharsets.UTF_8);
        assertTrue(errorReport, errorReport.contains("<option name=\"sendByDefault\" value=\"true\" />"));
        // The broken file is left exactly as it was written, not replaced by a file holding the
        // defaults.
        assertEquals("<application><component name=", Files.readString(options.resolve("deviceManager.xml")));
    }

    @Test
    public void projectSettingsAreSavedOnCloseAndLoadedWhenItOpensAgain() throws Exception {
        Path folder = Files.createDirectories(FOLDER.getRoot().toPath().resolve("project"));
        Project project = Main.start(folder).project();
        // A mutable ArrayList copy is passed to the filter component, holding two filters in a
        // fixed order: errors first, then mine.
        List<CustomizationFilter.Properties> filters = new ArrayList<>(Arrays.asList(
            new CustomizationFilter.Properties("errors", "fail", "", "", "Error"),
            new CustomizationFilter.Properties("mine", "", "com.example", "", "Verbose")));
        CustomizationFilter.getInstance(project).setAllFilters(filters);
        ClangdSettings.getInstance(project).setUseClangTidy(false);
        // Closing the project saves its workspace state; disposing it afterwards means the values
        // checked after the next start must come from what was written to .idea/workspace.xml.
        ProjectManager.getInstance().closeProject(project);
        Disposer.dispose(project);
        assertTrue(Files.readString(folder.resolve(".idea/workspace.xml")).contains("HiLogCustomizationFilters"));

        // Starting the same folder again opens the project from its stored .idea files.
        Project again = Main.start(folder).project();
        List<CustomizationFilter.Properties> loaded = CustomizationFilter.getInstance(again).getAllFilters();
        // The filters come back in the order they were set: index 0 is errors and index 1 has the
        // package com.example.
        assertEquals(2, loaded.size());
        assertEquals("errors", loaded.get(0).name);
        assertEquals("com.example", loaded.get(1).packageName);
        assertFalse(ClangdSettings.getInstance(again).isUseClangTidy());
    }
}
