/*
 * Lists the value formats an attribute can take, each tied to the name used for it in framework
 * XML type attributes and child tags; fromXmlName maps such a name back to a constant.
 */
package com.huawei.deveco.res.dom.attribute;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * define AttributeFormat enum class
 *
 */
public enum AttributeFormat {
    BOOLEAN("boolean"),
    COLOR("color"),
    ENUM("enum"),
    BIT("bit"),
    FLOAT("float"),
    INTEGER("integer"),
    REFERENCE("reference"),
    STRING("string"),
    LONG("long"),
    ELEMENT("element");

    private final String name;

    AttributeFormat(String name) {
        this.name = name;
    }

    @Nullable
    public static AttributeFormat fromXmlName(@NotNull String name) {
        // Matching is exact and case-sensitive; "int" is an extra spelling of INTEGER, and any
        // other unknown name gives null, which parseAttrFormat drops.
        switch (name) {
            case "boolean":
                return BOOLEAN;
            case "color":
                return COLOR;
            case "enum":
                return ENUM;
            case "bit":
                return BIT;
            case "float":
                return FLOAT;
            case "integer":
            case "int":
                return INTEGER;
            case "reference":
                return REFERENCE;
            case "string":
                return STRING;
            case "long":
                return LONG;
            case "element":
                return ELEMENT;
            default:
                return null;
        }
    }

    /**
     * Returns the XML name, so a format read from "int" reads back as "integer".
     */
    public String getName() {
        return this.name;
    }
}
