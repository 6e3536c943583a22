/*
 * A message bundle backed by messages.EventLog that also turns bundle entries into IDE
 * notifications. Each helper resolves a key with its parameters through the shared instance, then
 * passes the text to NotifyUtil. info uses notify; popupInfo and every error variant use
 * popupNotify. Overloads with a Project hand it on to NotifyUtil.
 */
package com.huawei.deveco.projectmgmt.agc.util;

import com.intellij.DynamicBundle;
import com.intellij.notification.NotificationType;
import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.PropertyKey;

public class EventLog  extends DynamicBundle {

    @NonNls
    public static final String BUNDLE_NAME = "messages.EventLog";

    /**
     * A single shared bundle, created when the class initializes, that every static message call
     * goes through.
     */
    private static final EventLog INSTANCE = new EventLog();

    public EventLog(){
        super(BUNDLE_NAME);
    }

    @Nls
    public static String message(@NotNull @PropertyKey(resourceBundle = BUNDLE_NAME) String key, Object... params){
        return INSTANCE.getMessage(key, params);
    }

    /**
     * Sends an information notification through NotifyUtil.notify, not the popup path that
     * popupInfo uses.
     */
    public static void info(@NotNull @PropertyKey(resourceBundle = BUNDLE_NAME) String key, Object... params){
        NotifyUtil.notify(message(key, params), NotificationType.INFORMATION);
    }

    public static void info(Project project, @NotNull @PropertyKey(resourceBundle = BUNDLE_NAME) String key, Object... params){
        NotifyUtil.notify(message(key, params), NotificationType.INFORMATION, project);
    }

    public static void popupInfo(@NotNull @PropertyKey(resourceBundle = BUNDLE_NAME) String key, Object... params){
        NotifyUtil.popupNotify(message(key, params), NotificationType.INFORMATION);
    }

    public static void popupInfo(Project project, @NotNull @PropertyKey(resourceBundle = BUNDLE_NAME) String key, Object... params){
        NotifyUtil.popupNotify(message(key, params), NotificationType.INFORMATION, project);
    }

    /**
     * A call such as error("some.key") with no params binds to error(String message) below, not
     * here. Java prefers the non-varargs overload, so the raw key would be shown as the message.
     */
    public static void error(@NotNull @PropertyKey(resourceBundle = BUNDLE_NAME) String key, Object... params){
        NotifyUtil.popupNotify(message(key, params), NotificationType.ERROR);
    }

    /**
     * Shows the given text as-is, without any bundle lookup.
     */
    public static void error(String message) {
        NotifyUtil.popupNotify(message, NotificationType.ERROR);
    }

    public static void error(Project project, @NotNull @PropertyKey(resourceBundle = BUNDLE_NAME) String key, Object... params){
        NotifyUtil.popupNotify(message(key, params), NotificationType.ERROR, project);
    }

    /**
     * Same effect as error(String), but this name cannot clash with the key-based varargs
     * overloads.
     */
    public static void errorMsg(String message) {
        NotifyUtil.popupNotify(message, NotificationType.ERROR);
    }

    /**
     * Shows the given text as-is as an error popup, with the project passed on to NotifyUtil.
     */
    public static void errorMsg(Project project, String message) {
        NotifyUtil.popupNotify(message, NotificationType.ERROR, project);
    }

}
