// Stand-in for the host's notification balloons of the welcome frame: they are listed in a popup on demand.
package com.intellij.openapi.wm.impl.welcomeScreen;

import com.intellij.notification.Notification;
import com.intellij.ui.BalloonLayout;
import com.intellij.util.messages.Topic;

import java.awt.Component;
import java.awt.Insets;
import java.util.List;

import javax.swing.JRootPane;

public class WelcomeBalloonLayoutImpl implements BalloonLayout, com.intellij.openapi.Disposable {
    public static final Topic<BalloonNotificationListener> BALLOON_NOTIFICATION_TOPIC =
        Topic.create("balloon notification changed", BalloonNotificationListener.class);

    private Component locationComponent;

    public WelcomeBalloonLayoutImpl(JRootPane parent, Insets insets) {
    }

    public Component getLocationComponent() {
        return locationComponent;
    }

    public void setLocationComponent(Component component) {
        this.locationComponent = component;
    }

    @Override
    public void dispose() {
    }

    public void showPopup() {
        System.out.println("welcome notifications: shown");
    }

    /** Hears when the welcome frame's notifications change. */
    public interface BalloonNotificationListener {
        void notificationsChanged(List<Notification> notifications);
    }
}
