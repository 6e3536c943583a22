/*
 * DOM interface for a vector clip path styled by "VectorElementClipPath"; declares no children.
 */
package com.huawei.deveco.res.dom.graphic;

import com.huawei.deveco.res.dom.Styleable;
import com.intellij.util.xml.DefinesXml;

@Styleable("VectorElementClipPath")
@DefinesXml
public interface VectorClipPath extends GraphicDomElement {
}
