package com.huawei.deveco.res.utils;

import com.huawei.deveco.res.common.ResourceType;

/**
 * A parsed resource url which can point to either framework or project
 * resources.
 *
 */
public final class ResourceUrl {
    public enum UrlType {
        /** A normal resource URL, such as "$layout/foo" or "$ohos:color/bar" */
        NORMAL,
        /**
         * Create a resource link. For example, "$+id/foo" defines an id called "foo" in the "id"
         * namespace
         */
        CREATE,
        /**
         * An attribute resource URL.
         */
        ATTR
    }

    /** The resource type */
    public final ResourceType type;

    /** The resource name */
    public final String name;

    /**
     * The namespace, or null if not specified. This can both mean that it's missing from the
     * original url, as well as specifying that the resource is in the framework (but in this case
     * it will be recorded here as an explicit ohos namespace)
     */
    public final String namespace;

    /** The URL type */
    public final UrlType urlType;

    /**
     * Whether this URL overrides a private attribute access, marked by a '*' after the prefix,
     * such as "$*ohos:attr/background".
     */
    public final boolean isPrivateAccessOverride;

    private ResourceUrl(
            ResourceType type,
            String name,
            String namespace,
            UrlType urlType,
            boolean isPrivateAccessOverride) {
        this.type = type;
        this.name = name;
        this.namespace = namespace;
        this.urlType = urlType;
        this.isPrivateAccessOverride = isPrivateAccessOverride;
    }

    /**
     * Parses the given resource URL.
     *
     * @param url the URL to parse
     * @return the parsed url, or null if this is not a valid resource URL
     */
    public static ResourceUrl parse(String url) {
        return parse(url, false);
    }

    /**
     * Parses the given resource URL.
     *
     * @param url the URL to parse
     * @param isDefaultToFramework whether to assume the resource is in the framework if it's not
     *     explicitly specified
     * @return the parsed url, or null if this is not a valid resource URL
     */
    public static ResourceUrl parse(String url, boolean isDefaultToFramework) {
        ResourceUrlParseBean parseBean = new ResourceUrlParseBean();
        parseBean.setUrlType(UrlType.NORMAL);
        parseBean.setPrivateAccessOverride(false);
        int typeEnd = -1;
        int typeStart = -1;
        parseBean.setTypeEnd(typeEnd);
        parseBean.setTypeStart(typeStart);
        // Each stage returns null for an invalid url, which ends parsing.
        parseBean = getFirstTokenStart(url,parseBean);
        if (parseBean == null) {
            return null;
        }
        parseBean = getSecondTokenStart(url, parseBean,isDefaultToFramework);
        if (parseBean == null) {
            return null;
        }
        // After the second stage the token start is where the name begins.
        int typeAndNameStart = parseBean.getTokenStart();
        typeEnd = parseBean.getTypeEnd();
        typeStart = parseBean.getTypeStart();
        int typeAndNameEnd = url.length();

        // An empty name is rejected, for example "$color/".
        if (typeAndNameEnd <= typeAndNameStart) {
            return null;
        }

        ResourceType type;
        // Without a '/' both indexes stay -1, so the url is an attribute, for example "$ohos:foo"
        // gives type ATTR and name "foo".
        if (typeEnd > typeStart) {
            type = HosResourceTypeUtil.fromXmlValue(url.substring(typeStart, typeEnd));
            // An unknown type name makes the whole url invalid.
            if (type == null) {
                return null;
            }
        } else {
            type = ResourceType.ATTR;
        }
        int namespaceStart = parseBean.getNamespaceStart();
        int namespaceEnd = parseBean.getNamespaceEnd();
        String name = url.substring(typeAndNameStart, typeAndNameEnd);
        String namespace;
        // A namespace is taken only when a non-empty one was closed by ':'.
        if (namespaceStart < namespaceEnd) {
            namespace = url.substring(namespaceStart, namespaceEnd);
        } else {
            if (isDefaultToFramework) {
                namespace = "ohos";
            } else {
                namespace = null;
            }
        }
        return new ResourceUrl(type, name, namespace, parseBean.getUrlType(), parseBean.isPrivateAccessOverride());
    }

