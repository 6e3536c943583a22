/*
 * Builds the formatting blocks for one chunk of a member-call chain and chooses where the chain
 * may wrap and indent. WRAPPING_CALL_CHAIN_DOT chooses whether the wrap comes before the dot or
 * before the following name. A chunk that starts with a dot becomes a dot block plus a recursive
 * build of the rest, nested in one SyntheticCodeBlock. Other chunks become flat lists of
 * JavaScriptBlocks.
 */
package com.huawei.ace.language.formatting;

import com.huawei.ace.language.codestyle.JavaScriptCodeStyleSettings;
import com.huawei.ace.language.formatting.block.JavaScriptBlock;
import com.huawei.ace.language.psi.JavaScriptTypes;
import com.intellij.formatting.Alignment;
import com.intellij.formatting.Block;
import com.intellij.formatting.Indent;
import com.intellij.formatting.Wrap;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiComment;
import com.intellij.psi.codeStyle.CodeStyleSettings;
import com.intellij.psi.codeStyle.CommonCodeStyleSettings;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CallChunkBlockBuilder {
    private final CommonCodeStyleSettings mySettings;
    private final JavaScriptCodeStyleSettings jsSettings;
    private final CodeStyleSettings codeStyleSettings;

    public CallChunkBlockBuilder(final CommonCodeStyleSettings settings, final JavaScriptCodeStyleSettings jsSettings,
            final CodeStyleSettings codeStyleSettings) {
        this.mySettings = settings;
        this.jsSettings = jsSettings;
        this.codeStyleSettings = codeStyleSettings;
    }

    /**
     * Expects a non-empty, mutable list, since get(0) fails on an empty list and a leading dot is
     * removed from the caller's list.
     */
    @NotNull
    public Block create(final @NotNull List<? extends ASTNode> subNodes, final Wrap wrap,
            @Nullable final Alignment alignment) {
        if (subNodes == null) {
            reportNull(0);
        }
        ArrayList<Block> subBlocks = new ArrayList<>();
        ASTNode firstNode = subNodes.get(0);

        // With dot wrapping on, a chunk such as [., foo, (a)] gives a wrapped dot block, then a
        // nested block for [foo, (a)] with no alignment, all inside a block that has a normal
        // indent and the wrap.
        if (firstNode.getElementType() == JavaScriptTypes.DOT) {
            Block block =
                    new JavaScriptBlock(firstNode, alignment, Indent.getNoneIndent(),
                            jsSettings.WRAPPING_CALL_CHAIN_DOT ? wrap : null, codeStyleSettings);
            subBlocks.add(block);
            // Removing the dot leaves the rest of the list ready for the recursive call, which
            // sees the name as its first node.
            subNodes.remove(0);
            if (subNodes.isEmpty()) {
                return new SyntheticCodeBlock(subBlocks, alignment, mySettings, jsSettings,
                        jsSettings.WRAPPING_CALL_CHAIN_DOT ? Indent.getNormalIndent() : Indent.getNoneIndent(),
                        jsSettings.WRAPPING_CALL_CHAIN_DOT ? wrap : null);
            } else {
                // Only the outer block takes the alignment; the nested rest is built with null.
                subBlocks.add(create(subNodes, wrap, null));
                return new SyntheticCodeBlock(subBlocks, alignment, mySettings, jsSettings,
                        jsSettings.WRAPPING_CALL_CHAIN_DOT ? Indent.getNormalIndent() : Indent.getNoneIndent(),
                        jsSettings.WRAPPING_CALL_CHAIN_DOT ? wrap : null);
            }
        } else if (firstNode.getElementType() == JavaScriptTypes.IDENTIFIER_NAME
                && firstNode.getTreeParent().getElementType() == JavaScriptTypes.MEMBER_EXPRESSION) {
            return new SyntheticCodeBlock(createJsBlocks(subNodes), alignment, mySettings, jsSettings,
                    jsSettings.WRAPPING_CALL_CHAIN_DOT ? Indent.getNoneIndent() : Indent.getNormalIndent(),
                    jsSettings.WRAPPING_CALL_CHAIN_DOT ? null : wrap);
        } else {
            // Any other first node gives a flat block with no indent and no wrap.
            return new SyntheticCodeBlock(createJsBlocks(subNodes), alignment, mySettings, jsSettings,
                    Indent.getNoneIndent(), null);
        }
    }

    /**
     * Makes one block per node, with no alignment or wrap. Comments get a normal indent and other
     * nodes none.
     */
    private List<Block> createJsBlocks(final @NotNull List<? extends ASTNode> subNodes) {
        if (subNodes == null) {
            reportNull(1);
        }
        ArrayList<Block> result = new ArrayList<>();
        for (final ASTNode node : subNodes) {
            Indent indent = node.getPsi() instanceof PsiComment ? Indent.getNormalIndent() : Indent.getNoneIndent();
            result.add(new JavaScriptBlock(node, null, indent, null, codeStyleSettings));
        }
        return result;
    }

    /**
     * Throws IllegalArgumentException for a null subNodes argument, naming createJsBlocks for code
     * 1 and create for any other code.
     */
    private static void reportNull(int i) {
        Object[] objects = new Object[3];
        objects[0] = "subNodes";
        objects[1] = "com/huawei/ace/language/formatting/CallChunkBlockBuilder";
        switch (i) {
            case 1:
                objects[2] = "createJsBlocks";
                break;
            default:
                objects[2] = "create";
                break;
        }
        String msg = String.format("Argument for @NotNull parameter '%s' of %s.%s must not be null", objects);
        throw new IllegalArgumentException(msg);
    }
}
