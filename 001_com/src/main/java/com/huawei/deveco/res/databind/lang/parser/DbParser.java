/*
 * Builds the PSI tree of one data-binding expression by recursive descent over PsiBuilder, one
 * method per rule of the grammar in the class comment. Each method sets a marker and consumes
 * tokens. It then closes the marker as a node, drops it so no node is left, or rolls it back so
 * the same tokens are reread another way; lambda and cast are the two rules undone this way on a
 * mismatch. Binary operators are parsed level by level through BINARY_OPERATORS. Postfix suffixes
 * and binary operators close a marker and open a new one before it, which makes them
 * left-associative. Errors are recorded in the tree instead of thrown, so a malformed expression
 * still yields a tree.
 */
package com.huawei.deveco.res.databind.lang.parser;

import static com.huawei.deveco.res.databind.lang.psi.DbTypes.*;

import com.intellij.lang.ASTNode;
import com.intellij.lang.PsiBuilder;
import com.intellij.lang.PsiParser;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;

/**
 * Parser of data-binding expressions:
 * <pre>
 * root ::= expr
 * expr ::= lambda | ternary
 * lambda ::= (IDENTIFIER | '(' (IDENTIFIER (',' IDENTIFIER)*)? ')') '->' expr
 * ternary ::= binary ('?' expr ':' expr)?
 * binary ::= unary (operator unary | 'instanceof' type)*   (by the operators' precedence, '??' lowest, '*' highest)
 * unary ::= ('+' | '-' | '!' | '~') unary | '(' type ')' unary | postfix
 * postfix ::= primary ('.' id | '.' 'class' | '::' id | '[' expr ']' | '(' expression_list? ')')*
 * primary ::= literal | '(' expr ')' | id | RESOURCE_REFERENCE ('(' expression_list ')')? | 'void'
 *           | PRIMITIVE '.' 'class'
 * type ::= (PRIMITIVE | class_or_interface_type) ('[' ']')*
 * class_or_interface_type ::= IDENTIFIER type_arguments? ('.' IDENTIFIER type_arguments?)*
 * type_arguments ::= '<' type (',' type)* '>'
 * </pre>
 */
public class DbParser implements PsiParser {
    private static final TokenSet LITERALS =
        TokenSet.create(INTEGER_LITERAL, FLOAT_LITERAL, STRING_LITERAL, TRUE, FALSE, NULL);

    /** The binary operators, lowest precedence first. */
    private static final TokenSet[] BINARY_OPERATORS = {
        TokenSet.create(NULL_COALESCE), TokenSet.create(OROR), TokenSet.create(ANDAND), TokenSet.create(OR),
        TokenSet.create(XOR), TokenSet.create(AND), TokenSet.create(EQEQ, NE), TokenSet.create(LT, GT, LE, GE),
        TokenSet.create(LTLT, GTGT, GTGTGT), TokenSet.create(PLUS, MINUS), TokenSet.create(ASTERISK, DIV, PERC)
    };

    /** Where a cast's operand may start after '(' type ')'. */
    private static final TokenSet CAST_OPERAND_START =
        TokenSet.orSet(LITERALS, TokenSet.create(IDENTIFIER, LPARENTH, EXCL, TILDE, RESOURCE_REFERENCE, PRIMITIVE));

    @Override
    public ASTNode parse(IElementType root, PsiBuilder builder) {
        PsiBuilder.Marker file = builder.mark();
        // Empty input is not an error: the root node is then built with no children.
        if (!builder.eof() && !expr(builder)) {
            builder.error("expression expected");
        }
        if (!builder.eof()) {
            // Leftover tokens are gathered into one error node so the whole text stays covered;
            // for "a b" the expression is a and b lands in this node.
            PsiBuilder.Marker error = builder.mark();
            while (!builder.eof()) {
                builder.advanceLexer();
            }
            error.error("unexpected text after the expression");
        }
        file.done(root);
        return builder.getTreeBuilt();
    }

    private static boolean at(PsiBuilder b, IElementType type) {
        return b.getTokenType() == type;
    }

    /**
     * On a match the token is consumed. Otherwise an error is recorded at the current position and
     * nothing is consumed, and false lets the caller skip what depended on the token.
     */
    private static boolean expect(PsiBuilder b, IElementType type, String what) {
        if (at(b, type)) {
            b.advanceLexer();
            return true;
        }
        b.error(what + " expected");
        return false;
    }

    private static boolean expr(PsiBuilder b) {
        // Lambda is tried first because both rules may start with an identifier or '('; lambda
        // rolls back when no '->' follows.
        return lambda(b) || ternary(b);
    }

