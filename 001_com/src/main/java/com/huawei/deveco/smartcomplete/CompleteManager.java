/*
 * Turns a completion request into at most three bold token suggestions. It takes the comment-free
 * context before the cursor (limit 300) and strips characters outside an allowed set. It sends
 * that content and the editor prefix to the token model, rewrites each returned candidate to start
 * with the editor prefix, and pairs brackets. The candidates are deduplicated in model order and
 * used to complete the request's predict result. COMPLETE is the only instance, and its single
 * instance field, the compiled pattern, is only read. A missing context returns without completing
 * the result, while blank content or an absent model reply completes it with an empty set.
 */
package com.huawei.deveco.smartcomplete;

import com.huawei.deveco.common.utils.LoggerUtils;
import com.huawei.deveco.common.utils.PostProcessUtils;
import com.huawei.deveco.smartcomplete.event.CompleteEvents;
import com.huawei.deveco.smartcomplete.model.TokenModelCommunicator;
import com.huawei.deveco.smartcomplete.model.bean.TokenCompletion;
import com.huawei.deveco.smartcomplete.service.DevecoWhitzardLookupElement;
import com.huawei.deveco.smartcomplete.service.utils.CommonUtils;
import com.huawei.deveco.smartcomplete.service.utils.WZStringUtils;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.codeInsight.lookup.LookupElementBuilder;
import com.intellij.openapi.diagnostic.Logger;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;
import org.jetbrains.annotations.NotNull;

/**
 * 处理模型返回的补全结果。
 */
public enum CompleteManager {
    COMPLETE;
    private static final Logger log = Logger.getInstance(CompleteManager.class);
    private static final int MAX_TOKEN_RESULT_SIZE = 3;
    /**
     * Matches one character outside the allowed ASCII letters, digits, whitespace and listed
     * punctuation; removeInvalidChar deletes every match, so for example a Chinese character in
     * the context never reaches the model.
     */
    private final Pattern pattern = Pattern.compile("[^A-Za-z0-9 \\f\\n\\r\\t\\v!@#$%^&*(){}<>\\[\\\\\\]_~`+-=',./:;?|]");

    /**
     * 处理补全请求。
     *
     * @param codeRecommendStart 补全开始事件
     */
    public void onPredicting(CompleteEvents.CodeRecommendStart codeRecommendStart) {
        // 获取光标前的上下文内容
        String dataSendToModel = CommonUtils.getContentBeforeCursorWithoutComment(codeRecommendStart, 300)
            .orElse(null);
        // No context means the predict result is left uncompleted here, not completed with an
        // empty set.
        if (dataSendToModel == null) {
            return;
        }
        log.debug("Data send to model is: {}", LoggerUtils.processCrlf(dataSendToModel));
        // 格式化上下文内容（去除特殊字符等）
        String formattedContent = formatContent(dataSendToModel);

        // 构造CompletionRequestData对象
        CompletionRequestData requestData = new CompletionRequestData();
        requestData.setContent(formattedContent);
        // The prefix is kept unformatted because formatBackMsg compares and rewrites candidates
        // against this exact text.
        requestData.setPrefix(codeRecommendStart.getPrefix());

        // 发送给模型并获取返回结果
        Set<String> backMsgSet = formatBackMsg(getBackMsgFromModel(requestData), requestData);

        // Only the first MAX_TOKEN_RESULT_SIZE candidates survive this step.
        Set<LookupElement> lookupElements = getLookUpElementSet(backMsgSet);

        // 将结果放到补全结果集对象中
        codeRecommendStart.getPredictResult().complete(lookupElements);
    }

    /**
     * 获取模型生成结果。
     *
     * @param requestData 补全请求
     * @return 模型返回结果
     */
    private Optional<TokenCompletion> getBackMsgFromModel(CompletionRequestData requestData) {
        // Content can become blank after invalid characters are removed; the model is then not
        // called and formatBackMsg returns an empty set.
        if (StringUtils.isBlank(requestData.getContent())) {
            return Optional.empty();
        }
        return TokenModelCommunicator.INSTANCE.getModelManager().communicateWithModel(requestData);
    }

