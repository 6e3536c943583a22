/*
 * Rebuilds the import block of a script file. It collects the import declarations that are direct
 * children of a scope, regroups them by module and drops repeated names. It can also sort modules
 * and members, and it renders new statement texts that keep each source's quote kind, semicolon
 * and trailing comma. processFile does this analysis up front and returns a Runnable that commits
 * the document and parses the new text into a separate file. That Runnable then leaves the block
 * alone when nothing changed, or inserts the new statements and deletes the old ones with their
 * comments. Text flows from buildNewImportsText through getMergedImports and getImportBodyText
 * into ImportBuilder, which assembles one statement at a time. Comment lookups are keyed by the
 * old declarations and must happen before any deletion.
 */
package com.huawei.ace.language.imports;

import com.huawei.ace.language.AcePsiFileUtil;
import com.huawei.ace.language.codestyle.JavaScriptCodeStyleSettings;
import com.huawei.ace.language.psi.JavaScriptFromClause;
import com.huawei.ace.language.psi.JavaScriptImportDeclaration;
import com.huawei.ace.language.psi.JavaScriptImportedBinding;
import com.huawei.ace.language.psi.JavaScriptTypes;
import com.huawei.ace.utils.LogThreshold;
import com.intellij.lang.ASTNode;
import com.intellij.lang.ImportOptimizer;
import com.intellij.openapi.diagnostic.Attachment;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.EmptyRunnable;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiWhiteSpace;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.containers.MultiMap;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Analyzing imports for js, ts, ets files.
 *
 */
public class JavaScriptImportOptimizer implements ImportOptimizer {
    private static final Logger LOG = Logger.getInstance(LogThreshold.getTag(JavaScriptImportOptimizer.class));
    private static final String IMPORT_SPACE = "import ";
    /**
     * Chosen by getImportPrefix when the first declaration of a group is type-only, so merged type
     * imports keep the type keyword.
     */
    private static final String IMPORT_TYPE_SPACE = "import type ";
    private static final String FROM_WITH_SPACE = " from ";
    private static final String COMMA_SPACE = ", ";
    private static final String SINGLE_QUOTE = "'";
    private static final String DOUBLE_QUOTE = "\"";
    private static final String LEFT_BRACE = "{";
    private static final String RIGHT_BRACE = "}";
    /**
     * Used by addEmptyImport to render a named import with no names left, giving for example
     * import {} from 'm';.
     */
    private static final String BRACES = LEFT_BRACE + RIGHT_BRACE;
    private static final String SEMICOLON = ";";

    /**
     * Analysis runs eagerly here, outside the returned Runnable. EmptyRunnable is returned when
     * the file is not eligible or holds no import declarations, so the caller has nothing to
     * apply.
     */
    @NotNull
    @Override
    public Runnable processFile(@NotNull PsiFile file) {
        if (!JavaScriptOptimizeImportsUtil.isAvailable(file)) {
            return EmptyRunnable.INSTANCE;
        }

        Collection<ModuleInfo> infos = getModules(file);
        if (infos.isEmpty()) {
            return EmptyRunnable.INSTANCE;
        }

        // The document is committed first so the PSI the edits touch matches the latest text. The
        // document may be null, and processModule accepts that.
        return () -> {
            PsiDocumentManager manager = PsiDocumentManager.getInstance(file.getProject());
            Document document = manager.getDocument(file);
            if (document != null) {
                manager.commitDocument(document);
            }
            Project project = file.getProject();
            // Modules whose processing yields no JavaScriptImportsFixer are dropped by mapNotNull
            // before formatting. This covers a missing anchor, or a run that only removed imports.
            JavaScriptImportsFixer.formatAll(ContainerUtil.mapNotNull(infos, moduleInfo -> {
                return processModule(project, document, moduleInfo);
            }));
        };
    }

    /**
     * Only files accepted by AcePsiFileUtil.isJsTsEtsFile are handled.
     */
    @Override
    public boolean supports(@NotNull PsiFile file) {
        return AcePsiFileUtil.isJsTsEtsFile(file);
    }

    /**
     * Applies one ModuleInfo to the real file and returns the JavaScriptImportsFixer that formats
     * the result, or null. The old imports' comments are gathered before anything is deleted,
     * because the lookups walk around each declaration. When the rebuilt text matches the old
     * block, the file is left untouched and a JavaScriptImportsFixer over the old range is
     * returned. Otherwise the new statements are inserted relative to the anchor, which may be one
     * of the old declarations, before removeOldImports deletes them.
     */
    @Nullable
    private static JavaScriptImportsFixer processModule(@NotNull Project project, @Nullable Document document,
            @NotNull ModuleInfo info) {
        List<String> importTexts = info.getImportTexts();
        PsiElement anchor = info.getAnchor();
        if (anchor == null) {
            return null;
        }

        List<JavaScriptImportDeclaration> oldImports = info.getOldImports();
        Map<PsiElement, JavaScriptOptimizeImportsUtil.CommentHolder> commentInfos = getCommentInfos(document, oldImports);
        JavaScriptImportsFixer importsFixer = null;
        if (!importTexts.isEmpty()) {
            String text = StringUtil.join(importTexts, "");
            // A blank joined text means nothing is inserted. The old imports are still removed
            // below, and null is returned.
            if (!StringUtil.isEmptyOrSpaces(text)) {
                PsiFile fakeFile = JavaScriptOptimizeImportsUtil.createFileWithImports(project, document, text, anchor);
                if (!hasChangesInImports(fakeFile, oldImports)) {
                    return JavaScriptImportsFixer.create(anchor.getContainingFile(), toTextRange(oldImports));
                }

                // The whole parsed file, first child through last, is inserted relative to the
                // anchor.
                importsFixer = JavaScriptOptimizeImportsUtil.addNewImportTexts(fakeFile.getFirstChild(),
                        fakeFile.getLastChild(), document, anchor);
            }
        }

        // Runs even when no new text was built, so imports whose rebuilt output is empty disappear
        // from the file.
        removeOldImports(oldImports, commentInfos);
        return importsFixer;
    }

