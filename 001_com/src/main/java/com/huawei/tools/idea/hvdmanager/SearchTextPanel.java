package com.huawei.tools.idea.hvdmanager;

import com.huawei.deveco.projectmgmt.ohos.market.ui.SearchTemplatesPanel;

/**
 * The search box of the device lists: the template market's search field, whose listeners get the text as it is typed.
 */
public class SearchTextPanel extends SearchTemplatesPanel {
    private static final long serialVersionUID = -4402175946031558219L;
}
