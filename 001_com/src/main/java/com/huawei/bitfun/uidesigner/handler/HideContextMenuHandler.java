/*
 * Hides the browser's right-click menu: just before CEF would show a context menu, the handler
 * empties its menu model, so there is nothing left to display.
 */
package com.huawei.bitfun.uidesigner.handler;

import org.cef.browser.CefBrowser;
import org.cef.browser.CefFrame;
import org.cef.callback.CefContextMenuParams;
import org.cef.callback.CefMenuModel;
import org.cef.handler.CefContextMenuHandlerAdapter;

public class HideContextMenuHandler extends CefContextMenuHandlerAdapter {
    @Override
    public void onBeforeContextMenu(CefBrowser browser, CefFrame frame, CefContextMenuParams params, CefMenuModel model) {
        // Remove all entries so that no context menu is shown
        model.clear();
    }
}
