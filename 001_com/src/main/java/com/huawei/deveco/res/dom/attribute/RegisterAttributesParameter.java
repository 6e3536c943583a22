/*
 * Bundles the arguments for one styleable lookup and registration so that registerAttributes takes
 * a single object. Fields are final, but the skip set is shared with the caller.
 */
package com.huawei.deveco.res.dom.attribute;

import com.huawei.deveco.res.dom.processor.AttributeProcessor;
import com.intellij.openapi.module.Module;
import com.intellij.util.xml.DomElement;
import com.intellij.util.xml.XmlName;

import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class RegisterAttributesParameter {
    @NotNull
    private final Module module;
    @NotNull
    private final DomElement element;
    @NotNull
    private final String styleableName;
    /**
     * Null for classes outside the ohos.agp packages, which maps to a null namespace URI.
     */
    @Nullable
    private final String resPackage;
    @NotNull
    private final AttributeProcessor callback;
    /**
     * Not copied. The same mutable set goes into every instance built during one processAttributes
     * call, and registration adds to it, so names registered through one instance are skipped by
     * the next.
     */
    @NotNull
    private final Set<XmlName> skipNames;

    public RegisterAttributesParameter(@NotNull Module module,
                                       @NotNull DomElement element,
                                       @NotNull String styleableName,
                                       @Nullable String resPackage,
                                       @NotNull AttributeProcessor callback,
                                       @NotNull Set<XmlName> skipNames) {
        this.module = module;
        this.element = element;
        this.styleableName = styleableName;
        this.resPackage = resPackage;
        this.callback = callback;
        this.skipNames = skipNames;
    }

    public Module getModule() {
        return module;
    }

    public DomElement getElement() {
        return element;
    }

    public String getStyleableName() {
        return styleableName;
    }

    public String getResPackage() {
        return resPackage;
    }

    public AttributeProcessor getCallback() {
        return callback;
    }

    public Set<XmlName> getSkipNames() {
        return skipNames;
    }
}
