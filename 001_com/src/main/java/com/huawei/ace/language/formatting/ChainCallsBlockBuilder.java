/*
 * Builds one formatting block for a dotted call chain. The chain's nodes are cut into chunks at
 * each dot, each chunk becomes a sub-block through CallChunkBlockBuilder, and the sub-blocks are
 * grouped into a SyntheticCodeBlock that carries the alignment, wrap and indent given to the
 * constructor. Wrapping is decided chunk by chunk: a run of consecutive call chunks shares one
 * Wrap object, so they break together. The first call after a plain receiver is not wrapped unless
 * that receiver looks like a component call. Chains with more than four dots are forced to always
 * wrap unless chain wrapping is set to none.
 */
package com.huawei.ace.language.formatting;

import com.huawei.ace.language.codestyle.JavaScriptCodeStyleSettings;
import com.huawei.ace.language.psi.JavaScriptTypes;
import com.intellij.formatting.Alignment;
import com.intellij.formatting.Block;
import com.intellij.formatting.Indent;
import com.intellij.formatting.Wrap;
import com.intellij.formatting.WrapType;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiComment;
import com.intellij.psi.codeStyle.CodeStyleSettings;
import com.intellij.psi.codeStyle.CommonCodeStyleSettings;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ChainCallsBlockBuilder {
    private static final int MIN_NODE_COUNT_OF_COMPONENT = 3;
    /**
     * A chain with more dots than this, so five or more, is made to wrap always; see
     * shouldSyntheticCodeBlockAlwaysWrap.
     */
    private static final int MAX_NUMBER_CHAIN_CALLS_EACH_LINE = 4;
    private final CommonCodeStyleSettings mySettings;
    private final JavaScriptCodeStyleSettings jsSettings;
    private final CodeStyleSettings codeStyleSettings;
    private final Wrap myBlockWrap;
    private final Alignment myBlockAlignment;
    private Indent indent;

    public ChainCallsBlockBuilder(CommonCodeStyleSettings mySettings, JavaScriptCodeStyleSettings jsSettings,
                                  CodeStyleSettings codeStyleSettings, Wrap myBlockWrap, Alignment myBlockAlignment,
                                  Indent indent) {
        this.mySettings = mySettings;
        this.jsSettings = jsSettings;
        this.codeStyleSettings = codeStyleSettings;
        this.myBlockWrap = myBlockWrap;
        this.myBlockAlignment = myBlockAlignment;
        this.indent = indent;
    }

    public Block build(List<? extends ASTNode> nodes) {
        List<Block> blocks = buildBlocksFrom(nodes);

        // The null indent is replaced and stored in the field, so later builds on this same
        // instance reuse the none indent.
        if (indent == null) {
            indent = Indent.getNoneIndent();
        }

        return new SyntheticCodeBlock(blocks, myBlockAlignment, mySettings, jsSettings, indent, myBlockWrap);
    }

    /**
     * Convert nodes to blocks<p>
     * <p>
     * Split nodes chunk by chunk and than generate block for every chunk
     */
    private List<Block> buildBlocksFrom(List<? extends ASTNode> nodes) {
        List<ChainedCallChunk> methodCall = splitMethodCallOnChunksByDots(nodes);
        Wrap wrap = null;
        List<Block> blocks = new ArrayList<>();
        CallChunkBlockBuilder builder = new CallChunkBlockBuilder(mySettings, jsSettings, codeStyleSettings);

        for (int i = 0; i < methodCall.size(); i++) {
            // In the wrap selection below, a call or comment chunk reuses the active wrap, or asks
            // createCallChunkWrap for one when none is active. Any other chunk resets the wrap to
            // null, so the next run of calls gets a fresh wrap. A null from createCallChunkWrap
            // leaves wrap null, so the next call chunk asks again. Example with chunks [foo],
            // [.bar()], [.baz()]: [foo] sets null; [.bar()] gets null because [foo] is neither a
            // call nor a component; [.baz()] gets a wrap because its predecessor is a call.
            ChainedCallChunk currentCallChunk = methodCall.get(i);

            // Start wrapping from the chunk wherein component or method call is
            wrap = (isMethodCall(currentCallChunk) || isComment(currentCallChunk))
                ? wrap == null ? createCallChunkWrap(i, methodCall, nodes) : wrap : null;

            if (!currentCallChunk.isEmpty()) {
                blocks.add(builder.create(currentCallChunk.nodes, wrap, null));
            }
        }

        return blocks;
    }

    /**
     * Returns a wrap only when the preceding chunk is a call or a component call, so index 0
     * always gives null. The wrap is created with its first element also wrapped.
     */
    private Wrap createCallChunkWrap(int chunkIndex, @NotNull List<? extends ChainedCallChunk> methodCall,
                                     List<? extends ASTNode> nodes) {
        ChainedCallChunk pre = (chunkIndex - 1 >= 0) ? methodCall.get(chunkIndex - 1) : null;
        // build wrap for split calls
        boolean isNotNoneWrap = WrapType.NONE.getLegacyRepresentation() != mySettings.METHOD_CALL_CHAIN_WRAP;
        if (pre != null && (isMethodCall(pre) || isComponent(pre))) {
            return shouldSyntheticCodeBlockAlwaysWrap(nodes) && isNotNoneWrap
                    ? Wrap.createWrap(WrapType.ALWAYS, true)
                    : Wrap.createWrap(mySettings.METHOD_CALL_CHAIN_WRAP, true);
        } else {
            return null;
        }
    }

    /**
     * Counts DOT nodes over the whole chain, not per chunk. For example, a.b().c().d().e().f() has
     * five dots, and 5 > 4 gives true.
     */
    private boolean shouldSyntheticCodeBlockAlwaysWrap(List<? extends ASTNode> nodes) {
        int count = 0;
        for (ASTNode node : nodes) {
            if (node.getElementType() == JavaScriptTypes.DOT) {
                count++;
            }
        }
        return count > MAX_NUMBER_CHAIN_CALLS_EACH_LINE;
    }

    /**
     * Split node method call in chunk<p>
     * <p>
     * Split nodes, using dots as separator
     */
    private static List<ChainedCallChunk> splitMethodCallOnChunksByDots(@NotNull List<? extends ASTNode> nodes) {
        List<ChainedCallChunk> result = new ArrayList<>();
        List<ASTNode> current = new ArrayList<>();
        for (ASTNode node : nodes) {
            if (node.getElementType() == JavaScriptTypes.DOT) {
                if (!current.isEmpty()) {
                    result.add(new ChainedCallChunk(current));
                }
                current = new ArrayList<>();
            }
            current.add(node);
        }
        if (!current.isEmpty()) {
            result.add(new ChainedCallChunk(current));
        }
        return result;
    }

    /**
     * A chunk counts as a call when it begins with a dot, which holds for every chunk after the
     * first.
     */
    private static boolean isMethodCall(ChainedCallChunk chunk) {
        List<ASTNode> nodes = chunk.nodes;
        return nodes.size() >= 1 && nodes.get(0).getElementType() == JavaScriptTypes.DOT;
    }

    /**
     * A component chunk has at least three nodes: an identifier name (either the node itself or
     * its first child), then an open parenthesis, then at least one more node.
     */
    private static boolean isComponent(@NotNull ChainedCallChunk chunk) {
        List<ASTNode> nodes = chunk.nodes;
        return nodes.size() >= MIN_NODE_COUNT_OF_COMPONENT
            && isComponentName(nodes.get(0))
            && nodes.get(1).getElementType() == JavaScriptTypes.OPEN_PARENTHESIS;
    }

    private static boolean isComponentName(@NotNull ASTNode sourceNode) {
        return isIdentifierName(sourceNode)
                || isIdentifierName(sourceNode.getFirstChildNode());
    }

    /**
     * Null-safe, so a leaf with no first child simply gives false.
     */
    private static boolean isIdentifierName(@Nullable ASTNode sourceNode) {
        return Optional.ofNullable(sourceNode)
                .map(ASTNode::getElementType)
                .filter(JavaScriptTypes.IDENTIFIER_NAME::equals)
                .isPresent();
    }

    /**
     * Chunks break only at dots, so a chunk made of a single comment node can only be the first
     * chunk.
     */
    private static boolean isComment(ChainedCallChunk chunk) {
        List<ASTNode> nodes = chunk.nodes;
        return nodes.size() == 1
            && nodes.get(0).getPsi() instanceof PsiComment;
    }

    /**
     * Holds the node list built by the splitter itself, not a copy.
     */
    static class ChainedCallChunk {
        @NotNull
        final List<ASTNode> nodes;

        ChainedCallChunk(@NotNull List<ASTNode> nodes) {
            this.nodes = nodes;
        }

        boolean isEmpty() {
            return this.nodes.isEmpty();
        }
    }
}
