/*
 * Reorders completion lists for .js, .ets and .ts files: the most recent matching selection comes
 * first, then language-server items by numeric sortText, then all other items. The factory gives
 * each completion a new sorter. sort splits the input by whether an element wraps an lsp4j
 * CompletionItem. When ArkTsCompletionSettings allows it, sort pulls out at most one element that
 * matches the JavascriptCompletionSelected history, then sorts the rest and builds one list that
 * IteratorCustom walks from its end backwards. With lexicographic lookup sorting turned on, or for
 * other files, the input is returned unchanged.
 */
package com.huawei.ace.lsp.completion;

import com.intellij.codeInsight.completion.CompletionFinalSorter;
import com.intellij.codeInsight.completion.CompletionParameters;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.ide.ui.UISettings;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.ObjectUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Optional;

import org.eclipse.lsp4j.CompletionItem;
import org.jetbrains.annotations.NotNull;

public class JavaScriptCompletionSortFactory implements CompletionFinalSorter.Factory {
    private static final Logger LOG = Logger.getInstance(JavaScriptCompletionSortFactory.class);

    @Override
    public @NotNull CompletionFinalSorter newSorter() {
        return new JavaScriptCompletionSort();
    }

    private static class JavaScriptCompletionSort extends CompletionFinalSorter {
        @Override
        public @NotNull Iterable<? extends LookupElement> sort(@NotNull Iterable<? extends LookupElement> iterable,
                                                               @NotNull CompletionParameters completionParameters) {
            // The user's alphabetical sorting setting takes precedence over every rule below.
            boolean alphaSorted = UISettings.getInstance().getSortLookupElementsLexicographically();
            if (alphaSorted) {
                return iterable;
            }
            String canonicalPath = Optional.ofNullable(completionParameters.getOriginalFile().getVirtualFile())
                    .map(VirtualFile::getCanonicalPath).orElse("");
            boolean isJsFile = List.of(".js", ".ets", ".ts").stream().anyMatch(canonicalPath::endsWith);
            if (!isJsFile) {
                return iterable;
            }
            List<LookupElement> itemsFinal = getLookupElementsByOriginalSortAndRecentlyUsed(iterable);
            // The list is stored in reverse display order, so the returned Iterable yields it
            // backwards; each call to iterator() starts a new walk from the end.
            return () -> new IteratorCustom(itemsFinal);
        }

        private @NotNull List<LookupElement> getLookupElementsByOriginalSortAndRecentlyUsed(
                @NotNull Iterable<? extends LookupElement> iterable) {
            // Elements whose object is an lsp4j CompletionItem come from the language server; all
            // others are kept apart in their incoming order.
            List<LookupElement> items4LspServer = new ArrayList<>();
            List<LookupElement> items4Client = new ArrayList<>();
            iterable.forEach(item -> {
                if (item.getObject() instanceof CompletionItem) {
                    items4LspServer.add(item);
                } else {
                    items4Client.add(item);
                }
            });
            // One-slot array so the lambda in sortByRecentlyUsed can hand back the element it
            // removed; it stays null when the history has no match or the setting is off.
            final LookupElement[] recentlyUsed = {null};
            // sort by recently used
            sortByRecentlyUsed(items4LspServer, recentlyUsed);
            // sort by shortest path first
            sortByShortestPath(items4LspServer);
            // Appended after sorting so it sits at the very end and is yielded first; e.g. with
            // history [foo Method, bar Field] and both present, foo is yielded first and bar stays
            // among the sorted server items.
            if (recentlyUsed[0] != null) {
                items4LspServer.add(recentlyUsed[0]);
            }

            // add all item from lsp server.
            items4Client.addAll(items4LspServer);
            // Client items sit at the front of this list, so they are yielded last and in the
            // reverse of their arrival order.
            return items4Client;
        }

