/*
 * Stand-in for the host's rule-based spacing (absent from intellij-core): rules on the types of two
 * neighbouring blocks and of their parent, tried in the order they were added.
 */
package com.intellij.formatting;

import com.intellij.lang.ASTNode;
import com.intellij.lang.Language;
import com.intellij.psi.codeStyle.CodeStyleSettings;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SpacingBuilder {
    private final List<Rule> rules = new ArrayList<>();

    /**
     * The settings and language are ignored here, while the host's builder reads the language's
     * common code style settings from them.
     */
    public SpacingBuilder(@NotNull CodeStyleSettings settings, @NotNull Language language) {
    }

    /** One condition; its spacing is set by the builder that after(), before() and the others return. */
    private static final class Rule {
        final TokenSet parent;
        final TokenSet left;
        final TokenSet right;
        Spacing spacing;

        Rule(TokenSet parent, TokenSet left, TokenSet right) {
            this.parent = parent;
            this.left = left;
            this.right = right;
        }

        boolean matches(IElementType parentType, IElementType leftType, IElementType rightType) {
            return (parent == null || parent.contains(parentType)) && (left == null || left.contains(leftType))
                    && (right == null || right.contains(rightType));
        }
    }

    /** Sets the spacing of the rules made by one call. */
    public class RuleBuilder {
        private final Rule[] made;

        RuleBuilder(Rule... made) {
            this.made = made;
            for (Rule rule : made) {
                rules.add(rule);
            }
        }

        public SpacingBuilder spacing(int minSpaces, int maxSpaces, int minLineFeeds, boolean keepLineBreaks,
                int keepBlankLines) {
            for (Rule rule : made) {
                rule.spacing = Spacing.createSpacing(minSpaces, maxSpaces, minLineFeeds, keepLineBreaks, keepBlankLines);
            }
            return SpacingBuilder.this;
        }

        public SpacingBuilder spaces(int count) {
            // Keeps line breaks and up to 2 blank lines whatever the settings, while the host
            // takes both from the language's KEEP_LINE_BREAKS and KEEP_BLANK_LINES_IN_CODE.
            return spacing(count, count, 0, true, 2);
        }

        public SpacingBuilder none() {
            return spaces(0);
        }
    }

    private static TokenSet set(IElementType type) {
        return TokenSet.create(type);
    }

    public RuleBuilder after(IElementType type) {
        return new RuleBuilder(new Rule(null, set(type), null));
    }

    public RuleBuilder after(TokenSet types) {
        return new RuleBuilder(new Rule(null, types, null));
    }

    public RuleBuilder before(IElementType type) {
        return new RuleBuilder(new Rule(null, null, set(type)));
    }

    public RuleBuilder before(TokenSet types) {
        return new RuleBuilder(new Rule(null, null, types));
    }

    public RuleBuilder around(IElementType type) {
        return new RuleBuilder(new Rule(null, set(type), null), new Rule(null, null, set(type)));
    }

    public RuleBuilder between(IElementType left, IElementType right) {
        return new RuleBuilder(new Rule(null, set(left), set(right)));
    }

    public RuleBuilder afterInside(IElementType type, IElementType parent) {
        return new RuleBuilder(new Rule(set(parent), set(type), null));
    }

    public RuleBuilder beforeInside(IElementType type, IElementType parent) {
        return new RuleBuilder(new Rule(set(parent), null, set(type)));
    }

    public RuleBuilder aroundInside(IElementType type, IElementType parent) {
        return new RuleBuilder(new Rule(set(parent), set(type), null), new Rule(set(parent), null, set(type)));
    }

    public RuleBuilder betweenInside(IElementType left, IElementType right, IElementType parent) {
        return new RuleBuilder(new Rule(set(parent), set(left), set(right)));
    }

    /** Adds the rules of another builder after the ones made so far. */
    public SpacingBuilder append(SpacingBuilder other) {
        rules.addAll(other.rules);
        return this;
    }

    private static IElementType typeOf(Block block) {
        if (block instanceof ASTBlock) {
            ASTNode node = ((ASTBlock) block).getNode();
            return node == null ? null : node.getElementType();
        }
        return null;
    }

    /** The spacing of the first rule that matches the two blocks inside the parent, or null. */
    public @Nullable Spacing getSpacing(Block parent, Block child1, Block child2) {
        // A block that is not an ASTBlock gets a null type here, and rules that leave that side
        // open still match it; the host's builder returns null unless all three blocks are
        // ASTBlocks.
        IElementType parentType = typeOf(parent);
        IElementType leftType = typeOf(child1);
        IElementType rightType = typeOf(child2);
        for (Rule rule : rules) {
            if (rule.spacing != null && rule.matches(parentType, leftType, rightType)) {
                return rule.spacing;
            }
        }
        return null;
    }
}
