package com.huawei.deveco.projectmgmt.hos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.huawei.deveco.projectmgmt.hos.dialog.HosNewAbilityDialog;
import com.huawei.deveco.projectmgmt.hos.dialog.NewHosModuleDialog;
import com.huawei.deveco.projectmodel.hos.HosGradleProjects;
import com.intellij.idea.Main;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.ui.DialogWrapper;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Job hos-new-module: the legacy New menu on a Gradle-based project opened from the start.
 */
public class HosNewMenuJobTest {
    private static Main main;

    private static Path folder;

    private static final List<DialogWrapper> SHOWN = new ArrayList<>();

    @BeforeClass
    public static void open() throws Exception {
        main = HosGradleProjects.open();
        folder = Paths.get(main.project().getBasePath());
        DialogWrapper.setUser(SHOWN::add);
    }

    @AfterClass
    public static void close() {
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
    public void abilityGroupShowsInFeatureModulesOnly() {
        assertTrue(visible("Hos.AbilityGroup", folder.resolve("entry/src/main/java/com/example/legacy")));
        // a Java library has no abilities
        assertFalse(visible("Hos.AbilityGroup", folder.resolve("lib/src/main/java/com/example/lib")));
    }

    private static boolean visible(String id, Path file) {
        AnAction action = ActionManager.getInstance().getAction(id);
        AnActionEvent event = AnActionEvent.createFromAnAction(action, null, "MainMenu", main.dataContext(file));
        action.update(event);
        return event.getPresentation().isVisible();
    }
}
