// Stand-in for the host's listener of links in a notification.
package com.intellij.notification;

import com.intellij.ide.BrowserUtil;

import javax.swing.event.HyperlinkEvent;

public interface NotificationListener {
    NotificationListener URL_OPENING_LISTENER = new UrlOpeningListener(false);

    void hyperlinkUpdate(Notification notification, HyperlinkEvent event);

    /** Passes activated links on to {@link #hyperlinkActivated}. */
    abstract class Adapter implements NotificationListener {
        @Override
        public final void hyperlinkUpdate(Notification notification, HyperlinkEvent event) {
            if (event.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
                hyperlinkActivated(notification, event);
            }
        }

        protected abstract void hyperlinkActivated(Notification notification, HyperlinkEvent e);
    }

    /** Opens an activated link in the browser, and expires the notification if asked to. */
    class UrlOpeningListener extends Adapter {
        private final boolean expireNotification;

        public UrlOpeningListener(boolean expireNotification) {
            this.expireNotification = expireNotification;
        }

        @Override
        protected void hyperlinkActivated(Notification notification, HyperlinkEvent event) {
            if (event.getURL() != null) {
                BrowserUtil.browse(event.getURL());
            } else if (event.getDescription() != null) {
                BrowserUtil.browse(event.getDescription());
            }
            if (expireNotification) {
                notification.expire();
            }
        }
    }
}
