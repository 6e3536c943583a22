/*
 * Builds the PSI tree of an Idl file by recursive descent over PsiBuilder. parse wraps everything
 * in one root marker and loops over top-level items. item dispatches on the first token, and
 * method, property and type parse the members, calling type recursively for nested generic
 * arguments. Errors are recorded in place and parsing goes on. An unknown top-level token becomes
 * a one-token error node, and an interface member that cannot be parsed is skipped up to its
 * semicolon.
 */
package com.huawei.histudio.zidl.parser;

import static com.huawei.histudio.zidl.psi.ZidlTypes.*;

import com.intellij.lang.ASTNode;
import com.intellij.lang.PsiBuilder;
import com.intellij.lang.PsiParser;
import com.intellij.psi.tree.IElementType;

/**
 * Parser of Idl files:
 * <pre>
 * file ::= (sequenceable_declaration | interface_declaration | interface_definition)*
 * sequenceable_declaration ::= 'sequenceable' (IDENT '.')* sequenceable_class_name ';'
 * interface_declaration ::= 'oneway'? 'interface' (IDENT '.')* IDENT ';'
 * interface_definition ::= 'oneway'? 'interface' (IDENT '.')* interface_name '{' method* '}'
 * method ::= 'oneway'? type method_name '(' (property (',' property)*)? ')' ';'
 * property ::= '[' ('in' | 'out' | 'inout') ']' type IDENT
 * type ::= PRIMITIVE_TYPE | IDENT ('.' IDENT)* ('<' type (',' type)* '>')?
 * </pre>
 */
public class ZidlParser implements PsiParser {
    @Override
    public ASTNode parse(IElementType root, PsiBuilder builder) {
        PsiBuilder.Marker file = builder.mark();
        while (!builder.eof()) {
            // Each failed item consumes exactly one token inside an error node, so the loop always
            // advances and never stays at the same position.
            if (!item(builder)) {
                PsiBuilder.Marker error = builder.mark();
                builder.advanceLexer();
                error.error("'interface' or 'sequenceable' expected");
            }
        }
        file.done(root);
        return builder.getTreeBuilt();
    }

    private static boolean at(PsiBuilder b, IElementType type) {
        return b.getTokenType() == type;
    }

    /**
     * On a mismatch the error is placed at the current position and nothing is consumed, so the
     * caller continues with the same token.
     */
    private static boolean expect(PsiBuilder b, IElementType type, String what) {
        if (at(b, type)) {
            b.advanceLexer();
            return true;
        }
        b.error(what + " expected");
        return false;
    }

    private static boolean item(PsiBuilder b) {
        if (at(b, SEQUENCEABLE)) {
            PsiBuilder.Marker m = b.mark();
            b.advanceLexer();
            qualifiedName(b, SEQUENCEABLE_CLASS_NAME);
            expect(b, SEMICOLON, "';'");
            m.done(SEQUENCEABLE_DECLARATION);
            return true;
        }
        // oneway starts an interface only when the next token is interface; a oneway followed by
        // anything else makes item return false.
        if (at(b, INTERFACE) || (at(b, ONEWAY) && b.lookAhead(1) == INTERFACE)) {
            PsiBuilder.Marker m = b.mark();
            if (at(b, ONEWAY)) {
                b.advanceLexer();
            }
            b.advanceLexer();
            qualifiedName(b, INTERFACE_NAME);
            // A brace after the name makes a definition with a body; otherwise a semicolon is
            // expected and the node is a declaration. So "interface a.b.IFoo;" is a declaration
            // and "interface IFoo { }" is a definition.
            if (at(b, LBRACE)) {
                b.advanceLexer();
                // Stops at RBRACE or at the end of the file, so an unclosed body reports "'}'
                // expected" at the end.
                while (!b.eof() && !at(b, RBRACE)) {
                    if (!method(b)) {
                        PsiBuilder.Marker error = b.mark();
                        // Recovery always consumes at least one token, because the loop condition
                        // has already ruled out RBRACE and the end of the file. A semicolon ends
                        // the skipped span and is consumed; a closing brace is left for the body
                        // loop.
                        while (!b.eof() && !at(b, SEMICOLON) && !at(b, RBRACE)) {
                            b.advanceLexer();
                        }
                        if (at(b, SEMICOLON)) {
                            b.advanceLexer();
                        }
                        error.error("method expected");
                    }
                }
                expect(b, RBRACE, "'}'");
                m.done(INTERFACE_DEFINITION);
            } else {
                expect(b, SEMICOLON, "';' or '{'");
                m.done(INTERFACE_DECLARATION);
            }
            return true;
        }
        return false;
    }

