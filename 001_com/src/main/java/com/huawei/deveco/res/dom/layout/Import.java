package com.huawei.deveco.res.dom.layout;

import com.huawei.deveco.res.dom.converter.DataBindConverter;
import com.intellij.psi.PsiElement;
import com.intellij.util.xml.Attribute;
import com.intellij.util.xml.Convert;
import com.intellij.util.xml.DefinesXml;
import com.intellij.util.xml.GenericAttributeValue;
import com.intellij.util.xml.Required;

/**
 * Navigable model for an import tag
 * <import type="android.view.View"/>
 */
@DefinesXml
public interface Import extends LayoutElement {
    /**
     * Get the value of the type attribute.
     */
    @Attribute("type")
    @Required
    @Convert(value = DataBindConverter.class, soft = false)
    GenericAttributeValue<PsiElement> getType();
}
