package com.huawei.deveco.res.dom;

import com.intellij.util.xml.DomElement;

/**
 * A DOM element of a legacy resource XML file (layouts, graphics, animations).
 */
public interface HosDomElement extends DomElement {
}
