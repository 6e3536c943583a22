// Stand-in for the host's three-state check box: a Swing check box that also keeps a partly-selected state.
package com.intellij.util.ui;

import javax.swing.JCheckBox;

public class ThreeStateCheckBox extends JCheckBox {
    public enum State {
        SELECTED, NOT_SELECTED, DONT_CARE
    }

    private State state = State.NOT_SELECTED;
    private boolean thirdStateEnabled = true;

    public ThreeStateCheckBox() {
        this(null);
    }

    public ThreeStateCheckBox(String text) {
        super(text);
    }

    /**
     * Only stored here, so clicks toggle two states, while the platform's box cycles through all
     * three.
     */
    public void setThirdStateEnabled(boolean thirdStateEnabled) {
        this.thirdStateEnabled = thirdStateEnabled;
    }

    public State getState() {
        return state;
    }

    public void setState(State state) {
        this.state = state;
        super.setSelected(state == State.SELECTED);
    }

    @Override
    public void setSelected(boolean selected) {
        state = selected ? State.SELECTED : State.NOT_SELECTED;
        super.setSelected(selected);
    }
}
