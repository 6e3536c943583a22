/*
 * Points an element at the XML tag of an import, passing the tag, its data binding item, the
 * binding info and the module to the parent class, which uses the attribute name given here.
 */
package com.huawei.deveco.res.databind.lang.reference;

import com.huawei.deveco.res.databind.res.HosDataBindingInfo;
import com.huawei.deveco.res.databind.res.PsiDataBindResourceItem;
import com.intellij.openapi.module.Module;
import com.intellij.psi.PsiElement;
import com.intellij.psi.xml.XmlTag;

import org.jetbrains.annotations.NotNull;

public class ImportDefinitionReference extends DataBindXmlTagDefinitionReference {
    ImportDefinitionReference(@NotNull PsiElement element,
                              @NotNull XmlTag resolveTo,
                              @NotNull PsiDataBindResourceItem importTag,
                              @NotNull HosDataBindingInfo dataBindingInfo,
                              @NotNull Module module) {
        super(element, resolveTo, importTag, dataBindingInfo, module);
    }

    @Override
    public String getAttributeName() {
        return "type";
    }

    /**
     * Always true, whatever the import tag holds.
     */
    @Override
    public boolean isStatic() {
        return true;
    }
}
