/*
 * Runs the Convert to Visual Library action on a default-exported component in an opened ets
 * project and checks the library module it produces. The test writes a .visual file and its
 * matching .ets file at mirrored paths and passes the dialog's answers through system properties.
 * It then polls for the copied component before reading the module's package, module and
 * build-profile files.
 */
package com.huawei.bitfun.uidesigner;

import static org.junit.Assert.assertTrue;

import com.huawei.hvigor.HvigorProjects;
import com.intellij.idea.Main;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Test;

/**
 * Convert to Visual Library, run as the start runs it: the dialog's page names the library, the
 * Visual Library module template makes its module (its default page deleted, index.ets cleared) and the component's
 * ArkTS and visual files are copied into it.
 */
public class VisualLibraryJobTest {
    @Test
    public void aDefaultExportedComponentBecomesALibraryModule() throws Exception {
        Main main = HvigorProjects.open("ets-project");
        Path base = Path.of(main.project().getBasePath());
        // The visual file sits under supervisual at the same components/card path the .ets file
        // uses under ets.
        Path visual = base.resolve("entry/src/main/supervisual/components/card/Card.visual");
        Files.createDirectories(visual.getParent());
        Files.writeString(visual, "{\"document\": {\"type\": \"ETS\", \"VisualVersion\": 2}, \"root\": {\"type\": \"Column\"}}");
        Path ets = Files.createDirectories(base.resolve("entry/src/main/ets/components/card")).resolve("Card.ets");
        // The struct is exported as default, the case the test's name covers.
        Files.writeString(ets, "@Component\nexport default struct Card {\n  build() {\n    Column() {\n    }\n  }\n}\n");
        Path script = base.resolve("library.json");
        // The finish value is itself JSON, and deviceTypes inside it is yet another JSON string,
        // hence the triple layers of escaping.
        Files.writeString(script, "{\"CreateVisualLibrary\": [{\"type\": \"CreateVisualLibrary\"}, {\"type\":"
            + " \"FinishCreateVisualLibrary\", \"value\": \"{\\\"action\\\": \\\"CreateLibrary\\\", \\\"moduleName\\\":"
            + " \\\"cardlib\\\", \\\"deviceTypes\\\": \\\"[\\\\\\\"phone\\\\\\\"]\\\"}\"}]}");
        // Both properties are set only around update and actionPerformed and cleared in finally,
        // so other tests never see them.
        System.setProperty("jcef.page.queries", script.toString());
        System.setProperty("jcef.page.answer.timeout", "3");
        try {
            AnAction action = main.action("Bitfun.VisualLibraryConvert", visual);
            AnActionEvent event = AnActionEvent.createFromAnAction(action, null, "ProjectViewPopup",
                main.dataContext(visual));
            // Visibility is read only after update has run on the event.
            action.update(event);
            assertTrue(event.getPresentation().isVisible());
            action.actionPerformed(event);
        } finally {
            System.clearProperty("jcef.page.queries");
            System.clearProperty("jcef.page.answer.timeout");
        }
        // Waits at most 20 seconds, checking every 200 ms. If Card.ets never arrives, the reads
        // below fail on a missing file instead of waiting forever.
        long deadline = System.currentTimeMillis() + 20_000;
        Path library = base.resolve("cardlib");
        // The wait is on the component copied into the new module's own src/main/ets, one of the
        // last files this job produces.
        while (!Files.exists(library.resolve("src/main/ets/components/card/Card.ets"))
            && System.currentTimeMillis() < deadline) {
            Thread.sleep(200);
        }
        assertTrue(Files.readString(library.resolve("oh-package.json5")).contains("\"main\": \"index.ets\""));
        assertTrue(Files.readString(library.resolve("src/main/module.json5")).contains("\"type\": \"har\""));
        assertTrue(Files.exists(library.resolve("src/main/supervisual/components/card/Card.visual")));
        // The project's build profile must also list the new module by name.
        assertTrue(Files.readString(base.resolve("build-profile.json5")).contains("\"name\": \"cardlib\""));
        // the template's default page is deleted and index.ets cleared, and stays so when the IDE saves its documents
        com.intellij.openapi.fileEditor.FileDocumentManager.getInstance().saveAllDocuments();
        assertTrue(Files.readString(library.resolve("index.ets")).isEmpty());
    }
}
