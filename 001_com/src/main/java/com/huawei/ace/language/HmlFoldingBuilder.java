/*
 * Computes fold regions for HML markup and the text shown in place of a folded region.
 * buildFoldRegions walks the whole AST depth first and marks each ELEMENT node that directly
 * contains another ELEMENT, so an element with no nested element never folds. getPlaceholderText
 * then builds the collapsed text from the element's start and end tags, and falls back to fixed
 * text when one of them is missing. Because it is DumbAware, it also runs while indexes are being
 * built; it reads only the syntax tree.
 */
package com.huawei.ace.language;

import com.huawei.ace.language.psi.HmlTypes;
import com.intellij.lang.ASTNode;
import com.intellij.lang.folding.FoldingBuilder;
import com.intellij.lang.folding.FoldingDescriptor;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.project.DumbAware;
import com.intellij.psi.tree.IElementType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A customized folding builder for HmlElement
 */
public class HmlFoldingBuilder implements FoldingBuilder, DumbAware {
    private static final String DOTS = "...";
    private static final String DOTS_IN_BRACE = "{...}";

    @NotNull
    @Override
    public FoldingDescriptor[] buildFoldRegions(@NotNull ASTNode node, @NotNull Document document) {
        List<FoldingDescriptor> descriptors = new ArrayList<>();
        // The one list is passed down the recursion and filled in place.
        collectDescriptorsRecursively(node, descriptors);
        return descriptors.toArray(FoldingDescriptor.EMPTY);
    }

    private static void collectDescriptorsRecursively(@NotNull ASTNode node,
                                                      @NotNull List<FoldingDescriptor> descriptors) {
        IElementType type = node.getElementType();

        // getChildren(null) returns every child node; collecting them into a set means children
        // are visited in hash order rather than text order, so descriptors are not in document
        // order.
        Set<ASTNode> nodes = Arrays.stream(node.getChildren(null)).collect(Collectors.toSet());
        boolean isHasElement = nodes.stream().map(ASTNode::getElementType).anyMatch(it -> it.equals(HmlTypes.ELEMENT));
        // Only an element node with a nested element is folded, and its region covers its whole
        // text range, both tags included.
        if (type == HmlTypes.ELEMENT && isHasElement) {
            descriptors.add(new FoldingDescriptor(node, node.getTextRange()));
        }
        for (ASTNode child : nodes) {
            collectDescriptorsRecursively(child, descriptors);
        }
    }

    @Nullable
    @Override
    public String getPlaceholderText(@NotNull ASTNode node) {
        IElementType type = node.getElementType();
        // Example: a folded <div class="a"> with body and </div> shows <div class="a">...</div>.
        if (type == HmlTypes.ELEMENT) {
            return getTextOfElement(node);
        }
        // Start and end tag nodes reach their partner tag through the parent element, so they give
        // the same placeholder as the element.
        if (type == HmlTypes.START_TAG) {
            return getTextOfStartTag(node);
        }
        if (type == HmlTypes.END_TAG) {
            return getTextOfEndTag(node);
        }
        // Any other node type gets plain dots.
        return DOTS;
    }

    @Override
    public boolean isCollapsedByDefault(@NotNull ASTNode node) {
        // Regions start expanded when a file opens.
        return false;
    }

    private String getTextOfElement(@NotNull ASTNode node) {
        String startTagText = Optional.ofNullable(node)
                .map(ASTNode::getFirstChildNode)
                .filter(firstChild -> firstChild.getElementType() == HmlTypes.START_TAG)
                .map(ASTNode::getText)
                .orElse(null);
        // The end tag counts only if it is the element's last child; an element with anything else
        // there falls back to {...}.
        String endTagText = Optional.ofNullable(node)
                .map(ASTNode::getLastChildNode)
                .filter(lastChild -> lastChild.getElementType() == HmlTypes.END_TAG)
                .map(ASTNode::getText)
                .orElse(null);
        return addStartTextEndText(startTagText, endTagText);
    }

    private String getTextOfStartTag(@NotNull ASTNode node) {
        String startTagText = Optional.ofNullable(node).map(ASTNode::getText).orElse(null);
        String endTagText = Optional.ofNullable(node)
                .map(ASTNode::getTreeParent)
                .map(ASTNode::getLastChildNode)
                .filter(lastChild -> lastChild.getElementType() == HmlTypes.END_TAG)
                .map(ASTNode::getText)
                .orElse(null);
        return addStartTextEndText(startTagText, endTagText);
    }

    private String getTextOfEndTag(@NotNull ASTNode node) {
        String startTagText = Optional.ofNullable(node)
                .map(ASTNode::getTreeParent)
                .map(ASTNode::getFirstChildNode)
                .filter(firstChild -> firstChild.getElementType() == HmlTypes.START_TAG)
                .map(ASTNode::getText)
                .orElse(null);
        String endTagText = Optional.ofNullable(node).map(ASTNode::getText).orElse(null);
        return addStartTextEndText(startTagText, endTagText);
    }

    private String addStartTextEndText(String startTagText, String endTagText) {
        // Either missing side gives {...}, so a placeholder never shows one tag without the other.
        if (startTagText == null || endTagText == null) {
            return DOTS_IN_BRACE;
        }
        return startTagText + DOTS + endTagText;
    }
}
