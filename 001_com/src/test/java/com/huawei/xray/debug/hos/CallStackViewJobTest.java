package com.huawei.xray.debug.hos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.huawei.hvigor.HvigorProjects;
import com.intellij.idea.Main;
import com.intellij.openapi.wm.ToolWindow;
import com.intellij.openapi.wm.ToolWindowManager;

import org.junit.Test;

/**
 * The call-stack viewer: the registered "Call Stack" action registers its tool window on first
 * use and fills it once with the page of the call stack; a second use only shows it again.
 */
public class CallStackViewJobTest {
    @Test
    public void theActionRegistersTheWindowWithItsPageOnce() throws Exception {
        Main main = HvigorProjects.open();
        main.action("XRay.OpenCallStack", null);
        ToolWindow window = ToolWindowManager.getInstance(main.project()).getToolWindow("Call Stack");
        assertNotNull(window);
        assertEquals(1, window.getContentManager().getContentCount());
        assertNotNull(window.getContentManager().getContent(0).getComponent());

        main.action("XRay.OpenCallStack", null);
        assertEquals(1, window.getContentManager().getContentCount());
    }
}
