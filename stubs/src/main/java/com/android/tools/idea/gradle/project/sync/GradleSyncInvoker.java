// Stand-in for the Android plug-in's Gradle sync: no Gradle runs in the host stand-in, so a sync imports no models (the
// plug-in's own loaders read the build files); as the import would, it makes an IDE module (content root: its folder,
// linked to it) for each module settings.gradle includes and the root project, where there is none yet, with its Gradle
// facet (its Gradle path) and, for a module other than the root project, its Java-Gradle facet and its compiler output (build/classes/java/main, test); then it imports the build's models (the Gradle plug-in's resolver stand-in, over the build
// stand-in of local.gradle, and the data services through ProjectDataManager); it tells the project's sync listeners
// and the request's listener that it started, runs the post-sync steps registered for each module and for the
// project, and tells that it succeeded; where the build cannot be configured (a plug-in the build script does not
// name), it tells that the sync failed, with the build's message.
package com.android.tools.idea.gradle.project.sync;

import com.google.wireless.android.sdk.stats.GradleSyncStats;
import com.android.tools.idea.gradle.project.sync.setup.post.ModuleSetupStep;
import com.android.tools.idea.gradle.project.sync.setup.post.ProjectSetupStep;
import com.android.tools.idea.gradle.dsl.model.GradleSettingsModelImpl;
import com.android.tools.idea.gradle.dsl.parser.BuildModelContext;
import com.android.tools.idea.gradle.util.GradleUtil;
import com.android.tools.idea.gradle.project.facet.gradle.GradleFacet;
import com.android.tools.idea.gradle.project.facet.gradle.GradleFacetConfiguration;
import com.android.tools.idea.gradle.project.facet.java.JavaFacet;
import com.android.tools.idea.gradle.project.facet.java.JavaFacetConfiguration;
import com.intellij.facet.FacetManager;
import com.intellij.facet.ModifiableFacetModel;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.externalSystem.service.project.ProjectDataManager;
import com.intellij.openapi.extensions.ExtensionsArea;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.module.JavaModuleType;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.CompilerModuleExtension;
import com.intellij.openapi.roots.ModifiableRootModel;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.gradle.service.project.GradleProjectResolver;

public class GradleSyncInvoker {
  private static final GradleSyncInvoker INSTANCE = new GradleSyncInvoker();

  /** What a sync is asked for. */
  public static class Request {
    public final GradleSyncStats.Trigger trigger;
    public boolean useCachedGradleModels = true;

    public Request(@NotNull GradleSyncStats.Trigger trigger) {
      this.trigger = trigger;
    }
  }

  @NotNull
  public static GradleSyncInvoker getInstance() {
    return INSTANCE;
  }

  public void requestProjectSync(@NotNull Project project, @NotNull GradleSyncStats.Trigger trigger) {
    requestProjectSync(project, new Request(trigger), null);
  }

  public void requestProjectSync(@NotNull Project project, @NotNull GradleSyncStats.Trigger trigger,
                                 @Nullable GradleSyncListener listener) {
    requestProjectSync(project, new Request(trigger), listener);
  }

  public void requestProjectSync(@NotNull Project project, @NotNull Request request,
                                 @Nullable GradleSyncListener listener) {
    GradleSyncState state = GradleSyncState.getInstance(project);
    state.setSyncInProgress(true);
    state.myListeners.forEach(each -> each.syncStarted(project));
    if (listener != null) {
      listener.syncStarted(project);
    }
    try {
      importModules(project);
    } catch (RuntimeException e) {
      // the build could not be configured (as Gradle fails on a plug-in it cannot find): the sync fails
      String message = String.valueOf(e.getMessage());
      state.setSyncInProgress(false);
      state.myListeners.forEach(each -> each.syncFailed(project, message));
      if (listener != null) {
        listener.syncFailed(project, message);
      }
      return;
    }
    runPostSyncSteps(project);
    state.setSyncInProgress(false);
    state.myListeners.forEach(each -> each.syncSucceeded(project));
    if (listener != null) {
      listener.syncSucceeded(project);
    }
  }

  private static void importModules(@NotNull Project project) {
    String basePath = project.getBasePath();
    VirtualFile settingsFile = basePath == null ? null : GradleUtil.getGradleSettingsFile(new File(basePath));
    if (settingsFile == null) {
      return;
    }
    GradleSettingsModelImpl settings =
        new GradleSettingsModelImpl(BuildModelContext.create(project).getOrCreateSettingsFile(settingsFile));
    ModuleManager moduleManager = ModuleManager.getInstance(project);
    Map<String, File> projects = new LinkedHashMap<>();
    for (String modulePath : settings.modulePaths()) {
      File folder = settings.moduleDirectory(modulePath);
      VirtualFile root = folder == null ? null : LocalFileSystem.getInstance().refreshAndFindFileByIoFile(folder);
      String name = ":".equals(modulePath) ? project.getName() : modulePath.substring(modulePath.lastIndexOf(':') + 1);
      if (root == null) {
        continue;
      }
      projects.put(modulePath, folder);
      Module module = moduleManager.findModuleByName(name);
      if (module == null) {
        module = moduleManager.newModule(new File(folder, name + ".iml").getPath(), JavaModuleType.JAVA_MODULE);
        module.setOption("external.linked.project.path", root.getPath());
        ModifiableRootModel model = ModuleRootManager.getInstance(module).getModifiableModel();
        model.addContentEntry(root);
        model.commit();
      }
      if (GradleFacet.getInstance(module) == null) {
        GradleFacetConfiguration configuration = new GradleFacetConfiguration();
        configuration.GRADLE_PROJECT_PATH = modulePath;
        ModifiableFacetModel facets = FacetManager.getInstance(module).createModifiableModel();
        facets.addFacet(new GradleFacet(module, "Gradle", configuration));
        facets.commit();
      }
      if (!":".equals(modulePath) && JavaFacet.getInstance(module) == null) {
        ModifiableFacetModel facets = FacetManager.getInstance(module).createModifiableModel();
        facets.addFacet(new JavaFacet(module, "Java-Gradle", new JavaFacetConfiguration()));
        facets.commit();
      }
      if (!":".equals(modulePath)) {
        // its compiler output by Gradle's Java convention, as the import of a Java module sets it (a hap module's
        // post-sync step then sets its variant's)
        CompilerModuleExtension output =
          ModuleRootManager.getInstance(module).getModifiableModel().getModuleExtension(CompilerModuleExtension.class);
        output.inheritCompilerOutputPath(false);
        output.setCompilerOutputPath(VfsUtilCore.pathToUrl(new File(folder, "build/classes/java/main").getPath()));
        output.setCompilerOutputPathForTests(VfsUtilCore.pathToUrl(new File(folder, "build/classes/java/test").getPath()));
      }
    }
    ProjectDataManager.getInstance().importData(
      GradleProjectResolver.resolveProjectInfo(project, new File(basePath), projects), project, true);
  }

  private static void runPostSyncSteps(@NotNull Project project) {
    ExtensionsArea area = ApplicationManager.getApplication().getExtensionArea();
    if (area.hasExtensionPoint(ModuleSetupStep.EP_NAME)) {
      for (Module module : ModuleManager.getInstance(project).getModules()) {
        for (ModuleSetupStep step : ModuleSetupStep.EP_NAME.getExtensionList()) {
          step.setUpModule(module, null);
        }
      }
    }
    if (area.hasExtensionPoint(ProjectSetupStep.EP_NAME)) {
      for (ProjectSetupStep step : ProjectSetupStep.EP_NAME.getExtensionList()) {
        step.setUpProject(project);
      }
    }
  }
}
