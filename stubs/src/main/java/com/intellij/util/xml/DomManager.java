// Stand-in for the host's DOM manager (absent from intellij-core): the DOM elements of XML files
// that a registered DOM file description describes (a project service, DomManagerImpl).
package com.intellij.util.xml;

import com.intellij.openapi.project.Project;
import com.intellij.psi.xml.XmlAttribute;
import com.intellij.psi.xml.XmlFile;
import com.intellij.psi.xml.XmlTag;

import org.jetbrains.annotations.Nullable;

public abstract class DomManager {
    public static DomManager getDomManager(Project project) {
        return project.getService(DomManager.class);
    }

    /** The file's DOM, if a description of an element of the given class describes it. */
    public abstract @Nullable <T extends DomElement> DomFileElement<T> getFileElement(XmlFile file, Class<T> domClass);

    public abstract @Nullable DomElement getDomElement(@Nullable XmlTag tag);

    public abstract @Nullable GenericAttributeValue<?> getDomElement(@Nullable XmlAttribute attribute);
}
