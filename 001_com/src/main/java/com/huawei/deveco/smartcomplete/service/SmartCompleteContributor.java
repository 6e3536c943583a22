/*
 * Supplies the .ets/.ts completion entry point. It picks API or token prediction from the element
 * before the caret and collects that model's candidates and the other contributors' results. It
 * hands both to the filter chain. Each call resets one shared lookup listener and re-registers it
 * on the active lookup. The call sets the listener's flag only after the trace is sent, so its
 * selection handling applies to the lookups that this method fills.
 */
package com.huawei.deveco.smartcomplete.service;

import com.huawei.deveco.common.events.EventCenter;
import com.huawei.deveco.common.model.Model;
import com.huawei.deveco.common.model.ModelConfigAdapter;
import com.huawei.deveco.common.trace.CompleteStatus;
import com.huawei.deveco.common.trace.TraceAction;
import com.huawei.deveco.common.trace.TraceUtils;
import com.huawei.deveco.pacore.model.ApiModelCommunicator;
import com.huawei.deveco.pacore.predict.APICompletionProvider;
import com.huawei.deveco.smartcomplete.event.CompleteEvents;
import com.huawei.deveco.smartcomplete.model.TokenModelCommunicator;
import com.huawei.deveco.smartcomplete.service.filter.FilterContext;
import com.huawei.deveco.smartcomplete.service.filter.FilterManager;
import com.huawei.deveco.smartcomplete.service.weigher.CompleteSortWeigher;
import com.intellij.codeInsight.completion.CompletionContributor;
import com.intellij.codeInsight.completion.CompletionParameters;
import com.intellij.codeInsight.completion.CompletionResult;
import com.intellij.codeInsight.completion.CompletionResultSet;
import com.intellij.codeInsight.completion.CompletionSorter;
import com.intellij.codeInsight.completion.PrefixMatcher;
import com.intellij.codeInsight.completion.impl.CamelHumpMatcher;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.codeInsight.lookup.LookupEx;
import com.intellij.codeInsight.lookup.LookupManager;
import com.intellij.openapi.application.Application;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.editor.Editor;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.function.Supplier;

import org.jetbrains.annotations.NotNull;

/**
 * this class is the entry of code recommending feature, extends from CompletionContributor
 *
 */
public class SmartCompleteContributor extends CompletionContributor {
    private static final Logger log = Logger.getInstance(SmartCompleteContributor.class);

    /**
     * Milliseconds that token prediction waits for the event's predict-result future before it
     * falls back to an empty set.
     */
    private static final long LONGEST_WAITING_TIME = 220;

    /**
     * Only files whose last dot-suffix equals one of these two get smart completion; the check in
     * fillCompletionVariants reads both indexes.
     */
    private static final String[] FILE_SUFFIX = new String[]{".ets", ".ts"};

    /**
     * A single listener instance that serves every call of this contributor, so its flag and
     * prefix always hold the values of the latest completion.
     */
    private final SmartCompleteLookupListener smartCompletionLookupListener = new SmartCompleteLookupListener();

    @Override
    public void fillCompletionVariants(
        @NotNull final CompletionParameters parameters, @NotNull CompletionResultSet result) {
        // For example "Index.ets" gives ".ets" and passes, while "Index.js" or a name with no dot
        // (suffix "") returns at once.
        if (!getFileSuffix(parameters).equals(FILE_SUFFIX[0]) && !getFileSuffix(parameters).equals(FILE_SUFFIX[1])) {
            return;
        }

        // typo过滤场景 不进行补全
        PrefixMatcher matcher = result.getPrefixMatcher();
        // A typo-tolerant CamelHumpMatcher marks a typo-correcting completion pass, and such
        // passes get no smart candidates.
        if (matcher instanceof CamelHumpMatcher && ((CamelHumpMatcher) matcher).isTypoTolerant()) {
            return;
        }

        // Runs the providers registered on this contributor before the custom work below.
        super.fillCompletionVariants(parameters, result);

        // 获取补全位置光标前面一个字符的PsiElement对象
        int offset = parameters.getOffset();
        PsiFile psiFile = parameters.getOriginalFile();
        // The element ending just before the caret decides whether this is an API or a token
        // completion.
        PsiElement element = psiFile.findElementAt(offset - 1);
        if (element == null) {
            return;
        }

        // Inserts CompleteSortWeigher ahead of the default "liftShorterClasses" weigher, so its
        // ordering wins over that and every later weigher.
        final CompletionResultSet completionResultSet = result
            .withRelevanceSorter(
                CompletionSorter.defaultSorter(parameters, matcher)
                    .weighBefore("liftShorterClasses", new CompleteSortWeigher()));
        result = completionResultSet;
        // Each prefix change restarts completion, so this method runs again with a new prefix and
        // re-registers the listener.
        result.restartCompletionOnAnyPrefixChange();
        // Resets the listener's flag to false and stores the current prefix before any candidates
        // are produced.
        registerLookupListener(result, parameters);
        final CompleteEvents.CodeRecommendStart codeRecommendStart = new CompleteEvents.CodeRecommendStart();
        ModelConfigAdapter<? extends Model> modelConfigAdapter;
        TraceAction actionType;
        Future<Set<LookupElement>> future;
        // 判断是否为API补全场景
        if (APICompletionProvider.apiCompletionValidate(element)) {
            modelConfigAdapter = ApiModelCommunicator.INSTANCE.getModelConfigAdapter();
            actionType = TraceAction.API_COMPLETE;

            APICompletionProvider apiCompletionProvider = new APICompletionProvider();
            // Null-pointer and index errors from the API provider turn into an empty candidate
            // set, so completion goes on.
            future = execute(() -> {
                try {
                    return apiCompletionProvider.fillCompletionVariants(parameters, completionResultSet);
                } catch (NullPointerException | IndexOutOfBoundsException e) {
                    return new LinkedHashSet<>();
                }
            });
        } else {
            modelConfigAdapter = TokenModelCommunicator.INSTANCE.getModelConfigAdapter();
            actionType = TraceAction.TOKEN_COMPLETE;
            future =
                execute(
                    () -> tokenPredictProcess(parameters, completionResultSet, codeRecommendStart));
        }

        final Set<CompletionResult> myProcessResults = new CopyOnWriteArraySet<>();
        // Other contributors' results are collected here rather than passed straight to the result
        // set, so the filter step sees them next to the model's candidates.
        result.runRemainingContributors(parameters, completionResult -> {
            myProcessResults.add(completionResult);
        });

        // Sends the trace with a null order because nothing has been chosen yet; the listener
        // later sends SELECTED with the item's order.
        TraceUtils.sendCompleteTraceData(modelConfigAdapter, actionType, CompleteStatus.SUCCEED, null);
        smartCompletionLookupListener.setWhitzard(true);
        Set<LookupElement> lookupElements = new HashSet<>();
        try {
            // On timeout or failure the empty set stays, and only the other contributors' results
            // reach the filter.
            lookupElements = future.get(500, TimeUnit.MILLISECONDS);
        } catch (TimeoutException | InterruptedException | ExecutionException e) {
            log.warn("run completion task error : {}", e);
        }
        // The filter context gets the parameters, the event, the sorted result set and both
        // candidate sets.
        FilterManager.INSTANCE.doFilter(new FilterContext(parameters, codeRecommendStart, result, lookupElements,
            myProcessResults));
    }