    /**
     * Returns the raw file text spanning the given imports, including anything between them. It
     * returns an empty string when the range is empty, when any import is invalid, or when the
     * range runs past the file's text. That last case is logged with the imports' texts attached.
     */
    @NotNull
    private static String toText(@NotNull List<JavaScriptImportDeclaration> sortedImports) {
        TextRange range = toTextRange(sortedImports);
        if (range.isEmpty()) {
            return "";
        }
        PsiFile file = sortedImports.get(0).getContainingFile();
        CharSequence chars = file.getNode().getChars();
        if (chars.length() < range.getEndOffset()) {
            LOG.error("Incorrect range:" + range, new Attachment[] { new Attachment("Imports:", sortedImports.stream()
                    .map(PsiElement::getText)
                    .collect(Collectors.joining()))});
            return "";
        }
        return range.subSequence(chars).toString();
    }

    /**
     * Covers the start of the first element to the end of the last, so the list must be in
     * document order. For imports at 0..20 and 40..60 the result is 0..60, including the text in
     * between. An empty list or any invalid element gives EMPTY_RANGE.
     */
    @NotNull
    private static TextRange toTextRange(@NotNull List<JavaScriptImportDeclaration> sortedImports) {
        if (sortedImports.isEmpty() || sortedImports.stream().anyMatch(el -> !el.isValid())) {
            return TextRange.EMPTY_RANGE;
        }
        if (sortedImports.size() == 1) {
            return sortedImports.get(0).getTextRange();
        }
        JavaScriptImportDeclaration start = sortedImports.get(0);
        JavaScriptImportDeclaration end = ContainerUtil.getLastItem(sortedImports);
        return new TextRange(start.getTextRange().getStartOffset(), end.getTextRange().getEndOffset());
    }

    /**
     * Treats the rebuilt imports as unchanged only when all of these hold: the parsed file has as
     * many import declarations as the old list, its whole text equals the old range's text
     * exactly, that text is non-empty, and the whitespace after the last old import holds at most
     * two line breaks. For example, three newlines after the last import (two blank lines) count
     * as a change, so the block is rewritten.
     */
    private static boolean hasChangesInImports(@NotNull PsiFile fakeFile,
            @NotNull List<JavaScriptImportDeclaration> oldImports) {
        List<JavaScriptImportDeclaration> newImports =
                PsiTreeUtil.getStubChildrenOfTypeAsList(fakeFile, JavaScriptImportDeclaration.class);
        if (newImports.size() != oldImports.size()) {
            return true;
        }

        String newText = fakeFile.getText();
        String oldText = toText(oldImports);
        if (!Objects.equals(newText, oldText) || StringUtil.isEmpty(oldText)) {
            return true;
        }

        PsiElement sibling = ContainerUtil.getLastItem(oldImports).getNextSibling();
        int count = 0;
        // Consecutive whitespace siblings are summed, so a whitespace run split across elements
        // counts as one.
        while (sibling instanceof PsiWhiteSpace) {
            count += StringUtil.countNewLines(sibling.getText());
            sibling = sibling.getNextSibling();
        }
        return count > 2;
    }

    /**
     * Deletes every old declaration together with its leading comments and its same-line trailing
     * comment, using the holder captured earlier. Each declaration must have an entry in comments,
     * which getCommentInfos provides for every import. Surrounding whitespace is trimmed first,
     * and the helper is told whether this is not the first import.
     */
    private static void removeOldImports(@NotNull List<JavaScriptImportDeclaration> oldImports,
            @NotNull Map<PsiElement, JavaScriptOptimizeImportsUtil.CommentHolder> comments) {
        for (int i = 0; i < oldImports.size(); i++) {
            JavaScriptImportDeclaration declaration = oldImports.get(i);
            JavaScriptOptimizeImportsUtil.CommentHolder pair = comments.get(declaration);
            List<PsiElement> prevComments = pair.prevComments;
            PsiElement sameLineEndComment = pair.lineComment;

            boolean hasComments = prevComments.size() > 0;
            PsiElement beforeElement = hasComments ? prevComments.get(0) : declaration;
            PsiElement afterElement = sameLineEndComment != null ? sameLineEndComment : declaration;

            JavaScriptOptimizeImportsUtil.deleteWhitespaceBetweenImports(beforeElement, afterElement, i > 0);
            if (!hasComments && sameLineEndComment == null) {
                declaration.delete();
            } else {
                // With comments present, the range from the first leading comment to the trailing
                // comment is removed in one call. All of these must therefore be children of the
                // declaration's parent.
                declaration.getParent().deleteChildRange(beforeElement, afterElement);
            }
        }
    }

