/*
 * Stand-in for the host's Sorter: orders the nodes of a structure tree. ALPHA_SORTER orders them by the text
 * they show.
 */
package com.intellij.ide.util.treeView.smartTree;

import com.intellij.navigation.ItemPresentation;

import java.util.Comparator;

import org.jetbrains.annotations.NotNull;

public interface Sorter extends TreeAction {
    Sorter[] EMPTY_ARRAY = new Sorter[0];

    Sorter ALPHA_SORTER = new Sorter() {
        @Override
        public Comparator<?> getComparator() {
            // A SortableTreeElement's sort key is not read here, and values that are not tree
            // elements sort as empty text; the host's sorter prefers that key and falls back to
            // toString.
            return Comparator.comparing(node -> node instanceof TreeElement ? text((TreeElement) node) : "",
                String.CASE_INSENSITIVE_ORDER);
        }

        private String text(TreeElement node) {
            ItemPresentation presentation = node.getPresentation();
            String text = presentation.getPresentableText();
            return text == null ? "" : text;
        }

        @Override
        public boolean isVisible() {
            return true;
        }

        @Override
        public @NotNull ActionPresentation getPresentation() {
            return new ActionPresentationData("Sort Alphabetically", "Sort Alphabetically", null);
        }

        @Override
        public @NotNull String getName() {
            return "ALPHA_COMPARATOR";
        }
    };

    Comparator<?> getComparator();

    boolean isVisible();
}
