// Stand-in for the element types of the IDE's bundled JSON plug-in: the tokens JsonLexer makes
// and the composite nodes JsonParser builds (one PSI class each, see JsonParserDefinition).
package com.intellij.json;

import com.intellij.psi.tree.IElementType;

public interface JsonElementTypes {
    IElementType L_CURLY = type("{");
    IElementType R_CURLY = type("}");
    IElementType L_BRACKET = type("[");
    IElementType R_BRACKET = type("]");
    IElementType COMMA = type(",");
    IElementType COLON = type(":");
    IElementType DOUBLE_QUOTED_STRING = type("DOUBLE_QUOTED_STRING");
    IElementType SINGLE_QUOTED_STRING = type("SINGLE_QUOTED_STRING");
    IElementType NUMBER = type("NUMBER");
    IElementType TRUE = type("true");
    IElementType FALSE = type("false");
    IElementType NULL = type("null");
    IElementType IDENTIFIER = type("IDENTIFIER");
    IElementType LINE_COMMENT = type("LINE_COMMENT");
    IElementType BLOCK_COMMENT = type("BLOCK_COMMENT");

    IElementType OBJECT = type("OBJECT");
    IElementType ARRAY = type("ARRAY");
    IElementType PROPERTY = type("PROPERTY");
    IElementType STRING_LITERAL = type("STRING_LITERAL");
    IElementType NUMBER_LITERAL = type("NUMBER_LITERAL");
    IElementType BOOLEAN_LITERAL = type("BOOLEAN_LITERAL");
    IElementType NULL_LITERAL = type("NULL_LITERAL");
    IElementType REFERENCE_EXPRESSION = type("REFERENCE_EXPRESSION");

    /**
     * In this stub each type is a plain IElementType, whereas the plug-in creates its own
     * JsonElementType and JsonTokenType subclasses.
     */
    private static IElementType type(String debugName) {
        return new IElementType(debugName, JsonLanguage.INSTANCE);
    }
}
