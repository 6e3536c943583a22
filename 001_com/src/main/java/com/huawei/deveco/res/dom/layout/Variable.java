/*
 * Models a data-binding variable tag with a required name and a required class attribute that
 * resolves to a PSI element.
 */
package com.huawei.deveco.res.dom.layout;

import com.huawei.deveco.res.dom.converter.DataBindVariableTypeConverter;
import com.intellij.psi.PsiElement;
import com.intellij.util.xml.Attribute;
import com.intellij.util.xml.Convert;
import com.intellij.util.xml.DefinesXml;
import com.intellij.util.xml.GenericAttributeValue;
import com.intellij.util.xml.Required;

/**
 *
 * <variable name="user" class="com.example.User"/>
 */
@DefinesXml
public interface Variable extends LayoutElement {
    /**
     * Get the value of the name attribute.
     */
    @Attribute("name")
    @Required
    GenericAttributeValue<String> getName();

    /**
     * Reads the class attribute, not a type attribute; the conversion is not soft, so a class
     * value that DataBindVariableTypeConverter cannot resolve is reported as an unresolved
     * reference.
     */
    @Attribute("class")
    @Required
    @Convert(value = DataBindVariableTypeConverter.class, soft = false)
    GenericAttributeValue<PsiElement> getType();
}
