// Stand-in for the parser definition of the IDE's bundled JSON plug-in: joins JsonLexer, JsonParser
// and the PSI classes of com.intellij.json.psi.impl for JsonLanguage (registered in host-json.xml).
package com.intellij.json;

import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.json.psi.impl.JsonArrayImpl;
import com.intellij.json.psi.impl.JsonBooleanLiteralImpl;
import com.intellij.json.psi.impl.JsonFileImpl;
import com.intellij.json.psi.impl.JsonNullLiteralImpl;
import com.intellij.json.psi.impl.JsonNumberLiteralImpl;
import com.intellij.json.psi.impl.JsonObjectImpl;
import com.intellij.json.psi.impl.JsonPropertyImpl;
import com.intellij.json.psi.impl.JsonReferenceExpressionImpl;
import com.intellij.json.psi.impl.JsonStringLiteralImpl;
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

public class JsonParserDefinition implements ParserDefinition {
    public static final IFileElementType FILE = new IFileElementType(JsonLanguage.INSTANCE);

    @Override
    public Lexer createLexer(Project project) {
        return new JsonLexer();
    }

    @Override
    public PsiParser createParser(Project project) {
        return new JsonParser();
    }

    @Override
    public IFileElementType getFileNodeType() {
        return FILE;
    }

    @Override
    public TokenSet getCommentTokens() {
        return TokenSet.create(JsonElementTypes.LINE_COMMENT, JsonElementTypes.BLOCK_COMMENT);
    }

    @Override
    public TokenSet getStringLiteralElements() {
        return TokenSet.create(JsonElementTypes.DOUBLE_QUOTED_STRING, JsonElementTypes.SINGLE_QUOTED_STRING);
    }

    @Override
    public PsiElement createElement(ASTNode node) {
        IElementType type = node.getElementType();
        if (type == JsonElementTypes.OBJECT) {
            return new JsonObjectImpl(node);
        } else if (type == JsonElementTypes.ARRAY) {
            return new JsonArrayImpl(node);
        } else if (type == JsonElementTypes.PROPERTY) {
            return new JsonPropertyImpl(node);
        } else if (type == JsonElementTypes.STRING_LITERAL) {
            return new JsonStringLiteralImpl(node);
        } else if (type == JsonElementTypes.NUMBER_LITERAL) {
            return new JsonNumberLiteralImpl(node);
        } else if (type == JsonElementTypes.BOOLEAN_LITERAL) {
            return new JsonBooleanLiteralImpl(node);
        } else if (type == JsonElementTypes.NULL_LITERAL) {
            return new JsonNullLiteralImpl(node);
        } else if (type == JsonElementTypes.REFERENCE_EXPRESSION) {
            return new JsonReferenceExpressionImpl(node);
        }
        // In this stub a node type not listed above gets a plain ASTWrapperPsiElement, whereas the
        // plug-in's generated element factory throws an AssertionError for an unknown type.
        return new ASTWrapperPsiElement(node);
    }

    @Override
    public PsiFile createFile(FileViewProvider viewProvider) {
        return new JsonFileImpl(viewProvider, JsonLanguage.INSTANCE);
    }
}
