// Stand-in for the host's LocationUtil (JUnit plug-in): whether a class (JUnit's, say) is on the class path of the
// module of a place.
package com.intellij.execution.junit2.info;

import com.intellij.execution.Location;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiPackage;

public final class LocationUtil {
    private LocationUtil() {
    }

    public static boolean isJarAttached(Location<?> location, PsiPackage aPackage, String... classNames) {
        Module module = ModuleUtilCore.findModuleForPsiElement(location.getPsiElement());
        if (module == null) {
            return false;
        }
        for (String className : classNames) {
            if (JavaPsiFacade.getInstance(aPackage.getProject())
                .findClass(className, module.getModuleWithDependenciesAndLibrariesScope(true)) != null) {
                return true;
            }
        }
        return false;
    }
}
