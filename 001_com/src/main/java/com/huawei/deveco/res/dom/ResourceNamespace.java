package com.huawei.deveco.res.dom;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The namespace of a resource reference: the system's resources ({@link #HARMONYOS}, package "ohos", whose attributes
 * are in the ohos XML namespace).
 */
public final class ResourceNamespace {
    /**
     * The system's resources
     */
    public static final ResourceNamespace HARMONYOS = new ResourceNamespace("ohos", "http://schemas.huawei.com/res/ohos");

    private final String myPackageName;

    private final String myXmlNamespaceUri;

    private ResourceNamespace(@Nullable String packageName, @NotNull String xmlNamespaceUri) {
        myPackageName = packageName;
        myXmlNamespaceUri = xmlNamespaceUri;
    }

    /**
     * The package that qualifies the namespace's resource names, as in "ohos:title".
     *
     * @return the package name, or null for none
     */
    @Nullable
    public String getPackageName() {
        return myPackageName;
    }

    @NotNull
    public String getXmlNamespaceUri() {
        return myXmlNamespaceUri;
    }

    @Override
    public String toString() {
        return myXmlNamespaceUri;
    }
}
