/*
 * Builds the C++ quick-implementation popup session by asking a language server where the symbol
 * at the caret is defined and pairing that definition with its declaration. `create` gathers the
 * editor, file and target element from the data context. `getSelfAndImplementations` then picks
 * the element to look up and turns it into an LSP `Location`. It uses the completion data
 * handler's definition location or, failing that, a timed quick-definition request. Locations are
 * compared by URI and line/character range to decide whether declaration and definition coincide.
 * `findEnclosingDeclaration` climbs the PSI tree from a leaf to the declarator or function
 * definition that is shown, and the static `impls` array carries results from `create` into
 * `handle`.
 */
package com.huawei.ideacpp.quickdefinition;

import com.huawei.histudio.cpp.extended.ExtendedRequestManager;
import com.huawei.histudio.cpp.trace.TraceUtils;
import com.huawei.ideacpp.psi.CPPAbstractDeclarator;
import com.huawei.ideacpp.psi.CPPDestructorId;
import com.huawei.ideacpp.psi.CPPDirectDeclarator;
import com.huawei.ideacpp.psi.CPPDirectFunctionDeclarator;
import com.huawei.ideacpp.psi.CPPElementTypes;
import com.huawei.ideacpp.psi.CPPFunctionDeclarator;
import com.huawei.ideacpp.psi.CPPFunctionDefinition;
import com.huawei.ideacpp.psi.CPPIdExpression;
import com.huawei.ideacpp.psi.CPPIdentifier;
import com.huawei.ideacpp.psi.CPPInitDeclarator;
import com.huawei.ideacpp.psi.CPPParameterDeclaration;
import com.huawei.ideacpp.psi.CPPPointerFunctionDeclarator;
import com.huawei.ideacpp.psi.CPPQualifiedId;
import com.huawei.ideacpp.psi.CPPStructDeclarator;
import com.huawei.ideacpp.psi.CPPTokenType;
import com.intellij.codeInsight.TargetElementUtil;
import com.intellij.codeInsight.hint.PsiImplementationViewSession;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiCompiledElement;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiPlainText;
import com.intellij.psi.PsiPolyVariantReference;
import com.intellij.psi.PsiReference;
import com.intellij.psi.ResolveResult;
import com.intellij.psi.impl.source.tree.LeafPsiElement;
import com.intellij.psi.presentation.java.SymbolPresentationUtil;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.eclipse.lsp4j.DefinitionParams;
import org.eclipse.lsp4j.Location;
import org.eclipse.lsp4j.Position;
import org.eclipse.lsp4j.Range;
import org.eclipse.lsp4j.TextDocumentIdentifier;
import org.eclipse.lsp4j.jsonrpc.JsonRpcException;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.wso2.lsp4intellij.contributors.navigation.GotoDeclaration;
import org.wso2.lsp4intellij.editor.EditorEventManager;
import org.wso2.lsp4intellij.editor.EditorEventManagerBase;
import org.wso2.lsp4intellij.requests.Timeout;
import org.wso2.lsp4intellij.requests.Timeouts;
import org.wso2.lsp4intellij.requests.completion.CompletionDataHandler;
import org.wso2.lsp4intellij.utils.DocumentUtils;
import org.wso2.lsp4intellij.utils.FileUtils;

/**
 * Modified version of {@link PsiImplementationViewSession}
 */
public class LSPImplementationViewSession extends PsiImplementationViewSession {
    private static final Logger LOG = Logger.getInstance(LSPImplementationViewSession.class);
    /**
     * Shared by every call: `create` resets it to empty, may fill it from the server lookup, and
     * `handle` overwrites it only when it is still empty afterwards.
     */
    private static PsiElement[] impls;

    public LSPImplementationViewSession(@NotNull Project project,
                                        @Nullable PsiElement element,
                                        PsiElement[] elements,
                                        String hint,
                                        @Nullable Editor editor,
                                        @Nullable VirtualFile file,
                                        boolean allowMultiple,
                                        boolean showBaseClasses) {
        super(project, element, elements, hint, editor, file, allowMultiple, showBaseClasses);
    }

