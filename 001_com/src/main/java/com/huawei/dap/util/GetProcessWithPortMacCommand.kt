package com.huawei.dap.util

import java.util.regex.Pattern

class GetProcessWithPortMacCommand(private val port: Int) : IShellCommand {
    companion object {
        private val OUTPUT_PATTERN = Pattern.compile("\\d+")
    }

    override fun getCommands(): List<String> {
        return listOf("/bin/sh", "-c", "lsof -i:$port")
    }

    override fun parseResult(output: String): String {
        return output.trim()
    }

    override fun isValid(output: String): Boolean {
        // Any non-empty lsof output is valid, and parseResult returns the whole trimmed text, not
        // a single field.
        return output.isNotEmpty()
    }
}
