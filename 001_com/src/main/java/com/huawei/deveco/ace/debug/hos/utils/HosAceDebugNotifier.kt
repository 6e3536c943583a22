/*
 * Posts an error notification for a given project through the IntelliJ notification bus.
 */
package com.huawei.deveco.ace.debug.hos.utils

import com.intellij.notification.Notification
import com.intellij.notification.NotificationType
import com.intellij.notification.Notifications
import com.intellij.openapi.project.Project

object HosAceDebugNotifier {
    fun notifyError(project: Project, notificationTitle: String, content: String) {
        // The title is passed both as the group id and as the visible title, so each distinct
        // title forms its own notification group.
        val notification = Notification(
            notificationTitle,
            notificationTitle,
            content,
            NotificationType.ERROR
        )
        Notifications.Bus.notify(notification, project)
    }
}
