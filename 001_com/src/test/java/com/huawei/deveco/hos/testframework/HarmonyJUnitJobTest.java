/*
 * Checks the HarmonyOS JUnit run-configuration type for legacy projects: after a project opens,
 * the extension list holds HarmonyOSJUnit and no JUnit type, and configurations made from that
 * type's first factory are validated through checkConfiguration. The problem helper turns
 * validation into a value, null when the check passes and the exception's message otherwise, so
 * each assertion compares messages. The second test writes a stored JUnit configuration into a
 * copied project before opening it, then rereads the same file to see that opening rewrote its
 * type.
 */
package com.huawei.deveco.hos.testframework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.huawei.deveco.hos.testframework.run.junit.HarmonyJUnitConfiguration;
import com.huawei.deveco.projectmodel.hos.HosGradleProjects;
import com.intellij.execution.RunManager;
import com.intellij.execution.RunnerAndConfigurationSettings;
import com.intellij.execution.configurations.ConfigurationType;
import com.intellij.execution.configurations.RuntimeConfigurationException;
import com.intellij.execution.testframework.TestSearchScope;
import com.intellij.openapi.project.Project;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;

/**
 * The local JUnit run of a legacy module: once a project is open, the HarmonyOS JUnit type stands in
 * place of the IDE's JUnit type, and its configurations refuse what they can't run.
 */
public class HarmonyJUnitJobTest {
    @Test
    public void theHarmonyTypeReplacesJUnitAndRefusesWholeProjectPatternsAndRunsWithoutModule() throws Exception {
        Project project = HosGradleProjects.open(true).project();
        List<String> types = ConfigurationType.CONFIGURATION_TYPE_EP.getExtensionList().stream()
            .map(ConfigurationType::getId).collect(Collectors.toList());
        // The full id list is the failure message, so a missing or extra type shows everything
        // that was registered.
        assertTrue(types.toString(), types.contains("HarmonyOSJUnit"));
        assertFalse(types.toString(), types.contains("JUnit"));

        // orElseThrow fails with NoSuchElementException if the type is absent, before the cast
        // below can fail.
        ConfigurationType type = ConfigurationType.CONFIGURATION_TYPE_EP.getExtensionList().stream()
            .filter(candidate -> "HarmonyOSJUnit".equals(candidate.getId())).findFirst().orElseThrow();
        HarmonyJUnitConfiguration configuration = (HarmonyJUnitConfiguration) RunManager.getInstance(project)
            .createConfiguration("Tests", type.getConfigurationFactories()[0]).getConfiguration();
        // TEST_OBJECT selects the kind of run; a pattern run combined with the whole-project scope
        // is the combination refused with the first message.
        configuration.getPersistentData().TEST_OBJECT = "pattern";
        configuration.setSearchScope(TestSearchScope.WHOLE_PROJECT);
        assertEquals("Pattern and category runs do not search the whole project", problem(configuration));

        // With a class run the scope rule no longer applies, and since no module was ever set on
        // this configuration, the module check is the one that fails next.
        configuration.getPersistentData().TEST_OBJECT = "class";
        configuration.getPersistentData().MAIN_CLASS_NAME = "com.example.legacy.MainAbilityTest";
        assertEquals("Module is not specified", problem(configuration));
    }

    /** A legacy project's stored JUnit configuration is converted, as the project opens, to the HarmonyOS type. */
    @Test
    public void openingConvertsStoredJUnitConfigurations() throws Exception {
        Path folder = HosGradleProjects.copy();
        // createDirectories also succeeds when the folder already exists, so this works whether or
        // not the copied project has .idea/runConfigurations.
        Path stored = Files.createDirectories(folder.resolve(".idea/runConfigurations")).resolve("Tests.xml");
        Files.writeString(stored, "<component name=\"ProjectRunConfigurationManager\"><configuration name=\"Tests\" "
            + "type=\"JUnit\" factoryName=\"JUnit\"><tests kind=\"class\" class=\"com.example.legacy.Main\"/>"
            + "</configuration></component>");
        // The project is opened from the prepared folder, so the stored file is already present
        // when its run configurations are loaded.
        Project project = HosGradleProjects.open(folder, false).project();
        List<RunnerAndConfigurationSettings> all = RunManager.getInstance(project).getAllSettings();
        // The current file content is the failure message, so a conversion that did not happen
        // shows the file as it stands.
        assertEquals(Files.readString(stored), 1, all.size());
        assertEquals("com.example.legacy.Main",
            ((HarmonyJUnitConfiguration) all.get(0).getConfiguration()).getPersistentData().MAIN_CLASS_NAME);
        // Reading the file again checks that the converted type was also written back to disk, not
        // only applied to the loaded settings.
        assertTrue(Files.readString(stored), Files.readString(stored).contains("type=\"HarmonyOSJUnit\""));
    }

    /**
     * Returns null when checkConfiguration throws nothing, so an unexpected pass shows in
     * assertEquals as the expected message against null.
     */
    private static String problem(HarmonyJUnitConfiguration configuration) {
        try {
            configuration.checkConfiguration();
            return null;
        } catch (RuntimeConfigurationException e) {
            return e.getMessage();
        }
    }
}
