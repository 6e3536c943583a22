/*
 * Opens one .ets page and the Util file it imports, waits until the editor is connected, and then
 * calls the registered extension points directly instead of going through UI actions. The class
 * setup stores the project, the editor and the PSI file in static fields that every test reads.
 * Each test computes its offsets from the PAGE text and accesses PSI inside read actions. Where
 * several find-usages factories or documentation providers apply, only the first answer is kept.
 */
package com.huawei.ace.lsp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.huawei.hvigor.HvigorProjects;
import com.intellij.codeInsight.completion.CompletionContributor;
import com.intellij.codeInsight.completion.CompletionFinalSorter;
import com.intellij.codeInsight.completion.CompletionParameters;
import com.intellij.codeInsight.completion.CompletionResult;
import com.intellij.codeInsight.completion.CompletionResultSet;
import com.intellij.codeInsight.completion.CompletionType;
import com.intellij.codeInsight.completion.impl.CamelHumpMatcher;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.codeInsight.navigation.actions.GotoDeclarationHandler;
import com.intellij.find.findUsages.FindUsagesHandler;
import com.intellij.find.findUsages.FindUsagesHandlerFactory;
import com.intellij.find.findUsages.FindUsagesOptions;
import com.intellij.idea.Main;
import com.intellij.lang.Language;
import com.intellij.lang.LanguageExtensionPoint;
import com.intellij.lang.documentation.DocumentationProvider;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.ReadAction;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.progress.EmptyProgressIndicator;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileSystemItem;
import com.intellij.psi.PsiReference;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.wso2.lsp4intellij.editor.EditorEventManagerBase;

/**
 * From the start: completion, go to declaration and quick documentation in an ArkTS file of the synced
 * project, through the contributors, handlers and providers the plug-in registers, answered by the project's language
 * server (the stand-in in stubs/plugin-home/ace-server).
 */
public class AceCodeIntelligenceTest {
    private static final String PAGE = "import { title } from '../common/Util'\n@Entry\n@Component\nstruct Index {\n  build() {\n    let fontLarge = 50\n"
        + "    Text('Hello').fontSize(fontLarge)\n    Text('World').fontSize(fontLa)\n  }\n}\n";

    private static Main main;

    private static Editor editor;

    private static PsiFile file;

    @BeforeClass
    public static void open() throws Exception {
        main = HvigorProjects.open();
        Path page = Paths.get(main.project().getBasePath(), "entry/src/main/ets/pages/Index.ets");
        Files.createDirectories(page.getParent());
        Files.writeString(page, PAGE);
        Files.createDirectories(page.getParent().resolveSibling("common"));
        // Util.ets is written so that the import path's last segment has a file to resolve to.
        Files.writeString(page.getParent().resolveSibling("common/Util.ets"), "export const title = 'Hi'\n");
        main.open(page);
        editor = FileEditorManager.getInstance(main.project()).getSelectedTextEditor();
        // Polls up to 100 times at 100 ms, about ten seconds, until an event manager is attached
        // to the editor. The loop ends either way, so a timeout only shows up as later test
        // failures.
        for (int i = 0; i < 100 && EditorEventManagerBase.forEditor(editor) == null; i++) {
            Thread.sleep(100);
        }
        file = ReadAction.compute(() -> PsiDocumentManager.getInstance(main.project()).getPsiFile(editor.getDocument()));
    }

    @Test
    public void completionOffersTheServersWordsForThePrefix() {
        // The caret goes just after "fontLa", before the closing parenthesis; the element passed
        // in is the one holding the prefix's last character.
        int offset = PAGE.indexOf("fontLa)") + "fontLa".length();
        List<String> items = ReadAction.compute(() -> {
            editor.getCaretModel().moveToOffset(offset);
            CompletionParameters parameters = new CompletionParameters(file.findElementAt(offset - 1), file,
                CompletionType.BASIC, offset, 1, editor);
            List<LookupElement> found = new ArrayList<>();
            for (CompletionContributor contributor : CompletionContributor.forParameters(parameters)) {
                // Only contributors from the plug-in's own package are called.
                if (!contributor.getClass().getName().startsWith("com.huawei.ace.")) {
                    continue; // the other parts' contributors want the lookup list, which the host does not show
                }
                // as in the host, completion runs under a progress indicator
                ProgressManager.getInstance().runProcess(() -> contributor.fillCompletionVariants(parameters,
                    new CompletionResultSet(new CamelHumpMatcher("fontLa"),
                        (CompletionResult result) -> found.add(result.getLookupElement()), contributor)),
                    new EmptyProgressIndicator());
            }
            List<String> strings = new ArrayList<>();
            // The collected items pass through the application's final sorter, as the host would
            // order them before showing the list.
            ApplicationManager.getApplication().getService(CompletionFinalSorter.Factory.class).newSorter()
                .sort(found, parameters).forEach(element -> strings.add(element.getLookupString()));
            return strings;
        });
        assertTrue(items.toString(), items.contains("fontLarge"));
    }

