/*
 * Resolves Go to Declaration targets for the plugin's JavaScript, TypeScript, CSS and HML code by
 * asking the language server behind the editor for definition locations and mapping each LSP
 * location back to a PSI element. getGotoDeclarationTargets first tries the $rawfile path, which
 * resolves file references locally. Otherwise it builds an LSP position from the source element,
 * requests definitions, and turns each location into a target through getPsiElementByLocation.
 * When no PSI element fits, that method falls back to a navigable wrapper or to a document link on
 * the same line. findElementAt and getNamedElement narrow the element at a location to a
 * declaration-like element, with special cases for ETS structs, $t/$tc, member expressions and new
 * expressions.
 */
package com.huawei.ace.contributors;

import com.huawei.ace.language.AcePsiFileUtil;
import com.huawei.ace.language.CssLanguage;
import com.huawei.ace.language.HmlLanguage;
import com.huawei.ace.language.JavaScriptLanguage;
import com.huawei.ace.language.psi.CssTypes;
import com.huawei.ace.language.psi.JavaScriptCallExpression;
import com.huawei.ace.language.psi.JavaScriptIdentifierName;
import com.huawei.ace.language.psi.JavaScriptIdentifierPath;
import com.huawei.ace.language.psi.JavaScriptTypes;
import com.huawei.ace.language.psi.impl.JavaScriptComponentFunctionImpl;
import com.huawei.ace.language.psi.impl.JavaScriptComponentMethodImpl;
import com.huawei.ace.language.psi.impl.JavaScriptConstructSignatureImpl;
import com.huawei.ace.language.psi.impl.JavaScriptMemberExpressionImpl;
import com.huawei.ace.language.psi.impl.JavaScriptReferenceTypeImpl;
import com.huawei.ace.language.psi.impl.JavaScriptStructDeclarationImpl;
import com.huawei.ace.language.psi.impl.JavaScriptTypeAnnotationImpl;
import com.huawei.ace.language.psi.lang.ExtendTypeScriptLanguage;
import com.huawei.ace.language.psi.lang.TypeScriptLanguage;
import com.huawei.ace.lsp.extensions.client.AceEditorEventManager;
import com.huawei.ace.refactor.LSPRefactorUtil;
import com.huawei.ace.usage.PsiElementTypeUtil;
import com.huawei.ace.utils.LogThreshold;
import com.intellij.codeInsight.TargetElementUtil;
import com.intellij.codeInsight.navigation.actions.GotoDeclarationHandlerBase;
import com.intellij.ide.util.PsiNavigationSupport;
import com.intellij.injected.editor.DocumentWindow;
import com.intellij.json.psi.JsonFile;
import com.intellij.lang.Language;
import com.intellij.openapi.application.ReadAction;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.impl.EditorImpl;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.pom.Navigatable;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.PsiNamedElement;
import com.intellij.psi.PsiPlainText;
import com.intellij.psi.ResolveResult;
import com.intellij.psi.TokenType;
import com.intellij.psi.impl.source.resolve.reference.impl.providers.PsiFileReference;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.ObjectUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.eclipse.lsp4j.DocumentLink;
import org.eclipse.lsp4j.Location;
import org.eclipse.lsp4j.Position;
import org.eclipse.lsp4j.Range;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.wso2.lsp4intellij.editor.EditorEventManager;
import org.wso2.lsp4intellij.editor.EditorEventManagerBase;
import org.wso2.lsp4intellij.utils.DocumentUtils;
import org.wso2.lsp4intellij.utils.FileUtils;

/**
 * Handles "Go to Declaration" action and navigate to proper PsiElement
 *
 */
public class AceGotoDeclarationHandler extends GotoDeclarationHandlerBase {
    private static final Logger LOG = Logger.getInstance(LogThreshold.getTag(AceGotoDeclarationHandler.class));

    /**
     * CSS tokens that precede a class or id name; when a location lands on one of them,
     * getPsiElement steps to the next sibling so that the name itself becomes the target.
     */
    private static final Set<IElementType> NEXT_CLASS_SET = new HashSet<>(Arrays.asList(CssTypes.DOT, CssTypes.POUND));

