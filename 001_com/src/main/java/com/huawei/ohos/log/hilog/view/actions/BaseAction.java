package com.huawei.ohos.log.hilog.view.actions;

import com.huawei.ohos.log.view.interfaces.IContentContainer;
import com.huawei.ohos.log.view.interfaces.IContentPage;
import com.intellij.openapi.actionSystem.AnAction;

import javax.swing.Icon;

/**
 * Toolbar action bound to one content page. The container is read from the page once, at
 * construction. A subclass that sets isSupport to false is left out of HiLogActionGroup.
 */
public abstract class BaseAction extends AnAction {
    protected final IContentContainer container;
    protected final IContentPage page;
    protected boolean isSupport = true;

    /**
     * Default constructor
     *
     * @param page the content page.
     * @param text button text.
     * @param description description of button.
     * @param icon button icon.
     */
    public BaseAction(IContentPage page, String text, String description, Icon icon) {
        super(text, description, icon);
        this.container = page.getContainer();
        this.page = page;
    }

    public boolean getIsSupport() {
        return isSupport;
    }
}
