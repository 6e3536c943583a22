/*
 * During sync, points the module's compiler output paths at the build's output folders. The main
 * folder comes from the selected variant's main artifacts. The test folder comes from the main
 * artifacts of the variant returned for "_unitTest_". Both go to CompilerHarmonySettingsSetup on
 * the module's modifiable root model.
 */
package com.huawei.deveco.hos.harmony.project.setup.output;

import com.android.tools.idea.gradle.project.sync.ModuleSetupContext;
import com.huawei.deveco.hos.harmony.project.gradle.model.IdeVariant;
import com.huawei.deveco.hos.harmony.project.model.HarmonyModuleModel;
import com.huawei.deveco.hos.harmony.project.setup.HarmonyModuleSetupStep;
import com.intellij.openapi.roots.ModifiableRootModel;

import java.io.File;

import org.jetbrains.annotations.NotNull;

public class CompilerHarmonyOutputModuleSetupStep extends HarmonyModuleSetupStep {

  private final CompilerHarmonySettingsSetup myCompilerHarmonySettingsSetup = new CompilerHarmonySettingsSetup();

  @Override
  protected void doSetUpModule(@NotNull ModuleSetupContext moduleSetupContext,
      @NotNull HarmonyModuleModel harmonyModuleModel) {
    IdeVariant selectedVariant = harmonyModuleModel.getSelectedVariant();
    File mainClassesFolder = selectedVariant.getMainHarmonyArtifacts().getOutputFolders();

    // The test output is taken from the main artifacts of this test variant, not from a separate
    // test artifact of the selected variant.
    IdeVariant selectedTestVariant = harmonyModuleModel.getSelectedTestVariant("_unitTest_");
    File testClassesFolder = selectedTestVariant.getMainHarmonyArtifacts().getOutputFolders();

    ModifiableRootModel rootModel = moduleSetupContext.getModifiableRootModel();
    myCompilerHarmonySettingsSetup.setOutputPaths(rootModel, mainClassesFolder, testClassesFolder);
  }


  @Override
  public boolean invokeOnBuildVariantChange() {
    return true;
  }

}
