package com.huawei.deveco.res.xml;

import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;
import com.intellij.psi.xml.XmlTag;
import com.intellij.xml.XmlAttributeDescriptor;
import com.intellij.xml.XmlElementDescriptor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import javax.swing.Icon;

/**
 * The descriptor of a tag of a legacy layout or resource file: what its DOM description allows,
 * declared by the component class the tag names (where one is found).
 */
public class HarmonyXmlTagDescriptor extends HarmonyAbstractXmlElementDescriptor {
    private final PsiClass myClass;

    private final String myBaseClassName;

    private final Icon myIcon;

    /**
     * The descriptor of a tag.
     *
     * @param aClass the component class the tag names, or null
     * @param parent the descriptor of the tag's DOM description
     * @param baseClassName the class every component extends, or null
     * @param icon the tag's icon, or null
     */
    public HarmonyXmlTagDescriptor(@Nullable PsiClass aClass, @NotNull XmlElementDescriptor parent,
        @Nullable String baseClassName, @Nullable Icon icon) {
        super(parent);
        myClass = aClass;
        myBaseClassName = baseClassName;
        myIcon = icon;
    }

    @Nullable
    public String getBaseClassName() {
        return myBaseClassName;
    }

    @Nullable
    public Icon getIcon() {
        return myIcon;
    }

    @Override
    public XmlElementDescriptor[] getElementsDescriptors(XmlTag context) {
        return parent.getElementsDescriptors(context);
    }

    @Nullable
    @Override
    public XmlElementDescriptor getElementDescriptor(XmlTag childTag, XmlTag contextTag) {
        return parent.getElementDescriptor(childTag, contextTag);
    }

    @Override
    public XmlAttributeDescriptor[] getAttributesDescriptors(@Nullable XmlTag context) {
        return parent.getAttributesDescriptors(context);
    }

    @Nullable
    @Override
    public XmlAttributeDescriptor getAttributeDescriptor(String attributeName, @Nullable XmlTag context) {
        return parent.getAttributeDescriptor(attributeName, context);
    }

    /**
     * The component class where the tag names one, else what the DOM description declares.
     *
     * @return the declaration
     */
    @Override
    public PsiElement getDeclaration() {
        return myClass != null ? myClass : parent.getDeclaration();
    }

    @Override
    public String getName(PsiElement context) {
        return parent.getName(context);
    }

    @Override
    public void init(PsiElement element) {
    }
}
