package com.huawei.deveco.smartcomplete.service.utils;

import com.huawei.deveco.smartcomplete.event.CompleteEvents;
import com.intellij.codeInsight.completion.CompletionResult;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Computable;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiComment;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

import java.util.Collection;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

public interface CommonUtils {
    /**
     * 解析（活跃）文档中当前光标（所在位置）前的字符，
     * 在解析时忽略注释
     *
     * @param codeRecommendStart CodeRecommendStart
     * @param length 需要获取的长度
     * @return 当前光标前的字符
     */
    static Optional<String> getContentBeforeCursorWithoutComment(CompleteEvents.CodeRecommendStart codeRecommendStart,
            int length) {
        Editor editor = codeRecommendStart.getEditor();
        Document document = codeRecommendStart.getDoc();
        if (editor == null || document == null) {
            return Optional.empty();
        }

        Project project = editor.getProject();
        if (project == null) {
            return Optional.empty();
        }

        // PSI access must run inside a read action.
        PsiFile psiFile = ApplicationManager.getApplication()
                .runReadAction(
                        (Computable<PsiFile>)(() -> PsiDocumentManager.getInstance(project).getPsiFile(document)));

        int endOffset = codeRecommendStart.getMyOffset();
        // Clamped at 0. For example, offset 2 with length 5 starts at 0.
        int startOffset = Integer.max(0, endOffset - length);

        if (isCursorInComment(psiFile, startOffset, endOffset)) {
            // 如果光标在注释中，不累加普通文本
            return Optional.empty();
        }
        StringBuilder contentBeforeCursorSb = new StringBuilder();
        // Inclusive of endOffset. findElementAt may return null, which instanceof treats as false.
        for (int offset = startOffset; offset <= endOffset; offset++) {
            PsiElement psiElement = psiFile.findElementAt(offset);
            if (psiElement instanceof PsiComment) {
                // 找到注释的起始位置
                if (startOffset > endOffset) {
                    break;
                }
                int commentStartOffset = psiElement.getTextRange().getStartOffset();
                // Text is taken up to one position before the comment start, never below
                // startOffset.
                commentStartOffset = Integer.max(startOffset, commentStartOffset - 1);
                String text = document.getText(new TextRange(startOffset, commentStartOffset));
                contentBeforeCursorSb.append(text);
                // 从注释结尾继续
                int commentEndOffset = psiElement.getTextRange().getEndOffset();
                // Scanning resumes after the comment, and the next segment starts at its end.
                offset = commentEndOffset;
                startOffset = commentEndOffset;
            }
        }
        // 获取非注释的文本内容
        if (startOffset <= endOffset) {
            // Appends the tail after the last comment. With length 1 at offset 10, this is the
            // range [9,10), the single character before the cursor.
            String text = document.getText(new TextRange(startOffset, endOffset));
            contentBeforeCursorSb.append(text);
        }
        return Optional.of(contentBeforeCursorSb.toString());
    }

    /**
     * 解析（活跃）文档中当前光标（所在位置）后的字符，
     * 获取长度不超过文档最后一行的行尾Offset
     *
     * @param codeRecommendStart 补全Event
     * @param length 需要获取的长度
     * @return 当前光标后的字符
     */
    static String getContentAfterCursor(CompleteEvents.CodeRecommendStart codeRecommendStart, int length) {
        if (codeRecommendStart.getDoc() == null) {
            return "";
        }
        int myOffset = codeRecommendStart.getMyOffset();
        Document doc = codeRecommendStart.getDoc();
        // Clamped to the document end. For example, end 100, offset 98 and length 5 give 2
        // characters.
        length = Integer.min(length, doc.getLineEndOffset(doc.getLineCount() - 1) - myOffset);
        return codeRecommendStart.getDoc().getText(new TextRange(myOffset, safeAdd(myOffset, length)));
    }

    /**
     * Throws ArithmeticException instead of wrapping on int overflow, for either sign of right.
     */
    static int safeAdd(int left, int right) {
        if (right > 0 ? left > Integer.MAX_VALUE - right : left < Integer.MIN_VALUE - right) {
            throw new ArithmeticException("Integer overflow");
        }
        return left + right;
    }

    /**
     * 从被操作集合中移除与比较集合Lookup文本（去除两端空白后）相同的项
     *
     * @param operatedCollection 被操作的结果集
     * @param comparedCollection 用于比较的结果集
     */
    static void deduplicateScResult(Collection<CompletionResult> operatedCollection,
            Collection<LookupElement> comparedCollection) {
        // Trimmed strings, so the comparison ignores surrounding whitespace as RepeatFilter does.
        List<String> littleStringList = comparedCollection.stream()
                .map(scElement -> scElement.getLookupString().trim())
                .collect(Collectors.toList());
        operatedCollection.removeIf(scElement -> littleStringList.contains(scElement.getLookupElement()
                .getLookupString()
                .trim()));
    }

    /**
     * Scans backward from endOffset and stops at the first comment found. It is true only if
     * endOffset lies inside that comment's range, both ends inclusive.
     */
    private static boolean isCursorInComment(PsiFile psiFile, int startOffset, int endOffset) {
        for (int offset = endOffset; offset >= startOffset; offset--) {
            PsiElement elementAt = psiFile.findElementAt(offset);
            if (elementAt instanceof PsiComment) {
                int commentStartOffset = elementAt.getTextRange().getStartOffset();
                int commentEndOffset = elementAt.getTextRange().getEndOffset();
                if (endOffset >= commentStartOffset && endOffset <= commentEndOffset) {
                    return true;
                }
                break;
            }
        }
        return false;
    }
}
