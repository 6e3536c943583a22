/*
 * Runs clang-tidy on a source file and turns its warning and error lines into inspection problems.
 * buildVisitor returns a visitor whose visitFile queues a save of the document, runs the tool
 * through runClangTidy with the current checksList, and hands the captured output to handleOutput.
 * handleOutput parses each diagnostic line, maps its line and column to a PSI element, and
 * registers the message there. The options panel and the visitor share the mutable fields
 * checksList and isLiveUpdate, so a change in the panel applies to the next run.
 */
package com.huawei.ideacpp.inspection;

import com.huawei.histudio.cpp.lsp.DevEcoStudioLspConfiguration;
import com.huawei.histudio.cpp.trace.TraceUtils;
import com.huawei.histudio.cpp.utils.CompileCommandsUtils;
import com.intellij.codeInspection.LocalInspectionTool;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.execution.ExecutionException;
import com.intellij.execution.configurations.GeneralCommandLine;
import com.intellij.execution.process.CapturingProcessRunner;
import com.intellij.execution.process.KillableProcessHandler;
import com.intellij.execution.process.ProcessOutput;
import com.intellij.ide.BrowserUtil;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.ui.DocumentAdapter;
import com.intellij.ui.RawCommandLineEditor;

import java.awt.GridLayout;
import java.awt.event.ItemEvent;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextPane;
import javax.swing.event.DocumentEvent;
import javax.swing.event.HyperlinkEvent;

import org.eclipse.lsp4j.Position;
import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.wso2.lsp4intellij.utils.DocumentUtils;
import org.wso2.lsp4intellij.utils.FileUtils;

public class CPPCodeInspection extends LocalInspectionTool {
    private final static Logger LOG = Logger.getInstance(CPPCodeInspection.class);
    @NonNls
    public String checksList = "-*";
    /**
     * While false, visitFile returns at once for on-the-fly passes, so only batch inspection runs
     * invoke clang-tidy.
     */
    public boolean isLiveUpdate = false;
    private Pattern pattern = Pattern.compile("(.h|.c|.cpp):(\\d+):(\\d+):\\s(warning|error):\\s(.*)\\[(.*)]");
    /**
     * This is a coarse filter that is matched against the whole line. Lines that pass it still
     * have to match pattern before they are used.
     */
    private String checkPattern = ".*\\s(warning|error):\\s.*";
    /**
     * The set seeds the default checksList and limits which checker names traceChecker reports.
     * LinkedHashSet keeps the declared order in both uses.
     */
    private final Set<String> checkers = new LinkedHashSet<>(
        Arrays.asList(
            "clang-analyzer-unix.MismatchedDeallocator",
            "clang-analyzer-huawei.InfiniteRecursiveChecker",
            "clang-analyzer-huawei.InfiniteGotoChecker",
            "clang-analyzer-huawei.InfiniteLoopChecker",
            "clang-analyzer-core.StackAddressEscape",
            "clang-analyzer-core.ArrayBoundV2"
        ));

    public CPPCodeInspection() {
        checkers.forEach(checker -> checksList = checksList.concat(",").concat(checker));
    }

    @Override
    public JComponent createOptionsPanel() {
        // The editor splits its text on commas for display and joins the pieces back with commas.
        final RawCommandLineEditor checkedClasses =
            new RawCommandLineEditor(text -> StringUtil.split(text, ","), checks -> StringUtil.join(checks, ","));
        checkedClasses.setText(checksList);
        final JTextPane checkersNote = new JTextPane();
        checkedClasses.getDocument().addDocumentListener(new DocumentAdapter() {
            @Override
            public void textChanged(@NotNull DocumentEvent event) {
                // Copies the text into checksList on every edit, so the options panel has no
                // separate apply step.
                checksList = checkedClasses.getText();
            }
        });

        Messages.configureMessagePaneUi(checkersNote,
            "<html><body> Comma-separated checks."
                + "<a href=\"https://clang.llvm.org/extra/clang-tidy/#using-clang-tidy\">"
                + "  " + "Example" + "</a>" + "</body></html>", null);
        checkersNote.addHyperlinkListener((e) -> {
            if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
                // For an activated link, getDescription returns the href of the anchor, which is
                // then opened in the browser.
                BrowserUtil.browse(e.getDescription());
            }
        });
        JCheckBox checkBox =
            new JCheckBox("live update ( " + "show" + " " + "in" + " " + "\"Current File\" )", isLiveUpdate);

