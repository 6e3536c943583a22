package com.huawei.dap.util

import com.intellij.execution.process.OSProcessUtil
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.util.SystemInfo
import java.io.File
import java.io.InputStream
import java.io.InputStreamReader
import java.util.concurrent.Callable
import java.util.concurrent.Executors
import kotlin.io.readText
import kotlin.jvm.JvmStatic

object ShellUtils {
    /**
     * Kill the process with the given PID; -1 means there is no process to kill
     */
    @JvmStatic
    fun killProcess(processId: Int) {
        if (processId != -1) {
            OSProcessUtil.killProcess(processId)
        }
    }

    /**
     * Get and find the PID number according to the process name and a keyword
     */
    @JvmStatic
    fun getProcessId(name: String, keyWord: String): Int {
        val commands: IShellCommand = if (SystemInfo.isWindows) {
            GetProcessWithKeywordWinCommand(name, keyWord)
        } else {
            GetProcessWithKeywordMacCommand(name, keyWord)
        }
        return getProcessId(commands)
    }

    /**
     * Get and find the PID number according to the Port number
     */
    @JvmStatic
    fun getProcessId(port: Int): Int {
        val commands: IShellCommand = if (SystemInfo.isWindows) {
            GetProcessWithPortWinCommand(port)
        } else {
            GetProcessWithPortMacCommand(port)
        }
        return getProcessId(commands)
    }

    /**
     * Execute the IShellCommand and return the result. If the execution result does not meet the expectations, return -1
     */
    @JvmStatic
    private fun getProcessId(command: IShellCommand): Int {
        val result = executeCommand(command.commands, File(System.getProperty("user.home")))
        // A non-zero exit gives -1 without parsing the output.
        if (result.exitCode != 0) return -1
        // parseResult must yield plain integer text, or toInt throws instead of returning -1.
        return if (command.isValid(result.executeOut)) command.parseResult(result.executeOut).toInt() else -1
    }

    /**
     * Execute the incoming command and return the result
     */
    @JvmStatic
    fun executeCommand(commands: List<String>, dir: File): ExecuteResult {
        val processBuilder = ProcessBuilder()
        processBuilder.directory(dir)
        processBuilder.command(commands)
        // Stderr is merged into stdout here, so the error stream reads as empty and the captured
        // output also holds any error text.
        processBuilder.redirectErrorStream(true)
        val process = processBuilder.start()
        val threadPool = Executors.newCachedThreadPool()
        try {
            val outputFuture = threadPool.submit(StreamCallable(process.inputStream))
            val errorFuture = threadPool.submit(StreamCallable(process.errorStream))
            // Both streams are drained before waitFor; a child that fills an unread pipe buffer would
            // block and never exit.
            val out = outputFuture.get()
            errorFuture.get()
            val exitCode = process.waitFor()
            return ExecuteResult(exitCode, out)
        } finally {
            threadPool.shutdown()
        }
    }

    @JvmStatic
    fun isPortOccupied(port: Int): Boolean {
        val command: IShellCommand = if (SystemInfo.isWindows) {
            IsPortOccupiedCommand(port)
        } else {
            // Other systems reuse the PID-by-port lookup, so a port counts as occupied when that
            // lookup's output passes isValid.
            GetProcessWithPortMacCommand(port)
        }
        val result = executeCommand(command.commands, File(System.getProperty("user.home")))
        return if (result.exitCode == 0 && command.isValid(result.executeOut)) {
            true
        } else {
            // This logs both a failed command and an unmatched output.
            LOG.info("Debug tcp port $port is not occupied with querying result \"${result.executeOut}\"")
            false
        }
    }

    private class StreamCallable(private val stream: InputStream) : Callable<String> {
        override fun call(): String { // the Windows console writes its output in GBK
            val charset = if (SystemInfo.isWindows) "GBK" else "UTF-8"
            return InputStreamReader(this.stream, charset).readText()
        }
    }

    val LOG = Logger.getInstance(ShellUtils::class.java)

    class ExecuteResult(val exitCode: Int, val executeOut: String)
}
