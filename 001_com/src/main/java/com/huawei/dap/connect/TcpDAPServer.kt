/*
 * Base for an in-process debug adapter server. On construction it binds a localhost server socket
 * on a port found from 25037 upward. It then waits on a background thread for one connection and
 * starts an lsp4j server launcher that sends that client's requests to this object.
 */
package com.huawei.dap.connect

import org.eclipse.lsp4j.debug.launch.DSPLauncher
import org.eclipse.lsp4j.debug.services.IDebugProtocolClient
import org.eclipse.lsp4j.debug.services.IDebugProtocolServer
import org.eclipse.lsp4j.jsonrpc.Launcher
import java.net.InetAddress
import java.net.ServerSocket
import java.util.concurrent.CompletableFuture

abstract class TcpDAPServer : IDebugProtocolServer {

    /**
     * Port lookup and bind both run under the class monitor, so instances built at the same time
     * cannot claim the same free port before one of them binds it.
     */
    val dspServerSocket: ServerSocket = synchronized(TcpDAPServer::class.java) {
        val dapPort = TCPConnector.getAvailablePort(25037);
        ServerSocket(dapPort, 50, InetAddress.getByName("localhost"));
    }
    /**
     * Stays null until a client connects and the accept future completes.
     */
    var launcher: Launcher<IDebugProtocolClient>? = null;

    init {
        CompletableFuture.supplyAsync {
            dspServerSocket.accept();
        }.thenAccept {
            launcher = DSPLauncher.createServerLauncher(this, it.getInputStream(), it.getOutputStream()).apply {
                startListening();
            }
        };
    }
}