    /**
     * Source elements in any other language get no targets from either entry point.
     */
    private static final Set<Language> LANGUAGE_SET = new HashSet<>(Arrays.asList(
        JavaScriptLanguage.INSTANCE, CssLanguage.INSTANCE, HmlLanguage.INSTANCE, 
        ExtendTypeScriptLanguage.INSTANCE, TypeScriptLanguage.INSTANCE));

    private static final PsiElement[] EMPTY_ARRAY = PsiElement.EMPTY_ARRAY;

    private static final String RAW_FILE = "$rawfile";

    /**
     * A null language, for example from an absent source element, counts as not handled.
     */
    private boolean isEffective(@Nullable Language language) {
        if (language == null) {
            return false;
        }
        return LANGUAGE_SET.contains(language);
    }

    /**
     * Returns an empty array rather than null when nothing is found, so the platform does not fall
     * back to its own resolution. The only exception is a $rawfile call, whose result is returned
     * even when it is empty.
     */
    @Nullable
    @Override
    public PsiElement[] getGotoDeclarationTargets(@Nullable PsiElement sourceElement, int offset, Editor editor) {
        // A non-null result, even an empty one, ends the search here without contacting the
        // language server; null means the element is not inside a $rawfile call.
        PsiElement[] list = getRawFileTargets(sourceElement, offset);
        if (list != null) {
            return list;
        }
        // When the platform passes no source element, the element under the caret is looked up
        // instead.
        PsiElement originElement = sourceElement;
        if (originElement == null) {
            originElement = getOriginElement(editor);
            if (originElement == null) {
                return EMPTY_ARRAY;
            }
        }

        // Whitespace is rejected before the language check, so a caret resting on whitespace
        // yields no targets.
        Optional<Language> language = Optional.of(originElement)
                .filter(psiElement -> !TokenType.WHITE_SPACE.equals(PsiElementTypeUtil.getElementType(psiElement)))
                .map(PsiElement::getLanguage)
                .filter(this::isEffective);
        if (language.isEmpty()) {
            LOG.debug("getGotoDeclarationTargets,but the language is not effective");
            return returnEmpty(originElement);
        }

        // Only editors managed by AceEditorEventManager can send definition requests to the
        // server.
        EditorEventManager eventManager = EditorEventManagerBase.forEditor(editor);
        if (!(eventManager instanceof AceEditorEventManager)) {
            LOG.warn("getGotoDeclarationTargets activeEditor is not AceEditorEventManager.");
            return returnEmpty(originElement);
        }

        // The position is derived from the element rather than from the caret, so it points into
        // the clicked token even if the caret sits elsewhere.
        Position serverPos = createPosition(originElement);
        if (serverPos == null) {
            LOG.warn("getGotoDeclarationTargets the server pos is null");
            return returnEmpty(originElement);
        }
        final AceEditorEventManager activeEditor = (AceEditorEventManager) eventManager;
        LOG.debug("getGotoDeclarationTargets: main");
        List<? extends Location> locationList = activeEditor.requestDefinitions(serverPos,originElement);
        // With no definitions, passing a null location makes getPsiElementByLocation go straight
        // to the document links whose range starts on the position's line.
        if (CollectionUtils.isEmpty(locationList)) {
            PsiElement elementByLocation = getPsiElementByLocation(null, editor, serverPos, activeEditor);
            return elementByLocation == null ? returnEmpty(originElement) : new PsiElement[]{elementByLocation};
        }
        PsiElement finalOriginElement = originElement;
        // Targets that equal the named element at the origin are dropped, so a definition reported
        // at the clicked symbol itself is not offered as a jump target.
        PsiElement[] result = locationList.stream().map(location ->
            getPsiElementByLocation(location, editor, serverPos, activeEditor))
            .filter(Objects::nonNull)
            .filter(element -> element != getNamedElement(finalOriginElement, offset))
            .toArray(PsiElement[]::new);
        return result.length == 0? returnEmpty(originElement) : result;
    }

