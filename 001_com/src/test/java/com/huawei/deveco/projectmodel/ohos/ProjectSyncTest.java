/*
 * Each test opens the example hvigor project through HvigorProjects and checks or drives what its
 * start-up sync produced. One test reads the project model from ProjectModelManager and the hvigor
 * sync model from OhosSyncModelResolver. Others check a module's build cache, a package.json with
 * a malformed section, concurrent sync requests through OhosSyncInvoker, and dependency updates
 * written back to the package files. The concurrency test registers its own handler ahead of the
 * others and removes it in finally, so no other test sees it.
 */
package com.huawei.deveco.projectmodel.ohos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.huawei.deveco.build.ohos.hvigor.OhosModuleSyncModel;
import com.huawei.deveco.build.ohos.sync.OhosSyncModelResolver;
import com.huawei.deveco.projectmodel.ohos.cache.manager.ModuleCacheManager;
import com.huawei.deveco.projectmodel.ohos.cache.model.CacheModel;
import com.huawei.deveco.projectmodel.ohos.model.ModuleModel;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModel;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModelManager;
import com.huawei.deveco.projectmodel.ohos.model.TargetManager;
import com.huawei.deveco.projectmodel.ohos.model.handler.ProjectModelHandler;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosDependency;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosModuleModel;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosProduct;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosProjectModel;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosTarget;
import com.huawei.deveco.projectmodel.ohos.sync.OhosSyncInvoker;
import com.huawei.deveco.projectmodel.ohos.sync.SyncRequest;
import com.huawei.hvigor.HvigorProjects;
import com.intellij.idea.Main;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.extensions.LoadingOrder;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Disposer;

import com.huawei.deveco.projectmodel.ohos.model.OhosDependencyHandler;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

import javax.swing.SwingUtilities;

import org.jetbrains.annotations.NotNull;
import org.junit.Test;

/**
 * Project sync at start-up: the model of build-profile.json5 and the hvigor sync output are loaded.
 */
public class ProjectSyncTest {
    @Test
    public void startUpSyncLoadsModulesProductsTargetsAndHvigorModel() throws Exception {
        Main main = HvigorProjects.open();
        Project project = main.project();
        ProjectModel model = ProjectModelManager.getInstance().getTargetProjectModel(project);
        assertNotNull(model);
        OhosProjectModel ohosModel = (OhosProjectModel) model;
        // API 8 and the products default and lite, in that order; module names are sorted before
        // comparison, so their order is not checked.
        assertEquals(8, ohosModel.getCompileSdkVersion());
        assertEquals(List.of("default", "lite"),
            ohosModel.getProductList().stream().map(OhosProduct::getName).collect(Collectors.toList()));
        List<ModuleModel> modules = model.getModuleModelList();
        assertEquals(List.of("entry", "library"),
            modules.stream().map(ModuleModel::getModuleName).sorted().collect(Collectors.toList()));
        OhosModuleModel entry = (OhosModuleModel) modules.stream()
            .filter(module -> module.getModuleName().equals("entry")).findFirst().orElseThrow();
        assertEquals(List.of("default", "tablet"),
            entry.getTargetList().stream().map(OhosTarget::getName).collect(Collectors.toList()));

        // The hvigor sync output is kept apart from the build-profile model; entry's selected
        // target is default, and its build paths include OUTPUT_METADATA_JSON.
        OhosModuleSyncModel entrySync =
            OhosSyncModelResolver.getInstance(project).getOhosModuleModel().getOhosModuleSyncModelByName("entry");
        assertNotNull(entrySync);
        assertEquals("default", entrySync.getSelectTarget());
        assertNotNull(entrySync.getCurTargetSyncModel().getBuildPath().get("OUTPUT_METADATA_JSON"));
    }

    @Test
    public void aCurrentTargetTheLastSyncLacksLeavesTheBuildCacheAsItWas() throws Exception {
        Project project = HvigorProjects.open().project();
        ModuleModel entry = ProjectModelManager.getInstance().getTargetProjectModel(project).getModuleModelList()
            .stream().filter(module -> module.getModuleName().equals("entry")).findFirst().orElseThrow();
        // Refreshed once to take a baseline of the BuildOptions bean, which holds
        // OUTPUT_METADATA_JSON from the last sync.
        CacheModel cache = ModuleCacheManager.getInstance().getModuleCache(entry);
        cache.refreshCacheBean();
        String cached = cache.getCacheBean("BuildOptions").getJsonBean().toJSONString();
        assertTrue(cached, cached.contains("OUTPUT_METADATA_JSON"));
        // the tablet target is chosen, but the last sync has no entry for it (as for a target added since)
        OhosSyncModelResolver.getInstance(project).getOhosModuleModel().getOhosModuleSyncModelByName("entry")
            .getTargets().remove("tablet");
        TargetManager.getInstance().setCurrentTarget(entry, "tablet");
        // With no sync entry for the chosen target, the refresh must leave the BuildOptions JSON
        // string equal to the baseline.
        cache.refreshCacheBean();
        assertEquals(cached, cache.getCacheBean("BuildOptions").getJsonBean().toJSONString());
    }

