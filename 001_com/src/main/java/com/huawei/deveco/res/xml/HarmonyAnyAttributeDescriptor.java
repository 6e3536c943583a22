/*
 * Attribute descriptor that wraps a schema AnyXmlAttributeDescriptor created for the given name
 * and forwards every XmlAttributeDescriptor query to it. No method adds logic of its own, so
 * required and fixed flags, defaults, enumeration, validation, naming and dependencies all come
 * straight from that delegate.
 */
package com.huawei.deveco.res.xml;

import com.intellij.psi.PsiElement;
import com.intellij.psi.xml.XmlElement;
import com.intellij.xml.XmlAttributeDescriptor;
import com.intellij.xml.impl.schema.AnyXmlAttributeDescriptor;

import org.jetbrains.annotations.NotNull;

public class HarmonyAnyAttributeDescriptor implements XmlAttributeDescriptor {
    /**
     * Built once per instance from the constructor's name and never replaced, so every answer this
     * descriptor gives matches that delegate's answer.
     */
    private final XmlAttributeDescriptor parent;

    public HarmonyAnyAttributeDescriptor(String name) {
        this.parent = new AnyXmlAttributeDescriptor(name);
    }

    public boolean isRequired() {
        return this.parent.isRequired();
    }

    public boolean isFixed() {
        return this.parent.isFixed();
    }

    public boolean hasIdType() {
        return this.parent.hasIdType();
    }

    public boolean hasIdRefType() {
        return this.parent.hasIdRefType();
    }

    public String getDefaultValue() {
        return this.parent.getDefaultValue();
    }

    public boolean isEnumerated() {
        return this.parent.isEnumerated();
    }

    public String[] getEnumeratedValues() {
        return this.parent.getEnumeratedValues();
    }

    /**
     * Both acceptance and rejection of the value come entirely from the delegate, because this
     * class adds no checks of its own.
     */
    public String validateValue(XmlElement context, String value) {
        return this.parent.validateValue(context, value);
    }

    public PsiElement getDeclaration() {
        return this.parent.getDeclaration();
    }

    public String getName(PsiElement context) {
        return this.parent.getName(context);
    }

    public String getName() {
        return this.parent.getName();
    }

    /**
     * Forwards initialization so the delegate is set up from the same declaring element this
     * descriptor receives.
     */
    public void init(PsiElement element) {
        this.parent.init(element);
    }

    @NotNull
    public Object[] getDependencies() {
        return this.parent.getDependencies();
    }
}
