// Stand-in for the host's busy icon: an empty component that only knows whether it runs.
package com.intellij.util.ui;

import javax.swing.JComponent;

public class AsyncProcessIcon extends JComponent {
    private final String name;
    private boolean running = true;

    public AsyncProcessIcon(String name) {
        this.name = name;
    }

    public void resume() {
        running = true;
    }

    public void suspend() {
        running = false;
    }

    public void setPaintPassiveIcon(boolean paintPassive) {
    }

    public boolean isRunning() {
        return running;
    }

    public void dispose() {
        running = false;
    }

    @Override
    public String getName() {
        return name;
    }

    /** The large busy icon shown in the middle of a panel while it loads. */
    public static class BigCentered extends AsyncProcessIcon {
        public BigCentered(String name) {
            super(name);
        }
    }
}
