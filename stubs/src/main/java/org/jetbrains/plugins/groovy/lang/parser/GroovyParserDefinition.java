// Stand-in for the Groovy plug-in's parser definition: joins GroovyLexer, GroovyParser and the PSI
// classes of org.jetbrains.plugins.groovy.lang.psi.impl (registered in host-groovy.xml).
package org.jetbrains.plugins.groovy.lang.parser;

import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.lang.ParserDefinition;
import com.intellij.lang.PsiParser;
import com.intellij.lexer.Lexer;
import com.intellij.openapi.project.Project;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.IFileElementType;
import com.intellij.psi.tree.TokenSet;

import org.jetbrains.plugins.groovy.lang.psi.impl.GrClosableBlockImpl;
import org.jetbrains.plugins.groovy.lang.psi.impl.GrExpressionImpl;
import org.jetbrains.plugins.groovy.lang.psi.impl.GrLiteralImpl;
import org.jetbrains.plugins.groovy.lang.psi.impl.GrAssignmentExpressionImpl;
import org.jetbrains.plugins.groovy.lang.psi.impl.GrApplicationStatementImpl;
import org.jetbrains.plugins.groovy.lang.psi.impl.statements.expressions.path.GrMethodCallExpressionImpl;
import org.jetbrains.plugins.groovy.lang.psi.impl.GrReferenceExpressionImpl;
import org.jetbrains.plugins.groovy.lang.psi.impl.GrNamedArgumentImpl;
import org.jetbrains.plugins.groovy.lang.psi.impl.GroovyFileImpl;
import org.jetbrains.plugins.groovy.lang.psi.impl.statements.arguments.GrArgumentListImpl;

public class GroovyParserDefinition implements ParserDefinition {
    @Override
    public Lexer createLexer(Project project) {
        return new GroovyLexer();
    }

    @Override
    public PsiParser createParser(Project project) {
        return new GroovyParser();
    }

    @Override
    public IFileElementType getFileNodeType() {
        return GroovyElementTypes.FILE;
    }

    @Override
    public TokenSet getWhitespaceTokens() {
        return GroovyElementTypes.WHITE_SPACES;
    }

    @Override
    public TokenSet getCommentTokens() {
        return GroovyElementTypes.COMMENTS;
    }

    @Override
    public TokenSet getStringLiteralElements() {
        return GroovyElementTypes.STRINGS;
    }

    @Override
    public PsiElement createElement(ASTNode node) {
        IElementType type = node.getElementType();
        if (type == GroovyElementTypes.METHOD_CALL) {
            // a command call's arguments follow the invoked expression without parentheses
            ASTNode arguments = node.findChildByType(GroovyElementTypes.ARGUMENT_LIST);
            // This stub tells a command call from a parenthesized call by the argument list's
            // text, while the Groovy plug-in parses command calls into an element type of their
            // own.
            boolean command = arguments != null && arguments.getTextLength() > 0 && !arguments.getText().startsWith("(");
            return command ? new GrApplicationStatementImpl(node) : new GrMethodCallExpressionImpl(node);
        } else if (type == GroovyElementTypes.ARGUMENT_LIST) {
            return new GrArgumentListImpl(node);
        } else if (type == GroovyElementTypes.NAMED_ARGUMENT) {
            return new GrNamedArgumentImpl(node);
        } else if (type == GroovyElementTypes.LITERAL) {
            return new GrLiteralImpl(node);
        } else if (type == GroovyElementTypes.CLOSABLE_BLOCK) {
            return new GrClosableBlockImpl(node);
        } else if (type == GroovyElementTypes.ASSIGNMENT_EXPRESSION) {
            return new GrAssignmentExpressionImpl(node);
        } else if (type == GroovyElementTypes.REFERENCE_EXPRESSION) {
            return new GrReferenceExpressionImpl(node);
        } else if (type == GroovyElementTypes.ARGUMENT_LABEL) {
            return new ASTWrapperPsiElement(node);
        }
        // Here every other element type, statements that are not expressions among them, becomes a
        // plain expression, while the Groovy plug-in builds its own PSI class for each type.
        return new GrExpressionImpl(node);
    }

    @Override
    public PsiFile createFile(FileViewProvider viewProvider) {
        return new GroovyFileImpl(viewProvider);
    }
}
