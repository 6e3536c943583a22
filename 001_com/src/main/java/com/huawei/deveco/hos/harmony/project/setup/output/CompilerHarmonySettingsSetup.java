package com.huawei.deveco.hos.harmony.project.setup.output;

import com.intellij.openapi.roots.CompilerModuleExtension;
import com.intellij.openapi.roots.ModifiableRootModel;
import com.intellij.openapi.vfs.VfsUtilCore;

import java.io.File;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Points a module's compiler output at the classes folders of its selected variant, so the module no longer
 * inherits the project's output path.
 */
public class CompilerHarmonySettingsSetup {
    /**
     * A folder the model does not give leaves that output path as it was.
     */
    public void setOutputPaths(@NotNull ModifiableRootModel rootModel, @Nullable File mainClassesFolder,
        @Nullable File testClassesFolder) {
        CompilerModuleExtension compilerSettings = rootModel.getModuleExtension(CompilerModuleExtension.class);
        if (compilerSettings == null) {
            return;
        }
        compilerSettings.inheritCompilerOutputPath(false);
        if (mainClassesFolder != null) {
            compilerSettings.setCompilerOutputPath(VfsUtilCore.pathToUrl(mainClassesFolder.getPath()));
        }
        if (testClassesFolder != null) {
            compilerSettings.setCompilerOutputPathForTests(VfsUtilCore.pathToUrl(testClassesFolder.getPath()));
        }
    }
}
