/*
 * Stand-in for the host's DefaultPsiElementCellRenderer: a list cell that shows a PSI element's name and icon, and at
 * its right the location that getItemLocation gives (none by default).
 */
package com.intellij.ide.util;

import com.intellij.navigation.ItemPresentation;
import com.intellij.navigation.NavigationItem;
import com.intellij.psi.PsiNamedElement;
import com.intellij.util.TextWithIcon;

import org.jetbrains.annotations.Nullable;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

public class DefaultPsiElementCellRenderer extends DefaultListCellRenderer {
    @Nullable
    protected TextWithIcon getItemLocation(Object value) {
        return null;
    }

    @Override
    public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected,
        boolean cellHasFocus) {
        ItemPresentation presentation = value instanceof NavigationItem ? ((NavigationItem) value).getPresentation() : null;
        String name = presentation != null ? presentation.getPresentableText()
            : value instanceof PsiNamedElement ? ((PsiNamedElement) value).getName() : String.valueOf(value);
        TextWithIcon location = getItemLocation(value);
        super.getListCellRendererComponent(list, location == null ? name : name + "  " + location.getText(), index,
            isSelected, cellHasFocus);
        if (presentation != null) {
            setIcon(presentation.getIcon(false));
        }
        return this;
    }
}
