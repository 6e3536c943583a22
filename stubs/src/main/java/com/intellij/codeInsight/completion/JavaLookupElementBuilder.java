// Stand-in for the host's JavaLookupElementBuilder: completion items for a Java field, method or class under the name
// given, each holding its element (a method shows its parameter types, a class with its location its package).
package com.intellij.codeInsight.completion;

import com.intellij.codeInsight.lookup.LookupElementBuilder;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiField;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.PsiParameter;
import com.intellij.psi.PsiSubstitutor;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class JavaLookupElementBuilder {
    private JavaLookupElementBuilder() {
    }

    public static @NotNull LookupElementBuilder forField(@NotNull PsiField field, @NotNull String lookupString,
        @Nullable PsiClass qualifierClass) {
        // qualifierClass is ignored and no type text is set; the host's builder shows the field's
        // type.
        return LookupElementBuilder.create(field, lookupString);
    }

    public static @NotNull LookupElementBuilder forMethod(@NotNull PsiMethod method, @NotNull String lookupString,
        @NotNull PsiSubstitutor substitutor, @Nullable PsiClass qualifierClass) {
        List<String> types = new ArrayList<>();
        for (PsiParameter parameter : method.getParameterList().getParameters()) {
            types.add(substitutor.substitute(parameter.getType()).getPresentableText());
        }
        // qualifierClass is ignored and no return type is shown; the host's builder adds it as
        // type text.
        return LookupElementBuilder.create(method, lookupString)
            .withPresentableText(method.getName())
            .withTailText("(" + StringUtil.join(types, ", ") + ")");
    }

    public static @NotNull LookupElementBuilder forClass(@NotNull PsiClass psiClass, @NotNull String lookupString) {
        return forClass(psiClass, lookupString, false);
    }

    public static @NotNull LookupElementBuilder forClass(@NotNull PsiClass psiClass, @NotNull String lookupString,
        boolean withLocation) {
        LookupElementBuilder builder = LookupElementBuilder.create(psiClass, lookupString);
        String qualifiedName = psiClass.getQualifiedName();
        if (withLocation && qualifiedName != null && qualifiedName.contains(".")) {
            builder = builder.withTailText(" (" + StringUtil.getPackageName(qualifiedName) + ")");
        }
        return builder;
    }
}
