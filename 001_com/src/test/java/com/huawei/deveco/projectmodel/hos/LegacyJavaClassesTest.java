/*
 * Writes into a copy of the example project a module source class that extends the SDK's Ability
 * class, then opens it with supported plug-ins so that its sync makes the modules. Inside one read
 * action it looks both classes up through the PSI. The failure messages carry the module's source
 * roots or the SDK's class roots, so a failing lookup shows where the class was expected.
 */
package com.huawei.deveco.projectmodel.hos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.intellij.openapi.application.ReadAction;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.roots.OrderRootType;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiClass;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.search.PsiShortNamesCache;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.Test;

/**
 * The host's Java language on a synced legacy project: the sync's source folders and SDK give
 * a module's Java classes and the SDK jar's through JavaPsiFacade, in the module's scope with its libraries, with the
 * class's super class resolved into the SDK's compiled class, the SDK's package holding it and the short-names cache
 * finding it.
 */
public class LegacyJavaClassesTest {
    @Test
    public void aModulesSourceClassIsFoundAndExtendsTheSdksClass() throws Exception {
        Path folder = HosGradleProjects.copy();
        // Written before the project opens, so the sync finds it among entry's sources.
        Files.writeString(folder.resolve("entry/src/main/java/com/example/legacy/MainAbility.java"),
            "package com.example.legacy;\n\nimport ohos.aafwk.ability.Ability;\n\npublic class MainAbility extends Ability {\n}\n");
        // true adds the supported hap plug-in to the build script and lays out the legacy SDK,
        // whose ohos.jar holds the classes compiled from legacy-sdk-java.
        Project project = HosGradleProjects.open(folder, true).project();
        Module entry = ModuleManager.getInstance(project).findModuleByName("entry");
        assertNotNull("the sync made the entry module", entry);
        // PSI lookups need read access, hence the read action around all checks.
        ReadAction.run(() -> {
            JavaPsiFacade facade = JavaPsiFacade.getInstance(project);
            GlobalSearchScope scope = GlobalSearchScope.moduleWithDependenciesAndLibrariesScope(entry);
            PsiClass ability = facade.findClass("com.example.legacy.MainAbility", scope);
            assertNotNull("the entry module's source class; its source roots: "
                + List.of(ModuleRootManager.getInstance(entry).getSourceRootUrls()), ability);
            PsiClass base = facade.findClass("ohos.aafwk.ability.Ability", scope);
            Sdk sdk = ModuleRootManager.getInstance(entry).getSdk();
            assertNotNull("the SDK jar's class; the module's SDK: " + sdk + " "
                + (sdk == null ? null : List.of(sdk.getSdkModificator().getRoots(OrderRootType.CLASSES))), base);
            // The superclass resolved from the source's import must be the same class that is
            // found by name in the module's scope.
            assertEquals(base, ability.getSuperClass());
            assertTrue(ability.isInheritor(base, true));
            assertTrue("the SDK package's classes",
                List.of(facade.findPackage("ohos.aafwk.ability").getClasses(scope)).contains(base));
            // The short-names cache, searched in the module's scope with its libraries, must
            // return exactly one class, the SDK's.
            assertEquals("the SDK's class by its short name", List.of(base), List.of(PsiShortNamesCache.getInstance(project)
                .getClassesByName("Ability", entry.getModuleWithLibrariesScope())));
            // lib's module scope excludes entry's sources, so the same lookup returns null there.
            assertNull("a module's scope holds no other module's sources",
                facade.findClass("com.example.legacy.MainAbility", GlobalSearchScope.moduleScope(
                    ModuleManager.getInstance(project).findModuleByName("lib"))));
        });
    }
}
