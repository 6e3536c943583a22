/*
 * Static helpers for the editor package. isEnumOrStruct reports whether an element is the opening
 * brace of an enum specifier or the first child of a struct body. isCPPLanguage accepts the C, C++
 * and CCELanguage languages.
 */
package com.huawei.ideacpp.editor;

import com.huawei.ideacpp.language.CCELanguage;
import com.huawei.ideacpp.language.CLanguage;
import com.huawei.ideacpp.language.CPPLanguage;
import com.huawei.ideacpp.psi.CPPElementTypes;
import com.huawei.ideacpp.psi.CPPEnumSpecifier;
import com.huawei.ideacpp.psi.CPPStructBody;
import com.intellij.lang.Language;
import com.intellij.psi.PsiElement;

public class Utils {
    public static boolean isEnumOrStruct(PsiElement element) {
        PsiElement parent = element.getParent();
        if (parent instanceof CPPEnumSpecifier) {
            PsiElement child = parent.getFirstChild();
            // Scans the enum specifier's children for the first LBRACE; the element matches only
            // if it is that brace, and with no brace the loop ends at null, giving false.
            while (child != null && child.getNode().getElementType() != CPPElementTypes.LBRACE) {
                child = child.getNextSibling();
            }
            return child == element;
        } else if (parent instanceof CPPStructBody) {
            // In a struct body only the first child counts; any later child returns false.
            return parent.getFirstChild() == element;
        }
        return false;
    }

    public static boolean isCPPLanguage(Language lang) {
        // Uses Language.is for each of the three language instances; any other language returns
        // false.
        return lang.is(CLanguage.INSTANCE) || lang.is(CPPLanguage.INSTANCE) || lang.is(CCELanguage.INSTANCE);
    }
}
