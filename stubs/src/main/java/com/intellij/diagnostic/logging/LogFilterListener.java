// Stand-in for the host's LogFilterListener: told when a log console's filters change.
package com.intellij.diagnostic.logging;

public interface LogFilterListener {
    void onFilterStateChange(LogFilter filter);

    void onTextFilterChange();
}
