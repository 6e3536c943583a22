/*
 * Answers formatting questions for HML markup: it classifies PSI elements as tags, attributes,
 * text or braced expressions, and decides indentation, line breaks, wrap types and attribute
 * spacing from the HML-specific code style settings. Tag-based decisions share one path:
 * getTagName takes the first IDENTIFIER child of a start tag, and checkName compares it
 * case-insensitively against a comma-separated option string. Each split option is cached in
 * myCachedSplits. Line counts come from the formatting document model, and attribute spacing is
 * tied to the text range of the enclosing start tag.
 */
package com.huawei.ace.language.formatter;

import com.huawei.ace.language.psi.HmlAttribute;
import com.huawei.ace.language.psi.HmlBracedExpression;
import com.huawei.ace.language.psi.HmlElement;
import com.huawei.ace.language.psi.HmlEndTag;
import com.huawei.ace.language.psi.HmlStartTag;
import com.huawei.ace.language.psi.HmlTag;
import com.huawei.ace.language.psi.HmlText;
import com.huawei.ace.language.psi.HmlTypes;
import com.huawei.ace.language.psi.impl.HmlAttributeImpl;
import com.huawei.ace.language.psi.impl.HmlElementImpl;
import com.huawei.ace.language.psi.impl.HmlTagImpl;
import com.intellij.formatting.FormattingDocumentModel;
import com.intellij.formatting.Spacing;
import com.intellij.formatting.WrapType;
import com.intellij.lang.ASTNode;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.TokenType;
import com.intellij.psi.codeStyle.CodeStyleSettings;
import com.intellij.psi.impl.source.SourceTreeToPsiMap;
import com.intellij.psi.impl.source.tree.LeafElement;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class HmlPolicy {
    /**
     * Tokens that can close a start tag; getStartTagRange takes the first of them as the end of
     * the start tag's range.
     */
    private static final TokenSet TAG_END_TOKEN_SET = TokenSet.create(new IElementType[]{HmlTypes.SLASH_GT, HmlTypes.GT});
    protected final FormattingDocumentModel myDocumentModel;
    protected final HmlCodeStyleSettings myHmlCodeStyleSettings;
    protected final CodeStyleSettings myRootSettings;
    /**
     * Maps a whole option string to its split array, so each distinct setting value is split only
     * once; the map gains one entry per distinct option string seen.
     */
    private final Map<String, String[]> myCachedSplits = new HashMap<>();

    public HmlPolicy(CodeStyleSettings settings, FormattingDocumentModel documentModel) {
        this.myDocumentModel = documentModel;
        this.myRootSettings = settings;
        // Every setting getter and name check below reads from this HML-specific settings object
        // rather than from the root settings.
        this.myHmlCodeStyleSettings = settings.getCustomSettings(HmlCodeStyleSettings.class);
    }

    @Nullable
    private String getTagName(PsiElement tagPsi) {
        PsiElement tag = tagPsi;
        if (tagPsi instanceof HmlElementImpl) {
            tag = ((HmlElementImpl) tagPsi).getStartTag();
        }

        PsiElement[] children = PsiTreeUtil.getChildrenOfType(tag, PsiElement.class);
        if (children == null) {
            return null;
        } else {
            PsiElement[] elements = children;
            int count = children.length;

            for (int i = 0; i < count; ++i) {
                PsiElement element = elements[i];
                if (element.getNode().getElementType() == HmlTypes.IDENTIFIER) {
                    return element.getText();
                }
            }

            return null;
        }
    }

    public boolean isStartTagAndTag(PsiElement element) {
        return element instanceof HmlTagImpl || this.isStartTag(element);
    }

    /**
     * With isStrict false, bare start tags also count as tags, which insertLineBreakBeforeTag
     * relies on when it checks the previous sibling.
     */
    public boolean isTag(PsiElement element, boolean isStrict) {
        return element instanceof HmlElementImpl || element instanceof HmlTagImpl || !isStrict && this.isStartTag(element);
    }

    /**
     * Unlike isTag, end tags count here too.
     */
    public boolean isAllTag(PsiElement element) {
        return element instanceof HmlElementImpl || element instanceof HmlTagImpl || element instanceof HmlStartTag || element instanceof HmlEndTag;
    }

    public boolean isAttribute(PsiElement element) {
        return element instanceof HmlAttributeImpl;
    }

    public boolean isBraceExpression(PsiElement element) {
        return element instanceof HmlBracedExpression;
    }

    public boolean isStartTag(PsiElement element) {
        return element instanceof HmlStartTag;
    }

    public boolean isEndTag(PsiElement element) {
        return element instanceof HmlEndTag;
    }

    public boolean isText(PsiElement element) {
        return element instanceof HmlText;
    }

    /**
     * Children are not indented when the parent spans more lines than
     * HML_DO_NOT_ALIGN_CHILDREN_OF_MIN_LINES, a limit that applies only if it is positive, or when
     * the tag name is listed in HML_DO_NOT_INDENT_CHILDREN_OF. For example, with a limit of 200
     * and a parent spanning 250 lines, the result is false whatever the name.
     */
    public boolean indentChildrenOf(PsiElement elementImpl) {
        return this.myHmlCodeStyleSettings.HML_DO_NOT_ALIGN_CHILDREN_OF_MIN_LINES > 0 && this.getLines(elementImpl.getParent()) > this.myHmlCodeStyleSettings.HML_DO_NOT_ALIGN_CHILDREN_OF_MIN_LINES ? false : !this.checkName(this.getTagName(elementImpl), this.myHmlCodeStyleSettings.HML_DO_NOT_INDENT_CHILDREN_OF);
    }

    public boolean insertLineBreakBeforeTag(PsiElement element) {
        // A line break is inserted only when the nearest earlier sibling that is not pure
        // whitespace is a tag or start tag and this tag's name is in
        // HML_ELEMENTS_TO_INSERT_NEW_LINE_BEFORE; an element with no previous sibling gets no
        // break.
        PsiElement prev = element.getPrevSibling();
        if (prev == null) {
            return false;
        } else {
            ASTNode prevNode;

            // skip preceding whitespace-only nodes
            for (prevNode = SourceTreeToPsiMap.psiElementToTree(prev); this.containsWhiteSpacesOnly(prevNode); prevNode = prevNode.getTreePrev()) {
            }

            if (prevNode == null) {
                return false;
            } else if (!this.isTag(SourceTreeToPsiMap.treeElementToPsi(prevNode), false)) {
                return false;
            } else {
                return this.checkName(this.getTagName(element), this.myHmlCodeStyleSettings.HML_ELEMENTS_TO_INSERT_NEW_LINE_BEFORE);
            }
        }
    }

    /**
     * Decided by the name list alone, with no look at neighbouring nodes.
     */
    public boolean removeLineBreakBeforeTag(PsiElement element) {
        return this.checkName(this.getTagName(element), this.myHmlCodeStyleSettings.HML_ELEMENTS_TO_REMOVE_NEW_LINE_BEFORE);
    }

    /**
     * Returns false for every element.
     */
    public boolean insertLineBreakAfterTagBegin(PsiElement element) {
        return false;
    }

    /**
     * Tag ends wrap ALWAYS when the tag contains a nested non-inline tag, and NORMAL otherwise.
     */
    public WrapType getWrappingTypeForTagEnd(@NotNull PsiElement tag) {
        return this.hasSubTagsButNotInlineTags(tag) ? WrapType.ALWAYS : WrapType.NORMAL;
    }

    private boolean hasSubTagsButNotInlineTags(@NotNull PsiElement tag) {
        PsiElement parent;
        // Start and end tags are resolved to their enclosing element, so both ends of one element
        // give the same answer.
        if (!(tag instanceof HmlStartTag) && !(tag instanceof HmlEndTag)) {
            parent = tag;
        } else {
            parent = tag.getParent();
        }

        if (!(parent instanceof HmlElement)) {
            return false;
        } else {
            // findChildOfType searches descendants, and only the first one found is checked.
            // HmlTag is tried only when no HmlElement is found, and a single inline first child
            // makes the result false even if later children are block tags.
            Object childElement = PsiTreeUtil.findChildOfType(parent, HmlElement.class);
            if (childElement == null) {
                childElement = PsiTreeUtil.findChildOfType(parent, HmlTag.class);
            }

            return childElement != null && !this.isInlineTag(this.getTagName((PsiElement) childElement));
        }
    }


    /**
     * Inline tags wrap NORMAL. Other tags wrap ALWAYS unless their name is in
     * HML_DONT_ADD_BREAKS_IF_INLINE_CONTENT and every nested element is inline.
     */
    public WrapType getWrappingTypeForTagBegin(PsiElement tag) {
        String tagName = this.getTagName(tag);
        if (!this.isInlineTag(tagName)) {
            return this.checkName(tagName, this.myHmlCodeStyleSettings.HML_DONT_ADD_BREAKS_IF_INLINE_CONTENT) && this.hasInlineContentOnly(tag) ? WrapType.NORMAL : WrapType.ALWAYS;
        } else {
            return WrapType.NORMAL;
        }
    }


    public int getExpressionWrap() {
        return this.myHmlCodeStyleSettings.HML_EXPRESSION_WRAP;
    }

    public int getTextWrap() {
        return this.myHmlCodeStyleSettings.HML_TEXT_WRAP;
    }

    public int getAttributesWrap() {
        return this.myHmlCodeStyleSettings.HML_ATTRIBUTE_WRAP;
    }

    public boolean getShouldAlignAttributes() {
        return this.myHmlCodeStyleSettings.HML_ALIGN_ATTRIBUTES;
    }

    public boolean getShouldAlignText() {
        return this.myHmlCodeStyleSettings.HML_ALIGN_TEXT;
    }

    public boolean getShouldKeepWhiteSpaces() {
        return this.myHmlCodeStyleSettings.HML_KEEP_WHITESPACES;
    }

    public boolean getShouldAddSpaceAroundEqualityInAttribute() {
        return this.myHmlCodeStyleSettings.HML_SPACE_AROUND_EQUALITY_IN_ATTRIBUTE;
    }

    public boolean getShouldAddSpaceAroundTagName() {
        return this.myHmlCodeStyleSettings.HML_SPACE_AFTER_TAG_NAME;
    }

    public int getKeepBlankLines() {
        return this.myHmlCodeStyleSettings.HML_KEEP_BLANK_LINES;
    }

    public boolean getShouldKeepLineBreaks() {
        return this.myHmlCodeStyleSettings.HML_KEEP_LINE_BREAKS;
    }

    public boolean getShouldKeepLineBreaksInText() {
        return this.myHmlCodeStyleSettings.HML_KEEP_LINE_BREAKS_IN_TEXT;
    }

    public boolean getShouldKeepLineBreaksInExpression() {
        return this.myHmlCodeStyleSettings.HML_KEEP_LINE_BREAKS_IN_EXPRESSION;
    }

    public CodeStyleSettings getSettings() {
        return this.myRootSettings;
    }

    public boolean addSpaceIntoEmptyTag() {
        return this.myHmlCodeStyleSettings.HML_SPACE_INSIDE_EMPTY_TAG;
    }

    @Nullable
    public Spacing getSpacingBeforeFirstAttribute(HmlAttribute attribute) {
        // This spacing applies only with the WhenMultiline style and a non-zero attribute wrap; it
        // is then computed against the parent start tag's range with one space.
        boolean isEnabled = CodeStyleSettings.HtmlTagNewLineStyle.WhenMultiline == this.myHmlCodeStyleSettings.HML_NEWLINE_BEFORE_FIRST_ATTRIBUTE && 0 != this.myHmlCodeStyleSettings.HML_ATTRIBUTE_WRAP;
        return this.getStartTagDependantSpacingOrNull(attribute.getParent(), isEnabled, 1);
    }

    @Nullable
    public Spacing getSpacingAfterLastAttribute(HmlAttribute attribute) {
        PsiElement parent = attribute.getParent();
        // One space is used before the closing bracket only when the empty-tag option is set and
        // the parent tag is closed with '/>'.
        int spaces = this.addSpaceIntoEmptyTag() && parent != null && parent.getNode().findChildByType(HmlTypes.SLASH_GT) != null ? 1 : 0;
        // The same conditions as for the first attribute, but using the after-last-attribute
        // newline style.
        boolean isEnabled = CodeStyleSettings.HtmlTagNewLineStyle.WhenMultiline == this.myHmlCodeStyleSettings.HML_NEWLINE_AFTER_LAST_ATTRIBUTE && 0 != this.myHmlCodeStyleSettings.HML_ATTRIBUTE_WRAP;
        return this.getStartTagDependantSpacingOrNull(parent, isEnabled, spaces);
    }

    private int getLines(PsiElement parentTag) {
        TextRange textRange = parentTag.getTextRange();
        return this.myDocumentModel.getLineNumber(textRange.getEndOffset()) - this.myDocumentModel.getLineNumber(textRange.getStartOffset()) + 1;
    }

    /**
     * A composite node qualifies when all of its children qualify recursively, so a composite with
     * no children counts as whitespace-only. A non-whitespace leaf and null both return false.
     */
    private boolean containsWhiteSpacesOnly(ASTNode node) {
        if (node == null) {
            return false;
        } else if (node.getElementType() == TokenType.WHITE_SPACE) {
            return true;
        } else if (node instanceof LeafElement) {
            return false;
        } else {
            for (ASTNode child = node.getFirstChildNode(); child != null; child = child.getTreeNext()) {
                if (!this.containsWhiteSpacesOnly(child)) {
                    return false;
                }
            }

            return true;
        }
    }

    private boolean checkName(String tagName, String option) {
        // Tag-name matching defaults to ignoring case.
        return this.checkName(tagName, option, true);
    }

    /**
     * A null option means nothing matches. A null tagName also never matches, because equals and
     * equalsIgnoreCase return false for null.
     */
    private boolean checkName(String tagName, String option, boolean isIgnoreCase) {
        if (option == null) {
            return false;
        } else {
            String[] names = this.getTagNames(option);
            int count = names.length;

            for (int i = 0; i < count; ++i) {
                String name = names[i];
                // Entries are trimmed, so the option "a, b" matches the tag name "b".
                String optionName = name.trim();
                if (isIgnoreCase ? optionName.equalsIgnoreCase(tagName) : optionName.equals(tagName)) {
                    return true;
                }
            }

            return false;
        }
    }

    private String[] getTagNames(String option) {
        // Splitting happens once per option string, and the cached array is reused on later calls.
        String[] splits = this.myCachedSplits.get(option);
        if (splits == null) {
            splits = option.split(",");
            this.myCachedSplits.put(option, splits);
        }

        return splits;
    }

    private boolean hasInlineContentOnly(PsiElement tagElement) {
        // Recurses through nested elements, so each descendant element must have an inline name;
        // an element with no HmlElement children counts as inline-only.
        HmlElement[] children = PsiTreeUtil.getChildrenOfType(tagElement, HmlElement.class);
        if (children != null) {
            HmlElement[] tags = children;
            int count = children.length;

            for (int i = 0; i < count; ++i) {
                HmlElement tag = tags[i];
                if (!this.isInlineTag(this.getTagName(tag))) {
                    return false;
                }

                if (!this.hasInlineContentOnly(tag)) {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Inline status depends only on whether the name appears in HML_INLINE_ELEMENTS.
     */
    protected boolean isInlineTag(String tagName) {
        return this.checkName(tagName, this.myHmlCodeStyleSettings.HML_INLINE_ELEMENTS);
    }

    @Nullable
    private Spacing getStartTagDependantSpacingOrNull(PsiElement tag, boolean isEnabled, int spaces) {
        // Returns null when disabled or when the start tag range cannot be found. Otherwise the
        // minimum and maximum spaces are equal, and a line feed is chosen when the start tag spans
        // several lines, subject to the keep-line-breaks and blank-lines settings.
        if (!isEnabled) {
            return null;
        } else {
            TextRange range = getStartTagRange(tag);
            return range == null ? null : Spacing.createDependentLFSpacing(spaces, spaces, range, this.getShouldKeepLineBreaks(), this.getKeepBlankLines());
        }
    }


    @Nullable
    private static TextRange getStartTagRange(PsiElement tag) {
        // The range runs from the start of the tag's LT child to the end of its first '>' or '/>'
        // child; for <div a="1"> at offset 10 this gives 10 to 21. The result is null if either
        // token is missing.
        ASTNode start = tag.getNode().findChildByType(HmlTypes.LT);
        ASTNode end = tag.getNode().findChildByType(TAG_END_TOKEN_SET);
        return start != null && end != null ? new TextRange(start.getTextRange().getStartOffset(), end.getTextRange().getEndOffset()) : null;
    }
}
