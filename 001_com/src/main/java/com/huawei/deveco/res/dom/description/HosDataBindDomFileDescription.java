package com.huawei.deveco.res.dom.description;

import com.huawei.deveco.res.common.ResourceFolderType;
import com.huawei.deveco.res.dom.layout.Layout;

/**
 * Class for dom file descrition of data binding layout file.
 */
public class HosDataBindDomFileDescription extends HosResourceDomFileDescription<Layout> {
    public HosDataBindDomFileDescription() {
        super(Layout.class, "layout", ResourceFolderType.LAYOUT);
    }

    /**
     * Any root tag name is accepted, so data binding layouts need not start with "layout".
     */
    @Override
    public boolean acceptsOtherRootTagNames() {
        return true;
    }
}