    private static boolean lambda(PsiBuilder b) {
        PsiBuilder.Marker m = b.mark();
        if (at(b, IDENTIFIER)) {
            b.advanceLexer();
        } else if (at(b, LPARENTH)) {
            b.advanceLexer();
            // Only identifiers followed by ',' or ')' count as parameters, so "(a, b)" is consumed
            // up to ')', while "(a + b)" stops before a and is rolled back below.
            while (at(b, IDENTIFIER) && (b.lookAhead(1) == COMMA || b.lookAhead(1) == RPARENTH)) {
                b.advanceLexer();
                if (at(b, COMMA)) {
                    b.advanceLexer();
                }
            }
            if (!at(b, RPARENTH)) {
                m.rollbackTo();
                return false;
            }
            b.advanceLexer();
        }
        if (!at(b, ARROW)) {
            m.rollbackTo();
            return false;
        }
        b.advanceLexer();
        if (!expr(b)) {
            b.error("expression expected");
        }
        m.done(LAMBDA_EXPR);
        return true;
    }

    private static boolean ternary(PsiBuilder b) {
        PsiBuilder.Marker m = b.mark();
        if (!binary(b, 0)) {
            m.drop();
            return false;
        }
        if (!at(b, QUEST)) {
            m.drop();
            return true;
        }
        b.advanceLexer();
        // Both branches are full exprs, so "a ? b : c ? d : e" groups as a ? b : (c ? d : e).
        if (!expr(b)) {
            b.error("expression expected");
        }
        // When ':' is missing, expect has already recorded the error and the else branch is not
        // parsed.
        if (expect(b, COLON, "':'") && !expr(b)) {
            b.error("expression expected");
        }
        m.done(TERNARY_EXPR);
        return true;
    }

    /** The operators of this precedence and higher, left to right. */
    private static boolean binary(PsiBuilder b, int level) {
        // Past the last level, index 11 here, only unary operands remain; level 0 is '??', the
        // lowest.
        if (level == BINARY_OPERATORS.length) {
            return unary(b);
        }
        // This marker spans the left operand. After each operator it is closed and a new one is
        // opened before it, so "a - b - c" builds BINARY_EXPR(BINARY_EXPR(a - b) - c).
        PsiBuilder.Marker left = b.mark();
        if (!binary(b, level + 1)) {
            left.drop();
            return false;
        }
        // Index 7 is the '<' '>' '<=' '>=' set, so instanceof binds like a relational operator and
        // takes a type, not an operand, on its right.
        while (BINARY_OPERATORS[level].contains(b.getTokenType()) || (level == 7 && at(b, INSTANCEOF))) {
            boolean isInstanceOf = at(b, INSTANCEOF);
            b.advanceLexer();
            if (isInstanceOf ? !type(b) : !binary(b, level + 1)) {
                b.error(isInstanceOf ? "type expected" : "expression expected");
            }
            left.done(isInstanceOf ? INSTANCE_OF_EXPR : BINARY_EXPR);
            left = left.precede();
        }
        left.drop();
        return true;
    }

    private static boolean unary(PsiBuilder b) {
        if (at(b, PLUS) || at(b, MINUS) || at(b, EXCL) || at(b, TILDE)) {
            PsiBuilder.Marker m = b.mark();
            b.advanceLexer();
            if (!unary(b)) {
                b.error("expression expected");
            }
            m.done(SIGN_CHANGE_EXPR);
            return true;
        }
        if (at(b, LPARENTH)) {
            PsiBuilder.Marker m = b.mark();
            b.advanceLexer();
            boolean isPrimitive = at(b, PRIMITIVE);
            if (type(b) && at(b, RPARENTH)) {
                b.advanceLexer();
                // a primitive cast may take a sign; another parenthesised name before '+' is an operand
                if (CAST_OPERAND_START.contains(b.getTokenType()) || (isPrimitive && (at(b, PLUS) || at(b, MINUS)))) {
                    unary(b);
                    m.done(CAST_EXPR);
                    return true;
                }
            }
            // Reached when the inside is not a type, no ')' follows, or the cast condition fails.
            // The tokens are then reread by postfix, so "(x + y)" becomes a PAREN_EXPR.
            m.rollbackTo();
        }
        return postfix(b);
    }

    private static boolean postfix(PsiBuilder b) {
        // Marker m starts before the primary. Each suffix closes it around everything read so far,
        // and precede opens the next, so "a.b(c)[0]" builds
        // BRACKET_EXPR(CALL_EXPR(REF_EXPR(a.b)(c))[0]).
        PsiBuilder.Marker m = b.mark();
        if (!primary(b)) {
            m.drop();
            return false;
        }
        while (true) {
            // Checked before the plain '.' case because 'class' is not an identifier and id would
            // report an error.
            if (at(b, DOT) && b.lookAhead(1) == CLASS) {
                b.advanceLexer();
                b.advanceLexer();
                m.done(CLASS_EXTRACTION_EXPR);
            } else if (at(b, DOT) || at(b, COLONCOLON)) {
                boolean isFunctionRef = at(b, COLONCOLON);
                b.advanceLexer();
                id(b);
                m.done(isFunctionRef ? FUNCTION_REF_EXPR : REF_EXPR);
            } else if (at(b, LBRACKET)) {
                b.advanceLexer();
                if (!expr(b)) {
                    b.error("expression expected");
                }
                expect(b, RBRACKET, "']'");
                m.done(BRACKET_EXPR);
            } else if (at(b, LPARENTH)) {
                b.advanceLexer();
                if (!at(b, RPARENTH)) {
                    expressionList(b);
                }
                expect(b, RPARENTH, "')'");
                m.done(CALL_EXPR);
            } else {
                m.drop();
                return true;
            }
            m = m.precede();
        }
    }

