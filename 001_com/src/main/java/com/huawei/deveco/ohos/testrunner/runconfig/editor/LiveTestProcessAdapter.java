/*
 * Capturing adapter for the npm install process. Each output chunk is still stored in the
 * ProcessOutput, is shown raw in the given label, and moves the progress bar one step, up to 70.
 */
package com.huawei.deveco.ohos.testrunner.runconfig.editor;

import com.intellij.execution.process.CapturingProcessAdapter;
import com.intellij.execution.process.ProcessEvent;
import com.intellij.execution.process.ProcessOutput;
import com.intellij.openapi.util.Key;

import javax.swing.JLabel;
import javax.swing.JProgressBar;

import org.jetbrains.annotations.NotNull;

/**
 * LiveTestProcessAdapter
 *
 */
public class LiveTestProcessAdapter extends CapturingProcessAdapter {
    private final JLabel jLabel;
    private final JProgressBar progressBar;
    /**
     * Number of output chunks received so far; it sets the bar's value directly.
     */
    private int count;

    /**
     * construct a LiveTestProcessAdapter object
     *
     * @param jLabel jLabel
     * @param progressBar progressBar
     * @param processOutput processOutput
     */
    public LiveTestProcessAdapter(final JLabel jLabel, final JProgressBar progressBar,
        final ProcessOutput processOutput) {
        super(processOutput);
        this.jLabel = jLabel;
        this.progressBar = progressBar;
        this.count = 0;
    }

    @Override
    public void onTextAvailable(@NotNull ProcessEvent event, @NotNull Key outputType) {
        // Still appends to the ProcessOutput, so runProcess returns the full stdout and stderr to
        // outputText.
        super.addToOutput(event.getText(), outputType);
        // Shows only the latest raw chunk; it is not trimmed the way the detail label is.
        jLabel.setText(event.getText());
        count++;
        // progress advances one step per output chunk, capped at 70
        progressBar.setValue(Math.min(count, 70));
    }
}