    /**
     * Maps each import to its leading comments and same-line comment as found in the current tree.
     * It is computed before any deletion so the lookups still see the original neighbours.
     */
    @NotNull
    private static HashMap<PsiElement, JavaScriptOptimizeImportsUtil.CommentHolder> getCommentInfos(
            @Nullable Document document, @NotNull List<JavaScriptImportDeclaration> imports) {
        HashMap<PsiElement, JavaScriptOptimizeImportsUtil.CommentHolder> prevDeclarations = new HashMap<>();
        for (JavaScriptImportDeclaration declaration : imports) {
            prevDeclarations.put(declaration, new JavaScriptOptimizeImportsUtil.CommentHolder(
                    JavaScriptOptimizeImportsUtil.getPrevComments(document, declaration),
                    JavaScriptOptimizeImportsUtil.getLineComment(document, declaration)));
        }
        return prevDeclarations;
    }

    /**
     * Collects import declarations that are direct stub children of scope and discards any
     * containing parse errors. The result is a single ModuleInfo holding the rebuilt texts, the
     * kept imports and all error-free declarations. It is an empty list only when scope has no
     * import declarations, and still one element when nothing was kept.
     */
    @NotNull
    public Collection<ModuleInfo> getModules(@NotNull PsiElement scope) {
        Collection<JavaScriptImportDeclaration> rawDeclarations =
                PsiTreeUtil.getStubChildrenOfTypeAsList(scope, JavaScriptImportDeclaration.class);
        if (rawDeclarations.isEmpty()) {
            return ContainerUtil.emptyList();
        }
        List<JavaScriptImportDeclaration> declarations = ContainerUtil.filter(rawDeclarations,
                el -> !PsiTreeUtil.hasErrorElements(el));

        List<JavaScriptImportDeclaration> imports = new ArrayList<>();
        for (JavaScriptImportDeclaration declaration : declarations) {
            if (PsiTreeUtil.hasErrorElements(declaration)) {
                continue;
            }
            // Only declarations with a side-effect module text or a from clause are kept. Others
            // are left out of the rebuild and are not removed from the file.
            if (isSideEffectImport(declaration) || JavaScriptOptimizeImportsUtil.getFromClauseText(declaration)
                    != null) {
                imports.add(declaration);
            }
        }

        List<String> importTexts = buildNewImportsText(scope, imports);
        ModuleInfo info = new ModuleInfo(importTexts, imports, declarations);
        return ContainerUtil.createMaybeSingletonList(info);
    }

    /**
     * Produces the replacement text pieces in output order. Declarations are first grouped by
     * unquoted from text, keeping first-seen order; then a copy is optionally sorted by module
     * name and walked once. Side-effect imports are emitted once per module text with their
     * leading comments. For the others, the first declaration seen for a module emits the whole
     * group's statements, and later declarations of that module are skipped. So two imports from
     * 'm' far apart end up together at the first one's place.
     */
    @NotNull
    private List<String> buildNewImportsText(@NotNull PsiElement module,
            @NotNull List<JavaScriptImportDeclaration> declarations) {
        MultiMap<String, JavaScriptImportDeclaration> result = groupByFromClause(declarations);
        List<String> importsResult = new ArrayList<>();
        Collection<String> visitedImports = new HashSet<>();
        Collection<String> visitedSideEffectImports = new HashSet<>();
        // getDocument may return null; the value is passed on to the comment helpers as is.
        Document document = PsiDocumentManager.getInstance(module.getProject()).getDocument(module.getContainingFile());

        List<JavaScriptImportDeclaration> toProcessInfos = new ArrayList<>(declarations);
        sortByModuleName(module, toProcessInfos);
        for (JavaScriptImportDeclaration declaration : toProcessInfos) {
            if (isSideEffectImport(declaration)) {
                // Set.add returns false on a repeat, so a second import of the same module text is
                // not emitted, nor are its comments.
                if (visitedSideEffectImports.add(
                        JavaScriptOptimizeImportsUtil.getImportDeclarationModuleText(declaration))) {
                    ArrayList<String> sideEffectImportWithComments = new ArrayList<>();
                    List<String> comments = JavaScriptOptimizeImportsUtil.getPrevCommentsAsStrings(
                            JavaScriptOptimizeImportsUtil.getPrevComments(document, declaration));
                    addEmptyImport(document, sideEffectImportWithComments, declaration, comments, true);
                    // The first leading comment, or the declaration itself, is passed as the
                    // element whose surrounding whitespace guides the line breaks.
                    JavaScriptOptimizeImportsUtil.buildImportsWithNewLines(importsResult,
                            getContextForWhitespaces(document, declaration), sideEffectImportWithComments);
                }
            } else {
                String fromText = JavaScriptOptimizeImportsUtil.getUnquotedFromClauseText(declaration);
                if (fromText == null || !visitedImports.add(fromText)) {
                    continue;
                }

                Collection<JavaScriptImportDeclaration> importsToMerge = result.get(fromText);
                if (importsToMerge.isEmpty()) {
                    continue;
                }

                List<String> currentImportsAndComments = new ArrayList<>();
                List<MergedImports> mergedImportsList = getMergedImports(module, importsToMerge, document, fromText);
                for (MergedImports text : mergedImportsList) {
                    List<PsiElement> prevComments = text.prevComments;
                    List<String> sortedCommentsAsString = JavaScriptOptimizeImportsUtil.getPrevCommentsAsStrings(
                            prevComments);
                    List<String> currentTexts = text.newImportTexts;
                    // Leading comments are kept even when a group's names were all dropped as
                    // duplicates and no statement text remains.
                    if (!currentTexts.isEmpty()) {
                        currentImportsAndComments.addAll(sortedCommentsAsString);
                        currentImportsAndComments.addAll(currentTexts);
                    } else {
                        currentImportsAndComments.addAll(sortedCommentsAsString);
                    }
                }
                JavaScriptOptimizeImportsUtil.buildImportsWithNewLines(importsResult,
                        getContextForWhitespaces(document, declaration), currentImportsAndComments);
            }
        }

        return importsResult;
    }