    /**
     * Returns null when there is no editor, no PSI file for its document, or no physical
     * containing file. Otherwise it always builds a session, possibly with an empty implementation
     * list.
     */
    @Nullable
    public static LSPImplementationViewSession create(@NotNull DataContext dataContext,
                                                      Project project,
                                                      boolean multipleImplementations,
                                                      boolean showBaseClasses) {
        PsiFile file = CommonDataKeys.PSI_FILE.getData(dataContext);
        Editor editor = getEditor(dataContext);
        PsiElement element = CommonDataKeys.PSI_ELEMENT.getData(dataContext);

        element = getElement(project, file, editor, element);

        // With neither an element nor a file there is nothing to take a containing file from.
        if (element == null && file == null) return null;

        PsiFile containingFile = element != null ? element.getContainingFile() : file;
        if (containingFile == null || !containingFile.getViewProvider().isPhysical()) return null;

        PsiReference ref = null;
        // The reference at the caret is kept even when an element exists, because `handle` later
        // uses it as a fallback source of targets and hint text.
        if (editor != null) {
            ref = TargetElementUtil.findReference(editor, editor.getCaretModel().getOffset());
            if (element == null && ref != null) {
                element = TargetElementUtil.getInstance().adjustReference(ref);
            }
        }

        // Compiled elements are swapped for their navigation element so that later offsets refer
        // to navigable source.
        if (element instanceof PsiCompiledElement) {
            element = element.getNavigationElement();
        }

        if (editor == null) {
            return null;
        }
        Document doc = editor.getDocument();
        PsiFile psiFile = PsiDocumentManager.getInstance(project).getPsiFile(doc);
        if (psiFile == null) {
            return null;
        }
        // `foundElement` is the leaf at the caret, while `element` is the resolved target; the
        // server lookup needs both.
        PsiElement foundElement = psiFile.findElementAt(editor.getCaretModel().getOffset());

        String text = "";

        // Cleared on every call so a previous invocation's results can't leak into this session.
        impls = PsiElement.EMPTY_ARRAY;
        if (foundElement == null || element == null) {
            // Do nothing.
        } else {
            impls = getSelfAndImplementations(editor, project, foundElement, element);
            text = SymbolPresentationUtil.getSymbolPresentableText(foundElement);
        }
        // Runs after the server lookup, so the reference's own resolve results are used only when
        // the lookup gave nothing.
        text = handle(ref, text);

        return new LSPImplementationViewSession(project, element, impls, text, editor, file != null ? file.getVirtualFile() : null, multipleImplementations, showBaseClasses);
    }

    /**
     * When `impls` is empty and the reference is poly-variant, the hint becomes the referenced
     * substring, e.g. range (2,5) of "a->foo" gives "foo". `impls` becomes the physical resolve
     * targets, and is left empty if none are physical.
     */
    private static String handle(PsiReference ref, String text) {
        String textResult = text;
        if (impls.length == 0 && ref instanceof PsiPolyVariantReference polyReference) {
            PsiElement refElement = polyReference.getElement();
            TextRange rangeInElement = polyReference.getRangeInElement();
            String refElementText = refElement.getText();
            // The substring below needs the range end to lie within the element text.
            LOG.assertTrue(rangeInElement.getEndOffset() <= refElementText.length(), "Ref:" + polyReference + "; refElement: " + refElement + "; refText:" + refElementText);

            textResult = rangeInElement.substring(refElementText);
            ResolveResult[] results = polyReference.multiResolve(false);

            List<PsiElement> implsList = new ArrayList<>(results.length);
            for (ResolveResult result : results) {
                PsiElement resolvedElement = result.getElement();
                if (resolvedElement != null && resolvedElement.isPhysical()) {
                    implsList.add(resolvedElement);
                }
            }

            if (!implsList.isEmpty()) {
                impls = implsList.toArray(PsiElement.EMPTY_ARRAY);
            }
        }
        return textResult;
    }


