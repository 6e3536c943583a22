/*
 * An immutable key for a resource, built from a namespace, a type and a name. The static factories
 * fix the type to ATTR or STYLEABLE. equals and hashCode both use all three fields, so equal
 * references hash alike and can act as map keys. getQualifiedName puts the namespace's package
 * name in front when there is one.
 */
package com.huawei.deveco.res.common;

import com.google.common.base.MoreObjects;
import com.huawei.deveco.res.dom.ResourceNamespace;
import com.huawei.deveco.res.utils.HashCodeUtil;

import org.jetbrains.annotations.NotNull;

/**
 * 资源的引用
 */
public class ResourceReference {
    @NotNull
    private final ResourceNamespace myNamespace;
    @NotNull
    private final ResourceType myType;
    @NotNull
    private final String myName;

    /**
     * The arguments are stored as given, with no copying and no checks in this code, so all three
     * fields keep whatever the caller passed.
     */
    public ResourceReference(@NotNull ResourceNamespace namespace, @NotNull ResourceType resourceType,
                             @NotNull String name) {
        myNamespace = namespace;
        myType = resourceType;
        myName = name;
    }

    /**
     * 创建属性的资源引用
     */
    public static ResourceReference createAttribute(@NotNull ResourceNamespace namespace, @NotNull String name) {
        return new ResourceReference(namespace, ResourceType.ATTR, name);
    }

    /**
     * 创建属性的资源引用
     */
    public static ResourceReference attr(@NotNull ResourceNamespace namespace, @NotNull String name) {
        // This builds exactly the same reference as createAttribute; the two factories are
        // interchangeable.
        return new ResourceReference(namespace, ResourceType.ATTR, name);
    }

    /**
     * 创建样式的资源引用
     */
    public static ResourceReference styleable(@NotNull ResourceNamespace namespace, @NotNull String name) {
        return new ResourceReference(namespace, ResourceType.STYLEABLE, name);
    }

    /**
     * 获取资源的名称
     */
    public String getName() {
        return myName;
    }

    /**
     * 获取资源的类型
     */
    @NotNull
    public ResourceType getType() {
        return myType;
    }

    /**
     * 获取资源的限定名
     */
    public String getQualifiedName() {
        String packageName = myNamespace.getPackageName();
        // With package "com.example" and name "title" the result is "com.example:title". With a
        // null package it is just "title", and no colon is added.
        return packageName == null ? myName : packageName + ":" + myName;
    }

    /**
     * 获取资源的命名空间
     */
    @NotNull
    public ResourceNamespace getNamespace() {
        return myNamespace;
    }

    @Override
    public boolean equals(Object ob) {
        if (this == ob) {
            return true;
        }
        // Comparing getClass rather than using instanceof means a subclass instance is never equal
        // to a plain ResourceReference, even with the same fields.
        if (ob == null || getClass() != ob.getClass()) {
            return false;
        }
        ResourceReference that = (ResourceReference) ob;
        // The type is compared by reference, and this cheap check runs before the namespace and
        // name comparisons.
        if (myType != that.myType) {
            return false;
        }
        if (!myNamespace.equals(that.myNamespace)) {
            return false;
        }
        return myName.equals(that.myName);
    }

    @Override
    public int hashCode() {
        // This mixes the same three fields that equals compares, so any two equal references give
        // the same hash.
        return HashCodeUtil.mix(myType.hashCode(), myNamespace.hashCode(), myName.hashCode());
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .add("namespace", myNamespace)
                .add("type", myType)
                .add("name", myName)
                .toString();
    }
}
