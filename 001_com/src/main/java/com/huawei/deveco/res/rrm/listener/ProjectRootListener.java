/*
 * Keeps resource folders and resource repositories in step with a project's module structure, and
 * keeps a module's config JSON in step with module renames. The private constructor runs when the
 * project service is first requested through ensureSubscribed, and opens two message bus
 * connections: one for root changes and one for module events. Each root change queues a dumb mode
 * task which, for every module with a package name, refreshes its ResourceFolderManager and then
 * its ResourceRepositoryManager. A rename rewrites the module.distro.moduleName value in the first
 * renamed module's config JSON to the module's new name. The flags are static, so every project in
 * the process shares them.
 */
package com.huawei.deveco.res.rrm.listener;

import com.huawei.deveco.res.rrm.ResourceFolderManager;
import com.huawei.deveco.res.rrm.ResourceRepositoryManager;
import com.huawei.deveco.res.rsi.service.HarmonyProjectService;
import com.huawei.deveco.res.utils.LogLabelUtil;
import com.huawei.deveco.res.utils.ModulePathUtil;
import com.intellij.ProjectTopics;
import com.intellij.json.psi.JsonElementGenerator;
import com.intellij.json.psi.JsonFile;
import com.intellij.json.psi.JsonObject;
import com.intellij.json.psi.JsonProperty;
import com.intellij.json.psi.JsonValue;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.project.DumbModeTask;
import com.intellij.openapi.project.ModuleListener;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ModuleRootEvent;
import com.intellij.openapi.roots.ModuleRootListener;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.psi.PsiManager;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.Function;
import com.twelvemonkeys.lang.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;

import org.jetbrains.annotations.NotNull;

/**
 * RepositoryManager RootListener
 */
public final class ProjectRootListener {
    private static final Logger LOG = Logger.getInstance(LogLabelUtil.getTag(ProjectRootListener.class));

    /**
     * Static and shared by all projects; the shown code only ever moves it from false to true.
     */
    private static Boolean isProjectUseLib = false;
    /**
     * Becomes true once ensureSubscribed has requested the service for any project, and is never
     * reset to false here.
     */
    private static Boolean isReadyForRefresh = false;
    /**
     * Starts true and is cleared for good by haveTryAgain.
     */
    private static boolean canTryAgain = true;

    private ProjectRootListener(@NotNull Project project) {
        // Any roots change, whichever module caused it, triggers a refresh of every qualifying
        // module in the project.
        project.getMessageBus().connect().subscribe(ProjectTopics.PROJECT_ROOTS, new ModuleRootListener() {
            @Override
            public void rootsChanged(@NotNull ModuleRootEvent event) {
                moduleRootsOrDependenciesChanged(project);
            }
        });

        project.getMessageBus().connect()
            .subscribe(ProjectTopics.MODULES, new ModuleListener() {
                @Override
                public void modulesRenamed(@NotNull Project project, @NotNull List<? extends Module> modules, @NotNull Function<? super Module, String> oldNameProvider) {
                    // Takes the first renamed module, resolves its config JSON path to a
                    // VirtualFile and then a PSI file, keeps it only if it is a JsonFile, and
                    // takes its first top-level JsonObject; a missing link at any step gives null.
                    JsonObject jsonObject = Optional.of(modules)
                        .orElse(new ArrayList<>())
                        .stream()
                        .findFirst()
                        .map(ModulePathUtil::getConfigJsonPath)
                        .map(path -> LocalFileSystem.getInstance().findFileByIoFile(new File(path)))
                        .map(virtualFile -> PsiManager.getInstance(project).findFile(virtualFile))
                        .filter(psiFile -> psiFile instanceof JsonFile)
                        .map(psiFile -> (JsonFile)psiFile)
                        .map(jsonFile -> PsiTreeUtil.getChildrenOfTypeAsList(jsonFile, JsonObject.class))
                        .orElse(new ArrayList<>())
                        .stream()
                        .findFirst()
                        .orElse(null);
                    Optional<JsonValue> moduleJsonValue = Optional.ofNullable(jsonObject)
                        .map(jsonObjectEx -> jsonObjectEx.findProperty("module"))
                        .map(JsonProperty::getValue);
                    // distro is only looked up when the "module" value is itself an object; any
                    // other JSON value type ends the chain empty.
                    Optional<JsonValue> distro = moduleJsonValue
                        .filter(jsonValue -> jsonValue instanceof JsonObject)
                        .map(jsonValue -> ((JsonObject)jsonValue).findProperty("distro"))
                        .map(JsonProperty::getValue);

                    JsonElementGenerator jsonElementGenerator = new JsonElementGenerator(project);
                    // For example, {"module":{"distro":{"moduleName":"entry"}}} with the module
                    // renamed to feature ends here holding the "entry" literal, which is later
                    // replaced by "feature".
                    Optional<JsonValue> moduleName = distro
                        .filter(jsonValue -> jsonValue instanceof JsonObject)
                        .map(jsonValue -> ((JsonObject)jsonValue).findProperty("moduleName"))
                        .map(JsonProperty::getValue);
                    // If any level of module, distro or moduleName is missing or has the wrong
                    // type, the file is left untouched.
                    if (moduleName.isEmpty()) {
                        return;
                    }
                    // The replacement is deferred to the event thread and wrapped in a write
                    // command, which PSI edits need. The new literal is built by wrapping the
                    // first module's current name in double quotes.
                    ApplicationManager.getApplication()
                        .invokeLater(() ->
                            WriteCommandAction.runWriteCommandAction(project, (Runnable) () ->
                                moduleName.get().replace(jsonElementGenerator.createValue("\"" + modules.get(0).getName() + "\""))));
                }
            });
    }

