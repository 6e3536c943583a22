/*
 * Forwards a local TCP port to an abstract-namespace device socket named by the process id
 * followed by the package name, and removes that forward again.
 */
package com.huawei.deveco.ace.debug.hos.sourcemap

import com.android.ddmlib.Client
import com.android.ddmlib.IDevice

/**
 * Adapter for Application DevTools socket
 *
 *
 */
class ApplicationForwardOperation(override val port: Int,
                                  override val client: Client?,
                                  override val device: IDevice,
                                  private val packageName: String,
                                  pid: Int? = 0) : IForwardOperation {
    override fun createForward() {
        device.createForward(port, pid.toString() + packageName, IDevice.DeviceUnixSocketNamespace.ABSTRACT)
    }

    override fun removeForward() {
        device.removeForward(port, pid.toString() + packageName, IDevice.DeviceUnixSocketNamespace.ABSTRACT)
    }

    /**
     * Uses the live client's pid when the client and its data exist, otherwise the constructor
     * pid; pid 1234 with package "pkg" gives socket "1234pkg".
     */
    private val pid: Int? = if (client != null && client.clientData != null) client.clientData.pid else pid

}
