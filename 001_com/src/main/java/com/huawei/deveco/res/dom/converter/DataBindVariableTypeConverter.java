package com.huawei.deveco.res.dom.converter;

import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;
import com.intellij.psi.xml.XmlTag;
import com.intellij.util.xml.ConvertContext;

import org.jetbrains.annotations.Nullable;

/**
 * Converts the class of a data-binding variable to its class: a qualified name, or the short name
 * of a class an import of the layout's bind data names.
 */
public class DataBindVariableTypeConverter extends DataBindConverter {
    @Nullable
    @Override
    public PsiElement fromString(@Nullable String s, ConvertContext context) {
        PsiElement found = super.fromString(s, context);
        if (found != null || s == null || s.contains(".")) {
            return found;
        }
        XmlTag tag = context.getTag();
        XmlTag layout = tag == null ? null : tag.getParentTag();
        for (XmlTag bindData = layout; bindData != null; bindData = bindData.getParentTag()) {
            for (XmlTag sibling : bindData.getSubTags()) {
                String imported = "import".equals(sibling.getName()) ? sibling.getAttributeValue("type") : null;
                if (imported != null && (imported.equals(s) || imported.endsWith("." + s))) {
                    PsiElement importedClass = super.fromString(imported, context);
                    if (importedClass instanceof PsiClass) {
                        return importedClass;
                    }
                }
            }
        }
        return null;
    }
}
