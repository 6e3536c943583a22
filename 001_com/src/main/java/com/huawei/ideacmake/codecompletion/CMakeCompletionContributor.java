/*
 * Offers CMake names as completion suggestions, taken from the CMake executable's own help
 * listings. On each completion at an IDENTIFIER element, the path to cmake is resolved and, if
 * either list is empty, cmake is run once for each of four list options, with each run's stdout
 * lines stored as candidates. Command names fill one list and are offered at identifiers. Modules,
 * variables and properties fill the other list and are offered at unquoted arguments. Both
 * providers share the two lists held on this contributor.
 */
package com.huawei.ideacmake.codecompletion;

import com.huawei.ideacmake.externals.DevecoExternalInfo;
import com.huawei.ideacmake.psi.CMakeTypes;
import com.intellij.codeInsight.completion.CompletionContributor;
import com.intellij.codeInsight.completion.CompletionParameters;
import com.intellij.codeInsight.completion.CompletionProvider;
import com.intellij.codeInsight.completion.CompletionResultSet;
import com.intellij.codeInsight.completion.CompletionType;
import com.intellij.codeInsight.lookup.LookupElementBuilder;
import com.intellij.execution.ExecutionException;
import com.intellij.execution.configurations.GeneralCommandLine;
import com.intellij.execution.process.CapturingProcessRunner;
import com.intellij.execution.process.KillableProcessHandler;
import com.intellij.execution.process.ProcessOutput;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.patterns.ElementPattern;
import com.intellij.patterns.PlatformPatterns;
import com.intellij.psi.PsiElement;
import com.intellij.util.ProcessingContext;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.jetbrains.annotations.NotNull;

/**
 * An Auto-completion class.
 */
public class CMakeCompletionContributor extends CompletionContributor {
    private static final Logger LOG = Logger.getInstance(CMakeCompletionContributor.class);
    /**
     * Each option is passed alone to a separate cmake run, and every stdout line of that run
     * becomes one candidate.
     */
    private static final String HELP_COMMAND_OPTION = "--help-command-list";
    private static final String HELP_MODULE_OPTION = "--help-module-list";
    private static final String HELP_VARIABLE_OPTION = "--help-variable-list";
    private static final String HELP_PROPERTY_OPTION = "--help-property-list";

    /**
     * Holds the output of the command-list run only, offered at identifiers without regard to
     * case.
     */
    private List<String> cmakeCmdCandidate = new ArrayList<>();
    /**
     * Holds the module, variable and property lists appended in that run order, offered at
     * unquoted arguments.
     */
    private List<String> cmakeCandidate = new ArrayList<>();
    /**
     * Reassigned on every identifier completion and read by execCmd, so it must be set before any
     * run.
     */
    private String cmakePath = "cmake";

    /**
     * The construction creates two CompletionProvider.
     */
    public CMakeCompletionContributor() {
        extend(CompletionType.BASIC, identifierPattern(),
            new CompletionProvider<CompletionParameters>() {
                @Override
                protected void addCompletions(@NotNull CompletionParameters parameters,
                                              @NotNull ProcessingContext context,
                                              @NotNull CompletionResultSet resultSet) {
                    // Loads the lists or reuses them; cmake is started only when a list is empty
                    // or the path is missing.
                    generateCmakeCandidate(parameters.getPosition().getProject());
                    for (String element : cmakeCmdCandidate) {
                        LookupElementBuilder xElement = LookupElementBuilder.create(element)
                            .withCaseSensitivity(false);
                        resultSet.addElement(xElement);
                    }
                }
            });
        // Loads nothing itself: it offers whatever the identifier provider last loaded, so it
        // yields nothing until that provider has run with a cmake found.
        extend(CompletionType.BASIC, varPattern(),
            new CompletionProvider<CompletionParameters>() {
                @Override
                protected void addCompletions(@NotNull CompletionParameters parameters,
                                              @NotNull ProcessingContext context,
                                              @NotNull CompletionResultSet resultSet) {
                    for (String element : cmakeCandidate) {
                        LookupElementBuilder xElement = LookupElementBuilder.create(element)
                            .withCaseSensitivity(true);
                        resultSet.addElement(xElement);
                    }
                }
            });
    }

    /**
     * Empties both lists; the emptiness checks only skip clearing lists that are already empty.
     */
    private void clearCmakeCandidate() {
        if (!cmakeCandidate.isEmpty()) {
            cmakeCandidate.clear();
        }
        if (!cmakeCmdCandidate.isEmpty()) {
            cmakeCmdCandidate.clear();
        }
    }

