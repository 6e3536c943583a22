package com.huawei.deveco.res.databind.res;

import com.intellij.psi.xml.XmlTag;

import org.apache.commons.lang.StringEscapeUtils;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * One data-binding declaration of a layout: a {@code variable} (named by its {@code name}) or an {@code import}
 * (named by its {@code alias}, else by the short name of its {@code type}).
 */
public class PsiDataBindResourceItem {
    @NotNull
    private final XmlTag myTag;

    @NotNull
    private final HosDataBindingResourceType myType;

    public PsiDataBindResourceItem(@NotNull XmlTag tag, @NotNull HosDataBindingResourceType type) {
        myTag = tag;
        myType = type;
    }

    /**
     * The declaration's name, null when the tag lacks it.
     *
     * @return the name
     */
    @Nullable
    public String getName() {
        if (myType == HosDataBindingResourceType.VARIABLE) {
            return myTag.getAttributeValue("name");
        }
        String alias = myTag.getAttributeValue("alias");
        if (alias != null) {
            return alias;
        }
        String type = getTypeDeclaration("type");
        return type == null ? null : type.substring(type.lastIndexOf('.') + 1);
    }

    /**
     * The type an attribute of the declaration names ({@code class} of a variable, {@code type} of an import).
     *
     * @param attributeName the attribute
     * @return its value, XML entities read, null when absent
     */
    @Nullable
    public String getTypeDeclaration(@NotNull String attributeName) {
        String value = myTag.getAttributeValue(attributeName);
        return value == null ? null : StringEscapeUtils.unescapeXml(value);
    }

    @NotNull
    public XmlTag getXmlTag() {
        return myTag;
    }
}
