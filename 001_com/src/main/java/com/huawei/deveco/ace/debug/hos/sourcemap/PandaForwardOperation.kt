/*
 * Forwards a local port to the abstract-namespace device socket named by the client's pid followed
 * by an instance string, and removes that same forward.
 */
package com.huawei.deveco.ace.debug.hos.sourcemap

import com.android.ddmlib.Client
import com.android.ddmlib.IDevice

/**
 * Adapter for Harmony DevTools socket
 *
 *
 */
class PandaForwardOperation(override val port: Int,
                            override val client: Client,
                            override val device: IDevice,
                            private val instance: String) : IForwardOperation {
    override fun createForward() {
        device.createForward(port, pid.toString() + instance, IDevice.DeviceUnixSocketNamespace.ABSTRACT)
    }

    override fun removeForward() {
        device.removeForward(port, pid.toString() + instance, IDevice.DeviceUnixSocketNamespace.ABSTRACT)
    }

    /**
     * Read once at construction; the client here is non-null, so there is no fallback pid.
     */
    private val pid: Int = client.clientData.pid
}
