/*
 * Stand-in for the host's code rearranger: the rearranger registered for the file's language (com.intellij.lang.rearranger;
 * else for a language it is a dialect of) gives the entries within the ranges; the entries of each level (the file's, a class's members) are ordered by the
 * rules of the rearranger's default settings, in turn (a rule's entries by name where it says so, else as they
 * stand); entries no rule takes come last, as they stand. The text between entries stays where it was.
 */
package com.intellij.psi.codeStyle.arrangement.engine;

import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiFile;
import com.intellij.psi.codeStyle.arrangement.ArrangementEntry;
import com.intellij.psi.codeStyle.arrangement.ArrangementSettings;
import com.intellij.psi.codeStyle.arrangement.NameAwareArrangementEntry;
import com.intellij.psi.codeStyle.arrangement.Rearranger;
import com.intellij.psi.codeStyle.arrangement.match.StdArrangementMatchRule;
import com.intellij.psi.codeStyle.arrangement.std.ArrangementStandardSettingsAware;
import com.intellij.psi.codeStyle.arrangement.std.StdArrangementTokens;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class ArrangementEngine {
    private static final ArrangementEngine INSTANCE = new ArrangementEngine();

    public static ArrangementEngine getInstance() {
        return INSTANCE;
    }

    public void arrange(PsiFile file, Collection<TextRange> ranges) {
        Rearranger<?> rearranger = new com.intellij.lang.LanguageExtension<Rearranger<?>>("com.intellij.lang.rearranger")
            .forLanguage(file.getLanguage());
        PsiDocumentManager documents = PsiDocumentManager.getInstance(file.getProject());
        Document document = documents.getDocument(file);
        if (!(rearranger instanceof ArrangementStandardSettingsAware) || document == null) {
            return;
        }
        ArrangementSettings settings = ((ArrangementStandardSettingsAware) rearranger).getDefaultSettings();
        documents.commitDocument(document);
        List<? extends ArrangementEntry> entries = rearranger.parse(file, document, ranges, settings);
        CharSequence text = document.getCharsSequence();
        String arranged = arranged(text, 0, text.length(), entries, settings.getRules());
        if (!arranged.contentEquals(text)) {
            WriteCommandAction.runWriteCommandAction(file.getProject(),
                () -> document.replaceString(0, document.getTextLength(), arranged));
            documents.commitDocument(document);
        }
    }

    /** The text from start to end with the entries in it ordered by the rules (and their own entries in turn). */
    private static String arranged(CharSequence text, int start, int end, List<? extends ArrangementEntry> entries,
        List<StdArrangementMatchRule> rules) {
        List<ArrangementEntry> standing = new ArrayList<>(entries);
        standing.sort(Comparator.comparingInt(ArrangementEntry::getStartOffset));
        if (standing.isEmpty()) {
            return text.subSequence(start, end).toString();
        }
        List<ArrangementEntry> ordered = ordered(standing, rules);
        StringBuilder result = new StringBuilder(text.subSequence(start, standing.get(0).getStartOffset()));
        for (int i = 0; i < standing.size(); i++) {
            ArrangementEntry entry = ordered.get(i);
            result.append(arranged(text, entry.getStartOffset(), entry.getEndOffset(), entry.getChildren(), rules));
            int gapEnd = i + 1 < standing.size() ? standing.get(i + 1).getStartOffset() : end;
            result.append(text, standing.get(i).getEndOffset(), gapEnd);
        }
        return result.toString();
    }

    private static List<ArrangementEntry> ordered(List<ArrangementEntry> standing, List<StdArrangementMatchRule> rules) {
        Set<ArrangementEntry> placed = new LinkedHashSet<>();
        for (StdArrangementMatchRule rule : rules) {
            List<ArrangementEntry> taken = new ArrayList<>();
            for (ArrangementEntry entry : standing) {
                if (!placed.contains(entry) && entry.canBeMatched() && rule.getMatcher().isMatched(entry)) {
                    taken.add(entry);
                }
            }
            if (StdArrangementTokens.Order.BY_NAME.equals(rule.getOrderType())) {
                taken.sort(Comparator.comparing(entry -> entry instanceof NameAwareArrangementEntry
                    ? String.valueOf(((NameAwareArrangementEntry) entry).getName()) : ""));
            }
            placed.addAll(taken);
        }
        placed.addAll(standing);
        return new ArrayList<>(placed);
    }
}
