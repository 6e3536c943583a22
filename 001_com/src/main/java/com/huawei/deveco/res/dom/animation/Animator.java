package com.huawei.deveco.res.dom.animation;

import com.huawei.deveco.res.dom.Styleable;
import com.intellij.util.xml.DefinesXml;

/**
 * DomElement of Graphic(XML) <animator>
 *
 */
@Styleable("Animator")
@DefinesXml
public interface Animator extends AnimationDomElement {

}