    /**
     * Parse the first part of the url and locate the start index of the first token. The url must start with
     * '$', otherwise null is returned. When the next character is '+', the url type is set to UrlType.CREATE
     * and the token start moves forward by one. When the following character is '*', privateAccessOverride
     * is set to true and the token start moves forward by one.
     *
     * @param url The string to be parsed.
     * @param urlParseConfig Configuration information to store url string parsing
     * @return url, ParseBean. parsing url string into ParseBean or null
     */
    public static ResourceUrlParseBean getFirstTokenStart(String url, ResourceUrlParseBean urlParseConfig){
        // The given bean is filled in and returned, not copied.
        ResourceUrlParseBean parseConfig = urlParseConfig;
        int tokenStart = 0;
        int urlLength = url.length();
        // An empty url is rejected. A null url throws.
        if (tokenStart == urlLength) {
            return null;
        }
        char c = url.charAt(tokenStart);
        String resourcePrefix = "$";
        if (resourcePrefix.charAt(0) != c) {
            return null;
        }
        tokenStart++;
        // A bare "$" is not a url.
        if (tokenStart == urlLength) {
            return null;
        }
        c = url.charAt(tokenStart);
        // '+' must come right after '$'. "$+*id/foo" sets both flags and the token starts at 3.
        if (c == '+') {
            tokenStart++;
            parseConfig.setUrlType(UrlType.CREATE);
        }

        // Rejects "$+" with nothing after it.
        if (tokenStart == 0 || tokenStart == urlLength) {
            return null;
        }
        c = url.charAt(tokenStart);
        if (c == '*') {
            parseConfig.setPrivateAccessOverride(true);
            tokenStart++;
        }
        parseConfig.setTokenStart(tokenStart);
        return parseConfig;
    }
    /**
     * Parse the second part of the url. A ':' ends the namespace and a '/' ends the resource type; the
     * start of the name is the index after the last of them. The start and end indexes of the type and
     * the namespace and the start index of the name are stored in the parse config.
     *
     * @param url The string to be parsed.
     * @param urlParseConfig Configuration information to store url string parsing
     * @param isDefaultToFramework Whether to assume that the resource is in Framework, if that is not explicitly
     * specified
     * @return url, ParseBean. parsing url string into ParseBean or null
     */
    public static ResourceUrlParseBean getSecondTokenStart(String url, ResourceUrlParseBean urlParseConfig,
                                                              boolean isDefaultToFramework) {
        int urlLength = url.length();
        int currentIndex = urlParseConfig.getTokenStart();
        int tokenStart = currentIndex;
        int typeStart = -1;
        int typeEnd = -1;
        int namespaceStart = -1;
        int namespaceEnd = -1;

        // The scan stops once both type and namespace are fixed. For "$ohos:color/bar": ':' at 5
        // gives namespace [1,5) "ohos", '/' at 11 gives type [6,11) "color", and the name starts
        // at 12, "bar".
        while ((typeStart == -1 || namespaceStart == -1) && currentIndex < urlLength) {
            char c = url.charAt(currentIndex);
            switch (c) {
                case '/':
                    // Only the first '/' ends the type, so "$layout/a/b" has the name "a/b".
                    if (typeStart == -1) {
                        typeStart = tokenStart;
                        typeEnd = currentIndex;
                        tokenStart = currentIndex + 1;
                    }
                    break;
                case ':':
                    if (namespaceStart == -1) {
                        namespaceStart = tokenStart;
                        namespaceEnd = currentIndex;
                        // An empty namespace is not allowed
                        if (tokenStart == currentIndex) {
                            return null;
                        }
                        tokenStart = currentIndex + 1;
                    }
                    break;
                // Skip over bracketed content up to the closing ']'
                case '[':
                    while (c != ']' && currentIndex < urlLength - 1) {
                        currentIndex++;
                        c = url.charAt(currentIndex);
                    }
                    break;
                default:
                    break;
            }
            currentIndex++;
        }
        ResourceUrlParseBean parseConfig = urlParseConfig;
        parseConfig.setTypeStart(typeStart);
        parseConfig.setTypeEnd(typeEnd);
        parseConfig.setTokenStart(tokenStart);
        parseConfig.setNamespaceEnd(namespaceEnd);
        parseConfig.setNamespaceStart(namespaceStart);
        return parseConfig;
    }

    /**
     * Returns whether this is a create URL, such as {@code $+id/foo}. For example, "$+id/foo"
     * defines an id called "foo" in the "id" namespace
     */
    public boolean isCreate() {
        return urlType == UrlType.CREATE;
    }
}
