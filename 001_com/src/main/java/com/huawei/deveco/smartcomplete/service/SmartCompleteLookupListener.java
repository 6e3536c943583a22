/*
 * Reacts when the user picks a candidate of type DevecoWhitzardLookupElement while the flag set by
 * the contributor is on. It sends a SELECTED trace with the item's order. It then removes text
 * after the caret on the current line that repeats the chosen candidate. The removal runs in two
 * steps: a direct character match, then a pass keyed on bracket and punctuation symbols. Each
 * deletion runs in a write command at the caret offset.
 */
package com.huawei.deveco.smartcomplete.service;

import com.huawei.deveco.common.model.Model;
import com.huawei.deveco.common.model.ModelConfigAdapter;
import com.huawei.deveco.common.trace.CompleteStatus;
import com.huawei.deveco.common.trace.TraceAction;
import com.huawei.deveco.common.trace.TraceUtils;
import com.huawei.deveco.pacore.model.ApiModelCommunicator;
import com.huawei.deveco.smartcomplete.model.TokenModelCommunicator;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.codeInsight.lookup.LookupEvent;
import com.intellij.codeInsight.lookup.LookupListener;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.util.TextRange;
import com.sun.istack.NotNull;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;

/**
 * 智能补全选中事件监听实现
 *
 */
public class SmartCompleteLookupListener implements LookupListener {
    private static final Logger log = Logger.getInstance(SmartCompleteLookupListener.class);

    /**
     * Filled once in the static block; it holds the characters that split a candidate and the line
     * text into comparable tails.
     */
    private static Set<Character> specialSymbolCharSet = new HashSet<>();

    static {
        specialSymbolCharSet.addAll(
            Arrays.asList('<', '>', '[', ']', '(', ')', '{', '}', '"', '\'', ',', '+', ':', '=', '.', ';', '|'));
    }

    /**
     * Both fields are set by the contributor and read in itemSelected; volatile makes a write on
     * one thread visible to a read on another.
     */
    private volatile boolean isWhitzard;

    private volatile String prefix;

    @Override
    public void currentItemChanged(@NotNull LookupEvent event) {
        // ignore
    }

    @Override
    public void lookupCanceled(@NotNull LookupEvent event) {
        // ignore
    }

    @Override
    public void itemSelected(@NotNull LookupEvent event) {
        // An explicitly cancelled selection inserts nothing, so there is nothing to trace or trim.
        if (event.isCanceledExplicitly()) {
            log.info("Lookup event is canceled");
            return;
        }
        // False from listener registration until the contributor has finished gathering results.
        if (!isWhitzard) {
            return;
        }
        // Items from other contributors are left untouched.
        if (!(event.getItem() instanceof DevecoWhitzardLookupElement)) {
            return;
        }
        trace((DevecoWhitzardLookupElement) event.getItem());
        handleSuffix(event);
    }

    private void trace(DevecoWhitzardLookupElement lookupElement) {
        TraceAction traceAction;
        ModelConfigAdapter<? extends Model> modelConfigAdapter;
        // Any type other than TOKEN is traced as an API completion.
        if (lookupElement.getCompleteType() == DevecoWhitzardLookupElement.CompleteType.TOKEN) {
            traceAction = TraceAction.TOKEN_COMPLETE;
            modelConfigAdapter = TokenModelCommunicator.INSTANCE.getModelConfigAdapter();
        } else {
            traceAction = TraceAction.API_COMPLETE;
            modelConfigAdapter = ApiModelCommunicator.INSTANCE.getModelConfigAdapter();
        }
        TraceUtils.sendCompleteTraceData(modelConfigAdapter, traceAction, CompleteStatus.SELECTED,
            lookupElement.getOrder());
    }

    /**
     * handle the suffix: <br>
     * if the suffix has the same character sequence with the code before the cursor of editor,<br>
     * then need to remove the same character sequence meanwhile keep the prefix same<br> Example<br>
     * --------document content------<br> Intent = {<br>
     * bindMenu() {<br> return [<br>
     * ]<br> }<br> }\
     * <br>
     * <br> -------origin lookupString-------<br>
     * bindMenu: () => void<br>
     * <br> -------editor prefix string----<br> d<br>
     * <br> -------------chosen char seq--------<br>
     * ind <br> prefix after complete<br>
     * Intent = {bindMenu() {return [] } }<br>
     */
    private void handleSuffix(LookupEvent event) {
        // The rest of the method works only with the prefix-stripped candidate text.
        LookupElement lookupElement = event.getItem();
        if (lookupElement == null) {
            return;
        }

        String lookupString = lookupElement.getLookupString();
        // Pattern.quote makes symbols in the prefix match literally; since the string starts with
        // the prefix, the first match is the leading one. For example, prefix "bi" turns
        // "bindMenu()" into "ndMenu()".
        if (prefix != null && lookupString.startsWith(prefix)) {
            lookupString = lookupString.replaceFirst(Pattern.quote(prefix), "");
        }
        Document document = event.getLookup().getEditor().getDocument();
        int offset = event.getLookup().getEditor().getCaretModel().getOffset();

        int sameCharCount = handleSameString(event, document, offset, lookupString);
        // The whole remaining candidate already matched and was deleted, so the symbol pass has
        // nothing left.
        if (sameCharCount >= lookupString.length()) {
            return;
        }
        // Drops the part already matched so the symbol pass compares only the rest of the
        // candidate against the shortened line.
        if (sameCharCount > 0) {
            lookupString = lookupString.substring(sameCharCount);
        }
        handleSpecialSymbols(event, document, offset, lookupString);
    }

