// Stand-in for the host's pipette button of a colour picker: a button over a pipette, with the state of its picking.
package com.intellij.ui.colorpicker;

import javax.swing.JButton;

public class ColorPipetteButton extends JButton {
    private static final long serialVersionUID = 1L;

    private PipetteState currentState = PipetteState.IDLE;

    public ColorPipetteButton(ColorPipette pipette) {
        super("Pipette");
    }

    public PipetteState getCurrentState() {
        return currentState;
    }

    public enum PipetteState {
        IDLE,
        UPDATING
    }
}