    /**
     * The supplier runs on the calling thread inside a read action, so the returned future is
     * already complete when this method returns.
     */
    private <T> Future<T> execute(Supplier<T> supplier) {
        Application app = ApplicationManager.getApplication();
        CompletableFuture<T> cf = new CompletableFuture<>();
        app.runReadAction((Runnable) () -> cf.complete(supplier.get()));
        return cf;
    }

    @NotNull
    private Set<LookupElement> tokenPredictProcess(
        @NotNull final CompletionParameters parameters, @NotNull CompletionResultSet result,
        CompleteEvents.CodeRecommendStart codeRecommendStart) {
        // Start time for the debug log of how long token completion took, including the wait on
        // the prediction.
        Long codeCompleteStartTime = System.currentTimeMillis();

        // Posts the start event that carries editor, document, offset, prefix and suffix; the
        // prediction is then awaited through the event's own future.
        publishInitData(codeRecommendStart, parameters, result);
        Set<LookupElement> smartCompleteResult;
        try {
            smartCompleteResult = codeRecommendStart
                .getPredictResult()
                .get(LONGEST_WAITING_TIME, TimeUnit.MILLISECONDS);
        } catch (TimeoutException | InterruptedException | ExecutionException exception) {
            smartCompleteResult = new HashSet<>();
        }
        if (smartCompleteResult.isEmpty()) {
            smartCompleteResult = new HashSet<>();
        }
        log.debug(
            "The total time of code complete is {} ms.",
            System.currentTimeMillis() - codeCompleteStartTime);

        return smartCompleteResult;
    }

    /**
     * Throws NullPointerException when the editor has no project or there is no active lookup.
     * Removing the listener before adding it keeps the shared listener from being registered twice
     * on the same lookup when completion restarts.
     */
    private void registerLookupListener(CompletionResultSet result, CompletionParameters parameters) {
        LookupEx lookupEx =
            Objects.requireNonNull(
                LookupManager.getInstance(Objects.requireNonNull(parameters.getEditor().getProject()))
                    .getActiveLookup());
        smartCompletionLookupListener.setWhitzard(false);
        smartCompletionLookupListener.setPrefix(result.getPrefixMatcher().getPrefix());
        lookupEx.removeLookupListener(smartCompletionLookupListener);
        lookupEx.addLookupListener(smartCompletionLookupListener);
    }

    /**
     * Takes the text from the last dot: "page.test.ets" gives ".ets".
     */
    public static String getFileSuffix(@NotNull CompletionParameters parameters) {
        String fileSuffix = "";
        String fileName = parameters.getOriginalFile().getName();
        if (fileName.indexOf('.') != -1) {
            fileSuffix = fileName.substring(fileName.lastIndexOf('.'));
        }
        return fileSuffix;
    }

    /**
     * Publish the code recommend start event to the central event publisher.
     */
    private void publishInitData(CompleteEvents.CodeRecommendStart codeRecommendStart,
        @NotNull CompletionParameters parameters, @NotNull CompletionResultSet result) {
        // The prefix comes from the result's matcher, so the event sees the same typed text as the
        // listener.
        Editor editor = parameters.getEditor();
        codeRecommendStart.setEditor(editor);
        codeRecommendStart.setDoc(editor.getDocument());
        codeRecommendStart.setMyOffset(parameters.getOffset());
        codeRecommendStart.setPrefix(result.getPrefixMatcher().getPrefix());
        codeRecommendStart.setFileSuffix(getFileSuffix(parameters));
        EventCenter.INSTANCE.post(codeRecommendStart);
    }
}
