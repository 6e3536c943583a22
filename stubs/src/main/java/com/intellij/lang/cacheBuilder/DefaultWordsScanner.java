/*
 * Stand-in for the host's lexer-based word scanner (absent from intellij-core): which token kinds hold
 * identifiers, comments and literals.
 */
package com.intellij.lang.cacheBuilder;

import com.intellij.lexer.Lexer;
import com.intellij.psi.tree.TokenSet;

import org.jetbrains.annotations.NotNull;

/**
 * Only keeps its arguments; the IDE's scanner also has processWords, which splits text into words.
 */
public class DefaultWordsScanner implements WordsScanner {
    private final Lexer lexer;
    private final TokenSet identifiers;
    private final TokenSet comments;
    private final TokenSet literals;
    private boolean mayHaveFileRefsInLiterals;

    public DefaultWordsScanner(@NotNull Lexer lexer, @NotNull TokenSet identifiers, @NotNull TokenSet comments,
            @NotNull TokenSet literals) {
        this.lexer = lexer;
        this.identifiers = identifiers;
        this.comments = comments;
        this.literals = literals;
    }

    public void setMayHaveFileRefsInLiterals(boolean mayHaveFileRefsInLiterals) {
        this.mayHaveFileRefsInLiterals = mayHaveFileRefsInLiterals;
    }
}
