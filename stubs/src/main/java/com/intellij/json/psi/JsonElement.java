// Stand-in for the JSON PSI of the IDE's bundled JSON plug-in: any element of a JSON tree.
package com.intellij.json.psi;

import com.intellij.psi.NavigatablePsiElement;

public interface JsonElement extends NavigatablePsiElement {
}