    /**
     * True when getImportDeclarationModuleText yields non-empty text. Such declarations take the
     * module-only path rather than the from-clause path.
     */
    private static boolean isSideEffectImport(@NotNull JavaScriptImportDeclaration declaration) {
        return StringUtil.isNotEmpty(
                JavaScriptOptimizeImportsUtil.getImportDeclarationModuleText(declaration));
    }

    /**
     * Returns the first leading comment when there is one, else the declaration, so whitespace
     * before a commented import is judged from above its comments.
     */
    @NotNull
    private static PsiElement getContextForWhitespaces(Document document, JavaScriptImportDeclaration declaration) {
        List<PsiElement> comments = JavaScriptOptimizeImportsUtil.getPrevComments(document, declaration);
        return comments.isEmpty() ? declaration : comments.get(0);
    }

    /**
     * With MERGE_IMPORTS on, all declarations of the module are merged into as few statements as
     * possible. Otherwise each declaration is rebuilt alone, but the visited name sets are shared
     * across them, so a name already emitted by an earlier declaration is dropped from later ones.
     * For example, import {a} from 'm' followed by import {a, b} from 'm' gives import {a} from
     * 'm' and import {b} from 'm'.
     */
    @NotNull
    private List<MergedImports> getMergedImports(@NotNull PsiElement module,
            Collection<JavaScriptImportDeclaration> mergedImports, Document document, String fromText) {
        JavaScriptCodeStyleSettings settings = JavaScriptCodeStyleSettings.getSettings(module);
        if (settings.MERGE_IMPORTS) {
            return getMergedImports(module, document, fromText, mergedImports);
        }

        Set<String> visitedBindings = new HashSet<>();
        Set<String> visitedSpecifiers = new HashSet<>();
        ArrayList<MergedImports> result = new ArrayList<>();
        for (JavaScriptImportDeclaration declaration : mergedImports) {
            List<MergedImports> importBodyText = getImportBodyText(module, document, Collections.singleton(declaration),
                    fromText, visitedBindings, visitedSpecifiers);
            result.addAll(importBodyText);
        }
        return result;
    }

    /**
     * Sorts in place by the unquoted from-clause or module text with the shared comparator. Does
     * nothing when IMPORT_SORT_MODULE_NAME is off, leaving source order.
     */
    private static void sortByModuleName(@NotNull PsiElement module, @NotNull List<JavaScriptImportDeclaration> infos) {
        JavaScriptCodeStyleSettings settings = JavaScriptCodeStyleSettings.getSettings(module);
        if (!settings.IMPORT_SORT_MODULE_NAME) {
            return;
        }

        ContainerUtil.sort(infos, (o1, o2) -> {
            String fromClauseText1 = JavaScriptOptimizeImportsUtil.getUnquotedFromClauseOrModuleText(o1);
            String fromClauseText2 = JavaScriptOptimizeImportsUtil.getUnquotedFromClauseOrModuleText(o2);
            return JavaScriptOptimizeImportsUtil.IMPORT_FROM_PART_COMPARATOR.compare(fromClauseText1, fromClauseText2);
        });
    }

    /**
     * Splits a module's declarations into type-only and plain ones and builds each kind
     * separately, type imports first, so import type and import never share a statement. Each kind
     * gets fresh visited sets, so a name imported both ways survives in both.
     */
    private List<MergedImports> getMergedImports(@NotNull PsiElement module, @Nullable Document document,
            @NotNull String fromText, @NotNull Collection<JavaScriptImportDeclaration> mergedImports) {
        List<MergedImports> resultList = new ArrayList<>();
        List<JavaScriptImportDeclaration> typeImports = new ArrayList<>();
        List<JavaScriptImportDeclaration> simpleImports = new ArrayList<>();

        for (JavaScriptImportDeclaration declaration : mergedImports) {
            if (JavaScriptOptimizeImportsUtil.isImportType(declaration)) {
                typeImports.add(declaration);
            } else {
                simpleImports.add(declaration);
            }
        }
        if (!typeImports.isEmpty()) {
            resultList.addAll(getImportBodyText(module, document, typeImports, fromText));
        }
        if (!simpleImports.isEmpty()) {
            resultList.addAll(getImportBodyText(module, document, simpleImports, fromText));
        }
        return resultList;
    }

