// Stand-in for the host's CollectionComboBoxModel: a combo box (and list) model over the items of a collection.
package com.intellij.ui;

import java.util.Collection;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;

public class CollectionComboBoxModel<T> extends DefaultComboBoxModel<T> {
    public CollectionComboBoxModel(Collection<? extends T> items) {
        super(new Vector<>(items));
    }

    public CollectionComboBoxModel(Collection<? extends T> items, T selection) {
        this(items);
        setSelectedItem(selection);
    }
}
