package com.huawei.deveco.res.dom.layout;

import com.huawei.deveco.res.dom.converter.ViewClassConverter;
import com.intellij.psi.PsiClass;
import com.intellij.util.xml.Attribute;
import com.intellij.util.xml.Convert;
import com.intellij.util.xml.GenericAttributeValue;

/**
 * Model for an &lt;view&gt; tag/element.
 */
public interface View extends LayoutViewElement {
    /**
     * Gets the {@code class} attribute for the view element.
     *
     * @return the {@code class} attribute
     */
    @Attribute("class")
    @Convert(ViewClassConverter.class)
    GenericAttributeValue<PsiClass> getViewClass();
}
