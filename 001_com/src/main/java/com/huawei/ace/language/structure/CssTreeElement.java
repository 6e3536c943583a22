/*
 * Supplies the label and icon for one leaf entry of the CSS structure view. getPresentableText
 * picks a label by the element's kind, with getPresentableStr and addIds building the label for
 * media rules. getIcon separates style rules from at-rules.
 */
package com.huawei.ace.language.structure;

import com.huawei.ace.language.psi.CssFontFace;
import com.huawei.ace.language.psi.CssKeyFrames;
import com.huawei.ace.language.psi.CssMedia;
import com.huawei.ace.language.psi.CssMediaQuery;
import com.huawei.ace.language.psi.CssMediumList;
import com.huawei.ace.language.psi.CssRule;
import com.huawei.ace.language.psi.CssSelectorList;
import com.huawei.ace.language.psi.CssTypes;
import com.huawei.ace.util.CssIcons;
import com.intellij.icons.AllIcons;
import com.intellij.ide.structureView.StructureViewTreeElement;
import com.intellij.ide.structureView.impl.common.PsiTreeElementBase;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.TokenSet;
import com.intellij.util.ObjectUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Optional;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CssTreeElement extends PsiTreeElementBase<PsiElement> {
    /**
     * Kept from construction and used for the type checks, while the final fallback label reads
     * getElement instead.
     */
    private PsiElement element;

    public CssTreeElement(PsiElement psiElement) {
        super(psiElement);
        this.element = psiElement;
    }

    @NotNull
    @Override
    public Collection<StructureViewTreeElement> getChildrenBase() {
        // Always empty, so every entry is a leaf.
        return new ArrayList<>();
    }

    @Nullable
    @Override
    public String getPresentableText() {
        // Media becomes media plus its query names, font-face stays as is, keyframes gets its
        // first identifier, as in keyframes fade, and a rule shows its selector text.
        if (element instanceof CssMedia) {
            return getPresentableStr();
        } else if (element instanceof CssFontFace) {
            return "font-face";
        } else if (element instanceof CssKeyFrames) {
            String identifier = "keyframes ";
            ASTNode[] children = element.getNode().getChildren(TokenSet.create(CssTypes.IDENTIFIER));
            // With no identifier child the label is keyframes followed by a space.
            if (children.length > 0) {
                identifier += children[0].getText();
            }
            return identifier;
        } else if (element instanceof CssRule) {
            CssSelectorList cssSelectorList = ((CssRule) element).getSelectorList();
            if (cssSelectorList == null) {
                return "<empty selector>";
            }
            return cssSelectorList.getText();
        }
        // Any other element is shown by its raw text.
        return Optional.ofNullable(getElement()).map(PsiElement::getText).orElse("");
    }

    private String getPresentableStr() {
        List<String> ids = new ArrayList<>();
        CssMediumList cssMediumList = Optional.ofNullable(ObjectUtils.tryCast(element, CssMedia.class))
                .map(CssMedia::getMediumList).orElse(null);
        if (cssMediumList != null) {
            List<CssMediaQuery> mediaQueryList = cssMediumList.getMediaQueryList();
            addIds(ids, mediaQueryList);
        }
        // Names are joined with commas and no spaces, as in media screen,print; with no named
        // queries the label is media followed by a space.
        return "media " + String.join(",", ids);
    }

    private void addIds(List<String> ids, List<CssMediaQuery> mediaQueryList) {
        if (mediaQueryList != null) {
            mediaQueryList.forEach(cssMediaQuery -> {
                PsiElement identifier = cssMediaQuery.getFirstChild();
                // Only queries whose first child is an identifier add a name, and the rest are
                // skipped.
                if (identifier.getNode().getElementType() == CssTypes.IDENTIFIER) {
                    ids.add(identifier.getText());
                }
            });
        }
    }

    @Override
    public Icon getIcon(boolean open) {
        // Style rules get the CSS class icon, and every other entry, such as font-face, keyframes
        // or media, gets the at-rule icon.
        if (element instanceof CssRule) {
            return AllIcons.Xml.Css_class;
        } else {
            return CssIcons.AT_RULE;
        }
    }

}