    /**
     * Renders a statement with no names: import 'm'; for a side-effect import, otherwise import {}
     * from 'm';. It keeps the source's quote, semicolon and same-line comments, and the module
     * text is unquoted, then re-quoted with the detected quote. When the module text is empty,
     * nothing is added, not even the comments.
     */
    private static void addEmptyImport(@Nullable Document document, @NotNull List<String> importsResult,
            @NotNull JavaScriptImportDeclaration declaration, @NotNull List<String> prevComments,
            boolean isSideEffect) {
        String name = isSideEffect ? JavaScriptOptimizeImportsUtil.getImportDeclarationModuleText(declaration)
                : JavaScriptOptimizeImportsUtil.getFromClauseText(declaration);
        if (!StringUtil.isEmpty(name)) {
            importsResult.addAll(prevComments);
            StringBuilder builder = new StringBuilder();
            builder.append(getImportPrefix(declaration));
            ImportStyle style = getImportStyle(declaration);
            String moduleName = StringUtil.unquoteString(name);
            if (isSideEffect) {
                addFromPartWithoutKeyword(style, moduleName, builder);
            } else {
                builder.append(BRACES);
                addFromPart(style, moduleName, builder);
            }
            JavaScriptOptimizeImportsUtil.addSameLineComments(document, declaration, builder);
            importsResult.add(builder.toString());
        }
    }

    /**
     * The linked multimap keeps module keys and their declarations in encounter order.
     * Declarations without a from text are left out.
     */
    @NotNull
    private static MultiMap<String, JavaScriptImportDeclaration> groupByFromClause(
            @NotNull Collection<JavaScriptImportDeclaration> declarations) {
        MultiMap<String, JavaScriptImportDeclaration> results = MultiMap.createLinked();
        for (JavaScriptImportDeclaration declaration : declarations) {
            String text = JavaScriptOptimizeImportsUtil.getUnquotedFromClauseText(declaration);
            if (text == null) {
                continue;
            }
            results.putValue(text, declaration);
        }
        return results;
    }

    /**
     * Builds one module's statements with fresh visited sets, so duplicate names are removed only
     * within this call.
     */
    @NotNull
    private List<MergedImports> getImportBodyText(@NotNull PsiElement module, @Nullable Document document,
            @NotNull Collection<JavaScriptImportDeclaration> mergedImports, @NotNull String fromPart) {
        Collection<String> bindings = new HashSet<>();
        Collection<String> specifiers = new HashSet<>();
        return getImportBodyText(module, document, mergedImports, fromPart, bindings, specifiers);
    }

    /**
     * Deduplicates imported names. Names that are empty, or already in visitedNames from an
     * earlier call, are dropped. For repeats within parts, the first binding with a name becomes
     * the key, and every declaration importing that name is collected under it so all their line
     * comments travel along. For a in d1, a in d2 and b in d2, the result is a -> [d1, d2] and b
     * -> [d2]. Every name kept is then added to visitedNames.
     */
    @NotNull
    private static MultiMap<JavaScriptImportedBinding, JavaScriptImportDeclaration> getUniqueImportParts(
            @NotNull List<JavaScriptImportedBinding> parts, @NotNull Collection<String> visitedNames) {
        MultiMap<JavaScriptImportedBinding, JavaScriptImportDeclaration> mergedParts = MultiMap.createLinked();
        Map<String, JavaScriptImportedBinding> names = new HashMap<>();
        for (JavaScriptImportedBinding importedBinding : parts) {
            // visitedNames store imports that are in different import statements
            String name = JavaScriptOptimizeImportsUtil.getImportedBindingsDeclaredName(importedBinding);
            if (StringUtil.isNotEmpty(name) && !visitedNames.contains(name)) {
                JavaScriptImportedBinding importedBinding1 = names.computeIfAbsent(name, kv -> importedBinding);
                JavaScriptImportDeclaration importDeclaration = PsiTreeUtil.getParentOfType(importedBinding,
                        JavaScriptImportDeclaration.class);
                mergedParts.putValue(importedBinding1, importDeclaration);
            }
        }

        visitedNames.addAll(names.keySet());
        return mergedParts;
    }

