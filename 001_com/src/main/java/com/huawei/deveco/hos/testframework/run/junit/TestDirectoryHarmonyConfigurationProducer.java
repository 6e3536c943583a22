/*
 * Builds a JUnit run configuration that runs every test in a directory. It only accepts
 * directories that map to the default package and sit inside a module's test sources; directories
 * of named packages are left to TestPackageHarmonyConfigurationProducer.
 * setupConfigurationFromContext passes the selected element through a chain of checks. Only when
 * all of them pass does it write the directory path and the "directory" test object into the
 * configuration's persistent data. isApplicableTestType accepts the same "directory" value, and
 * preference and replacement are gated as in the other producers.
 */
package com.huawei.deveco.hos.testframework.run.junit;

import com.intellij.execution.Location;
import com.intellij.execution.actions.ConfigurationContext;
import com.intellij.execution.actions.ConfigurationFromContext;
import com.intellij.execution.configurations.ConfigurationFactory;
import com.intellij.execution.junit.AbstractAllInDirectoryConfigurationProducer;
import com.intellij.execution.junit.JUnitConfiguration;
import com.intellij.execution.junit2.info.LocationUtil;
import com.intellij.execution.testframework.AbstractJavaTestConfigurationProducer;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ModuleFileIndex;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.util.Ref;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiPackage;

import org.apache.commons.lang3.StringUtils;
import org.jetbrains.annotations.NotNull;

final class TestDirectoryHarmonyConfigurationProducer extends AbstractAllInDirectoryConfigurationProducer implements HarmonyJUnitConfigurationProducer {
    @Override
    public boolean isPreferredConfiguration(ConfigurationFromContext self, ConfigurationFromContext other) {
        return super.isPreferredConfiguration(self, other)
                && HarmonyJUnitConfigurations.shouldUseHarmonyJUnitConfigurations(self, other);
    }

    @Override
    public ConfigurationFactory getConfigurationFactory() {
        return HarmonyJUnitConfigurationType.getInstance().getConfigurationFactory();
    }

    @Override
    protected boolean isApplicableTestType(String type, ConfigurationContext context) {
        // Kept equal to the TEST_OBJECT value that setupConfigurationFromContext writes below.
        return "directory".equals(type);
    }

    @Override
    protected boolean setupConfigurationFromContext(@NotNull JUnitConfiguration configuration, @NotNull ConfigurationContext context, @NotNull Ref<PsiElement> sourceElement) {
        PsiElement element = context.getPsiLocation();
        // Only directory selections qualify; any other element returns false at once.
        if (!(element instanceof PsiDirectory)) {
            return false;
        }
        // A null package fails the test below and ends in false. A package with a non-empty name
        // also ends in false.
        PsiPackage aPackage = AbstractJavaTestConfigurationProducer.checkPackage(element);
        // only directories mapping to the default package are handled here
        if (aPackage != null && StringUtils.isEmpty(aPackage.getQualifiedName())) {
            PsiDirectory dir = (PsiDirectory) element;
            // This is a plain substring test on the path. For example,
            // /app/entry/src/test/java/util passes, while /app/entry/src/main/java fails.
            String dirPath = dir.getVirtualFile().getPath();
            // if current directory is not under the test source path, return false
            if (!dirPath.contains("src/test/java")) {
                return false;
            }
            PsiDirectory myDir = (PsiDirectory) element;
            VirtualFile dirVirtualFile = myDir.getVirtualFile();
            Project project = configuration.getProject();
            // A directory outside every module can't be checked against a module's test roots, so
            // it is rejected.
            Module module = ModuleUtilCore.findModuleForFile(dirVirtualFile, project);
            if (module == null) {
                return false;
            }
            ModuleFileIndex fileIndex = ModuleRootManager.getInstance(module).getFileIndex();
            // if current directory is not source directory under test directory,return false
            if (!fileIndex.isInTestSourceContent(dirVirtualFile)) {
                return false;
            }

            Location location = context.getLocation();
            if (location == null) {
                return false;
            }
            // Requires LocationUtil.isJarAttached to report junit.framework.TestCase as attached
            // for this package and location.
            if (!LocationUtil.isJarAttached(location, aPackage, "junit.framework.TestCase")) {
                return false;
            }
            // The configuration's module is taken from the context before any data fields are
            // filled.
            this.setupConfigurationModule(context, configuration);
            JUnitConfiguration.Data data = configuration.getPersistentData();
            data.setDirName(dirVirtualFile.getPath());
            data.TEST_OBJECT = "directory";
            // The name is generated last, after the directory path and the test object are stored.
            configuration.setGeneratedName();
            return true;
        }
        return false;
    }

    @Override
    public boolean shouldReplace(@NotNull ConfigurationFromContext self, @NotNull ConfigurationFromContext other) {
        // Mirrors isPreferredConfiguration exactly, including its use of the base preference test.
        return super.isPreferredConfiguration(self, other)
                && HarmonyJUnitConfigurations.shouldUseHarmonyJUnitConfigurations(self, other);
    }
}
