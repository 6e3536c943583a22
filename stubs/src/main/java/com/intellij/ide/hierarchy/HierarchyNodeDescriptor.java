/*
 * Stand-in for the host's node of a hierarchy: the element it stands for, whether it is the hierarchy's base, and
 * its text (myHighlightedText, made by update()).
 */
package com.intellij.ide.hierarchy;

import com.intellij.ide.util.treeView.NodeDescriptor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ui.util.CompositeAppearance;
import com.intellij.psi.PsiElement;
import com.intellij.ui.SimpleTextAttributes;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class HierarchyNodeDescriptor extends NodeDescriptor<PsiElement> {
    private final PsiElement myElement;
    protected final boolean myIsBase;
    protected CompositeAppearance myHighlightedText = new CompositeAppearance();

    protected HierarchyNodeDescriptor(@NotNull Project project, @Nullable NodeDescriptor<?> parentDescriptor,
        @NotNull PsiElement element, boolean isBase) {
        super(project, parentDescriptor);
        myElement = element;
        myIsBase = isBase;
    }

    public @Nullable PsiElement getPsiElement() {
        return myElement != null && myElement.isValid() ? myElement : null;
    }

    @Override
    public PsiElement getElement() {
        return getPsiElement();
    }

    /** The node's text as the tree shows it. */
    public CompositeAppearance getHighlightedText() {
        return myHighlightedText;
    }

    /** A node whose element is gone shows it is invalid. */
    protected boolean invalidElement() {
        myName = "Invalid";
        myHighlightedText = new CompositeAppearance();
        myHighlightedText.getEnding().addText(myName);
        return true;
    }

    protected static SimpleTextAttributes getUsageCountPrefixAttributes() {
        return SimpleTextAttributes.GRAYED_ATTRIBUTES;
    }

    @Override
    public boolean update() {
        String text = myHighlightedText.getText();
        if (!text.isEmpty()) {
            myName = text;
        }
        return true;
    }
}