    /**
     * Without a server connection, it returns just the caret leaf. Otherwise it returns the
     * element to show alone, or that element plus the enclosing declaration of its definition.
     * Plain text yields an empty array.
     */
    private static PsiElement[] getSelfAndImplementations(Editor editor, Project project, @NotNull PsiElement element, @NotNull PsiElement originElement) {
        EditorEventManager manager = EditorEventManagerBase.forEditor(editor);
        if (project == null || manager == null || manager.wrapper.getServer() == null) {
            return new PsiElement[]{element};
        }

        var completionDataHandler = manager.getCompletionDataHandler();
        PsiElement psiElement = getRealElement(completionDataHandler, element, originElement);
        // Plain text has no declaration to pair with, so the caller falls back to reference
        // resolution.
        if (psiElement instanceof PsiPlainText) {
            return new PsiElement[0];
        }

        //get declaration location
        Location declLoc = elementToLoc(psiElement);
        //get definition location
        Location defLoc = completionDataHandler.getDefinitionLoc(declLoc);
        // No stored definition location, so the server is asked directly at the caret (or at the
        // destructor start).
        if (defLoc == null) {
            Position position = getPosition(editor, element);
            if (position == null) {
                return new PsiElement[]{psiElement};
            }
            defLoc = requestQuickDefinition(position, editor, manager);
            // When the answer points back at the declaration itself, or nothing came back, only
            // the element is shown, unless it is a typedef leaf.
            if (isCorrectLoc(declLoc, defLoc, psiElement)) {
                return new PsiElement[]{psiElement};
            }
        } else {
            // A stored URI that is only the scheme "file:" carries no path, so the server is
            // queried again at the origin element's offset.
            if ("file:".equals(defLoc.getUri())) {
                Position position = DocumentUtils.offsetToLSPPos(editor, originElement.getTextOffset());
                defLoc = requestQuickDefinition(position, editor, manager);
                if (defLoc == null || isSameElement(declLoc, defLoc)) {
                    return new PsiElement[]{psiElement};
                }
            }

            // Definition and declaration coincide, so the server is asked for the definition from
            // the declaration's start to find a separate declaration.
            if (isSameElement(defLoc, declLoc)) {
                declLoc = manager.requestDefinition(new TextDocumentIdentifier(declLoc.getUri()), declLoc.getRange().getStart());
                PsiElement[] res = getPsiElements(declLoc, defLoc, psiElement, element);
                if (res.length > 0) {
                    return res;
                }
                // Nothing conclusive, so the definition is shown through its enclosing declaration
                // instead of the bare leaf.
                psiElement = findEnclosingDeclaration(psiElement);
            }
        }

        // get PsiElement from location, then collect the declaration and the enclosing definition
        PsiElement defElement = EditorEventManager.locationToPsiElement(project, defLoc);

        // `defLoc` may still be null here, in which case only the declaration side can be added.
        return handleSelfAndImplementations(psiElement, defElement);
    }

    /**
     * Returns null only when a destructor's caret element can't be found.
     */
    @Nullable
    private static Position getPosition(Editor editor, PsiElement element) {
        Position position;
        // For destructors the position is taken at the start of the caret leaf's parent,
        // presumably the whole "~Name" node, rather than at the caret itself.
        if (element instanceof CPPDestructorId || element.getText().startsWith("~")) {
            PsiElement tempELement = psiElementFromEditor(editor);
            if (tempELement == null) {
                return null;
            }
            position = DocumentUtils.offsetToLSPPos(editor, tempELement.getParent().getTextOffset());
        } else {
            int offset = editor.getCaretModel().getOffset();
            position = DocumentUtils.offsetToLSPPos(editor, offset);
        }
        return position;
    }

    /**
     * A null `defLoc` counts as matching, so the result then depends only on whether the element
     * is a typedef leaf.
     */
    private static boolean isCorrectLoc(Location declLoc, Location defLoc, PsiElement psiElement) {
        if (defLoc != null) {
            if (!isSameElement(declLoc, defLoc)) {
                return false;
            }
        }
        return !isTypedef(psiElement);
    }

    /**
     * An empty result tells the caller to keep going with the enclosing declaration. It happens
     * when the new declaration location differs from the definition and maps to an element with an
     * enclosing declaration.
     */
    private static PsiElement[] getPsiElements(Location declaration, Location definition, PsiElement psiElement, PsiElement element) {
        Location declLoc = declaration;
        Location defLoc = definition;
        PsiElement tempElement = psiElement;
        if (declLoc != null && !isSameElement(defLoc, declLoc)) {
            tempElement = EditorEventManager.locationToPsiElement(tempElement.getProject(), declLoc);
            // `findEnclosingDeclaration` can yield null when no function-definition or declarator
            // ancestor exists, which falls through to returning `element`.
            if (tempElement != null && findEnclosingDeclaration(tempElement) != null) {
                return new PsiElement[0];
            }
            return new PsiElement[]{element};
        }
        return new PsiElement[]{tempElement};
    }

