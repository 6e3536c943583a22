/*
 * Code completion for C++ files, fed by two sources. The contributor registers one provider for
 * basic completion at every position. The provider takes results from the debug completion adapter
 * when the file is named "fragment.cpp", and otherwise asks the language server through the
 * editor's EditorEventManager. It then trims the prefix after scope or member operators and
 * include path separators before adding the results. Completion restarts as the prefix changes,
 * unless the prefix is empty or begins with a digit.
 */
package com.huawei.histudio.cpp.completion;

import com.huawei.ideacpp.psi.impl.CPPPpDirectiveImpl;
import com.intellij.codeInsight.completion.CompletionParameters;
import com.intellij.codeInsight.completion.CompletionProvider;
import com.intellij.codeInsight.completion.CompletionResultSet;
import com.intellij.codeInsight.completion.CompletionType;
import com.intellij.codeInsight.completion.DefaultCompletionContributor;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.openapi.application.ex.ApplicationUtil;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.progress.ProcessCanceledException;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.progress.ProgressIndicatorProvider;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.patterns.ElementPattern;
import com.intellij.patterns.PatternCondition;
import com.intellij.patterns.PlatformPatterns;
import com.intellij.patterns.StandardPatterns;
import com.intellij.psi.PsiElement;
import com.intellij.util.ProcessingContext;

import java.util.Arrays;
import java.util.List;

import org.eclipse.lsp4j.Position;
import org.jetbrains.annotations.NotNull;
import org.wso2.lsp4intellij.editor.EditorEventManager;
import org.wso2.lsp4intellij.editor.EditorEventManagerBase;
import org.wso2.lsp4intellij.utils.DocumentUtils;

public class CppCompletionContributor extends DefaultCompletionContributor {
    public CppCompletionContributor() {
        extend(CompletionType.BASIC, usePattern(), new CppCompletionProvider());
    }

    /**
     * Negating a pattern that never matches yields one that matches every element, so the provider
     * runs at every position.
     */
    protected final ElementPattern<? extends PsiElement> usePattern() {
        return PlatformPatterns.not(PlatformPatterns.alwaysFalse());
    }

    static class CppCompletionProvider extends CompletionProvider<CompletionParameters> {
        private static final Logger LOG = Logger.getInstance(CppCompletionProvider.class);

        protected void addCompletions(@NotNull CompletionParameters parameters,
                                      @NotNull ProcessingContext context,
                                      @NotNull CompletionResultSet completionResultSet) {
            // Restarting reruns addCompletions on each qualifying prefix change, so a new request
            // is made instead of only filtering the earlier results.
            completionResultSet.restartCompletionOnPrefixChange(StandardPatterns.string()
                    .with(new MyPatternCondition("restart completion")));
            CompletionResultSet result = completionResultSet;
            VirtualFile virtualFile = parameters.getOriginalFile().getVirtualFile();
            final Iterable<? extends LookupElement> resultSet;
            // Files named "fragment.cpp" are served by the debug adapter instead of the language
            // server.
            if (virtualFile != null && "fragment.cpp".equals(virtualFile.getName())) {
                resultSet = CppDebugCompletionAdapter.getInstance().getCompletionResult(parameters);
            } else {
                resultSet = getCompletionResult(parameters);
            }
            if (resultSet != null) {
                // The matcher gets the trimmed prefix, so an item such as "vector" still matches
                // after typing "std::vec".
                result = result.withPrefixMatcher(filterPrefix(parameters, result));
                result.addAllElements(resultSet);
            }
        }

        private static class MyPatternCondition extends PatternCondition<String> {
            MyPatternCondition(String debugMethodName) {
                super(debugMethodName);
            }

            @Override
            public boolean accepts(@NotNull String prefix, ProcessingContext context) {
                // For example, "" and "3x" do not trigger a restart, while "st" does.
                return prefix.length() > 0 && !Character.isDigit(prefix.charAt(0));
            }
        }

        /**
         * like "std::|" need complete contents after "::"
         * @param parameters param
         * @param result result Set
         * @return after filter
         */
        private String filterPrefix(CompletionParameters parameters, CompletionResultSet result) {
            String prefix = result.getPrefixMatcher().getPrefix();
            PsiElement position = parameters.getPosition();
            // Inside a preprocessor directive, only the part after the last '/' is kept, so
            // "sys/ty" becomes "ty".
            if (position.getParent() instanceof CPPPpDirectiveImpl) {
                //#include "|" 如果存在
                if (prefix.contains("/")) {
                    prefix = prefix.substring(prefix.lastIndexOf('/') + 1);
                }
                return prefix;
            }
            // The symbols are applied in this order, each cutting at its last occurrence. For
            // example, "a->b.c" becomes "b.c" after "->" and then "c" after ".", and "get<In"
            // becomes "In".
            List<String> symbols = Arrays.asList("::", "->", ".", "<");
            for (String symbol : symbols) {
                if (prefix.contains(symbol)) {
                    prefix = prefix.substring(prefix.lastIndexOf(symbol) + symbol.length());
                }
            }
            return prefix;
        }

        /**
         * Returns null when the request throws, when the offset is zero, or when the editor has no
         * manager. In each of these cases the caller adds nothing.
         */
        private Iterable<? extends LookupElement> getCompletionResult(@NotNull CompletionParameters parameters) {
            Result resultSet = new Result();
            ProgressIndicator indicator = ProgressIndicatorProvider.getGlobalProgressIndicator();
            if (indicator != null) {
                try {
                    // Runs the request under the indicator so that cancelling completion stops
                    // waiting. Errors are only logged and leave the value null; cancellations propagate.
                    ApplicationUtil.runWithCheckCanceled(() -> {
                        Editor editor = parameters.getEditor();
                        int offset = parameters.getOffset();
                        // At offset 0 no request is sent and the value stays null.
                        if (offset > 0) {
                            Position serverPos = DocumentUtils.offsetToLSPPos(editor, offset);
                            EditorEventManager manager = EditorEventManagerBase.forEditor(editor);
                            if (manager != null) {
                                resultSet.value = manager.completion(serverPos);
                            }
                        }
                        return null;
                    }, indicator);
                } catch (ProcessCanceledException e) {
                    throw e;
                } catch (Exception e) {
                    LOG.warn("LSP Completions ended with an error", e);
                }
            } else {
                throw new IllegalStateException("Failed as the indicator is null.");
            }
            return resultSet.value;
        }
    }

    /**
     * A mutable holder, so that the lambda can store its result through a reference that is
     * effectively final.
     */
    private static class Result {
        Iterable<? extends LookupElement> value;
    }
}
