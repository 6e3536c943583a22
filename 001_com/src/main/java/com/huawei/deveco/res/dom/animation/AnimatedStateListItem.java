/*
 * Package-private animation DOM element annotated with styleable AnimatedStateElementItem; no
 * accessors.
 */
package com.huawei.deveco.res.dom.animation;

import com.huawei.deveco.res.dom.Styleable;
import com.intellij.util.xml.DefinesXml;

@Styleable("AnimatedStateElementItem")
@DefinesXml
interface AnimatedStateListItem extends AnimationDomElement {

}
