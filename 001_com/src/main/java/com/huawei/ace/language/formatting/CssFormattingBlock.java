/*
 * Builds the formatter's block tree for CSS by walking the AST. Every non-whitespace child node
 * becomes a child block that shares the parent's wrap, spacing builder, CSS settings and document
 * model. Each block then answers the formatter's questions by element type. Spacing between
 * siblings comes from the shared SpacingBuilder. Indents and wraps depend on the node's type and,
 * for media and keyframes lists, on its parent's type.
 */
package com.huawei.ace.language.formatting;

import com.huawei.ace.language.CssParserDefinition;
import com.huawei.ace.language.psi.CssTypes;
import com.huawei.ace.util.CodeStyleSettingsUtil;
import com.intellij.formatting.Alignment;
import com.intellij.formatting.Block;
import com.intellij.formatting.Indent;
import com.intellij.formatting.Spacing;
import com.intellij.formatting.SpacingBuilder;
import com.intellij.formatting.Wrap;
import com.intellij.formatting.WrapType;
import com.intellij.lang.ASTNode;
import com.intellij.psi.formatter.FormatterUtil;
import com.intellij.psi.formatter.FormattingDocumentModelImpl;
import com.intellij.psi.formatter.common.AbstractBlock;
import com.intellij.psi.tree.IElementType;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * CssFormattingBlock
 */
public class CssFormattingBlock extends AbstractBlock {
  private final Wrap wrap;
  private final SpacingBuilder spaceBuilder;
  private final CssCodeStyleSettings mySettings;
  private final FormattingDocumentModelImpl model;

  CssFormattingBlock(
      @NotNull ASTNode node,
      @Nullable Wrap wrap,
      @Nullable Alignment alignment,
      SpacingBuilder spaceBuilder,
      CssCodeStyleSettings mySettings,
      FormattingDocumentModelImpl model) {
    super(node, wrap, alignment);
    this.wrap = wrap;
    this.spaceBuilder = spaceBuilder;
    this.mySettings = mySettings;
    this.model = model;
  }

  @Override
  protected List<Block> buildChildren() {
    List<Block> blocks = new ArrayList<Block>();
    // Whitespace-only nodes are skipped, so spacing between blocks comes from getSpacing, not from
    // the source text.
    for (ASTNode child = getNode().getFirstChildNode(); child != null; child = child.getTreeNext()) {
      if (!FormatterUtil.containsWhiteSpacesOnly(child)) {
        Alignment alignment = null;
        // Every direct child of the style sheet qualifies, as do rules and imports anywhere. Each
        // of these gets a fresh Alignment object that it shares with no sibling.
        if (child.getElementType() == CssTypes.RULE ||
                child.getElementType() == CssTypes.IMPORT_ITEM ||
                getNode().getElementType() == CssTypes.STYLE_SHEET) {
          alignment = getDefaultAlignment();
        }
        // The constructor's wrap is passed down unchanged to every descendant, while getWrap below
        // works out its own wrap from the settings.
        blocks.add(new CssFormattingBlock(child, this.wrap, alignment, this.spaceBuilder,
            mySettings, model));
      }
    }
    return blocks;
  }

  @Nullable
  private static Alignment getDefaultAlignment() {
    return Alignment.createAlignment();
  }

  @Nullable
  @Override
  public Spacing getSpacing(@Nullable Block child1, @NotNull Block child2) {
    return spaceBuilder.getSpacing(this, child1, child2);
  }

  @Override
  public boolean isLeaf() {
    final IElementType elementType = getNode().getElementType();
    // Only braces are leaves. Every other node, including other tokens, is treated as a composite
    // and has buildChildren called on it.
    return elementType == CssTypes.OPENING_BRACE || elementType == CssTypes.CLOSING_BRACE;
  }

  @Override
  public Indent getIndent() {
    IElementType elementType = myNode.getElementType();
    // The file check comes before the branches that call getTreeParent.
    if (elementType == CssParserDefinition.CSS_FILE) {
      return Indent.getAbsoluteNoneIndent();
    } else if (elementType == CssTypes.PROPERTY) {
      return Indent.getNormalIndent();
    } else if (elementType == CssTypes.OPENING_BRACE || elementType == CssTypes.CLOSING_BRACE) {
      return Indent.getNoneIndent();
    } else if (elementType == CssTypes.MEDIA_BLOCK_LIST
            && myNode.getTreeParent().getElementType() == CssTypes.MEDIA) {
      return Indent.getNormalIndent();
    } else if (myNode.getTreeParent().getElementType() == CssTypes.KEY_FRAMES
            && elementType == CssTypes.KEY_FRAMES_BLOCK_LIST) {
      return Indent.getNormalIndent();
    }

    return Indent.getNoneIndent();
  }

  @Nullable
  @Override
  public Wrap getWrap() {
    // When KEEP_SINGLE_LINE_BLOCKS is on and the helper accepts the node, a NONE wrap leaves the
    // block on its line. Otherwise a rule, property or closing brace always starts a new line.
    if (mySettings.KEEP_SINGLE_LINE_BLOCKS && CodeStyleSettingsUtil.getKeepLineBlockWrap(getNode())) {
      return Wrap.createWrap(WrapType.NONE, true);
    }
    IElementType type = getNode().getElementType();
    if (type == CssTypes.RULE
            || type == CssTypes.PROPERTY
            || type == CssTypes.CLOSING_BRACE
            || type == CssTypes.KEY_FRAMES_BLOCK_LIST) {
      return Wrap.createWrap(WrapType.ALWAYS, true);
    }
    return null;
  }

  @Nullable
  @Override
  protected Indent getChildIndent() {
    IElementType type = getNode().getElementType();
    if (type == CssTypes.BLOCK) {
      return Indent.getNormalIndent();
    } else if (type == CssTypes.DOT || type == CssParserDefinition.CSS_FILE) {
      return Indent.getAbsoluteNoneIndent();
    } else if (type == CssTypes.MEDIA || type == CssTypes.KEY_FRAMES) {
      return Indent.getNormalIndent();
    } else if (type == CssTypes.RULE_STATEMENT) {
      return Indent.getAbsoluteNoneIndent();
    }
    return null;
  }
}
