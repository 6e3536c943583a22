package com.huawei.deveco.ace.debug.hos.sourcemap

import com.android.ddmlib.Client
import com.android.ddmlib.CollectingOutputReceiver
import com.android.ddmlib.IDevice
import java.util.concurrent.TimeUnit

/**
 * Adapter for CPP DevTools socket
 *
 * @param port local forwarded port
 * @param client Ace client
 */
class FilesystemForwardOperation(
    override val port: Int,
    override val client: Client,
    override val device: IDevice
) : IForwardOperation {

    override fun createForward() {
        // This is a filesystem-namespace socket inside the app's data directory. removeForward
        // must name the same path.
        device.createForward(port, "/data/data/$packageName/sock", IDevice.DeviceUnixSocketNamespace.FILESYSTEM)
    }

    override fun removeForward() {
        device.removeForward(port, "/data/data/$packageName/sock", IDevice.DeviceUnixSocketNamespace.FILESYSTEM)
    }

    private val packageName: String = client.clientData.packageName

    companion object {
        /**
         * Determine if the specified socket is waiting for the inspector
         *
         * @param device device
         * @param client client
         * @return is socket listening
         */
        fun isSockListening(device: IDevice, client: Client): Boolean {
            val packageName = client.clientData.packageName
            val receiver = CollectingOutputReceiver()
            // run-as makes netstat run as the app's user. Exceptions from this call are not caught
            // here, so they reach the caller.
            device.executeShellCommand(
                "run-as $packageName" +
                    " netstat -anp | grep LISTENING | grep $packageName",
                receiver, 500, TimeUnit.MILLISECONDS)
            // Any line that passes both greps counts as listening. Empty output means no matching
            // socket was found.
            return receiver.output != ""
        }
    }
}
