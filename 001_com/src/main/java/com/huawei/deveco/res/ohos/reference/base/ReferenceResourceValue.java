/*
 * Holds either a literal string or a resource reference split into a prefix character, an optional
 * package, an optional type and a name, and converts between the split form and text. reference
 * splits text at its last colon, using parseColonValue or parseNotColonValue. parse chooses
 * between literal, prefixless and prefixed parsing, referenceTo builds a value from parts, and
 * toString joins the parts back. After construction the fields change only through
 * setResourceType.
 */
package com.huawei.deveco.res.ohos.reference.base;

import com.google.common.base.Objects;
import com.google.common.collect.Lists;
import com.huawei.deveco.res.common.ResourceType;
import com.intellij.openapi.util.text.StringUtil;

import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * resource reference value.
 * The syntax of resource reference value is "[prefix][package:][type:]name"
 */
public final class ReferenceResourceValue {
    private static final String POSITIVE_ID = "+id";
    /**
     * A lone segment before the last colon that matches one of these is read as a package, not a
     * type, so '$ohos:foo' has package 'ohos' and no type.
     */
    private static final List<String> SYSTEM_NAMESPACE = Lists.newArrayList("ohos");

    /**
     * Non-null only for literals, whose other fields stay unset; isReference and toString test it.
     */
    private String hosValue;
    /**
     * Character.MIN_VALUE when no prefix was set, which toString and the rename code read as "no
     * prefix".
     */
    private char hosPrefix;
    private String hosPackage;
    private String hosResourceType;
    private String hosResourceName;

    private ReferenceResourceValue() {
    }

    /**
     * get resource's prefix
     *
     * @return resource's prefix
     */
    public char getPrefix() {
        return hosPrefix;
    }

    /**
     * All five fields are compared, matching hashCode, so a literal and a parsed reference with
     * the same text are not equal.
     */
    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (other == null || getClass() != other.getClass()) {
            return false;
        }

        ReferenceResourceValue that = (ReferenceResourceValue) other;

