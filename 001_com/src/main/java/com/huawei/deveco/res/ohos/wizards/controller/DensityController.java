/*
 * Density qualifier editor that gives the title and error text and maps between Density values and
 * DensityQualifier. The combo box, layout and apply logic come from the enum-based parent. Its own
 * combo model lists only the densities that are valid for a device.
 */
package com.huawei.deveco.res.ohos.wizards.controller;

import com.huawei.deveco.res.common.config.Density;
import com.huawei.deveco.res.common.config.DensityQualifier;
import com.huawei.deveco.res.utils.LogLabelUtil;
import com.intellij.openapi.diagnostic.Logger;

import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractListModel;
import javax.swing.ComboBoxModel;

import org.jetbrains.annotations.NotNull;

class DensityController extends EnumQualifierBasedController<DensityQualifier, Density> {
    private static final Logger LOG = LogLabelUtil.getLogger(DensityController.class);

    protected DensityController(QualifierOperateView panel) {
        super(panel, Density.class);
    }

    @Override
    @NotNull
    protected String getTitle() {
        return "Density";
    }

    @Override
    protected Density getValue(@NotNull DensityQualifier qualifier) {
        return qualifier.getValue();
    }

    @Override
    @NotNull
    protected DensityQualifier getQualifier(@NotNull Density value) {
        return new DensityQualifier(value);
    }

    @Override
    @NotNull
    protected String getErrorMessage() {
        return "Specify density";
    }

    @Override
    protected ComboBoxModel<Density> createModel() {
        return new DensityBoxModel();
    }

    /**
     * Combo model built once from Density.values(), in enum order, keeping only entries whose
     * isValidValueForDevice is true. The selection starts at the first kept entry.
     */
    private static class DensityBoxModel extends AbstractListModel<Density> implements ComboBoxModel<Density> {
        private static final long serialVersionUID = -5877930761484735579L;
        private final List<Density> myList = new ArrayList<>();
        private Density mySelected;

        public DensityBoxModel() {
            Density[] values = Density.values();
            for (Density value : values) {

                if (value.isValidValueForDevice()) {
                    myList.add(value);
                }
            }
            // Throws IndexOutOfBoundsException if no Density passes the filter, so at least one
            // device-valid value is required.
            mySelected = myList.get(0);
        }

        @Override
        public Object getSelectedItem() {
            return mySelected;
        }

        @Override
        public void setSelectedItem(Object anItem) {
            if (anItem instanceof Density) {
                mySelected = (Density) anItem;
                // Notifies listeners over the whole range so the combo redraws the shown
                // selection.
                fireContentsChanged(this, 0, getSize());
            } else {
                // Non-Density items are logged and ignored, and the current selection stays.
                LOG.warn("the item is not Density.");
            }
        }

        @Override
        public Density getElementAt(int index) {
            // Indexes at or past the end give null instead of throwing, but a negative index still
            // reaches List.get and throws.
            return index < getSize() ? myList.get(index) : null;
        }

        @Override
        public int getSize() {
            return myList.size();
        }
    }
}
