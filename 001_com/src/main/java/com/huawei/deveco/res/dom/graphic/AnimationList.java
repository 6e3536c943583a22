/*
 * DOM interface for an animation list root styled by "AnimationDrawable", holding its item
 * children.
 */
package com.huawei.deveco.res.dom.graphic;

import com.huawei.deveco.res.dom.Styleable;
import com.intellij.util.xml.DefinesXml;

import java.util.List;

@Styleable("AnimationDrawable")
@DefinesXml
public interface AnimationList extends GraphicDomElement {
    List<AnimationListItem> getItems();
}
