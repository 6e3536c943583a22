/*
 * Opens a TCP connection to a debug adapter at the given host and port and wraps the socket's
 * streams in a DSPClient. A companion helper picks a free local port, scanning upward from a base
 * while holding a shared lock.
 */
package com.huawei.dap.connect

import com.huawei.dap.framework.DSPClient
import com.huawei.dap.util.ShellUtils
import com.intellij.openapi.diagnostic.Logger
import org.eclipse.lsp4j.debug.InitializeRequestArguments
import java.net.Socket
import java.util.concurrent.locks.ReentrantLock

class TCPConnector(val port: Int, val host: String = "127.0.0.1") :
    ClientCreator {

    companion object {
        val LOG = Logger.getInstance(TCPConnector::class.java)
        private val lock = ReentrantLock();
        fun getAvailablePort(basePort: Int): Int {
            lock.lock();
            try {
                // Checks the 101 ports from basePort through basePort + 100 inclusive and returns
                // the first one ShellUtils does not report as occupied; base 25037 checks 25037 to
                // 25137.
                return (basePort..basePort + 100).find {
                    !ShellUtils.isPortOccupied(it);
                } ?: run {
                    LOG.info("No available port found, 21000 will be used")
                    21000
                }
            } catch (exception: Exception) {
                LOG.error(exception.message);
            } finally {
                lock.unlock();
            }
            // Reached only when the scan threw, because both other paths return inside the try.
            return -1;
        }
    }

    override fun createClient(
        initArgs: InitializeRequestArguments,
        launchParams: Map<String, Any>
    ): DSPClient? {
        val socket = Socket(host, port);
        val inp = socket.getInputStream()
        val out = socket.getOutputStream()
        return DSPClient(inp, out, initArgs, launchParams, socket)
    }
}
