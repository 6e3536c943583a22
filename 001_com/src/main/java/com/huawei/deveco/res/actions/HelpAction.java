/*
 * Swing action for a help button whose label and target URL both come from HarmonyEditorBundle;
 * performing it opens that URL in the browser through BrowserUtil.
 */
package com.huawei.deveco.res.actions;

import com.huawei.deveco.res.common.HarmonyEditorBundle;
import com.intellij.ide.BrowserUtil;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Help action
 */
public class HelpAction extends AbstractAction {
    private static final long serialVersionUID = 1764707422704570286L;

    /**
     * Constructions method
     */
    public HelpAction() {
        super(HarmonyEditorBundle.message("harmony.editor.help.button.name"));
    }

    /**
     * Action performed
     *
     * @param event event
     */
    @Override
    public void actionPerformed(ActionEvent event) {
        // The URL is read from the bundle each time the action fires, not when the action is
        // constructed.
        BrowserUtil.browse(HarmonyEditorBundle.message("harmony.editor.help.resource.url"));
    }
}