    @Test
    public void aDependencySectionThatIsNoObjectLeavesTheOtherSectionAndTheModelLoaded() throws Exception {
        // dependencies is written as an array and devDependencies as an object; the model still
        // loads, and its dev dependencies are just @ohos/hvigor.
        Main main = HvigorProjects.open("hvigor-project", folder -> Files.writeString(folder.resolve("package.json"),
            "{\"name\": \"demo\", \"dependencies\": [], \"devDependencies\": {\"@ohos/hvigor\": \"2.4.2\"}}"));
        OhosProjectModel model = (OhosProjectModel) ProjectModelManager.getInstance().getTargetProjectModel(main.project());
        assertNotNull(model);
        assertEquals(List.of("@ohos/hvigor"),
            model.getDevDependencies().stream().map(OhosDependency::getName).collect(Collectors.toList()));
    }

    @Test
    public void twoSyncRequestsRunningAtOnceLoadTheProjectOnce() throws Exception {
        Project project = HvigorProjects.open().project();
        // loads counts loadProjectModel calls; the latch of 2 holds each canProcessProject caller
        // up to 2 seconds for the other, so two requests let through together would both reach the
        // load.
        AtomicInteger loads = new AtomicInteger();
        CountDownLatch bothLookedUp = new CountDownLatch(2);
        ProjectModelHandler handler = new ProjectModelHandler() {
            @Override
            public boolean canProcessProject(@NotNull Project candidate) {
                // Any other project goes on to the handlers behind this one.
                if (candidate != project) {
                    return false;
                }
                // the second task gets here too only if both passed the in-process check
                bothLookedUp.countDown();
                try {
                    bothLookedUp.await(2, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    // The interrupt flag is restored and the handler still accepts the project.
                    Thread.currentThread().interrupt();
                }
                return true;
            }

            @Override
            public ProjectModel loadProjectModel(@NotNull Project candidate) {
                loads.incrementAndGet();
                // A null model; the test only counts the call.
                return null;
            }

            @Override
            public void doSync(@NotNull ProjectModel projectModel, @NotNull SyncRequest request) {
            }

            @Override
            public boolean shouldListenFileChange(@NotNull String fileName) {
                return false;
            }
        };
        Disposable registration = Disposer.newDisposable();
        // FIRST puts this handler ahead of the other handlers, and disposing the registration in
        // finally removes it.
        OhosSyncInvoker.PROJECT_MODEL_HANDLER_EP_LIST.getPoint().registerExtension(handler, LoadingOrder.FIRST, registration);
        try {
            // Both requests are issued back to back on the event thread, so the second arrives
            // while the first is under way; Main.settle runs before the count is read, which must
            // be exactly one load.
            SwingUtilities.invokeAndWait(() -> {
                OhosSyncInvoker.getInstance().doSync(project, SyncRequest.ACTIVE_TRIGGERING);
                OhosSyncInvoker.getInstance().doSync(project, SyncRequest.ACTIVE_TRIGGERING);
            });
            Main.settle();
        } finally {
            Disposer.dispose(registration);
        }
        assertEquals(1, loads.get());
    }

    @Test
    public void dependencyUpdatesChangeOnlyTheNamedVersionsOfTheirSection() throws Exception {
        Main main = HvigorProjects.open();
        Path base = Paths.get(main.project().getBasePath());
        // The file has a comment and @ohos/hypium in both sections; the dev update must change
        // only the devDependencies entry from 1.0.0 to 1.0.6 and keep every other byte.
        Files.writeString(base.resolve("oh-package.json5"), "{\n  // test tools\n  \"dependencies\": {\"@ohos/hypium\": \"1.0.0\"},\n"
            + "  \"devDependencies\": {\"@ohos/hypium\": \"1.0.0\", \"other\": \"2.0.0\"}\n}\n");
        OhosDependencyHandler.updateOhpmDevDependencies(main.project(), Map.of("@ohos/hypium", "1.0.6"));
        assertEquals("{\n  // test tools\n  \"dependencies\": {\"@ohos/hypium\": \"1.0.0\"},\n"
            + "  \"devDependencies\": {\"@ohos/hypium\": \"1.0.6\", \"other\": \"2.0.0\"}\n}\n",
            Files.readString(base.resolve("oh-package.json5")));
        // updateDependencies changes package.json, which must then name @ohos/hvigor at 2.5.0.
        OhosDependencyHandler.updateDependencies(main.project(), Map.of("@ohos/hvigor", "2.5.0"));
        assertTrue(Files.readString(base.resolve("package.json")).contains("\"@ohos/hvigor\": \"2.5.0\""));
    }
}
