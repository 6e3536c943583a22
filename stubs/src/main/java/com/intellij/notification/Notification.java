// Stand-in for the host's notification: it keeps what it was given; notify() logs it through the
// notification bus stand-in (printed to standard output), and its actions can be run by whoever holds it.
package com.intellij.notification;

import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.DataKey;
import com.intellij.openapi.project.Project;

import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;

public class Notification {
    /** The notification whose action runs, in the action's event. */
    public static final DataKey<Notification> KEY = DataKey.create("Notification");

    private final String groupId;

    private final NotificationType type;

    private final List<AnAction> actions = new ArrayList<>();

    private final List<Runnable> whenExpired = new ArrayList<>();

    private String title;


    private String content;

    private Icon icon;

    private NotificationListener listener;


    private boolean expired;

    public Notification(String groupId, String title, String content, NotificationType type) {
        this.groupId = groupId;
        this.title = title == null ? "" : title;
        this.content = content == null ? "" : content;
        this.type = type;
    }

    public Notification(String groupId, String content, NotificationType type) {
        this(groupId, "", content, type);
    }

    public Notification(String groupId, String title, String content, NotificationType type,
        NotificationListener listener) {
        this(groupId, title, content, type);
        this.listener = listener;
    }

    /**
     * The subtitle is ignored in this stub, as it is in setTitle(title, subtitle).
     */
    public Notification(String groupId, Icon icon, String title, String subtitle, String content,
        NotificationType type, NotificationListener listener) {
        this(groupId, title, content, type, listener);
        this.icon = icon;
    }

    public String getGroupId() {
        return groupId;
    }

    public NotificationType getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public Notification setTitle(String title) {
        this.title = title == null ? "" : title;
        return this;
    }

    /**
     * The subtitle is dropped, so getTitle gives only the title. The platform's Notification keeps
     * the subtitle as well.
     */
    public Notification setTitle(String title, String subtitle) {
        return setTitle(title);
    }

    public String getContent() {
        return content;
    }

    public Notification setContent(String content) {
        this.content = content == null ? "" : content;
        return this;
    }

    public Icon getIcon() {
        return icon;
    }

    public Notification setIcon(Icon icon) {
        this.icon = icon;
        return this;
    }

    public NotificationListener getListener() {
        return listener;
    }

    public Notification setListener(NotificationListener listener) {
        this.listener = listener;
        return this;
    }

    public Notification addAction(AnAction action) {
        actions.add(action);
        return this;
    }

    public List<AnAction> getActions() {
        return actions;
    }

    public static Notification get(AnActionEvent e) {
        return e.getData(KEY);
    }

    public void notify(Project project) {
        Notifications.Bus.notify(this, project);
    }

    public void expire() {
        if (!expired) {
            expired = true;
            whenExpired.forEach(Runnable::run);
        }
    }

    public boolean isExpired() {
        return expired;
    }

    public Notification whenExpired(Runnable whenExpired) {
        this.whenExpired.add(whenExpired);
        return this;
    }
}
