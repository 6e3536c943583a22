package com.huawei.deveco.debugger.ohos.webpack;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.huawei.deveco.debugger.ohos.action.HotReloadAction;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosModuleModel;
import com.huawei.hvigor.HvigorProjects;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.project.Project;

import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/**
 * The webpack watch's recompile after a save hot-reloads only once the file listener's compare of the saved page has
 * finished, whichever of the two ends first (a struct renamed: the compare's "false" gives the restart link).
 */
public class HotReloadWatchTest {
    @Test
    public void theWatchsReloadWaitsForTheCompareOfTheSave() throws Exception {
        Project project = HvigorProjects.open().project();
        HotReloadFileChangeListener listener = HotReloadFileChangeManager.getFileChangeListener(project);
        HotReloadAction button = (HotReloadAction) ActionManager.getInstance().getAction("HotReloadButton");
        button.setClicked(project, true);
        // a compare of the saved page is going on (the listener holds its semaphore while it runs)
        listener.getSemaphore().down();
        WebpackProcess watch = new WebpackProcess(project, null, new WebpackModel() {
            @Override
            public Map<String, String> getEnvArgs(Project project, OhosModuleModel module) {
                return null;
            }

            @Override
            public List<String> getCommandParams(Project project, OhosModuleModel module) {
                return List.of("sh", "-c", "echo 'COMPILE RESULT:SUCCESS'; sleep 0.2; echo 'COMPILE RESULT:SUCCESS';"
                    + " exec sleep 30");
            }

            @Override
            public Path getRootPath(Project project) {
                return null;
            }

            @Override
            public String getWatchParams(OhosModuleModel module, Project project) {
                return null;
            }

            @Override
            public String getPatchConfig(OhosModuleModel module) {
                return null;
            }
        });
        try {
            assertTrue(watch.runWebPack());
            Thread.sleep(1500);
            assertTrue("the recompile waits for the compare", button.getClicked(project));
            listener.getSemaphore().up();
            long deadline = System.currentTimeMillis() + 10_000;
            while (button.getClicked(project) && System.currentTimeMillis() < deadline) {
                Thread.sleep(100);
            }
            assertFalse("the compare's end lets the reload go on", button.getClicked(project));
        } finally {
            WebpackManager.killWebpack(project);
        }
    }
}
