/*
 * DOM interface for a vector path styled by "VectorElementPath", holding a list of path attribute
 * children.
 */
package com.huawei.deveco.res.dom.graphic;

import com.huawei.deveco.res.dom.Styleable;
import com.intellij.util.xml.DefinesXml;

import java.util.List;

@Styleable("VectorElementPath")
@DefinesXml
public interface VectorPath extends GraphicDomElement {
    List<VectorElementGroupPathAttr> getAttrs();
}
