// Stand-in for the host's CompletionUtil (absent from intellij-core): the text the host puts at the caret of the
// copy of a file that completion looks at, which code skips where it meets it.
package com.intellij.codeInsight.completion;

public final class CompletionUtil {
    public static final String DUMMY_IDENTIFIER = "IntellijIdeaRulezzz ";
    public static final String DUMMY_IDENTIFIER_TRIMMED = DUMMY_IDENTIFIER.trim();

    private CompletionUtil() {
    }
}
