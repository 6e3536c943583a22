/*
 * DOM interface for a state container root styled by "StateElement", holding state item children.
 */
package com.huawei.deveco.res.dom.graphic;

import com.huawei.deveco.res.dom.Styleable;
import com.intellij.util.xml.DefinesXml;

import java.util.List;

@Styleable("StateElement")
@DefinesXml
public interface State extends GraphicDomElement {
    List<StateElementListItem> getItems();
}
