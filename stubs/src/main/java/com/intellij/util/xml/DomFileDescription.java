// Stand-in for the host's DOM file description (absent from intellij-core): which XML files a DOM
// interface describes (by root tag and isMyFile); registered on com.intellij.dom.fileDescription.
package com.intellij.util.xml;

import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.module.Module;
import com.intellij.psi.xml.XmlFile;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class DomFileDescription<T> {
    public static final ExtensionPointName<DomFileDescription<?>> EP_NAME =
        ExtensionPointName.create("com.intellij.dom.fileDescription");

    protected final Class<T> myRootElementClass;
    protected final String myRootTagName;

    public DomFileDescription(Class<T> rootElementClass, String rootTagName) {
        myRootElementClass = rootElementClass;
        myRootTagName = rootTagName;
    }

    public boolean isMyFile(@NotNull XmlFile file, @Nullable Module module) {
        return true;
    }

    /** Whether a root tag of another name is described too. */
    public boolean acceptsOtherRootTagNames() {
        return false;
    }

    public Class<T> getRootElementClass() {
        return myRootElementClass;
    }

    public String getRootTagName() {
        return myRootTagName;
    }
}
