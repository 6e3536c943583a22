/*
 * Makes a Swing component behave like a link. When the mouse enters, the cursor changes to a hand;
 * a click opens the stored URL in the browser through BrowserUtil. A null or empty URL makes the
 * click do nothing.
 */
package com.huawei.deveco.previewer.ohos.util;

import com.intellij.ide.BrowserUtil;

import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import org.apache.commons.lang.StringUtils;

/**
 * Open link and style processing class
 */
public class HyperlinkMouseAdapter extends MouseAdapter {
    private String linkUrl;

    public HyperlinkMouseAdapter(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    @Override
    public void mouseClicked(MouseEvent event) {
        super.mouseClicked(event);
        openURL(linkUrl);
    }

    @Override
    public void mouseEntered(MouseEvent event) {
        super.mouseEntered(event);
        Cursor cursor = Cursor.getPredefinedCursor(Cursor.HAND_CURSOR);
        // The component can be null, and the cursor is set only when it exists.
        if (event.getComponent() != null) {
            event.getComponent().setCursor(cursor);
        }
    }

    /**
     * Open link using browser
     *
     * @param url link address
     */
    private static void openURL(String url) {
        // A null or empty URL returns before BrowserUtil is called.
        if (StringUtils.isEmpty(url)) {
            return;
        }
        BrowserUtil.open(url);
    }
}
