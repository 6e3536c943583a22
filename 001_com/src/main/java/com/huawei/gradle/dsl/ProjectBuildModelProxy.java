/*
 * Wraps an OhosProjectBuildModel from OhosProjectBuildModelImpl.get and forwards every interface
 * call to it unchanged. It also adds helpers that take the build model for the project, a module,
 * a module path or a file and wrap it in a GradleBuildModelProxy. Where the underlying lookup may
 * yield null, the helper returns null instead of wrapping it. The proxy's only state is the
 * delegate, so applyChanges and resetState act on the wrapped model alone.
 */
package com.huawei.gradle.dsl;

import com.android.tools.idea.gradle.dsl.api.GradleSettingsModel;
import com.huawei.gradle.dsl.model.OhosProjectBuildModelImpl;
import com.huawei.gradle.dsl.ohos.OhosGradleBuildModel;
import com.huawei.gradle.dsl.ohos.OhosProjectBuildModel;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import java.io.File;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ProjectBuildModelProxy implements OhosProjectBuildModel {
  /**
   * The delegate every call is forwarded to. It is package-private and set once, in the
   * constructor.
   */
  OhosProjectBuildModel projectBuildModel;

  /**
   * Private, so instances come only from the two static factories below.
   */
  private ProjectBuildModelProxy(OhosProjectBuildModel projectBuildModel) {
    this.projectBuildModel = projectBuildModel;
  }

  /**
   * Composite-build variant: compositeRoot is passed unchanged to OhosProjectBuildModelImpl.get
   * together with the host project.
   */
  public static ProjectBuildModelProxy getProjectBuildModelProxy(@NotNull Project hostProject, @NotNull String compositeRoot) {
    return new ProjectBuildModelProxy(OhosProjectBuildModelImpl.get(hostProject, compositeRoot));
  }

  /**
   * Variant that uses the host project alone. The returned proxy is never null, because it is
   * always freshly constructed.
   */
  @NotNull
  public static ProjectBuildModelProxy getProjectBuildModelProxy(@NotNull Project hostProject) {
    OhosProjectBuildModel projectBuildModel = OhosProjectBuildModelImpl.get(hostProject);

    return new ProjectBuildModelProxy(projectBuildModel);
  }

  @Override
  @Nullable
  public OhosGradleBuildModel getProjectBuildModel() {
    return projectBuildModel.getProjectBuildModel();
  }

  @Override
  @Nullable
  public OhosGradleBuildModel getModuleBuildModel(@NotNull Module module) {
    return projectBuildModel.getModuleBuildModel(module);
  }

  @Override
  @Nullable
  public OhosGradleBuildModel getModuleBuildModel(@NotNull File modulePath) {
    return projectBuildModel.getModuleBuildModel(modulePath);
  }

  /** Always returns a non-{@code null} {@link OhosGradleBuildModel}. */
  @NotNull
  @Override
  public OhosGradleBuildModel getModuleBuildModel(@NotNull VirtualFile file) {
    return projectBuildModel.getModuleBuildModel(file);
  }

  /**
   * Returns null when there is no project-level build model, rather than wrapping a null model.
   */
  @Nullable
  public GradleBuildModelProxy getGradleBuildModelProxy() {
    OhosGradleBuildModel gradleBuildModel = getProjectBuildModel();
    if (gradleBuildModel == null) {
      return null;
    }

    return GradleBuildModelProxy.getGradleBuildModelProxy(gradleBuildModel);
  }

  /**
   * No null check here, because the VirtualFile overload of getModuleBuildModel is declared to
   * always return a model.
   */
  public GradleBuildModelProxy getModuleGradleBuildModelProxy(@NotNull VirtualFile file) {
    return GradleBuildModelProxy.getGradleBuildModelProxy(getModuleBuildModel(file));
  }

  /**
   * Returns null when the module has no build model, so callers must check before use.
   */
  @Nullable
  public GradleBuildModelProxy getModuleGradleBuildModelProxy(@NotNull Module module) {
    OhosGradleBuildModel gradleBuildModel = getModuleBuildModel(module);
    if (gradleBuildModel == null) {
      return null;
    }

    return GradleBuildModelProxy.getGradleBuildModelProxy(gradleBuildModel);
  }

  /**
   * Same pattern as the Module overload, but the model is looked up by the module's directory or
   * file path.
   */
  @Nullable
  public GradleBuildModelProxy getModuleGradleBuildModelProxy(@NotNull File modulePath) {
    OhosGradleBuildModel gradleBuildModel = getModuleBuildModel(modulePath);
    if (gradleBuildModel == null) {
      return null;
    }

    return GradleBuildModelProxy.getGradleBuildModelProxy(gradleBuildModel);
  }

  @Nullable
  @Override
  public GradleSettingsModel getProjectSettingsModel() {
    return projectBuildModel.getProjectSettingsModel();
  }

  /**
   * The proxy holds no pending edits of its own, so this only commits what the wrapped model
   * holds. resetState does the same for discarding.
   */
  @Override
  public void applyChanges() {
    projectBuildModel.applyChanges();
  }

  @Override
  public void resetState() {
    projectBuildModel.resetState();
  }
}
