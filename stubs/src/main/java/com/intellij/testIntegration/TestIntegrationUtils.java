// Stand-in for the host's TestIntegrationUtils: the methods of a class a test may be made for, and the test methods
// a template inserts into a new test class.
package com.intellij.testIntegration;

import com.intellij.codeInsight.template.Template;
import com.intellij.codeInsight.template.TemplateManager;
import com.intellij.openapi.editor.Editor;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.PsiModifier;
import com.intellij.refactoring.util.classMembers.MemberInfo;

import java.util.ArrayList;
import java.util.List;

public final class TestIntegrationUtils {
    private TestIntegrationUtils() {
    }

    /** The class's non-private methods (with those it inherits, when asked), constructors left out. */
    public static List<MemberInfo> extractClassMethods(PsiClass psiClass, boolean includeInherited) {
        List<MemberInfo> result = new ArrayList<>();
        if (psiClass == null) {
            return result;
        }
        for (PsiMethod method : includeInherited ? psiClass.getAllMethods() : psiClass.getMethods()) {
            if (!method.isConstructor() && !method.hasModifierProperty(PsiModifier.PRIVATE)
                && !"java.lang.Object".equals(method.getContainingClass() == null ? null
                    : method.getContainingClass().getQualifiedName())) {
                result.add(new MemberInfo(method));
            }
        }
        return result;
    }

    /** An empty method, the place a method template is put in. */
    public static PsiMethod createDummyMethod(PsiClass psiClass) {
        return JavaPsiFacade.getElementFactory(psiClass.getProject()).createMethodFromText("public void dummy() {}",
            psiClass);
    }

    /** Replaces the method by the template's text, at the method's place in the editor. */
    public static void runTestMethodTemplate(Editor editor, PsiClass targetClass, PsiMethod method,
        boolean automatic, Template template) {
        if (template == null) {
            return;
        }
        int offset = method.getTextRange().getStartOffset();
        editor.getDocument().deleteString(offset, method.getTextRange().getEndOffset());
        editor.getCaretModel().moveToOffset(offset);
        TemplateManager.getInstance(targetClass.getProject()).startTemplate(editor, template);
    }
}
