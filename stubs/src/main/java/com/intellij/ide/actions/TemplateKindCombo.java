// Stand-in for the host's TemplateKindCombo: a combo box of kinds (presentable name, icon, kind name), of which the
// selected kind's name is read.
package com.intellij.ide.actions;

import java.awt.BorderLayout;

import javax.swing.Icon;
import javax.swing.JComboBox;
import javax.swing.JPanel;

public class TemplateKindCombo extends JPanel {
    private final JComboBox<Kind> myComboBox = new JComboBox<>();

    public TemplateKindCombo() {
        super(new BorderLayout());
        add(myComboBox, BorderLayout.CENTER);
    }

    /**
     * The icon is ignored in this stub; the host's combo shows each kind's icon beside its name.
     */
    public void addItem(String presentableName, Icon icon, String kindName) {
        myComboBox.addItem(new Kind(presentableName, kindName));
    }

    public String getSelectedName() {
        Kind kind = (Kind) myComboBox.getSelectedItem();
        return kind == null ? null : kind.myName;
    }

    public void setSelectedName(String kindName) {
        for (int i = 0; i < myComboBox.getItemCount(); i++) {
            if (myComboBox.getItemAt(i).myName.equals(kindName)) {
                myComboBox.setSelectedIndex(i);
                return;
            }
        }
    }

    public JComboBox<?> getChildComponent() {
        return myComboBox;
    }

    private static final class Kind {
        private final String myPresentableName;

        private final String myName;

        private Kind(String presentableName, String name) {
            myPresentableName = presentableName;
            myName = name;
        }

        @Override
        public String toString() {
            return myPresentableName;
        }
    }
}
