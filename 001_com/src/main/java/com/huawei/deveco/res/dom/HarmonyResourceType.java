package com.huawei.deveco.res.dom;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The resource types a DOM attribute value refers to (such as "layout" or "id").
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface HarmonyResourceType {
    /**
     * The resource type names.
     *
     * @return names
     */
    String[] value();
}