    /**
     * Returns null when there is no editor or project, when the editor is not an EditorImpl (the
     * only kind asked for its virtual file), or when no element exists at the caret offset.
     */
    @Nullable
    private PsiElement getOriginElement(Editor editor){
        if (editor == null) {
            return null;
        }
        Project project = editor.getProject();
        if (project == null) {
            return null;
        }
        int offset = editor.getCaretModel().getOffset();
        return Optional.of(editor)
            .filter(currentEditor -> currentEditor instanceof EditorImpl)
            .map(currentEditor -> ((EditorImpl) currentEditor).getVirtualFile())
            .map(virtualFile -> PsiManager.getInstance(project).findFile(virtualFile))
            .map(psiFile -> psiFile.findElementAt(offset))
            .orElse(null);
    }

    /**
     * Returns null to mean "not a raw-file reference", letting the caller continue with the
     * language server. The element is recognised when its enclosing call expression's text starts
     * with $rawfile, as in $rawfile('a/b.png'), whose text is left as is by unquoteString because
     * it does not begin with a quote.
     */
    @Nullable
    private PsiElement[] getRawFileTargets(@Nullable PsiElement sourceElement, int offset) {
        if (sourceElement == null) {
            return null;
        }
        // The $rawfile token itself is excluded, so only the argument is resolved as a file
        // reference.
        if (StringUtil.equals(sourceElement.getText(), RAW_FILE)) {
            return null;
        }
        boolean isRawfile = Optional.of(sourceElement)
                .map(element -> PsiTreeUtil.getParentOfType(element, JavaScriptCallExpression.class))
                .map(PsiElement::getText)
                .map(StringUtil::unquoteString)
                .filter(text -> text.startsWith(RAW_FILE))
                .isPresent();
        if (isRawfile) {
            List<PsiElement> list = new ArrayList<>();
            // Only a PsiFileReference at the offset is used; any other reference, or none, gives
            // an empty array, which still stops the caller.
            Arrays.stream(Optional.of(sourceElement)
                            .map(PsiElement::getContainingFile)
                            .map(file -> file.findReferenceAt(offset))
                            .map(ref -> ObjectUtils.tryCast(ref, PsiFileReference.class))
                            .map(ref -> ref.multiResolve(false))
                            .orElse(new ResolveResult[0]))
                    .filter(Objects::nonNull)
                    .forEach(resolveResult -> list.add(resolveResult.getElement()));

            return list.toArray(new PsiElement[0]);
        } else {
            return null;
        }
    }

    /**
     * The argument is ignored; every failure path in getGotoDeclarationTargets returns the same
     * shared empty array.
     */
    private PsiElement[] returnEmpty(@NotNull PsiElement sourceElement) {
        return EMPTY_ARRAY;
    }

    /**
     * Runs inside a read action because it reads PSI and document state. For a non-empty element
     * spanning offsets 10 to 15, on a line starting at offset 8, the offset is 11 and the position
     * is (that line, character 3). This places the position inside the token rather than on its
     * boundary with the previous one. An empty element uses its end offset instead.
     */
    @Nullable
    private static Position createPosition(PsiElement psiElement) {
        return ReadAction.compute(() -> {
            if (psiElement == null || !psiElement.isValid()) {
                return null;
            }
            Project elementProject = psiElement.getProject();
            PsiFile containingFile;
            if (elementProject.isDisposed() || (containingFile = psiElement.getContainingFile()) == null) {
                LOG.warn("createPosition ,the project is disposed or containingFile is null.");
                return null;
            }
            Document document = PsiDocumentManager.getInstance(elementProject).getDocument(containingFile);
            if (!isDocumentAcceptable(document)) {
                return null;
            }
            TextRange elementRange = psiElement.getTextRange();

            // For a non-empty element take the offset just after its start.
            int offset = elementRange.getLength() < 1 ? elementRange.getEndOffset()
                    : elementRange.getStartOffset() + 1;
            int lineNumber = document.getLineNumber(offset);
            return new Position(lineNumber, offset - document.getLineStartOffset(lineNumber));
        });
    }

