/*
 * Reads the permission constants of ohos.security.SystemPermission as seen from a module's scope
 * with dependencies and libraries. getAllSystemPermissionsMap maps each compiled, externally
 * annotated field's initializer text, stripped of quotes, to its first external annotation.
 * restrictedPermission narrows that map using containRestrictedItem. getAllSystemPermissionsName
 * lists every field's initializer text without the annotation filter. No state is kept between
 * calls.
 */
package com.huawei.deveco.res.inspection.clazz.checkpermission;

import com.huawei.deveco.res.utils.LogLabelUtil;
import com.intellij.codeInsight.ExternalAnnotationsManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiAnnotation;
import com.intellij.psi.PsiAnnotationMemberValue;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiField;
import com.intellij.psi.impl.compiled.ClsFieldImpl;
import com.intellij.psi.impl.source.tree.java.PsiArrayInitializerMemberValueImpl;
import com.intellij.psi.search.GlobalSearchScope;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

public class PermissionUtil {
    private static final Logger LOG = Logger.getInstance(LogLabelUtil.getTag(PermissionUtil.class));

    /**
     * Returns an empty map if the module, the facade, the SystemPermission class or the
     * annotations manager is missing, or if no field qualifies.
     */
    public static Map<String, PsiAnnotation> getAllSystemPermissionsMap(Module currentModule) {
        if (currentModule == null || JavaPsiFacade.getInstance(currentModule.getProject()) == null) {
            return new HashMap<>();
        }

        PsiClass globalPermissionClass = JavaPsiFacade.getInstance(currentModule.getProject())
                .findClass("ohos.security.SystemPermission",
                        GlobalSearchScope.moduleWithDependenciesAndLibrariesScope(currentModule));
        Project project = currentModule.getProject();
        ExternalAnnotationsManager annotationsManager = ExternalAnnotationsManager.getInstance(project);
        if (annotationsManager == null || globalPermissionClass == null) {
            return new HashMap<>();
        }

        PsiField[] allFields = globalPermissionClass.getAllFields();

        // Only compiled fields (ClsFieldImpl) with at least one external annotation are kept. A
        // kept field without an initializer makes requireNonNull throw. Two fields with the same
        // key make toMap throw IllegalStateException.
        Map<String, PsiAnnotation> collect =
                Arrays.stream(allFields)
                        .filter(field -> field instanceof ClsFieldImpl)
                        .map(ClsFieldImpl.class::cast)
                        .filter(field -> annotationsManager.findExternalAnnotations(field) != null)
                        .filter(field -> annotationsManager.findExternalAnnotations(field).length != 0)
                        .collect(Collectors.toMap(
                                field -> Objects.requireNonNull(field.getInitializer()).getText().replace("\"", ""),
                                field -> annotationsManager.findExternalAnnotations(field)[0]));
        if (collect.size() == 0) {
            return new HashMap<>();
        }
        return collect;
    }

    /**
     * True only when availableScope is an array initializer containing an element whose text
     * includes RESTRICTED. A single non-array value or a missing attribute gives false.
     */
    private static Boolean containRestrictedItem(Map.Entry<String, PsiAnnotation> entry) {
        PsiAnnotationMemberValue availableScope = entry.getValue().findAttributeValue("availableScope");
        if (availableScope instanceof PsiArrayInitializerMemberValueImpl psiArrayInitializerMemberValue) {
            for (PsiAnnotationMemberValue value : psiArrayInitializerMemberValue.getInitializers()) {
                if (value.getText().contains("RESTRICTED")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * An empty base map, for example when SystemPermission is not found, yields an empty result.
     */
    public static Map<String, PsiAnnotation> restrictedPermission(Module currentModule) {
        Map<String, PsiAnnotation> allSystemPermissionsMap = PermissionUtil.getAllSystemPermissionsMap(currentModule);
        return allSystemPermissionsMap.entrySet().stream()
                .filter(PermissionUtil::containRestrictedItem)
                .collect(Collectors.toMap(Map.Entry::getKey, Map.Entry::getValue));
    }

    /**
     * Expects a non-null module. Keeps every field returned by getAllFields, compiled or source,
     * annotated or not, in that order.
     */
    public static List<String> getAllSystemPermissionsName(Module currentModule) {
        PsiClass globalPermissionClass = JavaPsiFacade.getInstance(currentModule.getProject())
                .findClass("ohos.security.SystemPermission",
                        GlobalSearchScope.moduleWithDependenciesAndLibrariesScope(currentModule));
        if (globalPermissionClass == null) {
            return new ArrayList<>();
        }
        PsiField[] allFields = globalPermissionClass.getAllFields();
        // Every field must have an initializer or requireNonNull throws; duplicate names are kept,
        // not merged.
        return Arrays.stream(allFields)
                .map(field -> Objects.requireNonNull(field.getInitializer()).getText().replace("\"", ""))
                .collect(Collectors.toList());
    }
}
