/*
 * Mouse listener that shows a hand cursor while the pointer is over the component it is attached
 * to, and restores the default cursor once the pointer leaves.
 */
package com.huawei.deveco.hos.login.aisdk.adapter;

import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

public class HandMouseAdapter extends MouseAdapter {

    @Override
    public void mouseEntered(MouseEvent event) {
        super.mouseEntered(event);
        Cursor cursor = Cursor.getPredefinedCursor(Cursor.HAND_CURSOR);
        // Events that carry no component change no cursor.
        if (event.getComponent() != null) {
            event.getComponent().setCursor(cursor);
        }
    }

    @Override
    public void mouseExited(MouseEvent event) {
        super.mouseExited(event);
        Cursor cursor = Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR);
        if (event.getComponent() != null) {
            event.getComponent().setCursor(cursor);
        }
    }
}