    /**
     * Injected-fragment documents (DocumentWindow) are rejected because their offsets are relative
     * to the fragment, not the host file the server knows.
     */
    private static boolean isDocumentAcceptable(@Nullable Document document) {
        if (document == null || document instanceof DocumentWindow) {
            LOG.debug("DocumentWindow is not acceptable: ", document);
            return false;
        }
        return true;
    }

    /**
     * Single-target variant that uses the caret offset, converted by DocumentUtils, instead of the
     * source element's start, and asks the server for one definition.
     */
    @Nullable
    @Override
    public PsiElement getGotoDeclarationTarget(@Nullable PsiElement sourceElement, Editor editor) {
        if (Optional.ofNullable(sourceElement)
                .map(PsiElement::getLanguage)
                .filter(this::isEffective).isEmpty() ) {
            return null;
        }
        if (!(EditorEventManagerBase.forEditor(editor) instanceof AceEditorEventManager)) {
            return null;
        }

        final AceEditorEventManager activeEditor = (AceEditorEventManager) EditorEventManagerBase.forEditor(editor);
        if(activeEditor == null){
            return null;
        }
        // The LSP character counts characters, not logical columns, in which a tab takes several.
        Position serverPos = DocumentUtils.offsetToLSPPos(editor, editor.getCaretModel().getOffset());
        Location location = activeEditor.requestDefinition(serverPos);
        return getPsiElementByLocation(location, editor, serverPos, activeEditor);
    }

    /**
     * Chooses a target in three steps. First it takes the element at the location. If that is
     * missing, plain text, or a node whose element type belongs to Language.ANY, it uses a
     * navigable wrapper at the raw offset. If that also fails, or there is no location at all, it
     * uses the file of a document link on the position's line.
     */
    private PsiElement getPsiElementByLocation(Location location, Editor editor, Position position, AceEditorEventManager activeEditor) {
        if (location != null) {
            PsiElement target = findElementAt(editor.getProject(), location);
            if (target == null || target instanceof PsiPlainText || (target.getNode() != null && target.getNode().getElementType().getLanguage() == Language.ANY)) {
                Project project = editor.getProject();
                target = getTargetPsiElement(editor, project, location);
            }
            if (target != null) {
                return target;
            }
        }
        List<DocumentLink> documentLinks = activeEditor.requestDocumentLink();
        Optional<DocumentLink> optionalDocumentLink = getTargetDocumentLink(documentLinks, position);
        return optionalDocumentLink.map(documentLink -> getPsiFile(editor.getProject(), documentLink)).orElse(null);
    }

    /**
     * Used when the file has no useful PSI at the location; navigation still lands on the exact
     * offset. If the location lies beyond the file's last line, the whole file is returned
     * instead.
     */
    @Nullable
    private PsiElement getTargetPsiElement(Editor editor, Project project, Location location) {
        VirtualFile file = Optional.ofNullable(location)
            .map(locationAt -> FileUtils.uriToVfs(locationAt.getUri()))
            .orElse(null);
        if (file == null) {
            return null;
        }
        PsiFile psiFile = PsiManager.getInstance(project).findFile(file);
        if (psiFile == null) {
            return null;
        }
        Document document = PsiDocumentManager.getInstance(project).getDocument(psiFile);
        if ( document == null) {
            return null;
        }
        if (LSPRefactorUtil.isOutOfFileMaxLineNum(document, location)) {
            return psiFile;
        }
        int offset = document.getLineStartOffset(location.getRange().getStart().getLine())
            + location.getRange().getStart().getCharacter();
        Navigatable navigatable = PsiNavigationSupport.getInstance().createNavigatable(project, file, offset);
        return new LSPNavigablePsiElement(navigatable, psiFile);

    }

