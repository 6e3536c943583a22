/*
 * Shows a four-frame spinner character at the end of a console's text while a process runs. The
 * constructor registers a process listener that queues start on the event dispatch thread when the
 * process starts and stop when it terminates. start creates a Swing-thread Alarm whose runnable
 * re-queues itself every 300 ms. On each run it adds an inline inlay at the end of the document
 * when the text ends with a newline, or advances the frame of the existing inlay when the length
 * has not changed. The inlay, the recorded document length and the frame counter are shared
 * between that runnable and stop, and isStopped keeps a start queued late from running after stop.
 */
package com.huawei.hvigor.progress;

import com.intellij.execution.impl.ConsoleViewImpl;
import com.intellij.execution.process.ProcessAdapter;
import com.intellij.execution.process.ProcessEvent;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.execution.ui.ConsoleView;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.ModalityState;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.EditorCustomElementRenderer;
import com.intellij.openapi.editor.Inlay;
import com.intellij.openapi.editor.InlayModel;
import com.intellij.openapi.editor.colors.EditorFontType;
import com.intellij.openapi.editor.markup.TextAttributes;
import com.intellij.openapi.util.Disposer;
import com.intellij.ui.JBColor;
import com.intellij.util.Alarm;

import java.awt.Font;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.concurrent.atomic.AtomicReference;

import org.jetbrains.annotations.NotNull;

/**
 * Hvigor progress which display in console
 *
 */
public final class HvigorConsoleProgress {
    /**
     * Interval between animation frames, and also the retry delay while the console has no usable
     * editor.
     */
    private static final long DELAY_MILLIS = 300L;

    private final ConsoleViewImpl consoleView;

    private Alarm alarm;

    /**
     * Inlay currently showing the spinner, or null while hidden; it is disposed and replaced
     * whenever the end of the text moves.
     */
    private Inlay<EditorCustomElementRenderer> currInlay;

    /**
     * Document length at which currInlay was placed; the same length on the next tick means the
     * inlay can be animated in place instead of re-created.
     */
    private int currDocumentLength;

    /**
     * Frame index; only its value modulo 4 is used to pick a character.
     */
    private int counter = 0;

    /**
     * Set by stop and read by start, so a start queued after termination does nothing.
     */
    private final AtomicReference<Boolean> isStopped = new AtomicReference<>(Boolean.FALSE);

    private HvigorConsoleProgress(@NotNull ConsoleViewImpl consoleView, @NotNull ProcessHandler processHandler) {
        this.consoleView = consoleView;
        // If the process has already terminated, no listener is added and no spinner ever appears.
        if (!processHandler.isProcessTerminated()) {
            processHandler.addProcessListener(new ProcessAdapter() {
                @Override
                public void startNotified(@NotNull ProcessEvent event) {
                    // ModalityState.any() lets start run on the dispatch thread even while a modal
                    // dialog is open; start asserts that thread.
                    ApplicationManager.getApplication().invokeLater(HvigorConsoleProgress.this::start, ModalityState.any());
                }

                @Override
                public void processTerminated(@NotNull ProcessEvent event) {
                    ApplicationManager.getApplication().invokeLater(HvigorConsoleProgress.this::stop, ModalityState.any());
                }
            });
        }
    }

    /**
     * install the custom progress to console view
     *
     * @param consoleView to install progress
     * @param processHandler hvigor process
     */
    public static void install(@NotNull ConsoleView consoleView, @NotNull ProcessHandler processHandler) {
        // Other ConsoleView types get no spinner; the new instance stays reachable only through
        // the listener it registers.
        if (consoleView instanceof ConsoleViewImpl) {
            new HvigorConsoleProgress((ConsoleViewImpl) consoleView, processHandler);
        }
    }

    /**
     * get the char of next progress frame
     *
     * @return next progress char
     */
    private char nextProgressChar() {
        // Cycles through four frames, e.g. counter values 0, 1, 2, 3, 4 give dash, backslash, bar,
        // slash, dash.
        return "-\\|/".charAt(counter++ % 4);
    }

