/*
 * Stand-in for the host's MemberChooser: a dialog that lists class members, each with a check box (all checked at
 * first); OK gives the checked ones. Shown through the stand-in DialogWrapper (a test's dialog user may answer it).
 */
package com.intellij.ide.util;

import com.intellij.codeInsight.generation.ClassMember;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;

import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;

import org.jetbrains.annotations.Nullable;

public class MemberChooser<T extends ClassMember> extends DialogWrapper {
    protected T[] myElements;

    /** The checked members, taken when OK is pressed. */
    protected final java.util.Set<T> mySelectedElements = new java.util.LinkedHashSet<>();

    private final List<JCheckBox> boxes = new ArrayList<>();

    public MemberChooser(T[] elements, boolean allowEmptySelection, boolean allowMultiSelection, Project project) {
        super(project, true);
        myElements = elements;
        for (T element : elements) {
            boxes.add(new JCheckBox(element.getText(), true));
        }
        init();
    }

    /** The host's option to copy the members' documentation; there is none to copy here. */
    public void setCopyJavadocVisible(boolean visible) {
    }

    @Override
    protected JComponent createCenterPanel() {
        JPanel panel = new JPanel(new GridLayout(0, 1));
        boxes.forEach(panel::add);
        return panel;
    }

    @Override
    protected void doOKAction() {
        mySelectedElements.clear();
        for (int i = 0; i < myElements.length; i++) {
            if (boxes.get(i).isSelected()) {
                mySelectedElements.add(myElements[i]);
            }
        }
        super.doOKAction();
    }

    /** The checked members once OK was pressed; null otherwise. */
    public @Nullable List<T> getSelectedElements() {
        return isOK() ? new ArrayList<>(mySelectedElements) : null;
    }
}