    /**
     * Merges one module's declarations into statement texts. It gathers at most one binding per
     * declaration, all brace specifiers, each declaration's same-line comment and all leading
     * comments, then sorts specifiers if configured and drops duplicate names. appendBindings may
     * flush finished statements, and the builder it returns receives the specifiers before the
     * final flush. Quote, semicolon and prefix come from the first declaration. The result is
     * always one MergedImports, whose text list may be empty.
     */
    private List<MergedImports> getImportBodyText(@NotNull PsiElement context, @Nullable Document document,
            @NotNull Collection<JavaScriptImportDeclaration> mergedImports, @NotNull String fromPart,
            @NotNull Collection<String> visitedBindingNames,
            @NotNull Collection<String> visitedSpecifierNames) {
        List<JavaScriptImportedBinding> bindings = new ArrayList<>();
        List<JavaScriptImportedBinding> specifiers = new ArrayList<>();
        List<PsiElement> prevCommentsToProcess = new ArrayList<>();
        Map<JavaScriptImportDeclaration, PsiElement> lineCommentsToProcess = new HashMap<>();
        for (JavaScriptImportDeclaration declaration : mergedImports) {
            fillBindingsAndSpecifiers(bindings, specifiers, declaration);
            PsiElement comment = JavaScriptOptimizeImportsUtil.getLineComment(document, declaration);
            if (comment != null) {
                lineCommentsToProcess.put(declaration, comment);
            }
            prevCommentsToProcess.addAll(JavaScriptOptimizeImportsUtil.getPrevComments(document, declaration));
        }

        // Sorting happens before deduplication, so with sorting on, the kept one of two same-named
        // specifiers is the first in sorted order.
        sortSpecifiers(context, specifiers);
        MultiMap<JavaScriptImportedBinding, JavaScriptImportDeclaration> uniqueBindings =
                getUniqueImportParts(bindings, visitedBindingNames);
        MultiMap<JavaScriptImportedBinding, JavaScriptImportDeclaration> uniqueSpecifiers =
                getUniqueImportParts(specifiers, visitedSpecifierNames);

        ImportBuilder importBuilder =
                new ImportBuilder(getImportStyle(mergedImports), getImportPrefix(mergedImports), fromPart);
        List<String> resultListOfImportTexts = new ArrayList<>();
        // appendBindings may return a fresh builder. It must replace the old one so specifiers are
        // not added to a statement already flushed.
        importBuilder = appendBindings(uniqueBindings, importBuilder, lineCommentsToProcess, resultListOfImportTexts);
        appendSpecifiers(uniqueSpecifiers, importBuilder, lineCommentsToProcess);
        if (!importBuilder.isEmpty()) {
            resultListOfImportTexts.add(importBuilder.createImportString());
        }
        return Collections.singletonList(new MergedImports(resultListOfImportTexts, prevCommentsToProcess));
    }

    /**
     * Only the first declaration decides: import type when it is type-only, else import, and an
     * empty string for an empty collection.
     */
    private static String getImportPrefix(@NotNull Collection<JavaScriptImportDeclaration> mergedImports) {
        if (mergedImports.isEmpty()) {
            return "";
        }
        return mergedImports.stream().findFirst()
                .filter(JavaScriptOptimizeImportsUtil::isImportType)
                .isPresent()
                ? IMPORT_TYPE_SPACE
                : IMPORT_SPACE;
    }

    private static String getImportPrefix(@NotNull JavaScriptImportDeclaration importDeclaration) {
        return getImportPrefix(Collections.singleton(importDeclaration));
    }

    /**
     * Sorts brace specifiers in place with the member comparator when IMPORT_SORT_MEMBERS is set.
     */
    private static void sortSpecifiers(@NotNull PsiElement context, @NotNull List<JavaScriptImportedBinding> specifiers) {
        if (JavaScriptCodeStyleSettings.getSettings(context).IMPORT_SORT_MEMBERS) {
            Comparator<JavaScriptImportedBinding> comparator = JavaScriptOptimizeImportsUtil.getImportMemberComparator();
            ContainerUtil.sort(specifiers, comparator);
        }
    }

    /**
     * Writes the non-brace bindings into builders. A binding after the first normally flushes the
     * current statement and starts another. The exception is a namespace binding directly after a
     * single non-namespace one, which joins it after a comma. For bindings a, * as ns, b this
     * flushes import a, * as ns from 'm' and returns a builder holding b. When the last binding
     * was a namespace, that statement is flushed and a fresh builder returned, so specifiers never
     * follow a namespace import.
     */
    private static ImportBuilder appendBindings(
            @NotNull MultiMap<JavaScriptImportedBinding, JavaScriptImportDeclaration> uniqueBindings,
            @NotNull ImportBuilder importBuilder, @NotNull Map<JavaScriptImportDeclaration,
            PsiElement> lineCommentsToProcess, @NotNull List<String> listOfImports
    ) {
        int bindingCount = 0;
        boolean isAllImport = false;
        ImportBuilder newImportBuilder = importBuilder;
        for (Map.Entry<JavaScriptImportedBinding, Collection<JavaScriptImportDeclaration>> bindingWithDeclarations
                : uniqueBindings.entrySet()) {
            JavaScriptImportedBinding binding = bindingWithDeclarations.getKey();
            if (bindingCount > 0) {
                if (bindingCount == 1 && !isAllImport && JavaScriptOptimizeImportsUtil.isNamespaceImport(binding)) {
                    newImportBuilder.append(COMMA_SPACE);
                } else {
                    listOfImports.add(newImportBuilder.createImportString());
                    newImportBuilder = newImportBuilder.cloneBuilder();
                    bindingCount = 0;
                }
            }
            bindingCount++;
            ImportBuilder finalImportBuilder = newImportBuilder;
            // Line comments are attached before the text so a later flush carries them with this
            // statement. finalImportBuilder exists because the lambda needs an effectively final
            // variable.
            bindingWithDeclarations.getValue().forEach(
                    decl -> addLineCommentsToBuilder(lineCommentsToProcess, finalImportBuilder, decl));
            newImportBuilder.append(JavaScriptOptimizeImportsUtil.getImportedBindingText(binding));
            isAllImport = JavaScriptOptimizeImportsUtil.isNamespaceImport(binding);
        }

        if (isAllImport) {
            listOfImports.add(newImportBuilder.createImportString());
            return newImportBuilder.cloneBuilder();
        } else {
            return newImportBuilder;
        }
    }

