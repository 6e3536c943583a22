/*
 * Opens the "Build Variants" tool window and selects the variant editor for the module chosen in
 * the IDE. The module comes from the module context or, failing that, from the module that owns
 * the selected file. Both actionPerformed and update require it to carry a HarmonyFacet. A module
 * is counted as a Gradle module when the Gradle facet is applied to it.
 */
package com.huawei.deveco.hos.hap.actions;

import com.android.tools.idea.gradle.project.facet.gradle.GradleFacet;
import com.huawei.deveco.hos.hap.buildvariants.OhosBuildVariantView;
import com.huawei.deveco.hos.harmony.project.HosProjectModelDetail;
import com.huawei.deveco.hos.harmony.project.model.facet.HarmonyFacet;
import com.huawei.deveco.hos.tools.idea.common.resources.HosBuildMenuLabelProperties;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.actionSystem.LangDataKeys;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ProjectFileIndex;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.wm.ToolWindow;
import com.intellij.openapi.wm.ToolWindowManager;

import java.util.Optional;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Action of selecting OHOS build variants.
 */
public class SelectOhosVariantAction extends AnAction {
    /**
     * Constructor.
     */
    public SelectOhosVariantAction() {
        // The menu text comes from the bundle at construction, so update never changes it.
        super(HosBuildMenuLabelProperties.message("action.com.huawei.hap.actions.SelectOhosVariantAction.text"));
    }

    @Override
    public void actionPerformed(@NotNull AnActionEvent event) {
        Project project = event.getProject();
        if (project == null) {
            return;
        }
        Optional<Module> module = getSelectedGradleModule(event);
        // A non-Gradle fallback module can reach here, so the HarmonyFacet check is what actually
        // gates the action.
        if (module.isEmpty() || HarmonyFacet.getInstance(module.get()) == null) {
            return;
        }
        // Activate the project tool window of build variants.
        final Project project2 = project;
        ToolWindowManager manager = ToolWindowManager.getInstance(project2);
        // If no "Build Variants" window is registered, the action silently does nothing.
        ToolWindow toolWindow = manager.getToolWindow("Build Variants");
        if (toolWindow != null) {
            toolWindow.activate(new Runnable() {
                @Override
                public void run() {
                    // The editor is selected in the activation callback, so it runs only after the
                    // window is active.
                    OhosBuildVariantView variantView = OhosBuildVariantView.getInstance(project2);
                    variantView.findAndSelectVariantEditor(module.get());
                }
            });
        }
    }

    @Override
    public void update(@NotNull AnActionEvent event) {
        Project project = event.getProject();
        if (project == null) {
            return;
        }

        // Action enable and visibility: Enabled and visible if is Gradle project.
        event.getPresentation().setEnabledAndVisible(HosProjectModelDetail.isGradleProject(project));

        // Action enable: Enabled if the selected module is a gradle harmony module.
        Optional<Module> module = getSelectedGradleModule(event);
        // Enabled only when a module was found and it has a HarmonyFacet. This is the same test
        // actionPerformed applies before acting.
        event.getPresentation().setEnabled(module.isPresent() && HarmonyFacet.getInstance(module.get()) != null);
    }

    private static Optional<Module> getSelectedGradleModule(AnActionEvent event) {
        DataContext dataContext = event.getDataContext();
        // A Gradle module from the module context wins. Otherwise the selected file's owning
        // module is tried next.
        Module module = LangDataKeys.MODULE_CONTEXT.getData(dataContext);
        if (isGradleModule(module)) {
            return Optional.of(module);
        }
        Project project = event.getProject();
        if (project != null) {
            // Without a selected file, the context module is kept as the fallback even when it is
            // not a Gradle module.
            VirtualFile file = CommonDataKeys.VIRTUAL_FILE.getData(dataContext);
            if (file != null) {
                ProjectFileIndex fileIndex = ProjectFileIndex.getInstance(project);
                module = fileIndex.getModuleForFile(file);
                if (isGradleModule(module)) {
                    return Optional.of(module);
                }
            }
        }
        // May return a module without the Gradle facet: the context module, or the file's module
        // when the file lookup replaced it. It is empty only when neither lookup found a module.
        return Optional.ofNullable(module);
    }

    private static boolean isGradleModule(@Nullable Module module) {
        // Null-safe, so a missing module counts as not Gradle.
        return module != null && GradleFacet.isAppliedTo(module);
    }
}
