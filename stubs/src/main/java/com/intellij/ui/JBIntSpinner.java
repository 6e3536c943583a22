// Stand-in for the host's JBIntSpinner: a spinner of whole numbers between a minimum and a maximum.
package com.intellij.ui;

import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

public class JBIntSpinner extends JSpinner {
    public JBIntSpinner(int value, int minValue, int maxValue) {
        super(new SpinnerNumberModel(value, minValue, maxValue, 1));
    }

    public int getNumber() {
        return ((Number) getValue()).intValue();
    }

    public void setNumber(int number) {
        setValue(number);
    }

    public void setMin(int min) {
        ((SpinnerNumberModel) getModel()).setMinimum(min);
        if (getNumber() < min) {
            setNumber(min);
        }
    }
}
