/*
 * Exercises the legacy New menu on one Gradle-based project that every test in the class shares.
 * Class setup opens the project once and hooks DialogWrapper so each dialog shown is appended to
 * SHOWN, and class teardown removes that hook. One test counts the dialogs that New Module and New
 * Page Ability open. Another drops the hook while scripted page queries make the module dialog
 * render a real module. A third asks the ability group action for its visibility without running
 * it.
 */
package com.huawei.deveco.projectmgmt.hos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.huawei.deveco.projectmgmt.hos.dialog.HosNewAbilityDialog;
import com.huawei.deveco.projectmgmt.hos.dialog.NewHosModuleDialog;
import com.huawei.deveco.projectmgmt.ohos.template.utils.TemplateUtil;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModelManager;
import com.huawei.deveco.projectmodel.hos.HosGradleProjects;
import com.intellij.idea.Main;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.ui.DialogWrapper;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The legacy New menu on a Gradle-based project opened from the start.
 */
public class HosNewMenuJobTest {
    private static Main main;

    private static Path folder;

    /**
     * Dialogs in the order they were shown; the first test reads index 0 and 1, so its two actions
     * must stay in module-then-page-ability order.
     */
    private static final List<DialogWrapper> SHOWN = new ArrayList<>();

    @BeforeClass
    public static void open() throws Exception {
        main = HosGradleProjects.open();
        folder = Paths.get(main.project().getBasePath());
        DialogWrapper.setUser(SHOWN::add);
    }

    @AfterClass
    public static void close() {
        // Clears the hook so dialogs shown after this class are no longer collected into SHOWN.
        DialogWrapper.setUser(null);
    }

    @Test
    public void newModuleAndPageAbilityOpenTheirDialogs() {
        main.action("Hos.NewModule", folder.resolve("entry"));
        main.action("Hos.NewPageAbility", folder.resolve("entry/src/main/java/com/example/legacy"));
        assertEquals(2, SHOWN.size());
        assertTrue(SHOWN.get(0) instanceof NewHosModuleDialog);
        assertTrue(SHOWN.get(1) instanceof HosNewAbilityDialog);
    }

    @Test
    public void newModuleOffersTheLegacyTemplateAndRendersItsModule() throws Exception {
        // The template list for the project's model must offer Empty Java Ability, the
        // templateName that the scripted query below renders.
        assertTrue(TemplateUtil.assembleCreateModuleTemplateInfo(
            ProjectModelManager.getInstance().getTargetProjectModel(main.project()), "hos", "ability", "library")
            .toString().contains("id=Empty Java Ability"));
        Path page = Files.createTempFile("hos-new-module", ".json");
        // One RenderModule query: a feature module feature2 for phone, built from the Empty Java
        // Ability template, with ability Feature2Ability.
        Files.writeString(page, "{\"CreateModule\": [{\"key\": \"RenderModule\", \"data\": {\"action\":"
            + " \"hosCreateModule\", \"moduleProviderName\": \"hos\", \"templateName\": \"Empty Java Ability\","
            + " \"moduleName\": \"feature2\", \"moduleType\": \"feature\", \"abilityName\": \"Feature2Ability\","
            + " \"deviceTypes\": [\"phone\"]}}]}");
        System.setProperty("jcef.page.queries", page.toString());
        System.setProperty("jcef.page.answer.timeout", "1");
        // Without the hook the module dialog runs and answers the scripted query; the finally
        // block puts the hook back so the other tests still collect their dialogs.
        DialogWrapper.setUser(null);
        try {
            main.action("Hos.NewModule", folder.resolve("entry"));
            Path config = folder.resolve("feature2/src/main/config.json");
            Path ability = folder.resolve("feature2/src/main/java/com/example/legacy/Feature2Ability.java");
            // Polls at most 100 times, 100 ms apart (about 10 s), until config.json exists and
            // names Feature2; on time-out the asserts below still run and fail.
            for (int wait = 0; wait < 100 && !(Files.exists(config) && Files.readString(config).contains("Feature2"));
                wait++) {
                Thread.sleep(100);
            }
            assertTrue(Files.readString(ability).contains("class Feature2Ability extends Ability"));
            assertTrue(Files.readString(config).contains("\"name\": \"com.example.legacy.Feature2Ability\""));
            assertTrue(Files.readString(folder.resolve("settings.gradle")).contains("include ':feature2'"));
        } finally {
            System.clearProperty("jcef.page.queries");
            System.clearProperty("jcef.page.answer.timeout");
            DialogWrapper.setUser(SHOWN::add);
        }
    }

    @Test
    public void abilityGroupShowsInFeatureModulesOnly() {
        assertTrue(visible("Hos.AbilityGroup", folder.resolve("entry/src/main/java/com/example/legacy")));
        // a Java library has no abilities
        assertFalse(visible("Hos.AbilityGroup", folder.resolve("lib/src/main/java/com/example/lib")));
    }

    /**
     * Runs only the action's update, on an event from the MainMenu place whose data context is the
     * given file, then reads the presentation; the action itself is never performed.
     */
    private static boolean visible(String id, Path file) {
        AnAction action = ActionManager.getInstance().getAction(id);
        AnActionEvent event = AnActionEvent.createFromAnAction(action, null, "MainMenu", main.dataContext(file));
        action.update(event);
        return event.getPresentation().isVisible();
    }
}
