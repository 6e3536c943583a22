/*
 * Wraps a PSI type and answers data binding lookups on it: resolving it to a class, listing fields
 * and methods across the superclass chain, and finding members by name, visibility and staticness.
 * Field and method searches build full lists first and then filter, so each call walks the
 * hierarchy again. Getter and setter lookups go through the private method search, which only
 * accepts public methods with an exact parameter count. Types that are not class types, or whose
 * class cannot be resolved, give null or empty results.
 */
package com.huawei.deveco.res.databind.lang.reference;

import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiClassType;
import com.intellij.psi.PsiField;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.PsiType;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.jetbrains.annotations.NotNull;

public class PsiModelClass {
    @NotNull
    PsiType myType;

    public PsiModelClass(@NotNull PsiType psiClassType) {
        myType = psiClassType;
    }

    /**
     * Null for primitive and array types, and when the class type cannot be resolved.
     */
    public PsiClass getPsiClass() {
        if (myType instanceof PsiClassType) {
            return ((PsiClassType)myType).resolve();
        }
        return null;
    }

    public boolean isInterface() {
        if (myType instanceof PsiClassType) {
            PsiClassType psiClassType = (PsiClassType)myType;
            PsiClass psiClass = psiClassType.resolve();//get Class
            return psiClass != null && psiClass.isInterface();
        }
        return false;
    }

    public boolean isVoid() {
        // Compares the canonical text, so only the primitive void matches, not java.lang.Void.
        return PsiType.VOID.equalsToText(myType.getCanonicalText());
    }

    @NotNull
    public List<PsiModelMethod> getAllMethodsContainSuperClass() {
        ArrayList<PsiModelMethod> result = new ArrayList<>();
        if (myType instanceof PsiClassType) {
            PsiClassType myPsiClassType = (PsiClassType)myType;
            PsiClass psiClass = myPsiClassType.resolve();
            if (psiClass == null) {
                return result;
            }
            // Adds each class's own methods, then moves to its superclass, so a subclass's methods
            // come before inherited ones and an overridden method appears once per declaring
            // class.
            while (psiClass != null) {
                PsiMethod[] methods = psiClass.getMethods();
                for (PsiMethod method : methods) {
                    result.add(new PsiModelMethod(method));
                }
                // iter all super class;

                psiClass = psiClass.getSuperClass();
            }
        }
        return result;
    }

    @NotNull
    public List<PsiModelField> getAllFieldsContainSuperClass() {
        ArrayList<PsiModelField> result = new ArrayList<>();
        if (myType instanceof PsiClassType) {
            PsiClassType myPsiClassType = (PsiClassType)myType;
            PsiClass psiClass = myPsiClassType.resolve();
            if (psiClass == null) {
                return result;
            }
            // getAllFields already covers all super classes
            PsiField[] fields = psiClass.getAllFields();
            for (PsiField field : fields) {
                result.add(new PsiModelField(field));
            }
        }
        return result;
    }

    /**
     * Returns the first field in getAllFields order whose name matches exactly, that is public
     * unless private is allowed, and static when static only is asked; null if none match.
     */
    public PsiModelField findField(String name, boolean isAllowPrivate, boolean isStaticOnly) {
        // 1. name 相同 2. 继承链中搜索
        return getAllFieldsContainSuperClass()
                .stream()
                .filter(
                        field -> name.equals(field.getName())
                                && (isAllowPrivate || field.isPublic())
                                && (!isStaticOnly || field.isStatic()))
                .findFirst()
                .orElse(null);
    }

    @NotNull
    public List<PsiModelMethod> findMethods(String name, boolean isAllowPrivate, boolean isStaticOnly) {
        List<PsiModelMethod> matching = new ArrayList<>();
        for (PsiModelMethod method : getAllMethodsContainSuperClass()) {
            // Each flag passes when its restriction is off, so isStaticOnly false accepts any
            // method.
            boolean isStaticMethod = !isStaticOnly || method.isStatic();
            boolean isPublicMethod = isAllowPrivate || method.isPublic();
            if (method.getName().equals(name) && isStaticMethod && isPublicMethod) {
                matching.add(method);
            }
        }
        return matching;
    }

    public PsiModelMethod findSetterMethod(String originalName, boolean isStaticOnly) {
        String capitalized = StringUtil.capitalize(originalName);
        // For "name" the capitalized form gives "setName"; the setter must be public and take
        // exactly one parameter.
        String possibleNames = "set" + capitalized;
        return getMethod(possibleNames, 1, isStaticOnly);
    }

    public PsiModelMethod findGetterMethod(String methodName, boolean isStaticOnly) {
        String capitalized = StringUtil.capitalize(methodName);
        String[] methodNames = new String[] {
            "get" + capitalized,
            "is" + capitalized,
        };
        // The get form is tried before the is form, so for "ready" a public no-argument getReady
        // wins over isReady.
        List<PsiModelMethod> getFunc = Stream.of(methodNames)
            .map(method -> getMethod(method, 0, isStaticOnly))
            .filter(Objects::nonNull)
            .collect(Collectors.toList());
        if (getFunc.isEmpty()) {
            return null;
        }
        return getFunc.get(0);
    }

    private PsiModelMethod getMethod(String methodName, int paraNumber, boolean isStaticOnly) {
        // Private is never allowed here, so only public methods are candidates; the first with the
        // wanted parameter count is returned, else null.
        List<PsiModelMethod> methods = findMethods(methodName, false, isStaticOnly);
        for (PsiModelMethod method : methods) {
            boolean isMethod = method.getName().equalsIgnoreCase(methodName)
                && method.getParameterTypes().size() == paraNumber;
            if (isMethod) {
                return method;
            }
        }
        return null;
    }
}
