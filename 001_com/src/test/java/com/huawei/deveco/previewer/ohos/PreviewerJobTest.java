package com.huawei.deveco.previewer.ohos;

import static org.junit.Assert.assertTrue;

import com.huawei.hvigor.HvigorProjects;
import com.intellij.execution.impl.ConsoleViewImpl;
import com.intellij.idea.Main;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.wm.ToolWindowManager;

import java.awt.Component;
import java.awt.Container;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * The Previewer tool window, run as the start runs it: shown with a page open in the editor, it previews that page,
 * and the previewer log tells why this project's page cannot be previewed.
 */
public class PreviewerJobTest {
    @Test
    public void showingThePreviewerChecksTheOpenedPageAndLogsTheVerdict() throws Exception {
        Main main = HvigorProjects.open();
        // the previewer joins the project's syncs once it is open: its page view comes with the next one
        main.action("Ohos.SyncAndRefresh", null);
        Path module = Paths.get(main.project().getBasePath(), "entry");
        VirtualFile page = LocalFileSystem.getInstance()
            .refreshAndFindFileByNioFile(module.resolve("src/main/js/default/pages/index/index.hml"));
        FileEditorManager.getInstance(main.project()).openFile(page, true);

        main.toolWindow("Previewer");
        assertTrue(waitForLog(main, "The resource folder /src/main/resources of the target"));

        ToolWindowManager.getInstance(main.project()).getToolWindow("Previewer").hide();
        Files.createDirectories(module.resolve("src/main/resources"));
        main.toolWindow("Previewer");
        assertTrue(waitForLog(main, "cannot be previewed; see " + module.resolve("src/main/config.json")));
    }

    private static boolean waitForLog(Main main, String text) throws Exception {
        for (int i = 0; i < 100; i++) {
            SwingUtilities.invokeAndWait(() -> { });
            if (consoleText(main.toolWindow("PreviewerLog")).contains(text)) {
                return true;
            }
            Thread.sleep(200);
        }
        return false;
    }

    private static String consoleText(Component component) {
        if (component instanceof ConsoleViewImpl) {
            return ((ConsoleViewImpl) component).getText();
        }
        StringBuilder text = new StringBuilder();
        if (component instanceof Container) {
            for (Component child : ((Container) component).getComponents()) {
                text.append(consoleText(child));
            }
        }
        return text.toString();
    }
}
