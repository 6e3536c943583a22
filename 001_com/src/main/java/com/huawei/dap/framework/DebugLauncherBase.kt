/*
 * Base for debug launchers that talk to a debug adapter over TCP. Subclasses supply the start
 * preconditions and the launch arguments. createClient combines those launch arguments with fixed
 * initialize arguments and connects to the adapter port. On a refused connection it kills the
 * process on that port and stops the IDE process handler. Error callbacks and disposal do nothing
 * here.
 */
package com.huawei.dap.framework

import com.huawei.dap.connect.TCPConnector
import com.huawei.dap.util.ConsolePrinter
import com.huawei.dap.util.MessageCallBack
import com.huawei.dap.util.ShellUtils
import com.intellij.execution.process.ProcessHandler
import com.intellij.openapi.Disposable
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.diagnostic.Logger

import java.net.ConnectException

import org.eclipse.lsp4j.debug.InitializeRequestArguments

abstract class DebugLauncherBase(
    private val consolePrinter: ConsolePrinter,
    private val handler: ProcessHandler?
) : DebugLauncher, Disposable, MessageCallBack {
    companion object {
        val LOG = Logger.getInstance(DebugLauncherBase::class.java)
    }

    abstract fun preConditions(): Boolean

    /**
     * Passes preConditions to the start overload as a lambda, not as an already computed result.
     */
    fun start() {
        start { preConditions() }
    }

    override fun onError(content: String) {
        // 默认不处理错误，子类可按需覆盖
    }

    fun terminate() {
        handler?.run {
            // This skips a process that has ended or is ending. destroyProcess is queued with
            // invokeLater rather than run on the calling thread.
            if (!this.isProcessTerminated && !this.isProcessTerminating) {
                ApplicationManager.getApplication().invokeLater { handler?.destroyProcess() }
            }
        }
    }

    /**
     * If the connection is refused, this logs and prints a console error. It then kills the
     * process id that ShellUtils reports for adapterPort and terminates the handler. Because
     * client stays null, requireNotNull then throws IllegalArgumentException.
     */
    fun createClient(adapterId: String, adapterPort: Int): DSPClient {
        val connector = TCPConnector(adapterPort)
        val initArg = createInitialArgument(adapterId)
        val launchArg = createLaunchArgument()
        var client: DSPClient? = null
        try {
            client = connector.createClient(initArg, launchArg)
        } catch (e: ConnectException) {
            LOG.error("create client Exception:{}", e.message)
            consolePrinter.stderr("DAP service connection rejected.")
            val pid = ShellUtils.getProcessId(adapterPort)
            ShellUtils.killProcess(pid)
            terminate()
        }
        return requireNotNull(client)
    }

    /**
     * Lines and columns are 1-based, so the first editor line is sent as 1. pathFormat "path"
     * requests file-system paths instead of URIs.
     */
    private fun createInitialArgument(adapterId: String): InitializeRequestArguments {
        val arg = InitializeRequestArguments()
        return arg.also {
            it.clientID = "devecostudio"
            it.clientName = "DevEco Studio"
            it.adapterID = adapterId
            it.pathFormat = "path"
            it.linesStartAt1 = true
            it.columnsStartAt1 = true
            it.supportsVariableType = true
            it.supportsVariablePaging = true
            it.supportsRunInTerminalRequest = true
            it.locale = "en"
        }
    }

    /**
     * Passed with the initialize arguments to TCPConnector.createClient.
     */
    abstract fun createLaunchArgument(): MutableMap<String, Any>

    override fun dispose() {
    }
}
