// Stand-in for the host's combo-box model over a list of items: a Swing combo-box model of them.
package com.intellij.ui;

import java.util.List;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;

public class CollectionComboBoxModel<T> extends DefaultComboBoxModel<T> {
    public CollectionComboBoxModel(List<T> items) {
        super(new Vector<>(items));
    }
}
