/*
 * Gives TCP-hosted debug adapter servers default handlers. initialize answers at once with the
 * capabilities passed to the constructor, and launch completes at once with nothing; other
 * protocol requests are left to subclasses.
 */
package com.huawei.dap.framework

import com.huawei.dap.connect.TcpDAPServer
import com.intellij.openapi.Disposable
import org.eclipse.lsp4j.debug.Capabilities
import org.eclipse.lsp4j.debug.InitializeRequestArguments
import java.util.concurrent.CompletableFuture

abstract class DAPServerBase(private val capabilities: Capabilities) : TcpDAPServer(), Disposable {


    override fun initialize(args: InitializeRequestArguments?): CompletableFuture<Capabilities> {
        return CompletableFuture.completedFuture(capabilities);
    }

    override fun launch(args: MutableMap<String, Any>): CompletableFuture<Void> {
        return CompletableFuture.completedFuture(null);
    }
}