    /**
     * getIsProjectUseLib
     *
     * @return boolean
     */
    public static boolean getIsProjectUseLib() {
        return isProjectUseLib;
    }

    /**
     * setProjectUseLibTrue
     */
    public static void setProjectUseLibTrue() {
        isProjectUseLib = true;
    }

    /**
     * getValuereadyForRefresh
     *
     * @return boolean refresh rom for Res
     */
    public static boolean getValuereadyForRefresh() {
        return isReadyForRefresh;
    }

    /**
     * ensureSubscribed
     *
     * @param project project
     */
    public static void ensureSubscribed(@NotNull Project project) {
        // Requesting the service creates it, which subscribes the listeners
        project.getService(ProjectRootListener.class);
        // Set only after the service request, so a true value means the listeners have been
        // subscribed for at least one project.
        isReadyForRefresh = true;
    }

    /**
     * moduleRootsOrDependenciesChanged
     *
     * @param project project
     */
    public static void moduleRootsOrDependenciesChanged(@NotNull Project project) {
        // The update runs as a dumb mode task
        new MyDumbModeTask(project).queue(project);
    }

    /**
     * For one module, the folder manager is updated first, then the repository manager updates its
     * roots and libraries for that same module.
     */
    private static void moduleRootsOrDependenciesChanged(@NotNull Module module) {
        ResourceFolderManager.getInstance(module).updateResourcesForChanges();
        ResourceRepositoryManager.getInstance(module).updateRootsAndLibraries(module);
    }

    /**
     * A one-way switch: after this call, getCanTryAgain returns false for the rest of the process.
     */
    public static void haveTryAgain() {
        canTryAgain = false;
    }

    public static boolean getCanTryAgain() {
        return canTryAgain;
    }

    /**
     * Runs the refresh while indexes are unavailable; each root change queues a new instance.
     */
    private static class MyDumbModeTask extends DumbModeTask {
        @NotNull
        private final Project project;

        public MyDumbModeTask(@NotNull Project project) {
            this.project = project;
        }

        @Override
        public void performInDumbMode(@NotNull ProgressIndicator indicator) {
            // The task can run after its project has been closed, so it does nothing in that case.
            if (project.isDisposed()) {
                return;
            }

            indicator.setText("Updating resource repository roots");

            // Modules are read from ModuleManager when the task runs, not when it was queued, so a
            // module added in between is still included.
            List<Module> collect = Arrays.stream(ModuleManager.getInstance(project).getModules())
                .filter(module -> !StringUtil.isEmpty(HarmonyProjectService.getInstance(project).getModulePackageName(module)))
                .toList();

            // Only modules with a package name are updated
            for (Module module : collect) {
                moduleRootsOrDependenciesChanged(module);
            }
        }
    }
}
