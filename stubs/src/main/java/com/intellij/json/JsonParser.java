// Stand-in for the parser of the IDE's bundled JSON plug-in: builds the JSON tree from the tokens
// of JsonLexer (objects, arrays, properties, literals; JSON5 identifiers as keys and values, and
// trailing commas). Errors are marked in the tree and parsing goes on after them.
package com.intellij.json;

import com.intellij.lang.ASTNode;
import com.intellij.lang.PsiBuilder;
import com.intellij.lang.PsiParser;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;

public class JsonParser implements PsiParser {
    private static final TokenSet STRINGS =
        TokenSet.create(JsonElementTypes.DOUBLE_QUOTED_STRING, JsonElementTypes.SINGLE_QUOTED_STRING);
    private static final TokenSet NAMES = TokenSet.orSet(STRINGS, TokenSet.create(JsonElementTypes.IDENTIFIER,
        JsonElementTypes.NUMBER, JsonElementTypes.TRUE, JsonElementTypes.FALSE, JsonElementTypes.NULL));

    @Override
    public ASTNode parse(IElementType root, PsiBuilder builder) {
        PsiBuilder.Marker file = builder.mark();
        while (!builder.eof()) {
            parseValue(builder);
        }
        file.done(root);
        return builder.getTreeBuilt();
    }

    private static void parseValue(PsiBuilder builder) {
        IElementType type = builder.getTokenType();
        if (type == JsonElementTypes.L_CURLY) {
            parseObject(builder);
        } else if (type == JsonElementTypes.L_BRACKET) {
            parseArray(builder);
        } else if (STRINGS.contains(type)) {
            literal(builder, JsonElementTypes.STRING_LITERAL);
        } else if (type == JsonElementTypes.NUMBER) {
            literal(builder, JsonElementTypes.NUMBER_LITERAL);
        } else if (type == JsonElementTypes.TRUE || type == JsonElementTypes.FALSE) {
            literal(builder, JsonElementTypes.BOOLEAN_LITERAL);
        } else if (type == JsonElementTypes.NULL) {
            literal(builder, JsonElementTypes.NULL_LITERAL);
        } else if (type == JsonElementTypes.IDENTIFIER) {
            literal(builder, JsonElementTypes.REFERENCE_EXPRESSION);
        } else {
            PsiBuilder.Marker error = builder.mark();
            builder.advanceLexer();
            error.error("value expected");
        }
    }

    private static void literal(PsiBuilder builder, IElementType type) {
        PsiBuilder.Marker marker = builder.mark();
        builder.advanceLexer();
        marker.done(type);
    }

    private static void parseObject(PsiBuilder builder) {
        PsiBuilder.Marker object = builder.mark();
        builder.advanceLexer();
        while (!builder.eof() && builder.getTokenType() != JsonElementTypes.R_CURLY) {
            if (NAMES.contains(builder.getTokenType())) {
                parseProperty(builder);
            } else {
                builder.error("property name expected");
                if (builder.getTokenType() == JsonElementTypes.R_BRACKET) {
                    break;
                }
                if (builder.getTokenType() != JsonElementTypes.COMMA) {
                    builder.advanceLexer();
                }
            }
            separate(builder, JsonElementTypes.R_CURLY);
        }
        closeWith(builder, JsonElementTypes.R_CURLY, "'}' expected");
        object.done(JsonElementTypes.OBJECT);
    }

    private static void parseProperty(PsiBuilder builder) {
        PsiBuilder.Marker property = builder.mark();
        IElementType nameType = builder.getTokenType();
        literal(builder, STRINGS.contains(nameType) ? JsonElementTypes.STRING_LITERAL
            : JsonElementTypes.REFERENCE_EXPRESSION);
        if (builder.getTokenType() == JsonElementTypes.COLON) {
            builder.advanceLexer();
            if (builder.eof() || builder.getTokenType() == JsonElementTypes.COMMA
                || builder.getTokenType() == JsonElementTypes.R_CURLY) {
                builder.error("value expected");
            } else {
                parseValue(builder);
            }
        } else {
            builder.error("':' expected");
        }
        property.done(JsonElementTypes.PROPERTY);
    }

    private static void parseArray(PsiBuilder builder) {
        PsiBuilder.Marker array = builder.mark();
        builder.advanceLexer();
        while (!builder.eof() && builder.getTokenType() != JsonElementTypes.R_BRACKET) {
            if (builder.getTokenType() == JsonElementTypes.R_CURLY) {
                break;
            }
            if (builder.getTokenType() == JsonElementTypes.COMMA) {
                builder.error("value expected");
            } else {
                parseValue(builder);
            }
            separate(builder, JsonElementTypes.R_BRACKET);
        }
        closeWith(builder, JsonElementTypes.R_BRACKET, "']' expected");
        array.done(JsonElementTypes.ARRAY);
    }

    /** Eats the comma after an item (a trailing one too); marks it missing before another item. */
    private static void separate(PsiBuilder builder, IElementType close) {
        if (builder.getTokenType() == JsonElementTypes.COMMA) {
            builder.advanceLexer();
        } else if (!builder.eof() && builder.getTokenType() != close) {
            builder.error("',' expected");
        }
    }

    private static void closeWith(PsiBuilder builder, IElementType close, String message) {
        if (builder.getTokenType() == close) {
            builder.advanceLexer();
        } else {
            builder.error(message);
        }
    }
}