    /** (IDENT '.')* IDENT, its last identifier wrapped in a node of the given type. */
    private static void qualifiedName(PsiBuilder b, IElementType lastType) {
        if (!at(b, IDENT)) {
            b.error("name expected");
            return;
        }
        // Consumes each IDENT '.' pair: for a.b.IFoo it consumes "a." and "b.", then stops at
        // IFoo, which becomes the name node.
        while (at(b, IDENT) && b.lookAhead(1) == DOT) {
            b.advanceLexer();
            b.advanceLexer();
        }
        // Reached when the name ends with a dot, as in "a.b.;".
        if (!at(b, IDENT)) {
            b.error("name expected");
            return;
        }
        PsiBuilder.Marker name = b.mark();
        b.advanceLexer();
        name.done(lastType);
    }

    private static boolean method(PsiBuilder b) {
        PsiBuilder.Marker m = b.mark();
        if (at(b, ONEWAY)) {
            b.advanceLexer();
        }
        // type is tried first. If it fails, or no identifier follows, rollbackTo undoes the oneway
        // and any type markers and errors, so the caller's recovery sees the original tokens.
        if (!type(b) || !at(b, IDENT)) {
            m.rollbackTo();
            return false;
        }
        PsiBuilder.Marker name = b.mark();
        b.advanceLexer();
        name.done(METHOD_NAME);
        // Without '(' the parameter list is skipped and only ';' is still expected.
        if (expect(b, LPAREN, "'('")) {
            if (!at(b, RPAREN)) {
                do {
                    // advance consumes the comma and returns true only so that it can sit in the
                    // loop condition; for "([in] T a, [out] U b)" the body runs twice.
                    property(b);
                } while (at(b, COMMA) && advance(b));
            }
            expect(b, RPAREN, "')'");
        }
        expect(b, SEMICOLON, "';'");
        m.done(METHOD);
        return true;
    }

    private static boolean advance(PsiBuilder b) {
        b.advanceLexer();
        return true;
    }

    private static void property(PsiBuilder b) {
        PsiBuilder.Marker m = b.mark();
        // Each missing piece reports an error but parsing goes on, so the parameter node is always
        // completed.
        if (expect(b, LBRACKET, "'['")) {
            if (at(b, IN) || at(b, OUT) || at(b, INOUT)) {
                b.advanceLexer();
            } else {
                b.error("'in', 'out' or 'inout' expected");
            }
            expect(b, RBRACKET, "']'");
        }
        if (!type(b)) {
            b.error("type expected");
        }
        expect(b, IDENT, "parameter name");
        m.done(PROPERTY);
    }

    private static boolean type(PsiBuilder b) {
        PsiBuilder.Marker m = b.mark();
        if (at(b, PRIMITIVE_TYPE)) {
            b.advanceLexer();
        } else if (at(b, IDENT)) {
            b.advanceLexer();
            // A dot is consumed only when an identifier follows it, so in "a.b." the trailing dot
            // is left unconsumed.
            while (at(b, DOT) && b.lookAhead(1) == IDENT) {
                b.advanceLexer();
                b.advanceLexer();
            }
            // For Map<K, V> the loop calls type for K, consumes the comma, calls type for V, then
            // expects '>'. A nested argument such as List<V> recurses the same way.
            if (at(b, LT)) {
                b.advanceLexer();
                do {
                    // A failed argument stops the list with an error, and '>' is still expected
                    // after it.
                    if (!type(b)) {
                        b.error("type expected");
                        break;
                    }
                } while (at(b, COMMA) && advance(b));
                expect(b, GT, "'>'");
            }
        } else {
            // drop discards the marker without creating a node, so a failed attempt leaves nothing
            // in the tree for a caller that only tests the result.
            m.drop();
            return false;
        }
        m.done(TYPE);
        return true;
    }
}
