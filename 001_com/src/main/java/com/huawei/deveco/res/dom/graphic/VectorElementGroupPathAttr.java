/*
 * Package-private DOM interface for a path attribute styled by "VectorElementPathAttr", with one
 * gradient child.
 */
package com.huawei.deveco.res.dom.graphic;

import com.huawei.deveco.res.dom.Styleable;
import com.intellij.util.xml.DefinesXml;

@Styleable("VectorElementPathAttr")
@DefinesXml
interface VectorElementGroupPathAttr extends GraphicDomElement {
    Gradient getGradient();
}
