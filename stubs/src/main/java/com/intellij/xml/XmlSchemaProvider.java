// Stand-in for the host's XmlSchemaProvider: an extension (com.intellij.xml.schemaProvider) giving the schema of a
// namespace in the XML files it takes, the namespaces offered there and their default prefixes. The host's XML
// support asks each registered one; nothing here asks.
package com.intellij.xml;

import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.module.Module;
import com.intellij.psi.PsiFile;
import com.intellij.psi.xml.XmlFile;

import java.util.Collections;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class XmlSchemaProvider {
    public static final ExtensionPointName<XmlSchemaProvider> EP_NAME =
        ExtensionPointName.create("com.intellij.xml.schemaProvider");

    public abstract @Nullable XmlFile getSchema(@NotNull String url, @Nullable Module module, @NotNull PsiFile baseFile);

    public boolean isAvailable(@NotNull XmlFile file) {
        return false;
    }

    public @NotNull Set<String> getAvailableNamespaces(@NotNull XmlFile file, @Nullable String tagName) {
        return Collections.emptySet();
    }

    public @Nullable String getDefaultPrefix(@NotNull String namespace, @NotNull XmlFile context) {
        return null;
    }
}
