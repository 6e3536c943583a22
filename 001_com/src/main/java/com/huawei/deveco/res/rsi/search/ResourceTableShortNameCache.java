/*
 * Makes the ResourceTable light classes reachable through the platform's simple-name class lookup.
 * Only classes are served, and every method and field query answers empty. Class results come from
 * ResourceTableClassService and are narrowed to the caller's search scope.
 */
package com.huawei.deveco.res.rsi.search;

import com.huawei.deveco.res.rsi.service.ResourceTableClassService;
import com.huawei.deveco.res.utils.ProjectUtil;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiField;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.search.PsiSearchScopeUtil;
import com.intellij.psi.search.PsiShortNamesCache;
import com.intellij.util.ArrayUtil;
import com.intellij.util.Processor;

import org.jetbrains.annotations.NotNull;

public class ResourceTableShortNameCache extends PsiShortNamesCache {


    private final Project project;

    public ResourceTableShortNameCache(Project project) {
        this.project = project;
    }

    @NotNull
    @Override
    public PsiClass[] getClassesByName(@NotNull String name, @NotNull GlobalSearchScope scope) {
        // Outside a Hos project nothing is returned, even though getAllClassNames still lists the
        // name.
        if (!ProjectUtil.isHosProject(project)) {
            return PsiClass.EMPTY_ARRAY;
        }
        if (!name.equals("ResourceTable")) {
            return PsiClass.EMPTY_ARRAY;
        }
        // Each module and library light class is tested against the scope, so a scope covering one
        // module yields just that module's ResourceTable classes.
        return ResourceTableClassService.getInstance(project).getAllLightClasses().stream()
                .filter(lightClass -> PsiSearchScopeUtil.isInScope(scope, lightClass))
                .toArray(PsiClass[]::new);
    }

    @NotNull
    @Override
    public String[] getAllClassNames() {
        // Advertised unconditionally; the project check and the name check happen only in
        // getClassesByName.
        return new String[]{"ResourceTable"};
    }

    @NotNull
    @Override
    public PsiMethod[] getMethodsByName(@NotNull String name, @NotNull GlobalSearchScope globalSearchScope) {
        return PsiMethod.EMPTY_ARRAY;
    }

    @NotNull
    @Override
    public PsiMethod[] getMethodsByNameIfNotMoreThan(@NotNull String name, @NotNull GlobalSearchScope globalSearchScope, int maxCount) {
        return PsiMethod.EMPTY_ARRAY;
    }

    @NotNull
    @Override
    public PsiField[] getFieldsByNameIfNotMoreThan(@NotNull String name, @NotNull GlobalSearchScope globalSearchScope, int maxCount) {
        return PsiField.EMPTY_ARRAY;
    }

    @Override
    public boolean processMethodsWithName(@NotNull String name, @NotNull GlobalSearchScope scope, @NotNull Processor<? super PsiMethod> processor) {
        // Returning true tells the caller that processing was not stopped; the processor is never
        // invoked because no methods are offered.
        return true;
    }

    @NotNull
    @Override
    public String[] getAllMethodNames() {
        return ArrayUtil.EMPTY_STRING_ARRAY;
    }

    @NotNull
    @Override
    public PsiField[] getFieldsByName(@NotNull String name, @NotNull GlobalSearchScope globalSearchScope) {
        return PsiField.EMPTY_ARRAY;
    }

    @NotNull
    @Override
    public String[] getAllFieldNames() {
        return ArrayUtil.EMPTY_STRING_ARRAY;
    }
}
