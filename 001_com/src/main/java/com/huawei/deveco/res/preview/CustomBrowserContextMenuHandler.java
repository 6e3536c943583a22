/*
 * Strips every entry from the embedded browser's right-click menu before it is shown, so the page
 * has no context menu at all.
 */
package com.huawei.deveco.res.preview;

import org.cef.browser.CefBrowser;
import org.cef.browser.CefFrame;
import org.cef.callback.CefContextMenuParams;
import org.cef.callback.CefMenuModel;
import org.cef.handler.CefContextMenuHandler;

public class CustomBrowserContextMenuHandler implements CefContextMenuHandler {
    @Override
    public void onBeforeContextMenu(CefBrowser browser, CefFrame frame, CefContextMenuParams params, CefMenuModel model) {
        model.clear(); // 清空默认的右键菜单
    }

    @Override
    public boolean onContextMenuCommand(CefBrowser browser, CefFrame frame, CefContextMenuParams params, int commandId, int eventFlags) {
        // The menu is always emptied first, so there are no commands to handle and false is
        // returned.
        return false;
    }

    @Override
    public void onContextMenuDismissed(CefBrowser browser, CefFrame frame) {
    }
}
