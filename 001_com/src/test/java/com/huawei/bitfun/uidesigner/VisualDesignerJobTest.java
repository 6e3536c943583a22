/*
 * Drives the New > Visual action group on an opened example project. It starts on an empty tools
 * folder, points three tool path keys at it, and checks that the group shows for an ability's
 * pages folder and offers one Page child there. It then runs that child against a scripted series
 * of dialog queries. The script path goes in through a system property and the answers come out
 * through redirected standard output, so both are restored in finally.
 */
package com.huawei.bitfun.uidesigner;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.huawei.hvigor.HvigorProjects;
import com.intellij.ide.util.PropertiesComponent;
import com.intellij.idea.Main;
import com.intellij.openapi.actionSystem.ActionGroup;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import org.junit.Test;

/**
 * The visual designer's New > Visual menu, run as the start runs it on the example hvigor project.
 */
public class VisualDesignerJobTest {
    /**
     * Reuses one group for two contexts: a folder under MainAbility/pages must show it, and one
     * under default/pages must hide it.
     */
    @Test
    public void newVisualPageIsOfferedInAnAbilitysPagesFolderAndListsItsPages() throws Exception {
        // the start closes a project whose tools are not set up
        Path tools = Files.createTempDirectory("tools");
        Main.start(tools);
        // Each key is set before HvigorProjects.open below; opening first would start the project
        // without these tool paths.
        for (String key : Arrays.asList("ace.ohpm.path", "huawei.sdk.location", "oh.sdk.location")) {
            PropertiesComponent.getInstance().setValue(key, tools.toString());
        }
        Main main = HvigorProjects.open();
        Path base = Path.of(main.project().getBasePath());
        // createDirectories returns the index folder, so getParent yields pages, which already
        // holds one page, index.
        Path pages = Files.createDirectories(base.resolve("entry/src/main/js/MainAbility/pages/index")).getParent();
        ActionGroup group = (ActionGroup) main.action("Bitfun.NewVisual", pages);
        AnActionEvent inPages = AnActionEvent.createFromAnAction(group, null, "ProjectViewPopup", main.dataContext(pages));
        // The presentation is only meaningful after update has run on this event.
        group.update(inPages);
        assertTrue(inPages.getPresentation().isVisible());
        AnAction[] children = group.getChildren(inPages);
        assertArrayEquals(new String[] {"Page"}, Arrays.stream(children).map(AnAction::getTemplateText).toArray());

        // This path is only resolved, never created.
        Path other = base.resolve("entry/src/main/js/default/pages/index");
        AnActionEvent elsewhere = AnActionEvent.createFromAnAction(group, null, "ProjectViewPopup", main.dataContext(other));
        group.update(elsewhere);
        assertFalse(elsewhere.getPresentation().isVisible());

        // the dialog's page first asks for the pages the folder has; finishing without a page name is refused, finishing
        // with one creates the page and answers the page
        Path script = tools.resolve("visual-page.json");
        // The script answers the CreateVisual query three times, in order: the opening query, a
        // finish with an empty value, and a finish naming a js page called second.
        Files.writeString(script, "{\"CreateVisual\": [{\"type\": \"CreateVisual\", \"value\": \"\"},"
            + " {\"type\": \"FinishCreatePage\", \"value\": \"\"}, {\"type\": \"FinishCreatePage\","
            + " \"value\": \"{\\\"name\\\": \\\"second\\\", \\\"uiSyntax\\\": \\\"js\\\"}\"}]}");
        System.setProperty("jcef.page.queries", script.toString());
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Autoflush with UTF-8 sends every printed line into the buffer before it is decoded
        // below.
        System.setOut(new PrintStream(printed, true, StandardCharsets.UTF_8));
        try {
            // Runs Page with the same event used for update, so its context is still the pages
            // folder.
            children[0].actionPerformed(inPages);
        } finally {
            System.setOut(out);
            System.clearProperty("jcef.page.queries");
        }
        String output = printed.toString(StandardCharsets.UTF_8);
        // index is the single page folder created above.
        assertTrue(output, output.contains("\"existNames\":[\"index\"]"));
        assertTrue(output, output.contains("\"apiType\":\"faMode\""));
        // The second query, the finish without a name, is the refused one.
        assertTrue(output, output.contains("failure 2: no message"));
        assertTrue(output, output.lines().anyMatch(line -> line.contains("second") && line.endsWith("-> success: ")));
        // The page goes into its own folder under pages, with a .js file matching uiSyntax js.
        assertTrue(Files.exists(pages.resolve("second/second.js")));
    }
}
