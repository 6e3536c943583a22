/*
 * Points an element at the XML tag of a variable, passing the tag, its data binding item, the
 * binding info and the module to the parent class, which looks up the attribute named here.
 */
package com.huawei.deveco.res.databind.lang.reference;

import com.huawei.deveco.res.databind.res.HosDataBindingInfo;
import com.huawei.deveco.res.databind.res.PsiDataBindResourceItem;
import com.intellij.openapi.module.Module;
import com.intellij.psi.PsiElement;
import com.intellij.psi.xml.XmlTag;

import org.jetbrains.annotations.NotNull;

class VariableDefinitionReference extends DataBindXmlTagDefinitionReference {
    VariableDefinitionReference(@NotNull PsiElement element,
                                @NotNull XmlTag resolveTo,
                                @NotNull PsiDataBindResourceItem variable,
                                @NotNull HosDataBindingInfo dataBindingInfo,
                                @NotNull Module module) {
        super(element, resolveTo, variable, dataBindingInfo, module);
    }

    @Override
    public String getAttributeName() {
        // Differs from the import reference, which names "type".
        return "class";
    }
}
