/*
 * Serves the `ResourceTable` light classes and their packages to the IDE's class and package
 * lookup, but only when `ProjectUtil.isHosProject` holds for the project. `findClass` and
 * `getClasses` both go through `findClasses`, which takes its classes from
 * `ResourceTableClassService`; `findPackage` checks library names before asking that service.
 */
package com.huawei.deveco.res.rsi;

import com.huawei.deveco.res.har.LibraryManager;
import com.huawei.deveco.res.rsi.light.base.LightPackage;
import com.huawei.deveco.res.rsi.service.ResourceTableClassService;
import com.huawei.deveco.res.utils.ProjectUtil;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElementFinder;
import com.intellij.psi.PsiPackage;
import com.intellij.psi.search.GlobalSearchScope;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ResourceTableFinder extends PsiElementFinder {

    private final Project project;

    public ResourceTableFinder(Project project) {
        this.project = project;
    }

    @Override
    @Nullable
    public PsiClass findClass(@NotNull String qualifiedName, @NotNull GlobalSearchScope scope) {
        PsiClass[] classes = findClasses(qualifiedName, scope);
        // Takes the first light class found, or null when the service returns none.
        return classes.length > 0 ? classes[0] : null;
    }

    @Override
    @NotNull
    public PsiClass[] findClasses(@NotNull String qualifiedName, @NotNull GlobalSearchScope globalSearchScope) {
        // Only names ending in ".ResourceTable" go to the service: "com.example.ResourceTable" is
        // looked up, while "com.example.Foo" gets an empty array.
        if (ProjectUtil.isHosProject(project) && qualifiedName.endsWith(".ResourceTable")) {
            Collection<? extends PsiClass> lightClasses = ResourceTableClassService.getInstance(project).getLightClasses(qualifiedName, globalSearchScope);
            return lightClasses.toArray(new PsiClass[0]);
        } else {
            return PsiClass.EMPTY_ARRAY;
        }
    }

    @Override
    @NotNull
    public PsiClass[] getClasses(@NotNull PsiPackage psiPackage, @NotNull GlobalSearchScope scope) {
        if (!ProjectUtil.isHosProject(project)) {
            return PsiClass.EMPTY_ARRAY;
        }
        String packageName = psiPackage.getQualifiedName();
        // The default package has an empty name, so it would only produce ".ResourceTable"; it is
        // answered with no classes instead.
        if (packageName.isEmpty()) {
            return PsiClass.EMPTY_ARRAY;
        }
        // For package "com.example", this looks up "com.example.ResourceTable".
        return findClasses(packageName + ".ResourceTable", scope);
    }

    @Override
    @Nullable
    public PsiPackage findPackage(@NotNull String qualifiedName) {
        if (!ProjectUtil.isHosProject(project)) {
            return null;
        }
        // A name that is a key in the library map gets a light package and is never passed to the
        // service.
        if (LibraryManager.getInstance(project).getAllLib().containsKey(qualifiedName)) {
            return LightPackage.withName(qualifiedName, project);
        } else {
            return ResourceTableClassService.getInstance(project).findClassPackage(qualifiedName);
        }
    }
}
