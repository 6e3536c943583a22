package com.huawei.deveco.previewer.ohos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.huawei.deveco.previewer.ohos.core.PreviewManager;
import com.huawei.deveco.previewer.ohos.core.PreviewStateEnum;
import com.huawei.hvigor.HvigorProjects;
import com.intellij.execution.impl.ConsoleViewImpl;
import com.intellij.idea.Main;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;

import java.awt.Component;
import java.awt.Container;
import java.nio.file.Paths;

import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * The Previewer tool window, run as the start runs it: shown with a page open in the editor, it starts the preview of
 * that page; the previewer log window holds its console.
 */
public class PreviewerJobTest {
    @Test
    public void showingThePreviewerPreviewsTheOpenedPage() throws Exception {
        Main main = HvigorProjects.open();
        VirtualFile page = LocalFileSystem.getInstance().refreshAndFindFileByNioFile(
            Paths.get(main.project().getBasePath(), "entry/src/main/js/default/pages/index/index.hml"));
        FileEditorManager.getInstance(main.project()).openFile(page, true);

        main.toolWindow("Previewer");
        PreviewManager manager = PreviewManager.getInstance(main.project()).orElseThrow();
        // a tool window shown from the event queue may tell the listener first: wait for the preview to start
        for (int i = 0; i < 100 && manager.getCurrentFile() == null; i++) {
            SwingUtilities.invokeAndWait(() -> { });
            Thread.sleep(100);
        }
        assertEquals(page, manager.getCurrentFile());
        assertNotEquals(PreviewStateEnum.INITIAL, manager.getPreviewStateEnum());

        for (int i = 0; i < 100 && !hasConsole(main.toolWindow("PreviewerLog")); i++) {
            SwingUtilities.invokeAndWait(() -> { });
            Thread.sleep(100);
        }
        assertTrue(hasConsole(main.toolWindow("PreviewerLog")));
    }

    private static boolean hasConsole(Component component) {
        if (component instanceof ConsoleViewImpl) {
            return true;
        }
        if (component instanceof Container) {
            for (Component child : ((Container) component).getComponents()) {
                if (hasConsole(child)) {
                    return true;
                }
            }
        }
        return false;
    }
}
