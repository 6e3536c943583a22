/*
 * Stand-in for the IDE's TreeSpeedSearch: typing in a tree selects the first row whose text (as the converter
 * gives it) contains what was typed.
 */
package com.intellij.ui;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Locale;
import java.util.function.Function;

import javax.swing.JTree;
import javax.swing.tree.TreePath;

public class TreeSpeedSearch {
    private final JTree tree;
    private final Function<? super TreePath, String> converter;
    private final StringBuilder prefix = new StringBuilder();

    /**
     * canExpand is ignored, so only rows already visible are searched; in the host, setting it
     * also searches inside collapsed nodes.
     */
    public TreeSpeedSearch(JTree tree, Function<? super TreePath, String> converter, boolean canExpand) {
        this.tree = tree;
        this.converter = converter;
        tree.addKeyListener(new KeyAdapter() {
            @Override
            public void keyTyped(KeyEvent event) {
                char typed = event.getKeyChar();
                if (typed == KeyEvent.VK_ESCAPE) {
                    prefix.setLength(0);
                } else if (!Character.isISOControl(typed)) {
                    prefix.append(typed);
                    select();
                }
            }
        });
    }

    public String getEnteredPrefix() {
        return prefix.length() == 0 ? null : prefix.toString();
    }

    private void select() {
        String wanted = prefix.toString().toLowerCase(Locale.ROOT);
        for (int row = 0; row < tree.getRowCount(); row++) {
            String text = converter.apply(tree.getPathForRow(row));
            if (text != null && text.toLowerCase(Locale.ROOT).contains(wanted)) {
                tree.setSelectionRow(row);
                return;
            }
        }
    }
}
