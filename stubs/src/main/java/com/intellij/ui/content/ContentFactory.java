/*
 * Stand-in for the IDE's ContentFactory: creates tool-window tabs.
 */
package com.intellij.ui.content;

import com.intellij.ui.content.impl.ContentImpl;

import javax.swing.JComponent;

public interface ContentFactory {
    ContentFactory INSTANCE = ContentImpl::new;

    /** The old way to reach the factory, as a service holder. */
    final class SERVICE {
        private SERVICE() {
        }

        public static ContentFactory getInstance() {
            return INSTANCE;
        }
    }

    static ContentFactory getInstance() {
        return INSTANCE;
    }

    Content createContent(JComponent component, String displayName, boolean isLockable);
}
