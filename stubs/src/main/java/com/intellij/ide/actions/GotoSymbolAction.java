/*
 * Stand-in for the platform's Navigate > Symbol action (id GotoSymbol): the go-to search over the contributors of
 * com.intellij.gotoSymbolContributor (see GotoActionBase).
 */
package com.intellij.ide.actions;

public class GotoSymbolAction extends GotoActionBase {
    public GotoSymbolAction() {
        super("com.intellij.gotoSymbolContributor", "Go to Symbol");
    }
}
