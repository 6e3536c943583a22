package com.huawei.bitfun.uidesigner.extractor;

import com.huawei.ace.language.psi.impl.JavaScriptReferenceTypeImpl;

/**
 * Mutable holder pairing a property name with its PSI reference type. Both fields stay null until
 * their setters are called.
 */
public class EtsProperty {
    private String name;

    private JavaScriptReferenceTypeImpl type;

    /**
     * Gets name.
     *
     * @return the name
     */
    public String getName() {
        return name;
    }

    /**
     * Sets name.
     *
     * @param name the name
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Gets type.
     *
     * @return the type
     */
    public JavaScriptReferenceTypeImpl getType() {
        return type;
    }

    /**
     * Sets type.
     *
     * @param type the type
     */
    public void setType(JavaScriptReferenceTypeImpl type) {
        this.type = type;
    }
}
