/*
 * Completes HML closing tags as the user types. charTyped commits the document, takes the leaf
 * just left of the caret, and acts only when that leaf is a GT or LT_SLASH token. It then asks
 * checkPrevLeaf, checkLastTagAndLastGt and getTagName whether to edit. On '>' it skips when the
 * tag name already looks balanced or when the '>' ends an end tag. The balance is counted over the
 * whole file through the shared tagNameCounts field.
 */
package com.huawei.ace.language;

import com.huawei.ace.language.psi.HmlTypes;
import com.huawei.ace.psi.HmlFile;
import com.intellij.codeInsight.editorActions.TypedHandlerDelegate;
import com.intellij.lang.ASTNode;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.EditorModificationUtil;
import com.intellij.openapi.project.Project;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.tree.IElementType;

import java.util.Arrays;
import java.util.Optional;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 *  增加闭合标签、处理闭合标签输入<p/>
 *  输入'/'组成"</"时，自动补全所在元素的标签名及'>'。<p/>
 *  输入'>'时，自动插入对应的闭合标签。
 */
public class HmlGtOrSlashTypedHandler extends TypedHandlerDelegate {
    private static final char CHAR_SLASH = '/';
    private static final char CHAR_GT = '>';
    private static final String STR_LT_SLASH = "</";
    private static final String STR_GT = ">";
    /**
     * Running count of start and end tags with one tag name. hasLastTag resets it and
     * setTagNameCounts fills it, so it only means something right after hasLastTag runs.
     */
    private int tagNameCounts = 0;

    @NotNull
    @Override
    public Result charTyped(char c, @NotNull Project project, @NotNull Editor editor, @NotNull PsiFile editedFile) {
        if (fileIsHmlLanguage(editedFile) && (c == CHAR_SLASH || c == CHAR_GT)) {
            // Commits pending edits so the PSI tree contains the character just typed; otherwise
            // the lookup at offset - 1 would read a stale tree.
            PsiDocumentManager.getInstance(project).commitAllDocuments();
            PsiFile file = PsiDocumentManager.getInstance(project).getPsiFile(editor.getDocument());
            if (file == null) {
                return Result.CONTINUE;
            }

            FileViewProvider provider = file.getViewProvider();
            int offset = editor.getCaretModel().getOffset();
            // The caret already sits after the typed character, so offset - 1 is that character;
            // only HML-language PSI is searched.
            PsiElement leftElement = provider.findElementAt(offset - 1, HmlLanguage.class);
            if (!isHmlLanguage(leftElement)) {
                return Result.CONTINUE;
            }

            ASTNode leftLeaf = leftElement.getNode();
            // Stops unless the typed character produced a GT or LT_SLASH token, so a '/' or '>'
            // typed inside text or attribute values is ignored.
            if (checkPrevLeaf(leftLeaf)) {
                return Result.CONTINUE;
            }

            // 已有对应的闭合标签，或输入的是闭合标签的'>'时，不再补全
            if (c == '>' && checkLastTagAndLastGt(editedFile, leftElement)) {
                return Result.CONTINUE;
            }

            // Example: typing '>' at the end of `<div` gives "div"; typing '/' after '<' inside
            // that element also gives "div".
            String tagName = getTagName(leftElement);

            // 没有标签名，返回
            if ("".equals(tagName)) {
                return super.charTyped(c, project, editor, editedFile);
            }

            // 闭合标签插入
            String insertStr = leftLeaf.getText();
            // Both the text and the token type must match, so "</" has to be one LT_SLASH leaf;
            // `</` then becomes `</div>`.
            if (isInsertWithSlash(insertStr, leftLeaf)) {
                EditorModificationUtil.insertStringAtCaret(editor, tagName + STR_GT, false);
                return Result.STOP;
            }
            if (isInsertWithGt(insertStr, leftLeaf)) {
                StringBuffer buffer = new StringBuffer(STR_LT_SLASH).append(tagName).append(STR_GT);
                // A caret shift of 0 leaves the caret right after the typed '>', so `<div>` gains
                // `</div>` after the caret and the user types the content between.
                EditorModificationUtil.insertStringAtCaret(editor, buffer.toString(), false, 0);
                return Result.STOP;
            }
        }
        return super.charTyped(c, project, editor, editedFile);
    }

    /**
     * True means skip completion: either the tag name is already balanced in the file, or the '>'
     * belongs to an end tag.
     */
    private boolean checkLastTagAndLastGt(PsiFile editedFile, PsiElement leftElement) {
        return hasLastTag(editedFile, leftElement) || isLastGt(leftElement);
    }

    /**
     * True means skip: there is no leaf, or the leaf is neither GT nor LT_SLASH.
     */
    private boolean checkPrevLeaf(ASTNode leftLeaf) {
        return leftLeaf == null || isNoNeedComplement(leftLeaf);
    }

    private boolean isInsertWithSlash(String insertStr, ASTNode leftLeaf) {
        return STR_LT_SLASH.equals(insertStr) && leftLeaf.getElementType() == HmlTypes.LT_SLASH;
    }

