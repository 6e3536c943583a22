package com.huawei.deveco.res.dom.description;

import com.huawei.deveco.res.dom.layout.LayoutViewElement;

/**
 * Class for dom file description of view file under layout.
 */
public class HosLayoutViewDomFileDescription extends HosLayoutDomFileDescription<LayoutViewElement> {
    public HosLayoutViewDomFileDescription() {
        super(LayoutViewElement.class, "view");
    }

    /**
     * Any root tag is accepted, so view files whose root is not "view" still match.
     */
    @Override
    public boolean acceptsOtherRootTagNames() {
        return true;
    }
}
