// Stand-in for the Properties plug-in's extension (com.intellij.properties.implicitPropertyUsageProvider) that
// tells its unused-property inspection a property is used though nothing names it; no such inspection runs here.
package com.intellij.lang.properties.codeInspection.unused;

import com.intellij.lang.properties.psi.Property;

public interface ImplicitPropertyUsageProvider {
    boolean isUsed(Property property);
}
