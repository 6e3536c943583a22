/*
 * Forwards a local port to an abstract-namespace device socket named by the process id followed by
 * an instance string, and removes it again. Both calls catch timeout, I/O and rejected-command
 * errors and only log them at info level, so callers get no signal that the forward failed.
 */
package com.huawei.deveco.ace.debug.hos.sourcemap

import com.android.ddmlib.AdbCommandRejectedException
import com.android.ddmlib.Client
import com.android.ddmlib.IDevice
import com.android.ddmlib.TimeoutException
import com.intellij.openapi.diagnostic.Logger
import java.io.IOException

/**
 * Adapter for Harmony DevTools socket
 *
 *
 */
class InstanceForwardOperation(override val port: Int,
                               override val client: Client?,
                               override val device: IDevice,
                               private val instance: String,
                               pid: Int = 0) : IForwardOperation {
    override fun createForward() {
        try {
            // The socket name is the pid digits followed by the instance, so pid 1234 and instance
            // "X" give "1234X". removeForward builds the same name to undo the forward.
            device.createForward(port, pid.toString() + instance, IDevice.DeviceUnixSocketNamespace.ABSTRACT)
        } catch (e: TimeoutException) {
            logger.info("Unable to forward port (" + port + " to pid: " + pid + ") within given timeout ")
        } catch (e: IOException) {
            logger.info("Unable to forward port (" + port + " to pid: " + pid + " ) ")
        } catch (e: AdbCommandRejectedException) {
            logger.info("Unable to forward port (" + port + " to pid: " + pid + " ), command was rejected ")
        }
    }

    override fun removeForward() {
        try {
            device.removeForward(port, pid.toString() + instance, IDevice.DeviceUnixSocketNamespace.ABSTRACT)
        } catch (e: TimeoutException) {
            logger.info("Unable to removeForward port (" + port + " to pid: " + pid + " ) within given timeout ")
        } catch (e: IOException) {
            logger.info("Unable to removeForward port (" + port + " to pid: " + pid + " ) ")
        } catch (e: AdbCommandRejectedException) {
            logger.info("Unable to removeForward port (" + port + " to pid: " + pid + " ), command was rejected ")
        }
    }

    /**
     * The pid is the live client's when the client and its data are present, otherwise the
     * constructor value, which defaults to 0.
     */
    private val pid: Int = if (client != null && client.clientData != null) client.clientData.pid else pid
    private val logger = Logger.getInstance(InstanceForwardOperation::class.java)

}
