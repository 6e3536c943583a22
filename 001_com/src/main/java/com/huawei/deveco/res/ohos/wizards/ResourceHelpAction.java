package com.huawei.deveco.res.ohos.wizards;

import com.huawei.deveco.res.ohos.common.ResourceEditorBundle;
import com.intellij.ide.BrowserUtil;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Action that takes a user to the resource manual
 */
public class ResourceHelpAction extends AbstractAction {
    /**
     * AbstractAction is Serializable, so a fixed version id is declared.
     */
    private static final long serialVersionUID = 1764707422704570286L;

    /**
     * Instantiates a new Resource help action.
     */
    public ResourceHelpAction() {
        // The button label comes from the resource bundle.
        super(ResourceEditorBundle.message("harmony.editor.help.button.name"));
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        // The manual URL is read from the bundle on each click and opened in the system browser.
        BrowserUtil.browse(ResourceEditorBundle.message("harmony.editor.help.resource.url"));
    }
}
