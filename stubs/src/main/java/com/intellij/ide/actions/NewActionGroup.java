// Stand-in for the host's "New" group of the project view's context menu: a plain popup group.
package com.intellij.ide.actions;

import com.intellij.openapi.actionSystem.DefaultActionGroup;

public class NewActionGroup extends DefaultActionGroup {
    public NewActionGroup() {
        setPopup(true);
    }
}
