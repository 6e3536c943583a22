/*
 * Animation DOM element exposing its state items and transitions as child lists.
 */
package com.huawei.deveco.res.dom.animation;

import com.intellij.util.xml.DefinesXml;

import java.util.List;

@DefinesXml
public interface AnimatedStateContainer extends AnimationDomElement {

    List<AnimatedStateListItem> getItems();

    List<Transition> getTransitions();
}