    /**
     * Returns the first location the server reports, or null on an empty answer, an unsupported
     * request manager, a timeout or any failure.
     */
    @Nullable
    private static Location requestQuickDefinition(Position position, Editor editor, EditorEventManager eventManager) {
        TextDocumentIdentifier identifier = new TextDocumentIdentifier(FileUtils.editorToURIString(editor));
        DefinitionParams params = new DefinitionParams(identifier, position);
        // Quick definition is an extended request available only through this request manager
        // type.
        if (!(eventManager.getRequestManager() instanceof ExtendedRequestManager extendedRequestManager)) {
            return null;
        }
        CompletableFuture<List<? extends Location>> request = extendedRequestManager.requestQuickDefinition(params);
        if (request == null) {
            return null;
        }
        try {
            // Blocks for at most the configured quick-definition timeout in milliseconds; success
            // is reported so the timeout bookkeeping can reset.
            List<? extends Location> definition = request.get(Timeout.getTimeout(Timeouts.QUICKDEF), TimeUnit.MILLISECONDS);
            eventManager.wrapper.notifySuccess(Timeouts.QUICKDEF);
            if (definition.isEmpty()) {
                return null;
            }
            return definition.get(0);
        } catch (TimeoutException e) {
            // A timeout is reported as a failure rather than a crash, so the server connection is
            // kept.
            TraceUtils.trace("quickDefinition", "timeoutException");
            LOG.warn(e);
            eventManager.wrapper.notifyFailure(Timeouts.QUICKDEF);
        } catch (InterruptedException | JsonRpcException | ExecutionException e) {
            // Interruption, JSON-RPC errors and exceptions thrown by the request itself are all
            // treated as a server crash.
            TraceUtils.trace("quickDefinition", "crash");
            LOG.warn(e);
            eventManager.wrapper.crashed(e);
        }
        return null;
    }

    /**
     * The result holds at most two entries: the declaration, then the enclosing declaration of the
     * definition.
     */
    private static PsiElement[] handleSelfAndImplementations(PsiElement declElement, PsiElement defElement) {
        PsiElement def = defElement;
        List<PsiElement> tempList = new ArrayList<>();

        // The typedef check is made on the definition element, not the declaration. A null
        // definition is not a typedef, so the declaration is then still added.
        if (!isTypedef(def)) {
            tempList.add(declElement);
        }

        // add the enclosing declaration of the definition as well
        if (def != null && (def = def.getNode().getPsi()) != null) {
            // This entry can be null when `findEnclosingDeclaration` finds no suitable ancestor.
            tempList.add(findEnclosingDeclaration(def));
        }

        return tempList.toArray(new PsiElement[tempList.size()]);
    }

    /**
     * True only for a leaf token whose type is the TYPEDEF element type; composite elements and
     * null give false.
     */
    private static boolean isTypedef(PsiElement element) {
        if (element instanceof LeafPsiElement) {
            IElementType myType = ((LeafPsiElement) element).getElementType();
            return myType == CPPElementTypes.TYPEDEF;
        }
        return false;
    }

    /**
     * The steps run in a fixed order, so a chain such as identifier → qualified id → id expression
     * → declarator collapses in one pass. The result may be null when a declarator has no matching
     * ancestor.
     */
    private static PsiElement findEnclosingDeclaration(
            @NotNull PsiElement psiElement) {
        PsiElement result = psiElement;

        // go out of CPPTokenType
        if (result instanceof LeafPsiElement) {
            IElementType myType = ((LeafPsiElement) result).getElementType();
            if (myType instanceof CPPTokenType) {
                result = result.getParent(); // go upper, to CPPIdentifier
            }
            // A typedef leaf climbs two further levels from wherever the token step left it.
            if (myType == CPPElementTypes.TYPEDEF) {
                result = result.getParent().getParent();
            }
        }

        if (result instanceof CPPIdentifier) {
            result = result.getParent();
        }

        if (result instanceof CPPDestructorId) {
            result = result.getParent();
        }

        if (result instanceof CPPQualifiedId) {
            result = result.getParent();
        }

        if (result instanceof CPPIdExpression) {
            result = result.getParent();
        }

        // Declarators are replaced by the nearest init declarator, parameter declaration or struct
        // declarator around them.
        if (result instanceof CPPAbstractDeclarator || result instanceof CPPDirectDeclarator) {
            // find func decl or init child we just got from Declarator
            result = PsiTreeUtil.getParentOfType(result, CPPInitDeclarator.class, CPPParameterDeclaration.class, CPPStructDeclarator.class);
        }

        // Function declarators map to their function definition. Outside a definition the result
        // becomes null.
        if (result instanceof CPPFunctionDeclarator || result instanceof CPPDirectFunctionDeclarator || result instanceof CPPPointerFunctionDeclarator) {
            result = PsiTreeUtil.getParentOfType(result, CPPFunctionDefinition.class);
        }

        if (result instanceof CPPStructDeclarator) {
            result = result.getParent();
        }

        return result;
    }

