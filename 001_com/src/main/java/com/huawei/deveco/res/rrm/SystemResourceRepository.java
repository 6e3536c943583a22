/*
 * Looks up the system resource table class through the PSI index, within the scope of a given
 * module plus its dependencies and libraries, and reads that class's fields. A resource type's
 * names are picked by a prefix made of its display name and an underscore. Name lists are cached
 * by resource type, while field lookups and existence checks query PSI on each call inside a read
 * action.
 */
package com.huawei.deveco.res.rrm;

import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;
import com.huawei.deveco.res.common.ResourceType;
import com.huawei.deveco.res.utils.CacheUtils;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Computable;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiField;
import com.intellij.psi.search.GlobalSearchScope;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;

/**
 * Provides resource names and fields of the system resource table class.
 */
public class SystemResourceRepository {
    private static final String SYSTEM_RESOURCE_TABLE_NAME = "ohos.global.systemres.ResourceTable";

    /**
     * Cache with no size limit or expiry, keyed only by resource type, so the module argument of
     * getResourceNames is not part of the key.
     */
    @NotNull
    private final Cache<ResourceType, List<String>> myCache = CacheBuilder.newBuilder().build();

    private final Project project;

    public SystemResourceRepository(Project project) {
        this.project = project;
    }

    /**
     * Returns the project-level service, so all callers within one project share this instance and
     * its cache.
     */
    public static SystemResourceRepository getInstance(Project project) {
        return project.getService(SystemResourceRepository.class);
    }

    /**
     * Passes loadResourceNames as the loader for a missing entry, so PSI is read only when no list
     * is stored for this type.
     */
    public List<String> getResourceNames(ResourceType resourceType, Module module) {
        return CacheUtils.getAndUnwrap(myCache,
                resourceType,
                () -> loadResourceNames(resourceType, module));
    }

    /**
     * Scans all fields of the table, inherited ones included, and stops at the first name with the
     * type prefix; for example, a display name of string gives the prefix string_, which matches
     * string_app_name but not strings_x.
     */
    public boolean hasResources(Module module, ResourceType resType) {
        PsiField[] allFields = getAllPsiFields(module);
        if (allFields == null) {
            return false;
        }
        String prefix = resType.getDisplayName() + "_";
        return Arrays.stream(allFields)
                .map(PsiField::getName)
                .anyMatch(name -> name.startsWith(prefix));
    }

    public PsiField getResourceField(Module module, String resourceName) {
        // PSI reads must run inside a read action; findFieldByName with true also searches
        // superclasses, and null is returned when either the class or the field is not found.
        return ApplicationManager.getApplication().runReadAction((Computable<PsiField>) () -> {
            PsiClass globalResourceTable = JavaPsiFacade.getInstance(project)
                    .findClass(SYSTEM_RESOURCE_TABLE_NAME,
                            GlobalSearchScope.moduleWithDependenciesAndLibrariesScope(module));
            if (globalResourceTable != null) {
                return globalResourceTable.findFieldByName(resourceName, true);
            }
            return null;
        });
    }

    private List<String> loadResourceNames(ResourceType resType, Module module) {
        PsiField[] allFields = getAllPsiFields(module);
        if (allFields == null) {
            return Collections.emptyList();
        }
        String prefix = resType.getDisplayName() + "_";
        // Null names are dropped before the prefix test, and the result keeps the order that
        // getAllFields returns.
        return Arrays.stream(allFields).map(PsiField::getName)
                .filter(Objects::nonNull)
                .filter(name -> name.startsWith(prefix))
                .collect(Collectors.toList());
    }

    private PsiField[] getAllPsiFields(Module module) {
        // Returns an empty array rather than null when the class is not in the module's scope, so
        // callers then report no resources.
        return ApplicationManager.getApplication().runReadAction((Computable<PsiField[]>) () -> {
            PsiClass globalResourceTable = JavaPsiFacade.getInstance(project)
                    .findClass(SYSTEM_RESOURCE_TABLE_NAME,
                            GlobalSearchScope.moduleWithDependenciesAndLibrariesScope(module));
            if (globalResourceTable != null) {
                return globalResourceTable.getAllFields();
            }
            return PsiField.EMPTY_ARRAY;
        });
    }
}