    /**
     * Compares characters from the caret to line end with the candidate, one by one, until the
     * first mismatch. For example, "Menu() {" after the caret and candidate "Menu()" match 6
     * characters, and those 6 are deleted. The count is returned so the caller can trim the
     * candidate.
     */
    private int handleSameString(LookupEvent event, Document document, int offset, String lookupString) {
        // 获取当前行的内容 document 代表编辑器 offset:当前位置 lineEndOffset:当前行的末尾
        int lineNumber = document.getLineNumber(offset);
        int lineEndOffset = document.getLineEndOffset(lineNumber);

        // 获取当前行从光标到行尾的所有字符
        String documentText = document.getText(new TextRange(offset, lineEndOffset));

        int textLength = Math.min(lookupString.length(), documentText.length());
        int sameCharCount = 0;
        for (int i = 0; i < textLength; i++) {
            if (documentText.charAt(i) != lookupString.charAt(i)) {
                break;
            }
            sameCharCount++;
        }

        if (sameCharCount > 0) {
            deleteNoUseString(event, document, offset, sameCharCount);
        }
        return sameCharCount;
    }

    /***
     * 当选中的候选词和编辑器的相同 可以删除多余的 但是遇到有特殊的字符 比如""<>[]{}() 就分开处理
     */
    private void handleSpecialSymbols(LookupEvent event, Document document, int offset, String lookupString) {
        // 获取当前行的内容 document 代表编辑器 offset:当前位置 lineEndOffset:当前行的末尾
        int lineNumber = document.getLineNumber(offset);
        // Rereads the line because handleSameString may already have shortened it.
        int lineEndOffset = document.getLineEndOffset(lineNumber);

        // 获取当前行从光标到行尾的所有字符
        String documentText = document.getText(new TextRange(offset, lineEndOffset));

        List<Character> specialSymbolCharList = parseSpecialSymbolList(lookupString);
        // Only text starting at the caret with the candidate's first symbol repeats the candidate;
        // a later call or symbol on the line is left alone.
        if (specialSymbolCharList.isEmpty() || !documentText.startsWith(specialSymbolCharList.get(0).toString())) {
            return;
        }
        // 编辑器字符串截取特殊字符之后的部分
        String handledDocumentText = removeSameSuffixInStr(specialSymbolCharList, documentText);
        // 候选词截取特殊字符之后的部分
        String handledLookupString = removeSameSuffixInStr(specialSymbolCharList, lookupString);
        // 获得截取之后的相同前缀
        int maxPublicLen = getMaxPublicPrefix(handledLookupString, handledDocumentText).length();
        // 多余字符 = 编辑器字符串 - 相同字符 + 候选词相同字符
        int finalMatchLen = (documentText.length() - handledDocumentText.length()) + maxPublicLen;
        if (finalMatchLen <= 0) {
            return;
        }
        deleteNoUseString(event, document, offset, finalMatchLen);
    }

    /***
     * 获得候选词中特殊的字符 比如[]()
     */
    private List<Character> parseSpecialSymbolList(String text) {
        // A null text yields an empty list, which makes handleSpecialSymbols return early.
        if (text == null) {
            return Collections.emptyList();
        }

        List<Character> specialSymbolCharList = new ArrayList<>(text.length());
        for (char textChar : text.toCharArray()) {
            if (specialSymbolCharSet.contains(textChar)) {
                specialSymbolCharList.add(textChar);
            }
        }
        return specialSymbolCharList;
    }

    /***
     * 返回文本中特殊字符之后的部分
     * @param specialSymbolCharList 特殊的字符
     * @param targetStr 编辑器文本
     */
    private String removeSameSuffixInStr(List<Character> specialSymbolCharList, String targetStr) {
        // Each indexOf searches the whole original string, not the previous tail. The result is
        // the text after the last symbol found, in list order, and the loop stops at the first
        // symbol that is absent.
        String result = targetStr;
        for (int i = 0; i < specialSymbolCharList.size(); i++) {
            Character character = specialSymbolCharList.get(i);
            int index = targetStr.indexOf(character);
            if (index == -1) {
                break;
            } else {
                result = targetStr.substring(index + 1);
            }
        }
        return result;
    }

    /***
     * 寻找两个字符串的最大相同前缀
     */
    private String getMaxPublicPrefix(String oneStr, String twoStr) {
        // A null, empty or whitespace-only string gives "", which counts as no shared prefix.
        if (StringUtils.isBlank(oneStr) || StringUtils.isBlank(twoStr)) {
            return "";
        }
        StringBuilder res = new StringBuilder();
        // 两个字符串长度的最小值进行比较
        int checkedLength = Math.min(oneStr.length(), twoStr.length());
        for (int i = 0; i < checkedLength; i++) {
            char oneStrChar = oneStr.charAt(i);
            char twoStrChar = twoStr.charAt(i);
            if (oneStrChar != twoStrChar) {
                break;
            }
            res.append(oneStrChar);
        }
        return res.toString();
    }

    private void deleteNoUseString(LookupEvent event, Document document, int offset, int deletedStrLen) {
        // The deletion runs as a write command on the editor's project; it covers deletedStrLen
        // characters from the caret, and both callers keep that within the current line.
        WriteCommandAction.runWriteCommandAction(event.getLookup().getEditor().getProject(),
            () -> document.deleteString(offset, offset + deletedStrLen));
    }

    public boolean isWhitzard() {
        return isWhitzard;
    }

    public String getPrefix() {
        return prefix;
    }

    /**
     * Set false when the contributor registers the listener and true once it has finished
     * gathering results.
     */
    public void setWhitzard(boolean whitzard) {
        isWhitzard = whitzard;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }
}