    /**
     * Returns null when the element has no document or the document has no URI.
     */
    @Nullable
    private static Location elementToLoc(@NotNull PsiElement element) {
        Document document = documentFromElement(element);
        if (document == null) {
            return null;
        }
        String uri = FileUtils.documentToUriInLocation(document);
        if (uri == null) {
            return null;
        }
        Position start = DocumentUtils.offsetToLSPPos(document, element.getTextOffset());
        // The end stays on the start line, shifted by the text length, e.g. start (4,2) with
        // length 5 gives end (4,7), so multi-line elements get a single-line range.
        Position end = new Position(start.getLine(), start.getCharacter() + element.getTextLength());

        return new Location(uri, new Range(start, end));
    }

    private static Document documentFromElement(@NotNull PsiElement element) {
        return PsiDocumentManager.getInstance(element.getProject()).getDocument(element.getContainingFile());
    }

    /**
     * Resolves the file again through its URI, and returns null if that file is missing or
     * invalid.
     */
    @Nullable
    private static PsiElement psiElementFromEditor(@NotNull Editor editor) {
        if (editor.getProject() == null) {
            return null;
        }

        String uri = FileUtils.documentToUriInLocation(editor.getDocument());
        PsiFile psiFile = FileUtils.psiFileFromUri(editor.getProject(), uri);
        if (psiFile != null && psiFile.isValid()) {
            return psiFile.findElementAt(editor.getCaretModel().getOffset());
        }
        return null;
    }

    /**
     * Null locations or ranges and differing URIs are never the same element. On matching lines,
     * one character range must contain the other.
     */
    private static boolean isSameElement(Location declarationLoc, Location definitionLoc) {
        if (declarationLoc == null || definitionLoc == null) {
            return false;
        }
        if (!declarationLoc.getUri().equals(definitionLoc.getUri())) {
            return false;
        }
        if (declarationLoc.getRange() == null || definitionLoc.getRange() == null) {
            return false;
        }

        // When the start or end lines differ, only identical start positions still count as a
        // match.
        if (declarationLoc.getRange().getStart().getLine() != definitionLoc.getRange().getStart().getLine() ||
                declarationLoc.getRange().getEnd().getLine() != definitionLoc.getRange().getEnd().getLine()) {
            return declarationLoc.getRange().getStart().equals(definitionLoc.getRange().getStart());
        }

        // Identity check on the Range objects; equal but distinct ranges fall through to the
        // containment test.
        if (declarationLoc.getRange() == definitionLoc.getRange()) {
            return true;
        } else if (isSubRange(declarationLoc.getRange(), definitionLoc.getRange())) {
            return true;
        }

        return false;
    }

    /**
     * Prefers whichever of the two elements has a stored definition location, the caret leaf
     * first. If neither has one, it uses the declaration target of the caret leaf, and falls back
     * to the leaf itself when that is null.
     */
    private static PsiElement getRealElement(CompletionDataHandler handler, PsiElement inputElememt1, PsiElement inputElement2) {
        PsiElement element = inputElememt1;
        PsiElement originElement = inputElement2;
        Location eleLocation = elementToLoc(element);
        Location oriLocation = elementToLoc(originElement);
        // Plain text is returned as is, before any definition lookup.
        if (originElement instanceof PsiPlainText) {
            return originElement;
        }
        PsiElement psiElement;
        // Choosing one side also overwrites the other variable, so the struct-declarator check and
        // the null fallback below see the chosen element.
        if (handler.getDefinitionLoc(eleLocation) != null) {
            psiElement = element;
            originElement = element;
        } else if (handler.getDefinitionLoc(oriLocation) != null) {
            psiElement = originElement;
            element = originElement;
        } else {
            psiElement = new GotoDeclaration().getDeclarationTarget(element);
        }
        // A struct declarator always wins, even over a declaration target.
        if (originElement instanceof CPPStructDeclarator) {
            psiElement = originElement;
        }
        return psiElement != null ? psiElement : element;
    }

    /**
     * Compares characters only, because the caller already ensured both ranges share their start
     * and end lines. For example, 4–10 and 6–8 overlap by containment, so the result is true.
     */
    private static boolean isSubRange(Range declRange, Range defRange) {
        int declStart = declRange.getStart().getCharacter();
        int declEnd = declRange.getEnd().getCharacter();
        int defStart = defRange.getStart().getCharacter();
        int defEnd = defRange.getEnd().getCharacter();

        if (declStart <= defStart && declEnd >= defEnd ||
                defStart <= declStart && defEnd >= declEnd) {
            return true;
        }
        return false;
    }
}
