/*
 * Package-private DOM interface for a vector path gradient, styled by
 * "VectorElementPathAttrGradient", holding gradient item children.
 */
package com.huawei.deveco.res.dom.graphic;

import com.huawei.deveco.res.dom.Styleable;
import com.intellij.util.xml.DefinesXml;

import java.util.List;

@Styleable("VectorElementPathAttrGradient")
@DefinesXml
interface Gradient extends GraphicDomElement {
    List<VectorElementGroupPathAttrGradientItem> getItems();
}
