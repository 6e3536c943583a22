// Stand-in for the host's JavaPsiClassReferenceElement: a completion item for a Java class, looked up by its short name.
package com.intellij.codeInsight.completion;

import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.codeInsight.lookup.LookupElementPresentation;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;

/**
 * No insert handler here; the host's element imports or qualifies the class once inserted.
 */
public class JavaPsiClassReferenceElement extends LookupElement {
    private final PsiClass myClass;

    public JavaPsiClassReferenceElement(@NotNull PsiClass psiClass) {
        myClass = psiClass;
    }

    @Override
    public @NotNull String getLookupString() {
        String name = myClass.getName();
        return name == null ? "" : name;
    }

    @Override
    public @NotNull Object getObject() {
        return myClass;
    }

    @Override
    public PsiElement getPsiElement() {
        return myClass;
    }

    @Override
    public void renderElement(LookupElementPresentation presentation) {
        presentation.setItemText(getLookupString());
        presentation.setTailText(" (" + myClass.getQualifiedName() + ")");
    }
}