    private static boolean primary(PsiBuilder b) {
        PsiBuilder.Marker m = b.mark();
        // Each branch closes the marker around exactly the tokens it consumed. With no match
        // nothing is consumed, and false tells the caller there is no operand.
        if (LITERALS.contains(b.getTokenType())) {
            b.advanceLexer();
            m.done(LITERAL_EXPR);
        } else if (at(b, IDENTIFIER)) {
            id(b);
            m.done(REF_EXPR);
        } else if (at(b, LPARENTH)) {
            b.advanceLexer();
            if (!expr(b)) {
                b.error("expression expected");
            }
            expect(b, RPARENTH, "')'");
            m.done(PAREN_EXPR);
        } else if (at(b, RESOURCE_REFERENCE)) {
            b.advanceLexer();
            // Arguments are optional, but once '(' follows a list is required, so "()" after a
            // resource reference records "expression expected".
            if (at(b, LPARENTH)) {
                PsiBuilder.Marker parameters = b.mark();
                b.advanceLexer();
                expressionList(b);
                expect(b, RPARENTH, "')'");
                parameters.done(RESOURCE_PARAMETERS);
            }
            m.done(RESOURCES_EXPR);
        } else if (at(b, VOID)) {
            b.advanceLexer();
            m.done(VOID_EXPR);
        } else if (at(b, PRIMITIVE) && b.lookAhead(1) == DOT && b.lookAhead(2) == CLASS) {
            type(b);
            b.advanceLexer();
            b.advanceLexer();
            m.done(CLASS_EXTRACTION_EXPR);
        } else {
            m.drop();
            return false;
        }
        return true;
    }

    /** An identifier wrapped in its ID node; an error where it is missing. */
    private static void id(PsiBuilder b) {
        if (!at(b, IDENTIFIER)) {
            b.error("identifier expected");
            return;
        }
        PsiBuilder.Marker id = b.mark();
        b.advanceLexer();
        id.done(ID);
    }

    private static void expressionList(PsiBuilder b) {
        PsiBuilder.Marker m = b.mark();
        do {
            // A missing expression is reported but the comma loop goes on, so "f(a,)" records one
            // error after the comma.
            if (!expr(b)) {
                b.error("expression expected");
            }
        } while (at(b, COMMA) && advance(b));
        m.done(EXPRESSION_LIST);
    }

    private static boolean advance(PsiBuilder b) {
        b.advanceLexer();
        return true;
    }

    private static boolean type(PsiBuilder b) {
        // A type is a primitive or a dotted class name, wrapped in TYPE together with any trailing
        // '[]' pairs, as in "java.util.List<String>[]".
        PsiBuilder.Marker m = b.mark();
        if (at(b, PRIMITIVE)) {
            PsiBuilder.Marker primitive = b.mark();
            b.advanceLexer();
            primitive.done(PRIMITIVE_TYPE);
        } else if (at(b, IDENTIFIER)) {
            PsiBuilder.Marker name = b.mark();
            do {
                b.advanceLexer();
                if (at(b, LT)) {
                    typeArguments(b);
                }
            } while (at(b, DOT) && b.lookAhead(1) == IDENTIFIER && advance(b));
            name.done(CLASS_OR_INTERFACE_TYPE);
        } else {
            m.drop();
            return false;
        }
        // '[' counts only when ']' follows at once. In "(a[0])" the type ends at a, ')' is not
        // next, and the cast attempt rolls back.
        while (at(b, LBRACKET) && b.lookAhead(1) == RBRACKET) {
            b.advanceLexer();
            b.advanceLexer();
        }
        m.done(TYPE);
        return true;
    }

    private static void typeArguments(PsiBuilder b) {
        PsiBuilder.Marker m = b.mark();
        // Consumes '<'. A failed type ends the list after its error, and '>' is then still
        // expected.
        b.advanceLexer();
        do {
            if (!type(b)) {
                b.error("type expected");
                break;
            }
        } while (at(b, COMMA) && advance(b));
        expect(b, GT, "'>'");
        m.done(TYPE_ARGUMENTS);
    }
}