    /**
     * Returns null for a missing project or link, for a target URI with no virtual file, and for
     * an invalid PsiFile.
     */
    @Nullable
    private PsiElement getPsiFile(Project project, DocumentLink documentLink) {
        if (checkGetPsiFileParameter(project, documentLink)) {
            return null;
        }
        VirtualFile file = FileUtils.uriToVfs(documentLink.getTarget());
        if (file == null) {
            return null;
        }
        PsiFile psiFile = PsiManager.getInstance(project).findFile(file);
        if (psiFile != null && psiFile.isValid()){
            return psiFile;
        }
        return null;
    }

    private boolean checkGetPsiFileParameter(Project project, DocumentLink documentLink) {
        return project == null || documentLink == null;
    }

    /**
     * Matches on the start line only, ignoring the character. A link without a range maps to line
     * -1 and never matches, and when several links start on the line, findAny may return any of
     * them.
     */
    private Optional<DocumentLink> getTargetDocumentLink(List<DocumentLink> documentLinks, Position position) {
        if (checkParameter(documentLinks, position)) {
            return Optional.empty();
        }
        return documentLinks.stream().filter(documentLink -> Optional.ofNullable(documentLink.getRange())
            .map(Range::getStart)
            .map(Position::getLine)
            .orElse(-1) == position.getLine())
            .findAny();
    }

    private boolean checkParameter(List<DocumentLink> documentLinks, Position position) {
        return documentLinks == null || position == null;
    }


    /**
     * Finds the {@link PsiElement} at the given LSP location.
     *
     */
    @Nullable
    public static PsiElement findElementAt(Project project, @NotNull Location location) {
        VirtualFile file = FileUtils.uriToVfs(location.getUri());
        if (file == null) {
            return null;
        }
        PsiFile psiFile = PsiManager.getInstance(project).findFile(file);
        if (psiFile == null || !psiFile.isValid()) {
            return null;
        }
        Document document = PsiDocumentManager.getInstance(project).getDocument(psiFile);
        if (document == null) {
            return psiFile;
        }
        return getPsiElement(location, psiFile, document);
    }

    /**
     * Decides in order: out-of-range locations give the file, and CSS dot and pound tokens give
     * their next sibling. An opening parenthesis gives the reference type identifier of its
     * parent's type annotation. Any other element is narrowed with getNamedElement, except in JSON
     * files.
     */
    private static PsiElement getPsiElement(@NotNull Location location, PsiFile psiFile, Document document) {
        if (LSPRefactorUtil.isOutOfFileMaxLineNum(document, location)) {
            return psiFile;
        }
        int offset = document.getLineStartOffset(location.getRange().getStart().getLine())
                + location.getRange().getStart().getCharacter();
        PsiElement elementAt = psiFile.findElementAt(offset);
        if(elementAt != null && NEXT_CLASS_SET.contains(elementAt.getNode().getElementType())){
            elementAt = elementAt.getNextSibling();
        }
        // A null element here, whether from the offset or from a missing sibling after a dot or
        // pound, falls back to the whole file.
        if (elementAt == null) {
            return psiFile;
        }
        if (JavaScriptTypes.OPEN_PARENTHESIS.equals(elementAt.getNode().getElementType())) {
            PsiElement psiElement = getReferenceTypeIdentifier(elementAt);
            return Objects.requireNonNullElse(psiElement, psiFile);
        }
        // elements in JSON files are used as they are
        PsiElement psiElement = elementAt.getContainingFile() instanceof JsonFile ? elementAt :
                getNamedElement(elementAt, offset);
        // An identifier path is replaced by its parent, so the enclosing construct is the target.
        if (psiElement instanceof JavaScriptIdentifierPath) {
            psiElement = psiElement.getParent();
        }
        // When no named element is found, the raw leaf at the offset is used.
        return psiElement != null ? psiElement : elementAt;
    }

