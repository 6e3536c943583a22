// Stand-in for the Groovy plug-in's element types: the tokens of GroovyLexer and the nodes that
// GroovyParser builds from the served Groovy parser's syntax tree.
package org.jetbrains.plugins.groovy.lang.parser;

import com.intellij.psi.TokenType;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.IFileElementType;
import com.intellij.psi.tree.TokenSet;

import org.jetbrains.plugins.groovy.GroovyLanguage;

public interface GroovyElementTypes {
    IFileElementType FILE = new IFileElementType(GroovyLanguage.INSTANCE);
    IElementType WHITE_SPACE = TokenType.WHITE_SPACE;
    IElementType COMMENT = new IElementType("COMMENT", GroovyLanguage.INSTANCE);
    IElementType STRING = new IElementType("STRING", GroovyLanguage.INSTANCE);
    /**
     * Identifiers and keywords alike get this one type in this stub, unlike the Groovy plug-in's
     * lexer, which gives keywords their own token types.
     */
    IElementType WORD = new IElementType("WORD", GroovyLanguage.INSTANCE);
    IElementType SYMBOL = new IElementType("SYMBOL", GroovyLanguage.INSTANCE);
    IElementType METHOD_CALL = new IElementType("METHOD_CALL", GroovyLanguage.INSTANCE);
    IElementType REFERENCE_EXPRESSION = new IElementType("REFERENCE_EXPRESSION", GroovyLanguage.INSTANCE);
    IElementType ARGUMENT_LIST = new IElementType("ARGUMENT_LIST", GroovyLanguage.INSTANCE);
    IElementType NAMED_ARGUMENT = new IElementType("NAMED_ARGUMENT", GroovyLanguage.INSTANCE);
    IElementType ARGUMENT_LABEL = new IElementType("ARGUMENT_LABEL", GroovyLanguage.INSTANCE);
    IElementType LITERAL = new IElementType("LITERAL", GroovyLanguage.INSTANCE);
    IElementType CLOSABLE_BLOCK = new IElementType("CLOSABLE_BLOCK", GroovyLanguage.INSTANCE);
    IElementType EXPRESSION = new IElementType("EXPRESSION", GroovyLanguage.INSTANCE);
    IElementType ASSIGNMENT_EXPRESSION = new IElementType("ASSIGNMENT_EXPRESSION", GroovyLanguage.INSTANCE);
    TokenSet WHITE_SPACES = TokenSet.create(WHITE_SPACE);
    TokenSet COMMENTS = TokenSet.create(COMMENT);
    TokenSet STRINGS = TokenSet.create(STRING);
}
