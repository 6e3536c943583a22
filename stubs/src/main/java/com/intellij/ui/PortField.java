// Stand-in for the host's PortField: a spinner of port numbers (0 to 65535), an int spinner as in the host.
package com.intellij.ui;

public class PortField extends JBIntSpinner {
    public PortField() {
        this(0);
    }

    public PortField(int value) {
        super(value, 0, 65535);
    }
}