    private boolean isInsertWithGt(String insertStr, ASTNode leftLeaf) {
        return STR_GT.equals(insertStr) && leftLeaf.getElementType() == HmlTypes.GT;
    }

    /**
     * Counts START_TAG and END_TAG nodes whose IDENTIFIER equals this start tag's name, and treats
     * a non-zero even count as already closed. Example: typing '>' in `<div>` while `</div>`
     * exists gives 2, so nothing is inserted, while a lone `<div>` gives 1 and completion goes on.
     * Returns true, meaning skip, when the '>' is not directly inside a START_TAG.
     */
    private boolean hasLastTag(PsiFile editedFile, PsiElement leftElement) {
        tagNameCounts = 0;
        ASTNode startTagNode = leftElement.getParent() != null ? leftElement.getParent().getNode() : null;
        if (startTagNode == null) {
            return true;
        }
        if (startTagNode.getElementType() != HmlTypes.START_TAG) {
            return true;
        }
        String tagNameText = Optional.ofNullable(startTagNode.findChildByType(HmlTypes.IDENTIFIER))
                .map(ASTNode::getText).orElse("");
        setTagNameCounts(editedFile.getNode().getPsi(), tagNameText);
        return tagNameCounts != 0 && tagNameCounts % 2 == 0;
    }

    /**
     * Recursive walk over PSI children that matches tags at each level by their IDENTIFIER text.
     * It descends only into children of type ELEMENT.
     */
    private void setTagNameCounts(@NotNull PsiElement element, String tagName) {
        PsiElement[] psiElements = element.getChildren();
        Arrays.asList(psiElements).forEach(psiElement -> {
            IElementType type = psiElement.getNode().getElementType();
            if (type == HmlTypes.START_TAG || type == HmlTypes.END_TAG) {
                String curTagName = Optional.of(psiElement)
                        .map(PsiElement::getNode)
                        .map(astNode -> astNode.findChildByType(HmlTypes.IDENTIFIER))
                        .map(ASTNode::getText)
                        .orElse(null);
                if (curTagName != null && curTagName.equals(tagName)) {
                    tagNameCounts++;
                }
            }
            if (psiElement.getNode().getElementType() == HmlTypes.ELEMENT) {
                setTagNameCounts(psiElement.getNode().getPsi(), tagName);
            }
        });
    }

    /**
     * An end tag `</div>` has leaves LT_SLASH, IDENTIFIER, GT, so an LT_SLASH two siblings before
     * the '>' means the '>' closes an end tag.
     */
    private boolean isLastGt(PsiElement leftElement) {
        IElementType slashType = getSlashType(leftElement);
        return slashType == HmlTypes.LT_SLASH;
    }

    /**
     * Returns the element type two siblings back, or null when either sibling or its AST node is
     * missing.
     */
    private IElementType getSlashType(PsiElement leftElement) {
        PsiElement elementOfIdentifier = leftElement.getPrevSibling();
        return elementOfIdentifier == null
                ? null
                : (elementOfIdentifier.getPrevSibling() == null
                ? null
                : (elementOfIdentifier.getPrevSibling().getNode() == null
                ? null
                : elementOfIdentifier.getPrevSibling().getNode().getElementType()));
    }

    /**
     * Resolves the name to insert; returns "" when any step fails, which makes charTyped fall
     * through without inserting.
     */
    private String getTagName(PsiElement psiElement) {
        String tagName = "";
        PsiElement startTagElement = psiElement.getParent();

        // When the token sits directly under the file, the previous sibling's text is taken as the
        // name.
        if (startTagElement instanceof HmlFile) {
            PsiElement prevSibling = psiElement.getPrevSibling();
            return prevSibling == null ? tagName : prevSibling.getText();
        }

        if (!isHmlLanguage(startTagElement)) {
            return tagName;
        }

        // Otherwise it climbs from the token's parent to the grandparent and reads the IDENTIFIER
        // of the grandparent's first child. This way a '>' in a start tag and a "</" in an end tag
        // both resolve to the name in the element's first tag.
        startTagElement = startTagElement.getParent();
        if (!isHmlLanguage(startTagElement)) {
            return tagName;
        }

        startTagElement = startTagElement.getFirstChild();
        if (!isHmlLanguage(startTagElement)) {
            return tagName;
        }

        ASTNode startTag = startTagElement.getNode();
        if (startTag == null) {
            return tagName;
        }

        ASTNode identifier = startTag.findChildByType(HmlTypes.IDENTIFIER);
        tagName = identifier == null ? tagName : identifier.getText();

        return tagName;
    }

    private boolean fileIsHmlLanguage(@Nullable PsiFile editedFile) {
        return (editedFile != null) && (editedFile.getLanguage() instanceof HmlLanguage);
    }

    private boolean isHmlLanguage(PsiElement leftElement) {
        return (leftElement != null) && (leftElement.getLanguage() instanceof HmlLanguage);
    }

    /**
     * Completion fires only for GT and LT_SLASH tokens; every other type returns true here,
     * meaning no completion.
     */
    private boolean isNoNeedComplement(ASTNode node) {
        IElementType elementType = node.getElementType();
        return elementType != HmlTypes.GT && elementType != HmlTypes.LT_SLASH;
    }
}
