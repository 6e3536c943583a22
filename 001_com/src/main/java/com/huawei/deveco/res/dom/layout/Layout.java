package com.huawei.deveco.res.dom.layout;

import com.intellij.util.xml.DefinesXml;

import java.util.List;

/**
 * Model for a layout element holding data-binding and import tags
 */
@DefinesXml
public interface Layout extends LayoutElement {
    /**
     * Child tags modelled by BindData.
     */
    List<BindData> getBinddatas();

    /**
     * Child import tags.
     */
    List<Import> getImports();
}
