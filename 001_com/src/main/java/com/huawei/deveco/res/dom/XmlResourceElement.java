/*
 * Marker DOM type for resource XML, adding nothing to HosDomElement.
 */
package com.huawei.deveco.res.dom;

import com.intellij.util.xml.DefinesXml;

@DefinesXml
public interface XmlResourceElement extends HosDomElement {


}
