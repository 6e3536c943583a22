// Stand-in for the host's DOM XmlName (absent from intellij-core): a local name with the key
// (namespace) it stands in.
package com.intellij.util.xml;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.Objects;

public class XmlName {
    private final String myLocalName;
    private final String myNamespaceKey;

    public XmlName(@NotNull String localName) {
        this(localName, null);
    }

    public XmlName(@NotNull String localName, @Nullable String namespaceKey) {
        myLocalName = localName;
        myNamespaceKey = namespaceKey;
    }

    public @NotNull String getLocalName() {
        return myLocalName;
    }

    public @Nullable String getNamespaceKey() {
        return myNamespaceKey;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof XmlName && myLocalName.equals(((XmlName) o).myLocalName)
            && Objects.equals(myNamespaceKey, ((XmlName) o).myNamespaceKey);
    }

    @Override
    public int hashCode() {
        return Objects.hash(myLocalName, myNamespaceKey);
    }

    @Override
    public String toString() {
        return myNamespaceKey == null ? myLocalName : myNamespaceKey + ":" + myLocalName;
    }
}
