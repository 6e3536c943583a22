/*
 * Holds a main and a test resource class and returns them as sets, with or without the test class.
 */
package com.huawei.deveco.res.rsi.light;

import com.google.common.collect.Sets;
import com.intellij.psi.PsiClass;

import java.util.Set;

import org.jetbrains.annotations.Nullable;

public final class ResourceClasses {

    @Nullable
    private final PsiClass mainClass;
    @Nullable
    private final PsiClass testClass;
    private final Set<PsiClass> allClasses;

    public ResourceClasses(@Nullable PsiClass mainClass,
                           @Nullable PsiClass testClass) {
        this.mainClass = mainClass;
        this.testClass = testClass;
        // HashSet keeps a null argument as an element, and two equal classes collapse into one.
        allClasses = Sets.newHashSet(this.mainClass, this.testClass);
    }

    public Set<PsiClass> getRelevant(boolean isIncludeTestClasses) {
        // Builds a new set on every call, while getAllClasses returns the single set built in the
        // constructor.
        return isIncludeTestClasses
                ? Sets.newHashSet(mainClass, testClass)
                : Sets.newHashSet(mainClass);
    }

    public Set<PsiClass> getAllClasses() {
        return allClasses;
    }
}
