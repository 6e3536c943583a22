package com.huawei.deveco.previewer.ohos.log;

import com.intellij.diagnostic.logging.LogFilterListener;
import com.intellij.diagnostic.logging.LogFilter;
import com.intellij.diagnostic.logging.LogFilterModel;
import com.intellij.execution.impl.ConsoleViewImpl;
import com.intellij.execution.ui.ConsoleView;
import com.intellij.execution.ui.ConsoleViewContentType;
import com.intellij.openapi.project.Project;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JComponent;

/**
 * The previewer log's console: each line goes through the log filter model, which says whether it is shown and at
 * which level; when the model's filter changes, the lines kept so far are shown again through it.
 */
public class PreviewerLogConsole implements LogFilterListener {
    private final PreviewerLogFilterModel filterModel;

    private final ConsoleViewImpl console;

    private final List<String> lines = new CopyOnWriteArrayList<>();

    public PreviewerLogConsole(Project project, PreviewerLogFilterModel filterModel) {
        this.filterModel = filterModel;
        this.console = new ConsoleViewImpl(project, true);
        filterModel.addFilterListener(this);
    }

    public ConsoleView getConsole() {
        return console;
    }

    public JComponent getComponent() {
        return console.getComponent();
    }

    /**
     * Keep a log line and show it if the filter lets it through.
     *
     * @param line log line
     */
    public void addLine(String line) {
        lines.add(line);
        print(line);
    }

    /**
     * Forget the lines kept so far.
     */
    public void clear() {
        lines.clear();
    }

    private void print(String line) {
        LogFilterModel.MyProcessingResult result = filterModel.processLine(line);
        if (!result.isApplicable()) {
            return;
        }
        ConsoleViewContentType type = LogKey.ERROR.equals(result.getKey()) ? ConsoleViewContentType.LOG_ERROR_OUTPUT
            : LogKey.WARNING.equals(result.getKey()) ? ConsoleViewContentType.LOG_WARNING_OUTPUT
            : LogKey.DEBUG.equals(result.getKey()) ? ConsoleViewContentType.LOG_DEBUG_OUTPUT
            : ConsoleViewContentType.LOG_INFO_OUTPUT;
        console.print(line.endsWith("\n") ? line : line + "\n", type);
    }

    @Override
    public void onFilterStateChange(LogFilter filter) {
        onTextFilterChange();
    }

    @Override
    public void onTextFilterChange() {
        console.clear();
        for (String line : lines) {
            print(line);
        }
    }
}
