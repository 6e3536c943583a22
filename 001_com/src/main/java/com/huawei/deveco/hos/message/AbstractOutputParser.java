/*
 * Base for build-output parsers that recognise tool error blocks. It holds the marker prefixes
 * those blocks use and a helper that copies the lines following a matched header into the message
 * text.
 */
package com.huawei.deveco.hos.message;

import com.intellij.build.output.BuildOutputInstantReader;
import com.intellij.build.output.BuildOutputParser;

import org.apache.commons.lang3.StringUtils;

/**
 * Abstract output parser
 */
public abstract class AbstractOutputParser implements BuildOutputParser {
    /** 原因：前缀 */
    protected static final String REASON_PREFIX = "Cause: ";
    /** 解决办法：前缀 */
    protected static final String FIX_PREFIX = "Solution: ";
    /** 文件内容：前缀 */
    protected static final String FILE_PREFIX = "File: ";

    /**
     * add plugin info
     *
     * @param sb msg.
     * @param reader reader
     */
    protected void addPluginOutput(StringBuilder sb, BuildOutputInstantReader reader) {
        // Copies at most 10 further lines, stopping early at end of output or at an empty line.
        // Lines with a solution or file marker stay flush left, while all others, including cause
        // lines, are indented by two tabs.
        for (int i = 0; i < 10; i++) {
            String nextLine = reader.readLine();
            if (StringUtils.isEmpty(nextLine)) {
                break;
            }
            if (!nextLine.contains(FIX_PREFIX) && !nextLine.contains(FILE_PREFIX)) {
                sb.append("\t\t").append(nextLine).append(System.lineSeparator());
            } else {
                sb.append(nextLine).append(System.lineSeparator());
            }
        }
    }
}
