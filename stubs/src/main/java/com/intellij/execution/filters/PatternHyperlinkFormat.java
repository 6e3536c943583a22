// Stand-in for the host's PatternHyperlinkFormat: a link pattern and what its groups hold.
package com.intellij.execution.filters;

import java.util.regex.Pattern;

public class PatternHyperlinkFormat {
    private final Pattern pattern;
    private final boolean zeroBasedLineNumbering;
    private final boolean zeroBasedColumnNumbering;
    private final PatternHyperlinkPart[] linkParts;

    public PatternHyperlinkFormat(Pattern pattern, boolean zeroBasedLineNumbering, boolean zeroBasedColumnNumbering,
                                  PatternHyperlinkPart... linkParts) {
        this.pattern = pattern;
        this.zeroBasedLineNumbering = zeroBasedLineNumbering;
        this.zeroBasedColumnNumbering = zeroBasedColumnNumbering;
        this.linkParts = linkParts;
    }

    public Pattern getPattern() {
        return pattern;
    }

    public boolean isZeroBasedLineNumbering() {
        return zeroBasedLineNumbering;
    }

    public boolean isZeroBasedColumnNumbering() {
        return zeroBasedColumnNumbering;
    }

    public PatternHyperlinkPart[] getLinkParts() {
        return linkParts;
    }
}