        /**
         * Walks the deque from its head, the latest pick, and does nothing more after the first
         * history entry that matches an element. For that entry, removeIf takes out only the first
         * element with equal kind and label, because recentlyUsed is then set and later elements
         * fail the null check. History entries with a null kind never match.
         */
        private void sortByRecentlyUsed(List<LookupElement> items4LspServer, LookupElement[] recentlyUsed) {
            Deque<CompletionItem> lastSelected = JavascriptCompletionSelected.getSingleton().getLastSelected();
            Boolean[] existed = {false};
            lastSelected.forEach(completionItem -> {
                if (existed[0]) {
                    return;
                }
                if (ArkTsCompletionSettings.getInstance().isEnableSortingByRecentlyUsed()) {
                    items4LspServer.removeIf(lookupElement -> {
                        boolean matched = false;
                        if (recentlyUsed[0] == null && completionItem.getKind() != null) {
                            matched = isMatched(completionItem, lookupElement);
                            if (isMatched(completionItem, lookupElement)) {
                                existed[0] = true;
                                recentlyUsed[0] = lookupElement;
                            }
                        }
                        return matched;
                    });
                }
            });
        }

        /**
         * Two items match when the element's kind is non-null and both kind and label are equal;
         * the label comparison is case-sensitive.
         */
        private boolean isMatched(CompletionItem completionItem, LookupElement lookupElement) {
            boolean matched = false;
            if (lookupElement.getObject() instanceof CompletionItem) {
                CompletionItem target = (CompletionItem) lookupElement.getObject();
                if (target.getKind() != null) {
                    matched = target.getKind().equals(completionItem.getKind())
                            && target.getLabel().equals(completionItem.getLabel());
                }
            }
            return matched;
        }

        private void sortByShortestPath(List<LookupElement> items4LspServer) {
            // Sorts descending by numeric sortText; with reversed iteration the smallest is shown
            // first, e.g. "1","5","3" is stored 5,3,1 and shown 1,3,5. A sortText that is not an
            // integer is logged and ranks above every number, a later server item above an earlier
            // one, so such items are shown last and in the server's order.
            Map<LookupElement, Integer> arrival = new IdentityHashMap<>();
            // Identity keys record each element's position before sorting, 0 for the first, even
            // when elements are equal by equals; putIfAbsent keeps the first position if an
            // element is listed twice.
            items4LspServer.forEach(item -> arrival.putIfAbsent(item, arrival.size()));
            items4LspServer.sort((o1, o2) -> {
                CompletionItem item1 = ObjectUtils.tryCast(o1.getObject(), CompletionItem.class);
                CompletionItem item2 = ObjectUtils.tryCast(o2.getObject(), CompletionItem.class);
                if (item1 != null && item2 != null) {
                    // the items need to be ordered by number,but CompletionItem.getSortText returns string
                    return Long.compare(parseSortText(item2, arrival.get(o2)), parseSortText(item1, arrival.get(o1)));
                }
                return -1;
            });
        }

        private static long parseSortText(CompletionItem item, int arrival) {
            try {
                return Integer.parseInt(item.getSortText());
            } catch (NumberFormatException ex) {
                LOG.info("the sorting result is returned based on the resource scenario.");
                // Computed in long so it cannot wrap: arrival 0 gives 2147483648 and arrival 2
                // gives 2147483650. Both are above Integer.MAX_VALUE, so non-numeric items order
                // among themselves by arrival.
                return Integer.MAX_VALUE + 1L + arrival;
            }
        }

        /**
         * Reports no relevance objects for any element.
         */
        @Override
        public @NotNull Map<LookupElement, List<Pair<String, Object>>> getRelevanceObjects(
                @NotNull Iterable<? extends LookupElement> iterable) {
            return Collections.emptyMap();
        }
    }

    /**
     * Walks a list from its last element to its first; remove deletes the element most recently
     * returned by next.
     */
    private static class IteratorCustom implements Iterator<LookupElement> {
        final ListIterator<LookupElement> listIter;

        IteratorCustom(List<LookupElement> itemsFinal) {
            this.listIter = itemsFinal.listIterator(itemsFinal.size());
        }

        @Override
        public boolean hasNext() {
            return this.listIter.hasPrevious();
        }

        @Override
        public LookupElement next() {
            return this.listIter.previous();
        }

        @Override
        public void remove() {
            this.listIter.remove();
        }
    }
}
