/*
 * Checks over a device shell whether a debug socket for a given process is already listening, so a
 * caller can tell whether a forward target exists. The single method builds the socket name from a
 * pid and a suffix and runs netstat with a fixed timeout. It logs and swallows shell failures, and
 * reports true only when the filtered output is non-empty.
 */
package com.huawei.deveco.ace.debug.hos.sourcemap

import com.android.ddmlib.AdbCommandRejectedException
import com.android.ddmlib.Client
import com.android.ddmlib.CollectingOutputReceiver
import com.android.ddmlib.IDevice
import com.android.ddmlib.ShellCommandUnresponsiveException
import com.android.ddmlib.TimeoutException
import com.intellij.openapi.diagnostic.Logger
import java.io.IOException
import java.util.concurrent.TimeUnit

/**
 * Adapter for Harmony DevTools socket
 */
class HarmonyForwardOperation {

    companion object {
        private val LOG = Logger.getInstance(HarmonyForwardOperation::class.java)
        /**
         * Shell command timeout in milliseconds.
         */
        const val HDC_TIMEOUT = 500

        /**
         * Determine if the socket is waiting for the inspector
         *
         * @param device device
         * @param client client
         * @return is socket listening
         */
        fun isSockListening(device: IDevice, client: Client?, forwardPrinciple: String, newMerPid: Int? = 0): Boolean {
            val receiver = CollectingOutputReceiver()
            // The pid comes from the client's data when it is available, otherwise from newMerPid,
            // which defaults to 0.
            val pid: Int? = if (client != null && client.clientData != null) client.clientData.pid else newMerPid
            try {
                // grep -w matches whole words, so with pid 1234 and suffix "X" the pattern
                // "@1234X" rejects "@1234X2". The leading @ is how netstat lists
                // abstract-namespace sockets, like those the forward operations create.
                device.executeShellCommand(
                    "netstat -an | grep LISTENING | grep -w @$pid$forwardPrinciple",
                    receiver, HDC_TIMEOUT.toLong(), TimeUnit.MILLISECONDS
                )
            } catch (e: TimeoutException) {
                // Each failure is logged with the command, device online state, pid and suffix,
                // then swallowed, so the method falls through to the output check instead of
                // throwing.
                LOG.error(
                    "TimeoutException occurred when executing command : netstat -an | grep LISTENING | grep -w @$pid$forwardPrinciple, device.isOnline : " + device.isOnline + ", pid is : " + pid + ", forwardPrinciple is " + forwardPrinciple
                )
            } catch (e: AdbCommandRejectedException) {
                LOG.error(
                    "AdbCommandRejectedException occurred when executing command : netstat -an | grep LISTENING | grep -w @$pid$forwardPrinciple, device.isOnline : " + device.isOnline + ", pid is : " + pid + ", forwardPrinciple is " + forwardPrinciple
                )
            } catch (e: ShellCommandUnresponsiveException) {
                LOG.error(
                    "ShellCommandUnresponsiveException occurred when executing command : netstat -an | grep LISTENING | grep -w @$pid$forwardPrinciple, device.isOnline : " + device.isOnline + ", pid is : " + pid + ", forwardPrinciple is " + forwardPrinciple
                )
            } catch (e: IOException) {
                LOG.error(
                    "IOException occurred when executing command : netstat -an | grep LISTENING | grep -w @$pid$forwardPrinciple, device.isOnline : " + device.isOnline + ", pid is : " + pid + ", forwardPrinciple is " + forwardPrinciple
                )
            }
            // After a failure, only output collected before it counts, so an empty receiver yields
            // false.
            val result = receiver.output != ""
            if (result) {
                LOG.info("Ace debug socket address $pid + $forwardPrinciple exists.")
            } else {
                LOG.info("Ace debug socket address $pid + $forwardPrinciple is not  exists.")
            }
            return result
        }
    }
}
