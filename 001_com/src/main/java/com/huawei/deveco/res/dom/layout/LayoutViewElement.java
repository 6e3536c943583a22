package com.huawei.deveco.res.dom.layout;

import com.intellij.util.xml.DefinesXml;

import java.util.List;

/**
 * Interface to the DOM model for a layout XML file
 */
@DefinesXml
public interface LayoutViewElement extends LayoutElement, Layout {
    /**
     * Child include tags; each must name a layout resource.
     */
    List<Include> getIncludes();
}
