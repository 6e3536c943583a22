package com.huawei.deveco.res.dom.layout;

import com.intellij.util.xml.DefinesXml;

import java.util.List;

/**
 * Navigable model for a XML file
 * <dataBind>
 *     <variable class="String" name="message"/>
 * </dataBind>
 */
@DefinesXml
public interface BindData extends LayoutElement {
    /**
     * Lists the child variable tags of this dataBind element, as in the example above.
     */
    List<Variable> getVariables();
}
