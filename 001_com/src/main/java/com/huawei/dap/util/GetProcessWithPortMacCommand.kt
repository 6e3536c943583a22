package com.huawei.dap.util

import java.util.regex.Pattern

class GetProcessWithPortMacCommand(private val port: Int) : IShellCommand {
    companion object {
        private val OUTPUT_PATTERN = Pattern.compile("\\d+")
    }

    override fun getCommands(): List<String> {
        return listOf("/bin/sh", "-c", "lsof -t -i:$port")
    }

    override fun parseResult(output: String): String {
        val matcher = OUTPUT_PATTERN.matcher(output)
        return if (matcher.find()) matcher.group() else ""
    }

    override fun isValid(output: String): Boolean {
        // Output is valid when lsof printed at least one process id, and parseResult returns the
        // first one.
        return OUTPUT_PATTERN.matcher(output).find()
    }
}
