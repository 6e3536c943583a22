/*
 * Supplies the density choice panel for the qualifier editor. It plugs Density values into the
 * shared combo-box controller, wraps a chosen value in a DensityQualifier and reads the value back
 * when a qualifier is reset. Its own combo model offers only densities that report themselves
 * valid for a device, in enum order, and preselects the first of them.
 */
package com.huawei.deveco.res.actions.controller;

import com.huawei.deveco.res.common.config.Density;
import com.huawei.deveco.res.common.config.DensityQualifier;

import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractListModel;
import javax.swing.ComboBoxModel;

import org.jetbrains.annotations.NotNull;

/**
 * Density panel
 *
 */
class DensityController extends EnumQualifierBasedController<DensityQualifier, Density> {
    protected DensityController(QualifierOperateView panel) {
        super(panel, Density.class);
    }

    @NotNull
    @Override
    protected String getTitle() {
        return "Density";
    }

    @Override
    protected Density getValue(@NotNull DensityQualifier qualifier) {
        return qualifier.getValue();
    }

    @NotNull
    @Override
    protected DensityQualifier getQualifier(@NotNull Density value) {
        // apply calls this only with a non-null selection, because the base class first rejects a
        // null selection with the text from getErrorMessage.
        return new DensityQualifier(value);
    }

    @NotNull
    @Override
    protected String getErrorMessage() {
        return "Specify density";
    }

    @Override
    protected ComboBoxModel<Density> createModel() {
        return new DensityBoxModel();
    }

    private static class DensityBoxModel extends AbstractListModel<Density> implements ComboBoxModel<Density> {
        private static final long serialVersionUID = -5877930761484735579L;
        private final List<Density> myList = new ArrayList<>();
        private Density mySelected;

        public DensityBoxModel() {
            // Only densities valid for a device are listed
            for (Density density : Density.values()) {
                if (density.isValidValueForDevice()) {
                    myList.add(density);
                }
            }
            // The model needs at least one density valid for a device, since get(0) on an empty
            // list throws IndexOutOfBoundsException while the model is built.
            mySelected = myList.get(0);
        }

        @Override
        public void setSelectedItem(Object anItem) {
            // Non-Density items, null included, are ignored and the previous selection stays. An
            // accepted change notifies listeners over the range 0 to getSize().
            if (anItem instanceof Density) {
                mySelected = (Density) anItem;
                fireContentsChanged(this, 0, getSize());
            }
        }

        @Override
        public Object getSelectedItem() {
            return mySelected;
        }

        @Override
        public int getSize() {
            return myList.size();
        }

        @Override
        public Density getElementAt(int index) {
            int size = myList.size();
            // An index at or beyond the size yields null instead of throwing, but a negative index
            // still reaches List.get and throws.
            if (index < size) {
                return myList.get(index);
            } else {
                return null;
            }
        }
    }
}