        boolean isEquals = Objects.equal(this.hosPackage, that.hosPackage)
            && Objects.equal(this.hosResourceType, that.hosResourceType)
            && Objects.equal(this.hosResourceName, that.hosResourceName);
        return hosPrefix == that.hosPrefix && Objects.equal(this.hosValue, that.hosValue) && isEquals;
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(hosValue, hosPrefix, hosPackage, hosResourceType, hosResourceName);
    }

    /**
     * create a reference value with literal
     *
     * @param literal literal
     * @return ReferenceResourceValue
     */
    public static ReferenceResourceValue literal(String literal) {
        ReferenceResourceValue reference = new ReferenceResourceValue();

        reference.hosValue = literal;
        return reference;
    }

    /**
     * parse reference value
     *
     * @param reference reference
     * @return ReferenceResourceValue
     */
    @NotNull
    public static ReferenceResourceValue reference(String reference) {
        return reference(reference, true);
    }

    /**
     * parse reference value
     *
     * @param reference reference
     * @param withPrefix indicate if with prefix or not
     * @return ReferenceResourceValue
     */
    @NotNull
    public static ReferenceResourceValue reference(String reference, boolean withPrefix) {
        ReferenceResourceValue ref = new ReferenceResourceValue();
        // Empty or null input yields a value with no fields set.
        if (StringUtil.isEmpty(reference)) {
            return ref;
        }
        if (withPrefix) {
            // The first character is taken as the prefix whatever it is.
            ref.hosPrefix = reference.charAt(0);
        }
        int offset = withPrefix ? 1 : 0;
        // Splitting at the last colon lets a package and a type both come first: in
        // '$ohos:color:red' the colon is at index 11, the part before it is 'ohos:color' and the
        // name is 'red'.
        int colon = reference.lastIndexOf(':');

        // A colon at index 0, or no colon, takes the no-colon path.
        if (colon > 0) {
            parseColonValue(ref, reference, offset, colon);
        } else {
            parseNotColonValue(ref, reference, offset);
        }

        return ref;
    }

    private static void parseColonValue(ReferenceResourceValue ref, String reference, int offset, int colon) {
        String refType = StringUtils.substring(reference, offset, colon);
        int xmlNamespaceColon = refType.indexOf(':');

        // 'ohos:color' splits into package 'ohos' and type 'color'.
        if (xmlNamespaceColon > 0) {
            ref.hosPackage = StringUtils.substring(refType, 0, xmlNamespaceColon);
            ref.hosResourceType = StringUtils.substring(refType, xmlNamespaceColon + 1);
        } else if (SYSTEM_NAMESPACE.contains(refType)) {
            ref.hosPackage = refType;
        } else {
            // In '$string:app_name' the part before the colon, 'string', becomes the type.
            ref.hosResourceType = refType;
        }

        // A type starting with '+' other than '+id' leaves the name null, so '$+foo:bar' gets type
        // '+foo' and no name, which isValidReference rejects.
        if (StringUtil.isNotEmpty(ref.hosResourceType) && ref.hosResourceType.startsWith("+")
            && !ref.hosResourceType.equals(POSITIVE_ID)) {
            return;
        }

        ref.hosResourceName = StringUtils.substring(reference, colon + 1);
    }

    /**
     * Reached when the text has no colon after index 0; for example, '$app_name' gives name
     * 'app_name' with no package or type.
     */
    private static void parseNotColonValue(ReferenceResourceValue ref, String reference, int offset) {
        int xmlNamespaceColon = reference.indexOf(':');

        if (xmlNamespaceColon > offset) {
            ref.hosPackage = StringUtils.substring(reference, offset, xmlNamespaceColon);
            ref.hosResourceName = StringUtils.substring(reference, xmlNamespaceColon + 1);
        } else {
            ref.hosResourceName = StringUtils.substring(reference, offset);
        }
    }

    /**
     * parse a resource reference.
     * Format: [prefix][package:][type:]name
     *
     * @param reference      resource reference
     * @param isParseLiteral support parse literal
     * @param isWithPrefix   references must start with a prefix
     * @param isNeedValid    need check valid
     * @return ReferenceResourceValue
     */
    @Nullable
    public static ReferenceResourceValue parse(@Nullable String reference, boolean isParseLiteral,
                                               boolean isWithPrefix, boolean isNeedValid) {
        if (reference == null) {
            return null;
        } else if (!reference.startsWith("$") && !reference.startsWith("?")) {
            if (!isWithPrefix) {
                return reference(reference, false);
            } else if (isParseLiteral) {
                return ReferenceResourceValue.literal(reference);
            }
            return null;
        }
        ReferenceResourceValue ref = reference(reference, true);
        // Validation is applied only on request, so callers such as rename can keep partial
        // references.
        if (isNeedValid && !ref.isValidReference()) {
            return null;
        }
        return ref;
    }

    /**
     * create resource reference with resource information
     *
     * @param prefix prefix
     * @param resPackage package
     * @param resourceType resource type
     * @param resName resource name
     * @return ReferenceResourceValue
     */
    public static ReferenceResourceValue referenceTo(char prefix, @Nullable String resPackage,
                                                     @Nullable String resourceType, String resName) {
        ReferenceResourceValue reference = new ReferenceResourceValue();
        reference.hosPrefix = prefix;
        reference.hosPackage = resPackage;
        reference.hosResourceType = resourceType;
        reference.hosResourceName = resName;
        return reference;
    }

    /**
     * indicate object refer to a reference or literal
     *
     * @return if reference in
     */
    public boolean isReference() {
        return hosValue == null;
    }

    /**
     * judge if is valid reference
     *
     * @return true or false
     */
    public boolean isValidReference() {
        final String NULL = "null";
        // The name 'null' is valid only when there is no type and the prefix is '$', so '$null'
        // passes and '$string:null' fails.
        if (NULL.equals(hosResourceName)) {
            return hosResourceType == null && hosPrefix == '$';
        }

        if (hosResourceName == null || hosResourceName.isEmpty()) {
            return false;
        }

        if (hosResourceType == null) {
            return false;
        }

        // Needs a type and a name that is a Java identifier, so '$string:app_name' passes and
        // '$app_name' fails for lacking a type.
        return isIdentifier(hosResourceName) && isIdentifier(getFieldNameByResName(hosResourceName));
    }

    private static boolean isIdentifier(@NotNull final String s) {
        return StringUtil.isJavaIdentifier(s);
    }

    /**
     * When the name contains '.', '-' or ':', dots become underscores and the other characters
     * stay, so 'a.b-c' gives 'a_b-c'; otherwise the name comes back unchanged.
     */
    private String getFieldNameByResName(@NotNull final String s) {
        int len = s.length();
        int i = 0;

        while (i < len) {
            char c = s.charAt(i);
            if (c == '.' || c == '-' || c == ':') {
                return s.replace('.', '_');
            }
            ++i;
        }
        return s;
    }

    /**
     * get reference value, this reference parsed in
     *
     * @return the reference value
     */
    @Nullable
    public String getValue() {
        return hosValue;
    }

    /**
     * get resource's resourceType
     *
     * @return resourceType
     */
    @Nullable
    public String getResourceType() {
        return hosResourceType;
    }

    /**
     * get resource's type
     *
     * @return type
     */
    @Nullable
    public ResourceType getType() {
        return hosResourceType == null ? null : ResourceType.fromTypeName(hosResourceType);
    }

    /**
     * get resource's name
     *
     * @return resource name
     */
    @Nullable
    public String getResourceName() {
        return hosResourceName;
    }

    /**
     * get resource's package
     *
     * @return package
     */
    @Nullable
    public String getPackage() {
        return hosPackage;
    }

    @NotNull
    @Override
    public String toString() {
        // A literal is returned word for word; a reference is rebuilt so that '$ohos:color:red'
        // prints back the same.
        if (this.hosValue != null) {
            return hosValue;
        }

        StringBuilder stringBuilder = new StringBuilder();
        if (hosPrefix != Character.MIN_VALUE) {
            stringBuilder.append(hosPrefix);
        }
        if (hosPackage != null) {
            stringBuilder.append(hosPackage).append(":");
        }
        if (hosResourceType != null) {
            stringBuilder.append(hosResourceType).append(":");
        }
        stringBuilder.append(hosResourceName);

        return stringBuilder.toString();
    }

    /**
     * set type
     *
     * @param resourceType reformat resourceType
     */
    public void setResourceType(@NotNull String resourceType) {
        hosResourceType = resourceType;
    }
}