    /**
     * Adds the brace part, after a comma when a binding is already present. With a and specifiers
     * x, y this gives a, {x, y}, or a, {x, y, } when the source had a trailing comma. Each
     * specifier's declarations hand over their line comments while the list is joined. Nothing is
     * written when there are no specifiers.
     */
    private static void appendSpecifiers(
            @NotNull MultiMap<JavaScriptImportedBinding, JavaScriptImportDeclaration> uniqueSpecifiers,
            @NotNull ImportBuilder importBuilder, @NotNull Map<JavaScriptImportDeclaration,
            PsiElement> lineCommentsToProcess) {
        if (!uniqueSpecifiers.isEmpty()) {
            if (!importBuilder.isEmpty()) {
                importBuilder.append(COMMA_SPACE);
            }

            importBuilder.append(LEFT_BRACE);
            String specifierList = StringUtil.join(uniqueSpecifiers.entrySet(), el -> {
                JavaScriptImportedBinding specifier = el.getKey();
                el.getValue().forEach(decl -> addLineCommentsToBuilder(lineCommentsToProcess, importBuilder, decl));
                return JavaScriptOptimizeImportsUtil.getImportedBindingText(specifier);
            }, COMMA_SPACE);
            importBuilder.append(specifierList);

            if (importBuilder.style.isAddTrailingComma) {
                importBuilder.append(COMMA_SPACE);
            }
            importBuilder.append(RIGHT_BRACE);
        }
    }

    /**
     * Removes the comment from the map as it is attached, so a declaration that contributes
     * several names adds its line comment only once.
     */
    private static void addLineCommentsToBuilder(@NotNull Map<JavaScriptImportDeclaration, PsiElement> lineCommentsToProcess,
            @NotNull ImportBuilder builder, @NotNull JavaScriptImportDeclaration declaration) {
        PsiElement comment = lineCommentsToProcess.remove(declaration);
        if (comment != null) {
            builder.addLineComment(comment);
        }
    }

    /**
     * All brace specifiers are taken, but only the first direct ImportedBinding child counts as
     * the binding, so each declaration adds at most one.
     */
    private static void fillBindingsAndSpecifiers(List<JavaScriptImportedBinding> bindings,
            List<JavaScriptImportedBinding> specifiers, JavaScriptImportDeclaration declaration) {
        specifiers.addAll(JavaScriptOptimizeImportsUtil.getImportBindingsInNameImports(declaration));
        JavaScriptImportedBinding currentBindings =
                PsiTreeUtil.getChildOfType(declaration, JavaScriptImportedBinding.class);
        if (currentBindings == null) {
            return;
        }
        bindings.add(currentBindings);
    }

    /**
     * Appends from, the quoted module and the style's semicolon, for example from 'm';.
     */
    private static void addFromPart(@NotNull ImportStyle style, @NotNull String fromPart,
            @NotNull StringBuilder importBody) {
        importBody.append(FROM_WITH_SPACE);
        addFromPartWithoutKeyword(style, fromPart, importBody);
    }

    /**
     * Style comes from the first declaration. An empty collection falls back to single quotes, no
     * trailing comma and a semicolon.
     */
    @NotNull
    private static ImportStyle getImportStyle(@NotNull Collection<JavaScriptImportDeclaration> mergedImports) {
        JavaScriptImportDeclaration declaration = ContainerUtil.getFirstItem(mergedImports);
        if (declaration == null) {
            return getDefaultImportStyle();
        }
        return getImportStyle(declaration);
    }

    @NotNull
    private static ImportStyle getDefaultImportStyle() {
        return new ImportStyle(SINGLE_QUOTE, false, SEMICOLON);
    }

    /**
     * Reads this declaration's own semicolon, quote kind and trailing comma, so rebuilt statements
     * keep the source's look.
     */
    @NotNull
    private static ImportStyle getImportStyle(@NotNull JavaScriptImportDeclaration declaration) {
        String semicolon = getSemicolon(declaration);
        String quote = getQuote(declaration);
        boolean shouldAddTrailingCommaToSpecifiers = shouldAddTrailingCommaInNameImports(declaration);
        return new ImportStyle(quote, shouldAddTrailingCommaToSpecifiers, semicolon);
    }

    /**
     * True when the next element after the last brace specifier, skipping whitespace and comments,
     * is a comma, as in {a, b,}. False when there are no specifiers.
     */
    private static boolean shouldAddTrailingCommaInNameImports(@NotNull JavaScriptImportDeclaration declaration) {
        List<JavaScriptImportedBinding> specifiers =
                JavaScriptOptimizeImportsUtil.getImportBindingsInNameImports(declaration);
        if (specifiers.size() == 0) {
            return false;
        }

        JavaScriptImportedBinding lastSpecifier = specifiers.get(specifiers.size() - 1);
        PsiElement sibling = PsiTreeUtil.skipWhitespacesAndCommentsForward(lastSpecifier);
        return sibling != null && sibling.getNode().getElementType() == JavaScriptTypes.COMMA;
    }

    /**
     * Looks for the string literal in the from clause, or directly in the declaration when it has
     * no from clause, as with side-effect imports.
     */
    @NotNull
    private static String getQuote(@NotNull JavaScriptImportDeclaration declaration) {
        ASTNode declarationNode = declaration.getNode();
        JavaScriptFromClause clause = declaration.getFromClause();
        ASTNode parentNode = clause == null ? declarationNode : clause.getNode();

        ASTNode stringLiteral = parentNode.findChildByType(JavaScriptTypes.STRING_LITERAL);
        return getQuote(stringLiteral);
    }

