package com.huawei.deveco.res.xml;

import com.intellij.codeInsight.completion.InsertHandler;
import com.intellij.codeInsight.completion.InsertionContext;
import com.intellij.codeInsight.completion.XmlTagInsertHandler;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;

/**
 * Inserts the tag of a view class nested in another class: the layout names such a class by its binary name
 * (Outer$Inner), so the qualified name the lookup inserted (Outer.Inner) is written that way before the tag is
 * completed as any other.
 */
public class HarmonyXmlTagInnerClassInsertHandler implements InsertHandler<LookupElement> {
    /**
     * The one handler, kept by the tag name provider.
     */
    public static final HarmonyXmlTagInnerClassInsertHandler INSTANCE = new HarmonyXmlTagInnerClassInsertHandler();

    @Override
    public void handleInsert(@NotNull InsertionContext context, @NotNull LookupElement item) {
        PsiElement element = item.getPsiElement();
        if (element instanceof PsiClass) {
            String binaryName = getBinaryName((PsiClass) element);
            String inserted = context.getDocument().getText().substring(context.getStartOffset(), context.getTailOffset());
            if (binaryName != null && !binaryName.equals(inserted)) {
                context.getDocument().replaceString(context.getStartOffset(), context.getTailOffset(), binaryName);
                context.commitDocument();
            }
        }
        XmlTagInsertHandler.INSTANCE.handleInsert(context, item);
    }

    private static String getBinaryName(@NotNull PsiClass aClass) {
        PsiClass containingClass = aClass.getContainingClass();
        if (containingClass == null) {
            return aClass.getQualifiedName();
        }
        String outer = getBinaryName(containingClass);
        return outer == null ? null : outer + "$" + aClass.getName();
    }
}
