/*
 * DOM interface for a vector group styled by "VectorElementGroup". It lists the same child kinds
 * as the vector root, including groups, so groups can nest within groups.
 */
package com.huawei.deveco.res.dom.graphic;

import com.huawei.deveco.res.dom.Styleable;
import com.intellij.util.xml.DefinesXml;

import java.util.List;

@Styleable("VectorElementGroup")
@DefinesXml
public interface VectorGroup extends GraphicDomElement {
    List<VectorPath> getPaths();

    List<VectorGroup> getGroups();

    List<VectorClipPath> getClipPaths();
}