    /**
     * 解析模型生成结果。
     *
     * @param requestData          补全请求
     * @param tokenCompletionOptional 模型返回的结果
     * @return 补全内容
     */
    private Set<String> formatBackMsg(Optional<TokenCompletion> tokenCompletionOptional, CompletionRequestData
        requestData) {
        TokenCompletion tokenCompletion = tokenCompletionOptional.orElse(null);
        // LinkedHashSet keeps the model's order and drops duplicate tokens; the capacity is only a
        // hint, and the cap of three is applied later.
        Set<String> predictSet = new LinkedHashSet<>(MAX_TOKEN_RESULT_SIZE);
        if (tokenCompletion == null) {
            return predictSet;
        }

        String oldPrefix = tokenCompletion.getOldPrefix();
        if (oldPrefix == null) {
            oldPrefix = "";
        }
        List<TokenCompletion.Result> results = tokenCompletion.getResults();
        if (results == null) {
            return predictSet;
        }
        String prefix = requestData.getPrefix();
        for (TokenCompletion.Result result : results) {
            String newPrefix = result.getNewPrefix();
            if (newPrefix == null) {
                continue;
            }
            newPrefix = WZStringUtils.trimEnd(newPrefix.toCharArray());
            // When the model worked on a different prefix, its part is swapped for the editor's:
            // prefix "foo.ba", oldPrefix "ba", candidate "bar" becomes "foo.bar". Quoting makes
            // "." or "$" literal, and startsWith guarantees the replaced occurrence is at index 0.
            if (!Objects.equals(prefix, oldPrefix) && newPrefix.startsWith(oldPrefix)) {
                newPrefix = newPrefix.replaceFirst(Pattern.quote(oldPrefix), Matcher.quoteReplacement(prefix));
            }
            // A candidate equal to the prefix would insert nothing, so it is skipped.
            if (newPrefix.equals(prefix) || newPrefix.isEmpty()) {
                continue;
            }
            String token = PostProcessUtils.bracketsPairing(newPrefix).toString();
            if (token.isEmpty()) {
                continue;
            }
            predictSet.add(token);
            log.debug("Data from model is: {}:{}", LoggerUtils.processCrlf(newPrefix), result.getWeight());
        }
        return predictSet;
    }

    /**
     * 格式化输入内容。
     *
     * @param content 内容
     * @return 格式化后的数据
     */
    private String formatContent(@NotNull String content) {
        return removeInvalidChar(content);
    }

    /**
     * 将补全结果转化为前端补全提示形式。
     *
     * @param predictSet        当前已有的补全内容
     * @return 结果
     */
    private Set<LookupElement> getLookUpElementSet(Set<String> predictSet) {
        log.debug("Has {} data from model.", predictSet.size());
        // Example: five candidates give size 3, so elements get order and weight 1, 2, 3 and the
        // loop breaks after the third; an empty set adds nothing.
        int size = Math.min(MAX_TOKEN_RESULT_SIZE, predictSet.size());
        int order = 1;
        Set<LookupElement> lookupElements = new LinkedHashSet<>(MAX_TOKEN_RESULT_SIZE);
        for (String code : predictSet) {
            DevecoWhitzardLookupElement element = new DevecoWhitzardLookupElement(LookupElementBuilder.create(code)
                .withBoldness(true), DevecoWhitzardLookupElement.CompleteType.TOKEN);
            element.setWeight(order);
            element.setOrder(order);
            lookupElements.add(element);
            order++;
            if (order > size) {
                break;
            }
        }
        return lookupElements;
    }

    /**
     * 移除非法字符。
     *
     * @param code 代码
     * @return 移除非法字符后的代码
     */
    private String removeInvalidChar(String code) {
        // Null input yields an empty string, which getBackMsgFromModel treats as blank.
        if (code == null) {
            return "";
        }
        Matcher matcher = pattern.matcher(code);
        return matcher.replaceAll("");
    }
}
