/*
 * Defines fixed values for instance connection: the notification title, the names of the add and
 * destroy commands, and the server port.
 */
package com.huawei.deveco.ace.debug.utils;

/**
 * instance constants
 *
 */
public class InstanceConstants {
    public static final String NOTIFICATION_TITLE = "Connect Debug";
    public static final String ADD_INSTANCE = "addInstance";
    public static final String DESTROY_INSTANCE = "destroyInstance";
    public static final int APP_CONNECT_SERVER_PORT = 15037;
}
