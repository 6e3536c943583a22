/*
 * Finds the first process id whose ps line contains both name and keyword. Each "%%" in keyword
 * becomes the grep wildcard ".*".
 */
package com.huawei.dap.util

import java.util.regex.Pattern

class GetProcessWithKeywordMacCommand(private val name: String, private val keyword: String) : IShellCommand {
    companion object {
        private val OUTPUT_PATTERN = Pattern.compile("\\d+")
    }

    override fun getCommands(): List<String> {
        return listOf("/bin/sh", "-c",
            "ps -ef | grep ${name} | grep '${keyword.replace("%%", ".*")}' | grep -v grep | awk 'NR==1{print \$2}'")
    }

    /**
     * awk prints only the second field of the first matching line, so trimming leaves just the
     * pid.
     */
    override fun parseResult(output: String): String {
        return output.trim()
    }

    override fun isValid(output: String): Boolean {
        val matcher = OUTPUT_PATTERN.matcher(output)
        return matcher.find()
    }
}
