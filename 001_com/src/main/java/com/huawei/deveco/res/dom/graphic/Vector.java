/*
 * DOM interface for a vector root styled by "VectorElement", with separate lists for path, group
 * and clip path children.
 */
package com.huawei.deveco.res.dom.graphic;

import com.huawei.deveco.res.dom.Styleable;
import com.intellij.util.xml.DefinesXml;

import java.util.List;

@Styleable("VectorElement")
@DefinesXml
public interface Vector extends GraphicDomElement {
    List<VectorPath> getPaths();

    List<VectorGroup> getGroups();

    List<VectorClipPath> getClipPaths();
}
