/*
 * Helpers over PSI classes: cut the simple name from a dotted qualified name, check whether a
 * class inherits from ohos.aafwk.ability.Ability, check for abstract classes or interfaces, and
 * decode a field reference on a generated ResourceTable class into a ResourceFieldInfo. The
 * methods share no state and each can be called alone; only the Ability check calls back into
 * itself.
 */
package com.huawei.deveco.res.utils;

import com.huawei.deveco.res.common.ResourceType;
import com.huawei.deveco.res.inspection.checkresource.ResourceFieldInfo;
import com.huawei.deveco.res.rsi.light.LibraryResourceTableLightClass;
import com.huawei.deveco.res.rsi.light.ResourceTableLightClass;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiExpression;
import com.intellij.psi.PsiModifier;
import com.intellij.psi.PsiReferenceExpression;

import java.util.Locale;
import java.util.Optional;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 跟PsiClass有关系的操作方法
 *
 */
public class ClassUtils {
    /**
     * 获取机器名对应的名字
     */
    public static Optional<String> getUnqualifiedName(String qualifiedName) {
        // Null or empty input gives an empty Optional rather than an exception.
        if (StringUtil.isEmpty(qualifiedName)) {
            return Optional.empty();
        }

        // i.e. {@code qualifiedName} is default (unnamed) package and there is no name
        int start = qualifiedName.lastIndexOf('.');
        // Only the text after the last dot counts. "a.b.Foo" has its last dot at 3, so the result
        // is "Foo". A name with no dot ("Foo") gives empty, and so does one ending in a dot
        // ("a.b.").
        if (start == -1 || (start + 1) == (qualifiedName.length())) {
            return Optional.empty();
        }

        return Optional.of(qualifiedName.substring(start + 1));
    }

    /**
     * 判断是否是Ability的子类
     *
     * @param classObject 需要判断的类
     * @return true, 如果直接或间接继承自Ability
     */
    public static boolean isAbilityClass(@NotNull PsiClass classObject) {
        // getSupers gives the direct superclass and interfaces. The loop checks each by qualified
        // name and then recurses into it, so the search goes depth first up the whole hierarchy
        // and stops at the first match.
        PsiClass[] superClasses = classObject.getSupers();
        if (superClasses.length == 0) {
            return false;
        }
        for (PsiClass psiclass : superClasses) {
            String className = psiclass.getQualifiedName();
            if ("ohos.aafwk.ability.Ability".equals(className)) {
                return true;
            } else if (isAbilityClass(psiclass)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断是否是抽象类或者接口
     *
     * @param psiClass 需要判断的类
     * @return true, 如果是抽象类或者接口
     */
    public static boolean isAbstract(@NotNull PsiClass psiClass) {
        return psiClass.isInterface() || psiClass.hasModifierProperty(PsiModifier.ABSTRACT);
    }

    /**
     * 从一个PSI表达式获取被使用的资源类
     *
     * @param exp PSI的表达式
     * @return 如果这个表达式是引用的一个资源Field, 那么就返回对应的参数, or null
     */
    @Nullable
    public static ResourceFieldInfo getReferredResource(@NotNull PsiReferenceExpression exp) {
        // The expected shape is Qualifier.Field, for example ResourceTable.String_app_name. Each
        // step below returns null as soon as the shape does not fit.
        String resFieldName = exp.getReferenceName();
        if (StringUtil.isEmpty(resFieldName)) {
            return null;
        }
        PsiExpression qExp = exp.getQualifierExpression();
        if (!(qExp instanceof PsiReferenceExpression)) {
            return null;
        }

        PsiReferenceExpression resClassReference = (PsiReferenceExpression) qExp;
        PsiElement psiElement = resClassReference.resolve();
        if (!(psiElement instanceof PsiClass)) {
            return null;
        }
        PsiClass resourceTableClazz = (PsiClass) psiElement;
        String classShortName = resourceTableClazz.getName();
        // Both tests must pass. The simple name must be ResourceTable, and the class must be one
        // of the two light class types. A hand-written class that is also named ResourceTable is
        // therefore rejected.
        if (!StringUtil.equals(classShortName, "ResourceTable")
                || !(resourceTableClazz instanceof ResourceTableLightClass
                || resourceTableClazz instanceof LibraryResourceTableLightClass)) {
            return null;
        }

        // The field name is split at its first underscore. "String_app_name" gives the type
        // "String", lowercased to "string" for the lookup, and the name "app_name". A name with no
        // underscore, or an unknown type prefix, gives null.
        int idx = resFieldName.indexOf("_");
        if (idx == -1) {
            return null;
        }

        String resType = resFieldName.substring(0, idx);
        ResourceType resourceType = ResourceType.fromTypeName(resType.toLowerCase(Locale.ROOT));
        if (resourceType == null) {
            return null;
        }

        String resName = resFieldName.substring(idx + 1);

        // The module is looked up from the resolved ResourceTable class, not from the expression
        // that uses it.
        Module resolvedModule = ModuleUtilCore.findModuleForPsiElement(psiElement);

        return new ResourceFieldInfo(resourceType, resName, resolvedModule);
    }


}
