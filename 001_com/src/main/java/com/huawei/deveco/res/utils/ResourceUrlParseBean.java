/*
 * Mutable state that ResourceUrl.parse passes through its two scanning steps. The second step
 * overwrites tokenStart with the start of the name, and parse reads that back with the stored
 * bounds.
 */
package com.huawei.deveco.res.utils;

public class ResourceUrlParseBean {
    /**
     * 1，StartIndex (tokenStart) of the first token (including package name and resource)
     * 2，Start index of resource type
     * 3，End index of resource type.
     * 4，Start index of the namespace
     * 5，End index of namespace
     */
    private int tokenStart;
    /**
     * Together with typeEnd it stays -1 when no '/' is found, and parse then uses ATTR; for
     * "$color/bar" the values are 1 and 6.
     */
    private int typeStart;
    private int typeEnd;
    /**
     * These are the bounds of the namespace, and both are -1 when there is no ':'; for
     * "$ohos:color/bar" they are 1 and 5.
     */
    private int namespaceStart;
    private int namespaceEnd;

    private boolean isPrivateAccessOverride;
    /**
     * parse sets this to NORMAL first, and it becomes CREATE only after a '+'.
     */
    private ResourceUrl.UrlType urlType;

    public boolean isPrivateAccessOverride() {
        return isPrivateAccessOverride;
    }

    public void setPrivateAccessOverride(boolean privateAccessOverride) {
        isPrivateAccessOverride = privateAccessOverride;
    }

    public int getTokenStart() {
        return tokenStart;
    }

    public void setTokenStart(int tokenStart) {
        this.tokenStart = tokenStart;
    }

    public int getTypeStart() {
        return typeStart;
    }

    public void setTypeStart(int typeStart) {
        this.typeStart = typeStart;
    }

    public int getTypeEnd() {
        return typeEnd;
    }

    public void setTypeEnd(int typeEnd) {
        this.typeEnd = typeEnd;
    }

    public int getNamespaceStart() {
        return namespaceStart;
    }

    public void setNamespaceStart(int namespaceStart) {
        this.namespaceStart = namespaceStart;
    }

    public int getNamespaceEnd() {
        return namespaceEnd;
    }

    public void setNamespaceEnd(int namespaceEnd) {
        this.namespaceEnd = namespaceEnd;
    }

    public ResourceUrl.UrlType getUrlType() {
        return urlType;
    }

    public void setUrlType(ResourceUrl.UrlType urlType) {
        this.urlType = urlType;
    }
}
