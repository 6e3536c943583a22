package com.huawei.tools.idea.hvdmanager.hardware;

/**
 * The sensors of a virtual device's hardware
 */
public class Sensors {
}
