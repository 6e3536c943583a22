/*
 * DOM interface for a shape root styled by "ShapeElement". Each getter returns one kind of child
 * list, typed only as generic graphic elements. Each getter's own Styleable annotation names the
 * styleable for that child kind.
 */
package com.huawei.deveco.res.dom.graphic;

import com.huawei.deveco.res.dom.Styleable;
import com.intellij.util.xml.DefinesXml;

import java.util.List;

@Styleable("ShapeElement")
@DefinesXml
public interface Shape extends GraphicDomElement {
    @Styleable("ShapeElementCorners")
    List<GraphicDomElement> getCornerses();

    @Styleable("ShapeElementSolid")
    List<GraphicDomElement> getSolids();

    @Styleable("ShapeElementGradient")
    List<GraphicDomElement> getGradients();

    @Styleable("ShapeElementBounds")
    List<GraphicDomElement> getBoundses();

    @Styleable("ShapeElementStroke")
    List<GraphicDomElement> getStrokes();
}
