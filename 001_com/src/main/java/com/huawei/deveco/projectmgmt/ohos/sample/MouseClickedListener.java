/*
 * Mouse adapter that runs a given Runnable on each click, letting plain labels act like links;
 * with a null Runnable, clicks do nothing.
 */
package com.huawei.deveco.projectmgmt.ohos.sample;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Mouse Clicked Listener
 */
public class MouseClickedListener extends MouseAdapter {
    private final Runnable runnable;

    public MouseClickedListener(Runnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        super.mouseClicked(e);
        if (runnable != null) {
            runnable.run();
        }
    }
}
