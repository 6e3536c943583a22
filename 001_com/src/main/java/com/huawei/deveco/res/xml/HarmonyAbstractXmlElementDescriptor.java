/*
 * Abstract base for XML element descriptors that wrap another descriptor and forward the name and
 * namespace queries to it, so subclasses only have to implement the remaining XmlElementDescriptor
 * methods.
 */
package com.huawei.deveco.res.xml;

import com.intellij.xml.XmlElementDescriptor;
import com.intellij.xml.XmlNSDescriptor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class HarmonyAbstractXmlElementDescriptor implements XmlElementDescriptor {
    /**
     * The wrapped descriptor, set once in the constructor; each of the four delegating methods
     * reads from it.
     */
    protected final XmlElementDescriptor parent;

    public HarmonyAbstractXmlElementDescriptor(@NotNull XmlElementDescriptor parent) {
        this.parent = parent;
    }

    public String getQualifiedName() {
        return this.parent.getQualifiedName();
    }

    public String getDefaultName() {
        return this.parent.getDefaultName();
    }

    @Nullable
    public XmlNSDescriptor getNSDescriptor() {
        return this.parent.getNSDescriptor();
    }

    public String getName() {
        return this.parent.getName();
    }
}