        checkBox.addItemListener((ItemEvent itemEvent) -> isLiveUpdate = checkBox.isSelected());
        // The layout has four rows, one for each of the four components added below, in that
        // order.
        JPanel panel = new JPanel(new GridLayout(4, 1, 20, 5));
        String checksLabel = "checks:";
        JLabel label = new JLabel(checksLabel);
        panel.add(checkBox);
        panel.add(label);
        panel.add(checkedClasses);
        panel.add(checkersNote);
        return panel;
    }

    @NotNull
    @Override
    public CPPInspectionVisitor buildVisitor(@NotNull final ProblemsHolder holder, final boolean isOnTheFly) {
        return new CPPInspectionVisitor() {
            @Override
            public void visitFile(PsiFile file) {
                // isOnTheFly is true for editor highlighting passes. These passes are skipped
                // unless live update is on.
                if (!isLiveUpdate && isOnTheFly) {
                    return;
                }
                Project project = file.getProject();
                PsiDocumentManager documentManager = PsiDocumentManager.getInstance(project);
                Document document = documentManager.getDocument(file);
                FileDocumentManager fileDocumentManager = FileDocumentManager.getInstance();
                // The document is missing for a file that has a virtual file, so the run is logged
                // and abandoned.
                if (document == null && file.getVirtualFile() != null) {
                    String filePath = file.getVirtualFile().toNioPath().toString();
                    LOG.info("can not find document of file " + filePath);
                    return;
                } else {
                    // The save is only queued on the UI thread and is not awaited. The clang-tidy
                    // run below does not wait for it.
                    ApplicationManager.getApplication().invokeLater(() -> {
                        fileDocumentManager.saveDocument(document);
                    });
                }
                // The Optional is empty for a missing tool, a failed exit, a timeout or an
                // exception, and in those cases no problems are registered.
                Optional<ProcessOutput> processOutput = runClangTidy(file);
                if (processOutput.isEmpty()) {
                    return;
                }
                handleOutput(processOutput.get(), file, holder);
            }
        };
    }

    private Optional<ProcessOutput> runClangTidy(PsiFile file) {
        String clangTidyPath = DevEcoStudioLspConfiguration.getClangTidyPath();
        File clangTidyFile = new File(clangTidyPath);
        if (clangTidyFile.exists() && clangTidyFile.canExecute()) {
            String checks = "-checks=" + checksList;
            String compileCommandsDir = CompileCommandsUtils.getDir(file.getProject().getBasePath());
            String buildPath = "-p=" + compileCommandsDir;
            try {
                GeneralCommandLine commandLine = createCommandLine(clangTidyFile);
                commandLine.addParameter(checks);
                commandLine.addParameter(file.getVirtualFile().getPath());
                commandLine.addParameter(buildPath);

                KillableProcessHandler processHandler = new KillableProcessHandler(commandLine);
                // The lambda cannot assign a local variable, so this one-element array carries the
                // captured output back to this thread.
                ProcessOutput[] out = new ProcessOutput[1];

                int timeout = 10;
                try {
                    ApplicationManager.getApplication().executeOnPooledThread(() -> {
                        out[0] = new CapturingProcessRunner(processHandler).runProcess();
                    }).get(timeout, TimeUnit.SECONDS);
                } catch (TimeoutException timeoutException) {
                    // Kills the clang-tidy process before rethrowing, so the process does not
                    // outlive the wait. The outer catch then traces the timeout and logs it.
                    processHandler.destroyProcess();
                    throw timeoutException;
                }

                ProcessOutput processOutput = out[0];
                if (processOutput != null && processOutput.getExitCode() == 0 && !processOutput.isCancelled()) {
                    if (!processOutput.isTimeout()) {
                        return Optional.of(processOutput);
                    } else {
                        LOG.info("execute clang-tidy timeout");
                    }
                } else {
                    // A null output or exit code 1 is only logged. Any other failing exit code is
                    // also traced as a crash.
                    if (processOutput != null && processOutput.getExitCode() != 1) {
                        TraceUtils.trace("staticAnalysis", "crash");
                    }
                    LOG.info("execute clang-tidy falied");
                }
            } catch (IOException | ExecutionException | InterruptedException | IllegalArgumentException
                | java.util.concurrent.ExecutionException exception) {
                // These failures are logged, and the method falls through to return an empty
                // Optional.
                LOG.error(exception.getMessage());
            } catch (TimeoutException timeoutException) {
                TraceUtils.trace("staticAnalysis", "timeoutException");
                LOG.error(timeoutException.getMessage());
            }
        } else {
            LOG.info("\"clang-tidy\" is not found in the IDE, Reinstall the IDE.");
        }
        return Optional.empty();
    }

    /**
     * When an editor is open for the file, its LSP position conversion is used. Otherwise offsetOf
     * works from the document.
     */
    private void handleOutput(ProcessOutput processOutput, PsiFile file, @NotNull ProblemsHolder holder) {
        List<String> lines = processOutput.getStdoutLines();
        Editor editor = FileUtils.editorFromPsiFile(file);
        Document document = PsiDocumentManager.getInstance(file.getProject()).getDocument(file);
        for (String line : lines) {
            if (checkInspection(line)) {
                Matcher matcher = pattern.matcher(line);
                int row;
                int col;
                if (matcher.find()) {
                    // Converts the tool's 1-based line and column to the 0-based values that
                    // Position expects. For example, "12:5" becomes row 11, column 4.
                    row = Integer.parseInt(matcher.group(2)) - 1;
                    col = Integer.parseInt(matcher.group(3)) - 1;
                } else {
                    continue;
                }
                String des = matcher.group(5);

                Position pos = new Position(row, col);
                int offset = editor != null ? DocumentUtils.lspPosToOffset(editor, pos) : offsetOf(document, pos);
                PsiElement element = offset < 0 ? null : file.findElementAt(offset);
                // Skips diagnostics whose offset maps to no PSI element, or to no line of the file.
                if (element == null) {
                    continue;
                }
                // The bracket may hold several comma-separated checker names, and traceChecker
                // splits them.
                String checker = matcher.group(6);
                traceChecker(checker);
                holder.registerProblem(element, des);
            }
        }
    }

    private GeneralCommandLine createCommandLine(@NotNull File file) throws IOException {
        GeneralCommandLine commandLine = new GeneralCommandLine();
        commandLine.setCharset(StandardCharsets.UTF_8);
        // getCanonicalPath resolves relative parts and symbolic links, and it can throw
        // IOException, which runClangTidy catches.
        commandLine.setExePath(file.getCanonicalPath());
        return commandLine;
    }

    private static int offsetOf(Document document, Position pos) {
        if (document == null || pos.getLine() >= document.getLineCount()) {
            return -1;
        }
        int lineStart = document.getLineStartOffset(pos.getLine());
        return Math.min(lineStart + pos.getCharacter(), document.getLineEndOffset(pos.getLine()));
    }

    private boolean checkInspection(String line) {
        // Pattern.matches requires the whole line to match. The matcher in handleOutput uses find
        // instead, which accepts a match anywhere in the line.
        return Pattern.matches(checkPattern, line);
    }

    private void traceChecker(String checkerName) {
        // Only names listed in checkers are traced. For example,
        // "clang-analyzer-core.StackAddressEscape,cert-err33-c" traces only the first name.
        String[] checkerLists = checkerName.split(",");
        for (String singleChecker : checkerLists) {
            if (checkers.contains(singleChecker)) {
                TraceUtils.trace("staticAnalysis", singleChecker);
            }
        }
    }
}
