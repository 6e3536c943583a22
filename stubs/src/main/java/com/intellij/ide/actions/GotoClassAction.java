/*
 * Stand-in for the platform's Navigate > Class action (id GotoClass): the go-to search over the contributors of
 * com.intellij.gotoClassContributor (see GotoActionBase).
 */
package com.intellij.ide.actions;

public class GotoClassAction extends GotoActionBase {
    public GotoClassAction() {
        super("com.intellij.gotoClassContributor", "Go to Class");
    }
}
