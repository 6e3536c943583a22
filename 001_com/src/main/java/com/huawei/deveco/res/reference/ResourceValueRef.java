package com.huawei.deveco.res.reference;

import com.huawei.deveco.res.common.ResourceType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A resource value as a resource file or layout writes it: a reference
 * {@code $[+][package:]type:name} (such as {@code $string:app_name}, {@code $+id:text} or
 * {@code $ohos:color:white}), or a plain literal value.
 */
public class ResourceValueRef {
    /**
     * The mark a reference starts with.
     */
    public static final char REFERENCE_PREFIX = '$';

    private char myPrefix = Character.MIN_VALUE;

    private boolean myCreatesId;

    private String myPackage;

    private String myResourceType;

    private String myResourceName;

    private String myLiteral;

    private ResourceValueRef() {
    }

    /**
     * Parses a value.
     *
     * @param text the value's text
     * @param allowLiteral whether text without the reference mark is taken as a literal (else null)
     * @param allowPackage whether a reference may name a package
     * @param requireValid whether an invalid reference gives null
     * @return the value, or null
     */
    @Nullable
    public static ResourceValueRef parse(@Nullable String text, boolean allowLiteral, boolean allowPackage,
        boolean requireValid) {
        if (text == null) {
            return null;
        }
        if (text.isEmpty() || text.charAt(0) != REFERENCE_PREFIX) {
            if (!allowLiteral) {
                return null;
            }
            ResourceValueRef literal = new ResourceValueRef();
            literal.myLiteral = text;
            return literal;
        }
        ResourceValueRef ref = new ResourceValueRef();
        ref.myPrefix = REFERENCE_PREFIX;
        String body = text.substring(1);
        if (body.startsWith("+")) {
            ref.myCreatesId = true;
            body = body.substring(1);
        }
        String[] parts = body.split(":", -1);
        if (parts.length == 3 && allowPackage) {
            ref.myPackage = parts[0];
            ref.myResourceType = parts[1];
            ref.myResourceName = parts[2];
        } else if (parts.length == 2) {
            ref.myResourceType = parts[0];
            ref.myResourceName = parts[1];
        } else {
            ref.myResourceName = body;
        }
        return requireValid && !ref.isValidReference() ? null : ref;
    }

    /**
     * A reference from its text.
     *
     * @param value the reference with its mark, or (without the mark) the resource name alone,
     *     whose type is set afterwards
     * @param withPrefix whether value carries the reference mark
     * @return the reference; null where value with the mark is no reference
     */
    @Nullable
    public static ResourceValueRef reference(@NotNull String value, boolean withPrefix) {
        if (withPrefix) {
            return parse(value, false, true, false);
        }
        ResourceValueRef ref = new ResourceValueRef();
        ref.myPrefix = REFERENCE_PREFIX;
        ref.myResourceName = value;
        return ref;
    }

    /**
     * A reference to the named resource.
     *
     * @param prefix the reference mark
     * @param packageName the package, or null for the module's own resources
     * @param resourceType the resource type's name
     * @param resourceName the resource name
     * @return the reference
     */
    @NotNull
    public static ResourceValueRef referenceTo(char prefix, @Nullable String packageName, @Nullable String resourceType,
        @NotNull String resourceName) {
        ResourceValueRef ref = new ResourceValueRef();
        ref.myPrefix = prefix;
        ref.myPackage = packageName;
        ref.myResourceType = resourceType;
        ref.myResourceName = resourceName;
        return ref;
    }

    /**
     * A reference is valid when it has the mark, a known resource type and a name of letters,
     * digits, '_' and '.'.
     *
     * @return whether this is a valid reference
     */
    public boolean isValidReference() {
        if (myPrefix != REFERENCE_PREFIX || myResourceType == null || !ResourceType.contains(myResourceType)
            || myResourceName == null || myResourceName.isEmpty()) {
            return false;
        }
        for (char c : myResourceName.toCharArray()) {
            if (!Character.isLetterOrDigit(c) && c != '_' && c != '.') {
                return false;
            }
        }
        return true;
    }

    public char getPrefix() {
        return myPrefix;
    }

    @Nullable
    public String getPackage() {
        return myPackage;
    }

    @Nullable
    public String getResourceType() {
        return myResourceType;
    }

    public void setResourceType(@Nullable String resourceType) {
        myResourceType = resourceType;
    }

    /**
     * The resource type, or null where the type's name is none of the known ones.
     *
     * @return the type
     */
    @Nullable
    public ResourceType getType() {
        return myResourceType == null ? null : ResourceType.fromTypeName(myResourceType);
    }

    @Nullable
    public String getResourceName() {
        return myResourceName;
    }

    @Override
    public String toString() {
        if (myPrefix != REFERENCE_PREFIX) {
            return myLiteral == null ? String.valueOf(myResourceName) : myLiteral;
        }
        StringBuilder text = new StringBuilder().append(myPrefix);
        if (myCreatesId) {
            text.append('+');
        }
        if (myPackage != null) {
            text.append(myPackage).append(':');
        }
        if (myResourceType != null) {
            text.append(myResourceType).append(':');
        }
        return text.append(myResourceName).toString();
    }
}
