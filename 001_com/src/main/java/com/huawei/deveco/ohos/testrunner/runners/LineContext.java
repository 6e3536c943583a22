/*
 * Holds what is known about one source line after a test run: a message, an optional stack trace
 * and whether the line failed. The three-argument constructor takes the stack's first line as a
 * summary before building the message, and both stack-based constructors always mark the line as
 * failing.
 */
package com.huawei.deveco.ohos.testrunner.runners;

public class LineContext {
    private final String message;
    private final String stack;
    private final boolean isFailing;

    public LineContext(String message, boolean isFailing){
        this.message = message;
        this.stack = "";

        this.isFailing = isFailing;
    }

    public LineContext(String stack, String expected, String received) {
        this(stack, getSummary(stack), expected, received);
    }

    public LineContext(String stack, String summary, String expected, String received){
        this.stack = stack;
        this.message = createMessage(summary, expected, received);

        this.isFailing = true;
    }

    private static String createMessage(String summary, String expected, String received){
        // With expected "E" and received "R" the message is "E, R". If only received is present,
        // it is used alone. If both are null, the summary is used.
        if (expected == null && received == null) return summary;
        if (expected == null && received != null) return received;
        return expected + ", " + received;
    }

    private static String getSummary(String stack){
        if(stack != null) {
            // For the stack "a\nb" the summary is "a". Without a newline the whole stack is the
            // summary, and a null stack gives an empty string.
            int index = stack.indexOf("\n");
            return index != -1 ? stack.substring(0, index) : stack;
        }

        return  "";
    }

    public boolean isFailing(){
        return isFailing;
    }

    public String getStack(){
        return stack;
    }

    public String getMessage(){
        return message;
    }
}