    /**
     * Walks from the parent to its TypeAnnotation child, then to the ReferenceType child, then to
     * its IdentifierName child; any missing step gives null.
     */
    private static PsiElement getReferenceTypeIdentifier(PsiElement elementAt) {
        return Optional.ofNullable(elementAt)
                .map(PsiElement::getParent)
                .map(element -> PsiTreeUtil.getChildOfType(element,
                        JavaScriptTypeAnnotationImpl.class))
                .map(element -> PsiTreeUtil.getChildOfType(element,
                        JavaScriptReferenceTypeImpl.class))
                .map(element -> PsiTreeUtil.getChildOfType(element,
                        JavaScriptIdentifierName.class))
                .orElse(null);
    }

    /**
     * Files outside JS/TS/ETS use the platform's TargetElementUtil. In those files, an element
     * with no PsiNamedElement ancestor (itself included) gives null, and each later check returns
     * the first match.
     */
    @Nullable
    private static PsiElement getNamedElement(@NotNull PsiElement element, int offset) {
        if (!AcePsiFileUtil.isInJsTsEtsFile(element)) {
            return TargetElementUtil.getInstance().getNamedElement(element, offset);
        }
        PsiElement parent = PsiTreeUtil.getParentOfType(element, PsiNamedElement.class, false);
        if (parent == null) {
            return null;
        }
        // In ETS files, a bare IDENTIFIER token inside a struct, component function or component
        // method is its own target, rather than its enclosing declaration.
        if (AcePsiFileUtil.isInEtsFile(element)) {
            PsiElement structElement = PsiTreeUtil.getParentOfType(element, JavaScriptStructDeclarationImpl.class,
                    JavaScriptComponentFunctionImpl.class, JavaScriptComponentMethodImpl.class);
            if (structElement != null && JavaScriptTypes.IDENTIFIER.equals(element.getNode().getElementType())) {
                return element;
            }
        }
        PsiElement identifierNameElement = PsiTreeUtil.getParentOfType(element, JavaScriptIdentifierName.class, false);
        if (identifierNameElement != null) {
            // The $t and $tc identifiers are returned directly, as is any identifier name that
            // sits inside a member expression, so the name rather than the whole call or
            // expression is targeted.
            if ("$tc".equals(identifierNameElement.getText()) || "$t".equals(identifierNameElement.getText())) {
                return identifierNameElement;
            }
            PsiElement memberElement = PsiTreeUtil.getParentOfType(element, JavaScriptMemberExpressionImpl.class, false);
            if (memberElement != null) {
                return identifierNameElement;
            }
        }
        PsiElement psiElement = PsiTreeUtil.getParentOfType(element, JavaScriptCallExpression.class);
        // A new keyword outside any call expression prefers the constructed type's reference
        // identifier. If there is none, the construct signature found here goes on to
        // getParentPsiElement as the candidate.
        if (psiElement == null && element.getNode().getElementType() == JavaScriptTypes.NEW) {
            psiElement = PsiTreeUtil.getParentOfType(element, JavaScriptConstructSignatureImpl.class, false);
            PsiElement referenceType = getReferenceTypeIdentifier(element);
            if (referenceType != null) {
                return referenceType;
            }
        }
        psiElement = getParentPsiElement(element, identifierNameElement, psiElement);
        return psiElement instanceof JavaScriptIdentifierPath ? psiElement.getParent() : psiElement;
    }

    /**
     * Priority is the given call expression or construct signature first; then the grandparent
     * when the element lies in an identifier name; otherwise the direct parent.
     */
    @Nullable
    private static PsiElement getParentPsiElement(@NotNull PsiElement element, PsiElement identifierNameElement, PsiElement psiElement) {
        PsiElement parentPsiElement;
        if (psiElement != null) {
            parentPsiElement = psiElement;
        } else if (identifierNameElement != null) {
            parentPsiElement = Optional.of(element)
                    .map(PsiElement::getParent)
                    .map(PsiElement::getParent)
                    .orElse(null);
        } else {
            parentPsiElement = Optional.of(element)
                    .map(PsiElement::getParent)
                    .orElse(null);
        }
        return parentPsiElement;
    }
}
