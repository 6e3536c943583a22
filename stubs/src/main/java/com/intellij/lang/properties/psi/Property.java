// Stand-in for the Properties plug-in's property: a key = value line of a .properties file.
package com.intellij.lang.properties.psi;

import com.intellij.psi.PsiNamedElement;

import org.jetbrains.annotations.Nullable;

public interface Property extends PsiNamedElement {
    @Nullable String getKey();

    @Nullable String getValue();
}
