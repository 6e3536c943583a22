package com.huawei.deveco.res.utils;

import com.huawei.deveco.res.common.HarmonyConstants;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Computable;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiClass;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.search.PsiShortNamesCache;
import com.intellij.util.ArrayUtilRt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Utility methods for mapping layout tag names to component classes.
 *
 */
public class LayoutClassUtils {
    private LayoutClassUtils() {
        // Do nothing
    }

    /**
     * Get PsiClass tag names.
     *
     * @param psiClass PsiClass
     * @return the tag name: simple class name or a full qualified class name.
     */
    @NotNull
    public static String[] getTagNamesByClass(@NotNull PsiClass psiClass) {
        // PSI reads need the read lock, so the lookup runs as a read action and may be called from
        // any thread.
        Computable<String[]> computable = () -> {
            String name = psiClass.getName();
            // Anonymous classes have no name and so give no tag names.
            if (name == null) {
                return ArrayUtilRt.EMPTY_STRING_ARRAY;
            }
            String qualifiedName = psiClass.getQualifiedName();
            // Without a qualified name, for example for a local class, only the short name can be
            // used.
            if (qualifiedName == null) {
                return new String[]{name};
            } else {
                // Classes outside the Harmony component packages can only be written with their
                // package in a layout, so the short name is not offered.
                if (isClassPackageNeeded(qualifiedName, psiClass)) {
                    return new String[]{qualifiedName};
                }
                // The short name comes first, then the qualified one.
                return new String[]{name, qualifiedName};
            }
        };
        return ApplicationManager.getApplication().runReadAction(computable);
    }

    /**
     * Find the class which extends baseClass by the layout tag name.
     *
     * @param module    Module
     * @param name      tagName
     * @param baseClass Component
     * @return PsiClass
     */
    @Nullable
    public static PsiClass findClassByTagName(@NotNull Module module, @NotNull String name,
                                              @NotNull PsiClass baseClass) {
        Project project = module.getProject();
        // A tag without a dot is a short class name and is looked up by short name.
        if (!name.contains(".")) {
            PsiClass[] classes = PsiShortNamesCache.getInstance(project)
                    .getClassesByName(name, module.getModuleWithLibrariesScope());
            for (PsiClass aClass : classes) {
                String qualifiedName = aClass.getQualifiedName();
                if (qualifiedName != null) {
                    // A short tag must not resolve to a class that would need its package, even if
                    // the short name matches.
                    if (!isClassPackageNeeded(qualifiedName, baseClass) && aClass.isInheritor(baseClass, true)) {
                        return aClass;
                    }
                }
            }
        } else {
            // Use the full qualified name
            PsiClass[] classes = JavaPsiFacade.getInstance(project)
                    .findClasses(name, module.getModuleWithDependenciesAndLibrariesScope(false));
            for (PsiClass aClass : classes) {
                if (aClass.isInheritor(baseClass, true)) {
                    return aClass;
                }
            }
        }

        // Also reached when no candidate inherits from the base class.
        return null;
    }

    /**
     * Find the class which inherits baseClassQName by the layout tag name.
     *
     * @param module        Module
     * @param name          tagName
     * @param baseClassQName the base class name like "ohos.agp.components.Component"
     * @return Component's PsiClass
     */
    @Nullable
    public static PsiClass findClassByTagName(@NotNull Module module, @NotNull String name, @NotNull String
            baseClassQName) {
        // Null when the base class cannot be found in the module or its libraries.
        PsiClass superClass = JavaPsiFacade.getInstance(module.getProject())
            .findClass(baseClassQName, module.getModuleWithLibrariesScope());
        return superClass != null ? findClassByTagName(module, name, superClass) : null;
    }

    /**
     * Check whether the input class name is needed to contain the package name.
     *
     * @param qualifiedName Class name
     * @param baseClass     Component
     * @return true or false
     */
    public static boolean isClassPackageNeeded(@NotNull String qualifiedName, @NotNull PsiClass baseClass) {
        PsiClass viewClass =
            JavaPsiFacade.getInstance(baseClass.getProject()).findClass("ohos.agp.components.Component",
                GlobalSearchScope.allScope(baseClass.getProject()));

        // False when Component cannot be found in the project.
        return viewClass != null && baseClass.isInheritor(viewClass, true) &&
            isViewPackageNeeded(qualifiedName);
    }

    /**
     * Check whether the class package name is needed for Component.
     *
     * @param qualifiedName Component name
     * @return true or false
     */
    public static boolean isViewPackageNeeded(@NotNull String qualifiedName) {
        // False as soon as the class sits directly in one of the listed packages.
        for (String s : HarmonyConstants.HARMONY_COMPONENT_PACKAGES) {
            // Check if found qualifiedName is directly in one of the Harmony component packages
            if (isDirectlyInPackage(qualifiedName, s)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Check whether the qualifiedName is directly under a specific package,
     * not in one of its sub packages.
     *
     * @param qualifiedName Component name
     * @param packagePrefix Package name
     * @return true if directly under the given package
     */
    public static boolean isDirectlyInPackage(@NotNull String qualifiedName, @NotNull String packagePrefix) {
        // The prefix must be given without a trailing dot. The search starts past the dot that
        // follows it: for "ohos.agp.components" (length 19), "ohos.agp.components.Text" has no dot
        // from index 20 on and passes, while "ohos.agp.components.list.ListContainer" fails.
        return qualifiedName.startsWith(packagePrefix) &&
            qualifiedName.indexOf('.', packagePrefix.length() + 1) == -1;
    }
}
