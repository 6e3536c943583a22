package com.huawei.deveco.res.dom.animation;

import com.huawei.deveco.res.dom.Styleable;
import com.intellij.util.xml.DefinesXml;

/**
 * DomElement of Graphic(XML) <animatorProperty>
 */
@Styleable({"Animator", "AnimatorProperty"})
@DefinesXml
public interface AnimatorProperty extends AnimationDomElement {

}
