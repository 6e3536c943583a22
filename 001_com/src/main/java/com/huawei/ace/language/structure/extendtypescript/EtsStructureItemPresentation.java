/*
 * Supplies structure-view labels for ETS code. Component methods and component functions get a
 * label made of their name followed by their parameter list. Every other element falls back to the
 * TypeScript label rules in the superclass.
 */
package com.huawei.ace.language.structure.extendtypescript;

import com.huawei.ace.language.psi.JavaScriptComponentFunction;
import com.huawei.ace.language.psi.JavaScriptComponentMethod;
import com.huawei.ace.language.psi.JavaScriptNamedElement;
import com.huawei.ace.language.structure.JavaScriptStructureViewElement;
import com.huawei.ace.language.structure.PsiStructureUtil;
import com.huawei.ace.language.structure.typescript.TypeScriptItemPresentation;
import com.intellij.psi.PsiElement;

/**
 * Ets structure item presentation
 *
 */
public class EtsStructureItemPresentation extends TypeScriptItemPresentation {
    public EtsStructureItemPresentation(JavaScriptStructureViewElement jsStructureViewElement) {
        super(jsStructureViewElement);
    }

    @Override
    protected String getPresentationTextForElement(PsiElement psiElement) {
        if (psiElement instanceof JavaScriptComponentMethod || psiElement instanceof JavaScriptComponentFunction) {
            return getComponentFunctionOrMethodText(psiElement);
        }
        return super.getPresentationTextForElement(psiElement);
    }

    /**
     * Function or method text
     *
     * @param psiElement psi element
     * @return text
     */
    private String getComponentFunctionOrMethodText(PsiElement psiElement) {
        // A component node that is not a named element gets an empty label instead of failing on
        // the cast below.
        if (!(psiElement instanceof JavaScriptNamedElement)) {
            return "";
        }
        JavaScriptNamedElement element = (JavaScriptNamedElement) psiElement;
        // The name is followed directly by whatever PsiStructureUtil builds for the parameters; no
        // separator is added here.
        return element.getName() + PsiStructureUtil.getParameterListText(psiElement);
    }
}
