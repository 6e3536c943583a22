// Stand-in for the host's XML descriptor of a DOM attribute (absent from intellij-core): an attribute that a DOM
// element's description gives (a DOM extender's), named with the prefix its tag gives the attribute's namespace, and
// declared by that description (the target of the attribute's name, as quick documentation takes it).
package com.intellij.xml.impl.dom;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.impl.PomTargetPsiElementImpl;
import com.intellij.psi.xml.XmlTag;
import com.intellij.util.xml.reflect.DomAttributeChildDescription;
import com.intellij.xml.impl.schema.AnyXmlAttributeDescriptor;

import org.jetbrains.annotations.NotNull;

public class DomAttributeXmlDescriptor extends AnyXmlAttributeDescriptor {
    private final DomAttributeChildDescription<?> myDescription;
    private final Project myProject;

    public DomAttributeXmlDescriptor(@NotNull DomAttributeChildDescription<?> description, @NotNull Project project) {
        super(description.getXmlName().getLocalName());
        myDescription = description;
        myProject = project;
    }

    @Override
    public PsiElement getDeclaration() {
        return new PomTargetPsiElementImpl(myProject, myDescription);
    }

    @Override
    public String getName(PsiElement context) {
        String namespace = myDescription.getXmlName().getNamespaceKey();
        String prefix = namespace != null && context instanceof XmlTag ? ((XmlTag) context).getPrefixByNamespace(namespace)
            : null;
        return prefix == null || prefix.isEmpty() ? getName() : prefix + ":" + getName();
    }
}
