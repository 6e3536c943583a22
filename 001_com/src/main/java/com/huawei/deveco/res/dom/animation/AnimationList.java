/*
 * Animation DOM element annotated with FrameAnimationStateElement, exposing its child elements as
 * a list of AnimationListItem entries.
 */
package com.huawei.deveco.res.dom.animation;

import com.huawei.deveco.res.dom.Styleable;
import com.intellij.util.xml.DefinesXml;

import java.util.List;

/**
 * DomElement of Graphic(XML) <animation-list>
 */
@DefinesXml
@Styleable("FrameAnimationStateElement")
public interface AnimationList extends AnimationDomElement {

    List<AnimationListItem> getItems();
}
