/*
 * Gives a light Java PSI class named ResourceTable with a fixed public final modifier list, no
 * containing class, no super lists and no initializers, inner classes, methods or type parameters.
 * Its scope is its containing file, and subclasses supply the fields.
 */
package com.huawei.deveco.res.rsi.light.base;

import com.intellij.lang.java.JavaLanguage;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiClassInitializer;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiManager;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.PsiModifier;
import com.intellij.psi.PsiModifierList;
import com.intellij.psi.PsiReferenceList;
import com.intellij.psi.PsiTypeParameterList;
import com.intellij.psi.impl.light.LightModifierList;
import com.intellij.psi.impl.light.LightPsiClassBase;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Base of the generated ResourceTable classes of legacy modules and HAR libraries: a light Java class, public and
 * final, whose fields its subclasses give.
 */
public abstract class LightClassBase extends LightPsiClassBase {
    /**
     * The modifier list is built once in the constructor and shared by every call to
     * getModifierList.
     */
    @NotNull
    private final PsiModifierList myModifierList;

    protected LightClassBase(@NotNull PsiManager psiManager) {
        // The class name is fixed, so every subclass is named ResourceTable.
        super(psiManager, JavaLanguage.INSTANCE, "ResourceTable");
        myModifierList = new LightModifierList(psiManager, JavaLanguage.INSTANCE, PsiModifier.PUBLIC,
            PsiModifier.FINAL);
    }

    @Override
    @NotNull
    public PsiModifierList getModifierList() {
        return myModifierList;
    }

    @Override
    @Nullable
    public PsiClass getContainingClass() {
        return null;
    }

    @Override
    public PsiElement getScope() {
        // Scope falls back to the containing file because there is no enclosing class.
        return getContainingFile();
    }

    @Override
    @Nullable
    public PsiReferenceList getExtendsList() {
        return null;
    }

    @Override
    @Nullable
    public PsiReferenceList getImplementsList() {
        return null;
    }

    @Override
    @NotNull
    public PsiClassInitializer[] getInitializers() {
        return PsiClassInitializer.EMPTY_ARRAY;
    }

    @Override
    @NotNull
    public PsiClass[] getInnerClasses() {
        return PsiClass.EMPTY_ARRAY;
    }

    @Override
    @NotNull
    public PsiMethod[] getMethods() {
        // With no methods, fields are the only members these classes can expose.
        return PsiMethod.EMPTY_ARRAY;
    }

    @Override
    @Nullable
    public PsiTypeParameterList getTypeParameterList() {
        return null;
    }
}
