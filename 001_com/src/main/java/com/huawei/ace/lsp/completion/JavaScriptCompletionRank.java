/*
 * Records which language-server completion items the user picks in JavaScript, ArkTS and
 * TypeScript files. The platform reports each newly active lookup to activeLookupChanged, which
 * attaches a new listener to it. When an item is chosen, that listener pushes the item's
 * CompletionItem into the shared JavascriptCompletionSelected history, which the completion sorter
 * later reads.
 */
package com.huawei.ace.lsp.completion;

import com.intellij.codeInsight.lookup.Lookup;
import com.intellij.codeInsight.lookup.LookupEvent;
import com.intellij.codeInsight.lookup.LookupListener;
import com.intellij.codeInsight.lookup.LookupManagerListener;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiFile;

import java.util.List;
import java.util.Optional;

import org.eclipse.lsp4j.CompletionItem;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JavaScriptCompletionRank implements LookupManagerListener {
    @Override
    public void activeLookupChanged(@Nullable Lookup oldLookUp, @Nullable Lookup newLoopUp) {
        if (newLoopUp != null) {
            newLoopUp.addLookupListener(new LookupListenerCustom());
        }
    }

    private static class LookupListenerCustom implements LookupListener {
        @Override
        public void itemSelected(@NotNull LookupEvent event) {
            if (event.getItem() != null) {
                Object overlay = event.getItem().getObject();
                // Falls back to an empty path when the document has no PSI file or the file has no
                // virtual file; an empty path matches no suffix below, so the pick is not
                // recorded.
                String canonicalPath = Optional.ofNullable(PsiDocumentManager.getInstance(event.getLookup()
                                        .getProject()).getPsiFile(event.getLookup().getEditor().getDocument()))
                        .map(PsiFile::getVirtualFile).map(VirtualFile::getCanonicalPath).orElse("");
                // The suffix test is case-sensitive, so a path ending in ".JS" does not count.
                boolean isJsFile = List.of(".js", ".ets", ".ts").stream().anyMatch(canonicalPath::endsWith);
                if (isJsFile && (overlay instanceof CompletionItem)) {
                    JavascriptCompletionSelected.getSingleton().addItem((CompletionItem) overlay);
                }
            }
        }
    }
}
