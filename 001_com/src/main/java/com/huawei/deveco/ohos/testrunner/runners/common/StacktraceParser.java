/*
 * Splits a failure text into a summary (its first line), the Expected and Received lines, and
 * frames parsed from lines that begin with four spaces and "at ". Frames are pushed in text order,
 * so the last one listed is on top of the stack. getFrames returns a clone of that stack.
 */
package com.huawei.deveco.ohos.testrunner.runners.common;

import com.huawei.deveco.ohos.testrunner.utils.JestUtils;

import java.util.Arrays;
import java.util.List;
import java.util.Stack;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

public class StacktraceParser {
    private final String summary;
    private final Stack<Frame> stack;
    /**
     * Groups 1 and 2 capture the text before the parentheses and the text inside them. Group 3
     * captures the whole remainder when there are no parentheses.
     */
    private final Pattern framePattern = Pattern.compile(" {4}at (?:([^\\(]*)\\(([^)]*)\\)|(.*))");
    private String expected;
    private String received;

    public StacktraceParser(String stackTrace){
        this.stack = new Stack<>();

        String[] parts =  stackTrace.split("\n");
        summary = parts[0];

        List<String> stackParts = Arrays.stream(parts).skip(1).collect(Collectors.toList());

        for(String part : stackParts){
            // A later Expected or Received line replaces an earlier one.
            if(part.startsWith("Expected")){
                expected = part;
            }

            if(part.startsWith("Received")){
                received = part;
            }

            if(part.startsWith("    at ")){
                Frame frame = parseFrame(part);
                if(frame != null) stack.push(frame);
            }
        }
    }

    private Frame parseFrame(String frame){
        Matcher matcher = framePattern.matcher(frame);
        if(!matcher.find()) return null;

        // Group 3 is null only when the parenthesised form matched.
        boolean isMatchedLast = matcher.group(3) == null;

        String location = isMatchedLast ? matcher.group(1).trim() : "";
        String fileInfo =  isMatchedLast ? matcher.group(2).trim() : matcher.group(3).trim();

        String[] fileInfoParts = fileInfo.split(":");

        int length = fileInfoParts.length;
        if(length <= 2) {
            return new Frame(location, String.join(":", fileInfoParts), Frame.EMPTY_LINE, Frame.EMPTY_COLUMN);
        }

        String filename = String.join(":",Arrays.copyOf(fileInfoParts, fileInfoParts.length - 2));
        int lineNumber = JestUtils.parseInt(fileInfoParts[length - 2]);
        int column = JestUtils.parseInt(fileInfoParts[length - 1]);

        return new Frame(location, filename, lineNumber, column);
    }

    public String getSummary() {
        return summary;
    }

    public String getExpectedMessage() { return expected; }

    public String getReceivedMessage() { return received; }

    public Stack<Frame> getFrames() {
        return (Stack<Frame>)stack.clone();
    }
}
