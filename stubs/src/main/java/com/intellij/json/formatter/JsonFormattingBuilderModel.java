// Stand-in for the formatter of the IDE's bundled JSON plug-in (lang.formatter for JSON, and so for JSON5): a block a
// node; an object's properties and an array's values are indented, its brackets not; no space before a comma or a
// colon, one after a colon; in an object or array written on more than one line each property or value and the
// closing bracket stand on a line of their own (a blank line kept), else one space after a comma and none inside the
// brackets. White space next to a comment is left as it is.
package com.intellij.json.formatter;

import com.intellij.formatting.Block;
import com.intellij.formatting.FormattingContext;
import com.intellij.formatting.FormattingModel;
import com.intellij.formatting.FormattingModelBuilder;
import com.intellij.formatting.FormattingModelProvider;
import com.intellij.formatting.Indent;
import com.intellij.formatting.Spacing;
import com.intellij.json.JsonElementTypes;
import com.intellij.lang.ASTNode;
import com.intellij.psi.formatter.common.AbstractBlock;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class JsonFormattingBuilderModel implements FormattingModelBuilder {
    private static final TokenSet CONTAINERS = TokenSet.create(JsonElementTypes.OBJECT, JsonElementTypes.ARRAY);
    private static final TokenSet BRACKETS = TokenSet.create(JsonElementTypes.L_CURLY, JsonElementTypes.R_CURLY,
        JsonElementTypes.L_BRACKET, JsonElementTypes.R_BRACKET);
    private static final TokenSet COMMENTS = TokenSet.create(JsonElementTypes.LINE_COMMENT, JsonElementTypes.BLOCK_COMMENT);

    @Override
    public @NotNull FormattingModel createModel(@NotNull FormattingContext context) {
        return FormattingModelProvider.createFormattingModelForPsiFile(context.getContainingFile(),
            new JsonBlock(context.getContainingFile().getNode()), context.getCodeStyleSettings());
    }

    private static final class JsonBlock extends AbstractBlock {
        private JsonBlock(ASTNode node) {
            super(node, null, null);
        }

        @Override
        protected List<Block> buildChildren() {
            List<Block> blocks = new ArrayList<>();
            for (ASTNode child = myNode.getFirstChildNode(); child != null; child = child.getTreeNext()) {
                if (!child.getText().isBlank()) {
                    blocks.add(new JsonBlock(child));
                }
            }
            return blocks;
        }

        @Override
        public Indent getIndent() {
            ASTNode parent = myNode.getTreeParent();
            return parent != null && CONTAINERS.contains(parent.getElementType())
                && !BRACKETS.contains(myNode.getElementType()) ? Indent.getNormalIndent() : Indent.getNoneIndent();
        }

        @Override
        protected Indent getChildIndent() {
            return CONTAINERS.contains(myNode.getElementType()) ? Indent.getNormalIndent() : Indent.getNoneIndent();
        }

        @Override
        public Spacing getSpacing(Block child1, @NotNull Block child2) {
            IElementType left = child1 == null ? null : ((JsonBlock) child1).myNode.getElementType();
            IElementType right = ((JsonBlock) child2).myNode.getElementType();
            if (left == null || COMMENTS.contains(left) || COMMENTS.contains(right)) {
                return null;
            }
            if (right == JsonElementTypes.COMMA || right == JsonElementTypes.COLON) {
                return Spacing.createSpacing(0, 0, 0, false, 0);
            }
            if (left == JsonElementTypes.COLON || !CONTAINERS.contains(myNode.getElementType())) {
                return Spacing.createSpacing(1, 1, 0, false, 0);
            }
            if (myNode.getText().contains("\n")) {
                return Spacing.createSpacing(0, 0, 1, true, 1);
            }
            int spaces = BRACKETS.contains(left) || BRACKETS.contains(right) ? 0 : 1;
            return Spacing.createSpacing(spaces, spaces, 0, false, 0);
        }
    }
}
