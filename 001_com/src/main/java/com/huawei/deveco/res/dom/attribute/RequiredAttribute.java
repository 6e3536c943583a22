package com.huawei.deveco.res.dom.attribute;

import com.intellij.util.xml.Required;

import java.lang.annotation.Annotation;

/**
 * The {@link Required} annotation given to a layout attribute that the SDK declares required.
 */
public class RequiredAttribute implements Required {
    @Override
    public boolean value() {
        return true;
    }

    @Override
    public Class<? extends Annotation> annotationType() {
        return Required.class;
    }
}
