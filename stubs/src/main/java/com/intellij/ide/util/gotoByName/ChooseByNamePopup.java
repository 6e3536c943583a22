/*
 * Stand-in for the platform's ChooseByNamePopup: only the key under which the pattern typed in a go-to search is
 * kept in the project's user data (the go-to actions put it there before they ask the contributors).
 */
package com.intellij.ide.util.gotoByName;

import com.intellij.openapi.util.Key;

public final class ChooseByNamePopup {
    public static final Key<String> CURRENT_SEARCH_PATTERN = Key.create("ChooseByNamePattern");

    private ChooseByNamePopup() {
    }
}
