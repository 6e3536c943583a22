/*
 * Windows check for an IPv4 address bound to the port. parseResult returns nothing, so only
 * isValid carries the answer.
 */
package com.huawei.dap.util

import java.util.regex.Pattern

class IsPortOccupiedCommand(private val port: Int) : IShellCommand {

    override fun getCommands(): List<String> {
        return listOf("cmd.exe", "/c", "netstat -ano | findstr $port")
    }

    override fun parseResult(output: String): String {
        return ""
    }

    override fun isValid(output: String): Boolean {
        val pattern = Pattern.compile("(\\d+\\.\\d+\\.\\d+\\.\\d+):$port\\s+")
        val matcher = pattern.matcher(output)
        return output != "" && matcher.find()
    }
}