    private void generateCmakeCandidate(Project project) {
        cmakePath = DevecoExternalInfo.getCmakePath(project);
        // With no cmake found, both lists are cleared so neither provider keeps offering names
        // from an earlier cmake.
        if (cmakePath == null) {
            this.clearCmakeCandidate();
            return;
        }

        // candidates are already loaded
        if (!cmakeCmdCandidate.isEmpty() && !cmakeCandidate.isEmpty()) {
            return;
        }
        // Clearing first stops a reload from appending duplicates to a list that was already
        // partly filled.
        this.clearCmakeCandidate();

        // Run order fixes the order of cmakeCandidate: modules, then variables, then properties.
        execCmd(HELP_COMMAND_OPTION);
        execCmd(HELP_MODULE_OPTION);
        execCmd(HELP_VARIABLE_OPTION);
        execCmd(HELP_PROPERTY_OPTION);
    }

    private static ElementPattern<PsiElement> varPattern() {
        return PlatformPatterns.psiElement(CMakeTypes.UNQUOTED_ARGUMENT_MAYBE_VAR_DEF);
    }

    private static ElementPattern<PsiElement> identifierPattern() {
        return PlatformPatterns.psiElement(CMakeTypes.IDENTIFIER);
    }

    /**
     * Runs cmake with one option and appends its stdout lines to the list chosen by that option;
     * any failure leaves the lists as they were.
     */
    private void execCmd(String opt) {
        try {
            File exeFile = new File(cmakePath);
            // A path that is not executable adds nothing, so the lists stay empty and the next
            // completion tries again.
            if (!exeFile.canExecute()) {
                return;
            }

            GeneralCommandLine commandLine = this.createCommandLine(exeFile);
            commandLine.addParameter(opt);
            KillableProcessHandler processHandler = new KillableProcessHandler(commandLine);
            // A one-element array lets the pooled-thread lambda hand its result back to this
            // method.
            final ProcessOutput[] output = new ProcessOutput[1];
            int waitProcessCompleteTime = 1000;
            Future<?> future = ApplicationManager.getApplication().executeOnPooledThread(
                () -> {
                    output[0] = new CapturingProcessRunner(processHandler).runProcess();
                }
            );
            try {
                // Blocks the completion thread for up to 1000 ms while cmake runs on a pooled
                // thread.
                future.get(waitProcessCompleteTime, TimeUnit.MILLISECONDS);
            } catch (TimeoutException timeoutException) {
                // On timeout the process is killed and the task cancelled before rethrowing, so
                // the exception reaches the log below.
                processHandler.destroyProcess();
                future.cancel(true);
                throw timeoutException;
            }
            ProcessOutput cmakeProcessOutput = output[0];
            // A missing result, a non-zero exit, or a cancelled or timed-out run adds no
            // candidates.
            if (cmakeProcessOutput == null
                || cmakeProcessOutput.getExitCode() != 0
                || cmakeProcessOutput.isCancelled()
                || cmakeProcessOutput.isTimeout()) {
                return;
            }
            List<String> lines = cmakeProcessOutput.getStdoutLines();
            for (String item : lines) {
                // Only the command-list run feeds the identifier list; the other three feed the
                // argument list.
                if (HELP_COMMAND_OPTION.equals(opt)) {
                    cmakeCmdCandidate.add(item);
                } else {
                    cmakeCandidate.add(item);
                }
            }
        } catch (IOException | ExecutionException | InterruptedException | IllegalArgumentException |
                    TimeoutException | java.util.concurrent.ExecutionException exception) {
            // Logs only the message, and lines already appended by earlier runs are kept.
            LOG.error(exception.getMessage());
        }
    }

    private GeneralCommandLine createCommandLine(@NotNull File file) throws IOException {
        GeneralCommandLine commandLine = new GeneralCommandLine();
        commandLine.setCharset(StandardCharsets.UTF_8);
        // Starts the canonical form of the path, with relative parts and links resolved.
        commandLine.setExePath(file.getCanonicalPath());
        return commandLine;
    }

    @Override
    public String toString() {
        return "CMakeCompletionContributor{}";
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        if (!(obj instanceof CMakeCompletionContributor)) {
            return false;
        }
        CMakeCompletionContributor that = (CMakeCompletionContributor) obj;
        // Equality and the hash use only cmakeCandidate, so instances whose argument lists match
        // count as equal even if their command lists differ.
        return Objects.equals(this.cmakeCandidate, that.cmakeCandidate);
    }

    @Override
    public int hashCode() {
        return Objects.hash(cmakeCandidate);
    }
}