    /**
     * Double quote only when the literal contains a DSTRING token. Anything else, including a
     * missing literal, gives a single quote.
     */
    private static String getQuote(@Nullable ASTNode stringLiteral) {
        return stringLiteral != null && stringLiteral.findChildByType(JavaScriptTypes.DSTRING) != null ? DOUBLE_QUOTE
                : SINGLE_QUOTE;
    }

    /**
     * Empty string when the declaration has no semicolon token, so statements written without one
     * stay without one.
     */
    private static String getSemicolon(@NotNull JavaScriptImportDeclaration declaration) {
        ASTNode declarationNode = declaration.getNode();
        ASTNode semicolonNode = declarationNode.findChildByType(JavaScriptTypes.SEMI_COLON);
        return semicolonNode == null ? "" : semicolonNode.getText();
    }

    /**
     * Writes the quoted module and semicolon with no from keyword, for example 'm'; for
     * side-effect imports.
     */
    private static void addFromPartWithoutKeyword(@NotNull ImportStyle style, @NotNull String fromPart,
            @NotNull StringBuilder importBody) {
        String quote = style.quote;
        importBody.append(quote);
        importBody.append(fromPart);
        importBody.append(quote);
        importBody.append(style.semicolon);
    }

    /**
     * Formatting taken from one source declaration: the semicolon text (possibly empty), the quote
     * character, and whether brace lists end with a trailing comma.
     */
    private static class ImportStyle {
        private final String semicolon;
        private final String quote;
        private final boolean isAddTrailingComma;

        ImportStyle(String quote, boolean isAddTrailingComma, String semicolon) {
            this.semicolon = semicolon;
            this.quote = quote;
            this.isAddTrailingComma = isAddTrailingComma;
        }
    }

    /**
     * Accumulates the body of one import statement, the part between the prefix and the from part,
     * plus the line comments to append after it.
     */
    private static class ImportBuilder {
        @NotNull
        private final ImportStyle style;
        @NotNull
        private final String importPrefix;
        @NotNull
        private final String fromPart;
        @NotNull
        private final StringBuilder currentText;
        @NotNull
        private final List<PsiElement> lineComments;

        public ImportBuilder(@NotNull ImportStyle style, @NotNull String importPrefix, @NotNull String fromPart) {
            this.style = style;
            this.importPrefix = importPrefix;
            this.fromPart = fromPart;
            this.currentText = new StringBuilder();
            this.lineComments = new ArrayList<>();
        }

        private void append(@NotNull String text) {
            this.currentText.append(text);
        }

        private boolean isEmpty() {
            return this.currentText.length() == 0;
        }

        private void addLineComment(@NotNull PsiElement comment) {
            this.lineComments.add(comment);
        }

        /**
         * Appends the from part and comments into currentText itself, so it is called once per
         * builder; callers move to cloneBuilder afterwards. An empty body gives an empty string.
         */
        @NotNull
        private String createImportString() {
            if (this.isEmpty()) {
                return "";
            }
            addFromPart(this.style, this.fromPart, this.currentText);
            JavaScriptOptimizeImportsUtil.addSameLineComments(this.currentText,
                    JavaScriptOptimizeImportsUtil.getPsiElementsAsStrings(this.lineComments));
            return this.importPrefix + this.currentText;
        }

        /**
         * Same style, prefix and module, with empty text and no comments, for the next statement.
         */
        @NotNull
        private ImportBuilder cloneBuilder() {
            return new ImportBuilder(this.style, this.importPrefix, this.fromPart);
        }
    }

    /**
     * One module's rebuilt statement texts plus the leading comments of the declarations they
     * replace, which buildNewImportsText writes ahead of the texts.
     */
    private static class MergedImports {
        @NotNull
        private final List<String> newImportTexts;
        @NotNull
        private final List<PsiElement> prevComments;

        public MergedImports(@NotNull List<String> newImportTexts, @NotNull List<PsiElement> prevComments) {
            this.newImportTexts = newImportTexts;
            this.prevComments = prevComments;
        }
    }

    /**
     * Result of getModules for one scope: the rebuilt texts, the imports that will be replaced,
     * and every error-free declaration as a fallback anchor.
     */
    private static class ModuleInfo {
        private final List<String> importTexts;
        private final List<JavaScriptImportDeclaration> imports;
        private final List<JavaScriptImportDeclaration> declarations;

        public ModuleInfo(@NotNull List<String> importTexts, @NotNull List<JavaScriptImportDeclaration> imports,
                @NotNull List<JavaScriptImportDeclaration> declarations) {
            this.importTexts = importTexts;
            this.imports = imports;
            this.declarations = declarations;
        }

        @NotNull
        public List<String> getImportTexts() {
            return this.importTexts;
        }

        /**
         * First kept import, else first error-free declaration, or null when both lists are empty,
         * in which case processModule returns null without editing.
         */
        public JavaScriptImportDeclaration getAnchor() {
            JavaScriptImportDeclaration item = ContainerUtil.getFirstItem(this.imports);
            return item != null ? item : ContainerUtil.getFirstItem(this.declarations);
        }

        @NotNull
        public List<JavaScriptImportDeclaration> getOldImports() {
            return this.imports;
        }
    }
}