    @Test
    public void importPathSegmentsReferToTheFolderAndTheFileWithItsExtension() {
        // The element at the opening quote's offset is a leaf; its parent is the string literal
        // that holds the path references.
        PsiElement literal = ReadAction.compute(() -> file.findElementAt(PAGE.indexOf("'../common")).getParent());
        List<String> resolved = ReadAction.compute(() -> {
            List<String> names = new ArrayList<>();
            for (PsiReference reference : literal.getReferences()) {
                PsiElement target = reference.resolve();
                // A target that is not a file or folder is recorded as null, so an unresolved
                // segment still takes a place in the list.
                names.add(target instanceof PsiFileSystemItem ? ((PsiFileSystemItem) target).getName() : null);
            }
            return names;
        });
        // The literal yields one reference per segment: '..' resolves to the ets folder, 'common'
        // to its folder, and 'Util' to Util.ets, extension included.
        assertEquals(List.of("ets", "common", "Util.ets"), resolved);
    }

    @Test
    public void findUsagesOfAWordListTheServersUsagesButNotTheDeclaration() {
        PsiElement source = ReadAction.compute(() -> file.findElementAt(PAGE.indexOf("fontLarge)")));
        List<Integer> usages = new ArrayList<>();
        for (Object factory : ApplicationManager.getApplication().getExtensionArea()
            .getExtensionPoint("com.intellij.findUsagesHandlerFactory").getExtensionList()) {
            FindUsagesHandlerFactory handlers = (FindUsagesHandlerFactory) factory;
            // Only the first factory that accepts the element is run, so the list is not filled
            // twice by overlapping factories.
            if (usages.isEmpty() && ReadAction.compute(() -> handlers.canFindUsages(source))) {
                FindUsagesHandler handler = handlers.createFindUsagesHandler(source, false);
                handler.processElementUsages(source, usage -> usages.add(usage.getNavigationOffset()),
                    new FindUsagesOptions(main.project()));
            }
        }
        // The single usage is at the use itself; the declaration offset of "fontLarge = 50" is not
        // in the list.
        assertEquals(List.of(PAGE.indexOf("fontLarge)")), usages);
    }

    @Test
    public void goToDeclarationAndDocumentationOfAWordFindItsDeclaration() {
        // One character into the word, so the caret and the element are inside fontLarge rather
        // than on its boundary.
        int offset = PAGE.indexOf("fontLarge)") + 1;
        ReadAction.run(() -> editor.getCaretModel().moveToOffset(offset));
        PsiElement source = ReadAction.compute(() -> file.findElementAt(offset));
        List<PsiElement> targets = new ArrayList<>();
        for (Object handler : ApplicationManager.getApplication().getExtensionArea()
            .getExtensionPoint("com.intellij.gotoDeclarationHandler").getExtensionList()) {
            PsiElement[] found = ReadAction.compute(() ->
                ((GotoDeclarationHandler) handler).getGotoDeclarationTargets(source, offset, editor));
            // A handler that has nothing for this element returns null or an empty array and is
            // skipped; only the first target of each handler is kept.
            if (found != null && found.length > 0) {
                targets.add(found[0]);
            }
        }
        assertEquals(1, targets.size());
        assertEquals(PAGE.indexOf("fontLarge = 50"), (int) ReadAction.compute(() -> targets.get(0).getTextOffset()));

        String doc = documentation(source);
        assertNotNull(doc);
        assertTrue(doc, doc.contains("let fontLarge = 50"));
        // where no name is (a string literal's quote) the server has no hover
        assertNull(documentation(ReadAction.compute(() -> file.findElementAt(PAGE.indexOf("'Hello'")))));
    }

    /**
     * Asks the first documentation provider whose language the element's language is a kind of; it
     * returns null when no provider matches or the one that matches has nothing.
     */
    private static String documentation(PsiElement source) {
        String doc = null;
        for (Object bean : ApplicationManager.getApplication().getExtensionArea()
            .getExtensionPoint("com.intellij.lang.documentationProvider").getExtensionList()) {
            if (doc == null && source.getLanguage().isKindOf(Language.findLanguageByID(((LanguageExtensionPoint<?>) bean).language))) {
                DocumentationProvider provider = (DocumentationProvider) ((LanguageExtensionPoint<?>) bean).getInstance();
                // The element is passed as both the target and the original element.
                doc = provider.generateDoc(source, source);
            }
        }
        return doc;
    }
}
