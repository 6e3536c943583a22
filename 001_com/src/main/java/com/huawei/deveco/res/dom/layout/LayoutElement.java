package com.huawei.deveco.res.dom.layout;

import com.huawei.deveco.res.dom.HosDomElement;
import com.intellij.util.xml.DefinesXml;
import com.intellij.util.xml.SubTagList;

import java.util.List;

/**
 * Base model for elements of a layout XML file, which may contain &lt;requestFocus&gt; tags
 */
@DefinesXml
public interface LayoutElement extends HosDomElement {
    /**
     * Any layout element may nest requestFocus tags, each modelled as a plain LayoutElement.
     */
    @SubTagList("requestFocus")
    List<LayoutElement> getRequestFocuses();
}