    private void start() {
        ApplicationManager.getApplication().assertIsDispatchThread();
        // Blocks a second start and any start after stop, including after stop has disposed the
        // alarm, since the field stays non-null.
        if (alarm != null || isStopped.get()) {
            return;
        }

        // A single renderer is shared by every inlay created below, so setting its character
        // changes whichever inlay is current.
        ProgressRenderer renderer = new ProgressRenderer(nextProgressChar());

        alarm = new Alarm(Alarm.ThreadToUse.SWING_THREAD); // SWING_THREAD means the requests will run on the Swing EDT thread.
        // The runnable re-adds itself at the end of each run, forming a loop that ends only when
        // stop cancels the alarm's requests.
        alarm.addRequest(new Runnable() {
            @Override
            public void run() {
                final Editor editor = consoleView.getEditor();
                if (editor == null || editor.isDisposed()) {
                    // there is no editor to render, try again later
                    alarm.addRequest(this, DELAY_MILLIS, ModalityState.any());
                    return;
                }
                final Document document = editor.getDocument();

                int documentLength = document.getTextLength();
                // The spinner is shown only when the text ends with a newline, so it sits on an
                // empty last line; while a line is still being written it is removed.
                if (documentLength > 0 && document.getImmutableCharSequence().charAt(documentLength - 1) == '\n') {
                    // Same length as at placement and the inlay still exists: advance the frame,
                    // recompute the width and repaint rather than re-create.
                    if (documentLength == currDocumentLength && currInlay != null) {
                        renderer.setProgressChar(nextProgressChar());
                        currInlay.update();
                        currInlay.repaint();
                    } else {
                        // Text length changed since placement: remove the old inlay and add a new
                        // one at offset documentLength, the very end of the document.
                        currDocumentLength = documentLength;
                        hideProgress();
                        InlayModel inlayModel = editor.getInlayModel();
                        renderer.setProgressChar(nextProgressChar());
                        currInlay = inlayModel.addInlineElement(documentLength, renderer);
                    }
                } else {
                    hideProgress();
                }
                // Every path except the missing-editor case reaches this reschedule.
                alarm.addRequest(this, DELAY_MILLIS, ModalityState.any());
            }
        }, DELAY_MILLIS, ModalityState.any());
    }

    private void hideProgress() {
        if (currInlay != null) {
            // Disposing removes the inlay from the editor; nulling the field makes the next tick
            // take the create branch.
            Disposer.dispose(currInlay);
            currInlay = null;
        }
    }

    private void stop() {
        isStopped.set(Boolean.TRUE);
        ApplicationManager.getApplication().assertIsDispatchThread();
        hideProgress();
        // alarm is null when stop runs before start ever created it, so there is nothing to
        // cancel.
        if (alarm != null) {
            alarm.cancelAllRequests();
            Disposer.dispose(alarm);
        }
    }

    private static final class ProgressRenderer implements EditorCustomElementRenderer {
        private char myProgressChar;

        private ProgressRenderer(char initialProgressChar) {
            myProgressChar = initialProgressChar;
        }

        void setProgressChar(char progressChar) {
            myProgressChar = progressChar;
        }

        /**
         * Width is the pixel width of the current character in the editor's plain font;
         * currInlay.update() in the loop asks for it again after each frame change.
         */
        @Override
        public int calcWidthInPixels(@NotNull Inlay inlay) {
            Editor editor = inlay.getEditor();
            final Font font = getFont(editor);
            return editor.getContentComponent().getFontMetrics(font).stringWidth(String.valueOf(myProgressChar));
        }

        @Override
        public void paint(
                @NotNull Inlay inlay, @NotNull Graphics graphics, @NotNull Rectangle targetRegion,
                @NotNull TextAttributes textAttributes
        ) {
            final Editor editor = inlay.getEditor();
            graphics.setColor(JBColor.DARK_GRAY);
            graphics.setFont(getFont(editor));
            // The baseline is the region's top plus the editor ascent so the character lines up
            // with console text.
            graphics.drawString(String.valueOf(myProgressChar), targetRegion.x, targetRegion.y + editor.getAscent());
        }

        private static Font getFont(@NotNull Editor editor) {
            return editor.getColorsScheme().getFont(EditorFontType.PLAIN);
        }
    }
}
