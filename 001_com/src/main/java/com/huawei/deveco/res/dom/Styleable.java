package com.huawei.deveco.res.dom;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The styleables of the SDK whose attributes a DOM element (or the sub-tags of a getter) takes.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.METHOD})
public @interface Styleable {
    /**
     * The styleable names.
     *
     * @return names
     */
    String[] value();

    /**
     * The resource package the styleables are in.
     *
     * @return package
     */
    String packageName() default "ohos";
}
