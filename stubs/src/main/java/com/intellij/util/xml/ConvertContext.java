// Stand-in for the host's DOM convert context (absent from intellij-core): where a value being
// converted stands.
package com.intellij.util.xml;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.psi.xml.XmlElement;
import com.intellij.psi.xml.XmlFile;
import com.intellij.psi.xml.XmlTag;

import org.jetbrains.annotations.Nullable;

public abstract class ConvertContext {
    public abstract DomElement getInvocationElement();

    public @Nullable XmlTag getTag() {
        return getInvocationElement().getXmlTag();
    }

    public @Nullable XmlElement getXmlElement() {
        return getInvocationElement().getXmlElement();
    }

    /**
     * In this stub, an element with no XML gives null here, unlike the host, where the context
     * always gives a file.
     */
    public @Nullable XmlFile getFile() {
        XmlElement element = getXmlElement();
        return element == null ? null : (XmlFile) element.getContainingFile();
    }

    public @Nullable Module getModule() {
        return getInvocationElement().getModule();
    }

    public @Nullable Project getProject() {
        XmlElement element = getXmlElement();
        return element == null ? null : element.getProject();
    }
}
