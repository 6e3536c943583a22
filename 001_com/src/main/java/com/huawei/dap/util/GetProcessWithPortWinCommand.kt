/*
 * Finds the pid listening on a port on Windows by filtering netstat -ano output to LISTENING lines
 * that contain the port.
 */
package com.huawei.dap.util

import java.util.regex.Pattern

class GetProcessWithPortWinCommand(private val port: Int) : IShellCommand {
    companion object {
        private val OUTPUT_PATTERN = Pattern.compile(".*LISTENING\\s+\\d+")
    }

    override fun getCommands(): List<String> {
        return listOf("cmd.exe", "/c", "netstat -ano | findstr $port | findstr \"LISTENING\"")
    }

    override fun parseResult(output: String): String {
        return output.lines()[0].trim { it <= ' ' }.split("\\s+".toRegex()).last()
    }

    override fun isValid(output: String): Boolean {
        val matcher = OUTPUT_PATTERN.matcher(output)
        return matcher.find()
    }
}
