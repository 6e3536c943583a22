/*
 * Windows lookup via wmic. It matches processes whose name starts with name and whose command line
 * contains keyword, then prints a ProcessId header and the ids.
 */
package com.huawei.dap.util

import java.util.regex.Pattern

class GetProcessWithKeywordWinCommand(private val name: String, private val keyword: String) : IShellCommand {
    companion object {
        private val OUTPUT_PATTERN = Pattern.compile("^ProcessId\\s+\\d+")
    }

    override fun getCommands(): List<String> {
        return listOf("cmd.exe", "/c",
            "wmic process where \"name like '${name}%' and commandline like '%${keyword}%'\" get processid")
    }

    /**
     * Takes the last whitespace-separated token, so with several matches the last id wins:
     * "ProcessId 12 34" yields 34.
     */
    override fun parseResult(output: String): String {
        return output.trim().split("\\s+".toRegex()).last()
    }

    /**
     * Without the MULTILINE flag, ^ anchors to the start of the whole output.
     */
    override fun isValid(output: String): Boolean {
        val matcher = OUTPUT_PATTERN.matcher(output)
        return matcher.find()
    }
}
