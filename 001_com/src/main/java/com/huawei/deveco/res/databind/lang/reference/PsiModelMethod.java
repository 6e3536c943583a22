/*
 * Wraps a PSI method and exposes its name, parameter types, return-type check and modifier flags
 * to the data binding method lookups.
 */
package com.huawei.deveco.res.databind.lang.reference;

import com.intellij.psi.PsiMethod;
import com.intellij.psi.PsiModifier;
import com.intellij.psi.PsiParameter;
import com.intellij.psi.PsiParameterList;
import com.intellij.psi.PsiType;

import java.util.Arrays;
import java.util.List;

public class PsiModelMethod {
    PsiMethod myPsiMethod;

    public PsiModelMethod(PsiMethod psiMethod) {
        myPsiMethod = psiMethod;
    }

    public PsiMethod getPsiMethod() {
        return myPsiMethod;
    }

    public List<PsiModelClass> getParameterTypes() {
        PsiParameterList parameterList = myPsiMethod.getParameterList();
        // The array is sized from the parameter list and filled by index, each entry wrapping the
        // parameter's type; a method without parameters gives an empty list, and Arrays.asList
        // makes the list fixed-size.
        PsiModelClass[] modelClasses = new PsiModelClass[parameterList.getParameters().length];
        for (int i = 0; i < parameterList.getParametersCount(); i++) {
            PsiParameter param = parameterList.getParameters()[i];
            modelClasses[i] = new PsiModelClass(param.getType());
        }
        return Arrays.asList(modelClasses);
    }

    public String getName() {
        return myPsiMethod.getName();
    }

    public boolean isVoid() {
        // Only the primitive void return matches; a constructor's null return type gives false.
        return PsiType.VOID.equals(myPsiMethod.getReturnType());
    }

    public boolean isPublic() {
        return myPsiMethod.hasModifierProperty(PsiModifier.PUBLIC);
    }

    public boolean isProtected() {
        return myPsiMethod.hasModifierProperty(PsiModifier.PROTECTED);
    }

    public boolean isStatic() {
        return myPsiMethod.hasModifierProperty(PsiModifier.STATIC);
    }

    public boolean isAbstract() {
        return myPsiMethod.hasModifierProperty(PsiModifier.ABSTRACT);
    }
}
