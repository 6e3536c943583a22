// Stand-in for the Properties plug-in's parser: a line lexer (comments starting with # or !, a key, its separator
// '=' or ':' or blanks, the value to the end of the line with its continuation lines ending in '\') and a parser
// making a property of each key and what follows it on its line (registered in host-properties.xml).
package com.intellij.lang.properties.parsing;

import com.intellij.lang.ASTNode;
import com.intellij.lang.ParserDefinition;
import com.intellij.lang.PsiBuilder;
import com.intellij.lang.PsiParser;
import com.intellij.lang.properties.PropertiesLanguage;
import com.intellij.lang.properties.psi.impl.PropertiesFileImpl;
import com.intellij.lang.properties.psi.impl.PropertyImpl;
import com.intellij.lang.properties.psi.impl.PropertyValueImpl;
import com.intellij.lexer.Lexer;
import com.intellij.lexer.LexerBase;
import com.intellij.openapi.project.Project;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.TokenType;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.IFileElementType;
import com.intellij.psi.tree.ILeafElementType;
import com.intellij.psi.tree.TokenSet;

import org.jetbrains.annotations.NotNull;

public class PropertiesParserDefinition implements ParserDefinition {
    public static final IFileElementType FILE = new IFileElementType(PropertiesLanguage.INSTANCE);

    public static final IElementType PROPERTY = new IElementType("Property", PropertiesLanguage.INSTANCE);

    public static final IElementType KEY_CHARACTERS = new IElementType("KEY_CHARACTERS", PropertiesLanguage.INSTANCE);

    public static final IElementType KEY_VALUE_SEPARATOR =
        new IElementType("KEY_VALUE_SEPARATOR", PropertiesLanguage.INSTANCE);

    public static final IElementType END_OF_LINE_COMMENT =
        new IElementType("END_OF_LINE_COMMENT", PropertiesLanguage.INSTANCE);

    public static final IElementType VALUE_CHARACTERS = new ValueType();

    private static final class ValueType extends IElementType implements ILeafElementType {
        ValueType() {
            super("VALUE_CHARACTERS", PropertiesLanguage.INSTANCE);
        }

        @Override
        public @NotNull ASTNode createLeafNode(@NotNull CharSequence text) {
            return new PropertyValueImpl(this, text);
        }
    }

    @Override
    public @NotNull Lexer createLexer(Project project) {
        return new PropertiesLexer();
    }

    @Override
    public @NotNull PsiParser createParser(Project project) {
        return (root, builder) -> {
            // Properties become direct children of the file here, while the plug-in's parser wraps
            // them in a properties list element.
            PsiBuilder.Marker file = builder.mark();
            while (!builder.eof()) {
                if (builder.getTokenType() == KEY_CHARACTERS) {
                    PsiBuilder.Marker property = builder.mark();
                    builder.advanceLexer();
                    while (builder.getTokenType() == KEY_VALUE_SEPARATOR || builder.getTokenType() == VALUE_CHARACTERS) {
                        builder.advanceLexer();
                    }
                    property.done(PROPERTY);
                } else {
                    builder.advanceLexer();
                }
            }
            file.done(root);
            return builder.getTreeBuilt();
        };
    }

    @Override
    public @NotNull IFileElementType getFileNodeType() {
        return FILE;
    }

    @Override
    public @NotNull TokenSet getCommentTokens() {
        return TokenSet.create(END_OF_LINE_COMMENT);
    }

    @Override
    public @NotNull TokenSet getStringLiteralElements() {
        return TokenSet.EMPTY;
    }

    @Override
    public @NotNull PsiElement createElement(ASTNode node) {
        return new PropertyImpl(node);
    }

    @Override
    public @NotNull PsiFile createFile(@NotNull FileViewProvider viewProvider) {
        return new PropertiesFileImpl(viewProvider);
    }

    /** The tokens of a .properties text, line by line. */
    private static final class PropertiesLexer extends LexerBase {
        private CharSequence myBuffer;

        private int myEnd;

        private int myStart;

        private int myTokenEnd;

        private IElementType myType;

        /** Where the lexer is on its line: 0 before the key, 1 after it, 2 after the separator. */
        private int myState;

        @Override
        public void start(@NotNull CharSequence buffer, int startOffset, int endOffset, int initialState) {
            myBuffer = buffer;
            myEnd = endOffset;
            myTokenEnd = startOffset;
            myState = initialState;
            advance();
        }

        @Override
        public int getState() {
            return myState;
        }

        @Override
        public IElementType getTokenType() {
            return myType;
        }

        @Override
        public int getTokenStart() {
            return myStart;
        }

        @Override
        public int getTokenEnd() {
            return myTokenEnd;
        }

        @Override
        public @NotNull CharSequence getBufferSequence() {
            return myBuffer;
        }

        @Override
        public int getBufferEnd() {
            return myEnd;
        }

        @Override
        public void advance() {
            myStart = myTokenEnd;
            if (myStart >= myEnd) {
                myType = null;
                return;
            }
            char c = myBuffer.charAt(myStart);
            int at = myStart;
            if (c == '\n' || c == '\r' || (Character.isWhitespace(c) && myState != 1)) {
                while (at < myEnd && Character.isWhitespace(myBuffer.charAt(at))
                    && (myState == 0 || (myBuffer.charAt(at) != '\n' && myBuffer.charAt(at) != '\r'))) {
                    at++;
                }
                if (at == myStart) {
                    at++;
                }
                if (myBuffer.charAt(at - 1) == '\n' || myBuffer.charAt(at - 1) == '\r') {
                    myState = 0;
                }
                myType = TokenType.WHITE_SPACE;
            } else if (myState == 0 && (c == '#' || c == '!')) {
                at = lineEnd(at, false);
                myType = END_OF_LINE_COMMENT;
            } else if (myState == 0) {
                while (at < myEnd && "=: \t\r\n".indexOf(myBuffer.charAt(at)) < 0) {
                    at += myBuffer.charAt(at) == '\\' && at + 1 < myEnd ? 2 : 1;
                }
                myType = KEY_CHARACTERS;
                myState = 1;
            } else if (myState == 1) {
                while (at < myEnd && (myBuffer.charAt(at) == ' ' || myBuffer.charAt(at) == '\t')) {
                    at++;
                }
                if (at < myEnd && (myBuffer.charAt(at) == '=' || myBuffer.charAt(at) == ':')) {
                    at++;
                }
                while (at < myEnd && (myBuffer.charAt(at) == ' ' || myBuffer.charAt(at) == '\t')) {
                    at++;
                }
                myType = KEY_VALUE_SEPARATOR;
                myState = 2;
            } else {
                at = lineEnd(at, true);
                myType = VALUE_CHARACTERS;
            }
            myTokenEnd = at;
        }

        /** The end of the line from at; a value's line ending in '\' goes on to the next. */
        private int lineEnd(int from, boolean continued) {
            int at = from;
            while (at < myEnd && myBuffer.charAt(at) != '\n' && myBuffer.charAt(at) != '\r') {
                at++;
                if (continued && at < myEnd && myBuffer.charAt(at - 1) == '\\'
                    && (myBuffer.charAt(at) == '\n' || myBuffer.charAt(at) == '\r')) {
                    at++;
                }
            }
            return at;
        }
    }
}
