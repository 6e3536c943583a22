/*
 * Package-private DOM interface for a gradient item styled by "VectorElementPathAttrGradientItem";
 * declares no children.
 */
package com.huawei.deveco.res.dom.graphic;

import com.huawei.deveco.res.dom.Styleable;
import com.intellij.util.xml.DefinesXml;

@Styleable("VectorElementPathAttrGradientItem")
@DefinesXml
interface VectorElementGroupPathAttrGradientItem extends GraphicDomElement {
}
