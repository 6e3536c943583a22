/*
 * Builds the caller tree by querying the language server through LSP. On the root's first
 * expansion, prepareCallHierarchy turns the target into a CallHierarchyItem. Every expansion then
 * sends incomingCalls for the node's item and makes one child per incoming call. Each child stores
 * the server's item, so deeper levels reuse it without preparing again. Requests block up to the
 * SYMBOLS timeout, and any failure gives an empty child list.
 */
package com.huawei.ideacpp.hierarchy.callhierarchy;

import com.huawei.histudio.cpp.trace.TraceUtils;
import com.huawei.ideacpp.psi.CPPElementTypes;
import com.huawei.ideacpp.psi.CPPFunctionDeclarator;
import com.intellij.ide.hierarchy.HierarchyNodeDescriptor;
import com.intellij.ide.hierarchy.HierarchyTreeStructure;
import com.intellij.lang.ASTNode;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.tree.TokenSet;
import com.intellij.psi.util.PsiUtilCore;
import com.intellij.util.ArrayUtil;
import com.intellij.util.ArrayUtilRt;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.eclipse.lsp4j.CallHierarchyIncomingCall;
import org.eclipse.lsp4j.CallHierarchyIncomingCallsParams;
import org.eclipse.lsp4j.CallHierarchyItem;
import org.eclipse.lsp4j.CallHierarchyPrepareParams;
import org.eclipse.lsp4j.Position;
import org.eclipse.lsp4j.Range;
import org.eclipse.lsp4j.jsonrpc.JsonRpcException;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.wso2.lsp4intellij.editor.EditorEventManager;
import org.wso2.lsp4intellij.editor.EditorEventManagerBase;
import org.wso2.lsp4intellij.requests.Timeout;
import org.wso2.lsp4intellij.requests.Timeouts;
import org.wso2.lsp4intellij.utils.DocumentUtils;
import org.wso2.lsp4intellij.utils.FileUtils;

/**
 * A Tree structure that displays callers
 */
public class CPPCallerHierarchyTreeStructure extends HierarchyTreeStructure {
    /**
     * Optional. When it is non-null, it replaces the node's target in every expansion, both for
     * the prepare position and for picking the server. It is also the fallback PSI element of
     * child nodes.
     */
    private PsiElement leafElement;

    public CPPCallerHierarchyTreeStructure(@NotNull final Project project,
                                           @NotNull final PsiElement method,
                                           PsiElement leafElement) {
        // The root starts with no name text and no item. Its item is obtained from the server when
        // the root is first expanded.
        super(project, new CPPCallerHierarchyNodeDescriptor(project, null, method, true, null, null));
        this.leafElement = leafElement;
    }

    /**
     * Generate the children of a given parent.
     *
     * @param descriptor The descriptor to generate
     * @return Array of all the children of a given node.
     */
    @Override
    protected Object[] buildChildren(@NotNull HierarchyNodeDescriptor descriptor) {
        List<CPPCallerHierarchyNodeDescriptor> result = new ArrayList<>();
        // get enclosing element for the node member
        if (!(descriptor instanceof CPPCallerHierarchyNodeDescriptor)) {
            return ArrayUtilRt.EMPTY_OBJECT_ARRAY;
        }
        PsiElement targetElement = ((CPPCallerHierarchyNodeDescriptor) descriptor).getTargetElement();
        boolean isBase = ((CPPCallerHierarchyNodeDescriptor) descriptor).isBase();
        final CallHierarchyItem item;
        if (isBase) {
            // The argument here is either resolved leaf node (if leaf node exists)
            // or current targetElement that user sets on
            item = sendPrepareCallHierarchy(leafElement != null ? leafElement : targetElement);
        } else {
            // A non-base node reuses the item from the incoming call that created it, so no
            // prepare request is sent for it.
            item = ((CPPCallerHierarchyNodeDescriptor) descriptor).getFromItem();
        }
        if (item == null) {
            return ArrayUtilRt.EMPTY_OBJECT_ARRAY;
        }
        // Because the server is found from leafElement's file whenever it is set, every depth of
        // the tree queries that same server.
        List<CallHierarchyIncomingCall> callHierarchyIncomingCallList = sendIncomingCall(item,
                leafElement != null ? leafElement : targetElement);
        for (final CallHierarchyIncomingCall incomingItem : callHierarchyIncomingCallList) {
            String uri = incomingItem.getFrom().getUri();
            final PsiFile targetPsifile = getTargetPsiFile(uri);
            // Callers whose URI maps to no virtual file or PSI file are dropped.
            if (targetPsifile == null) {
                continue;
            }
            final List<Range> fromRanges = incomingItem.getFromRanges();
            // Only the first range positions the node.
            final Position position = fromRanges.get(0).getStart();
            final Editor incomingItemEditor = FileUtils.editorFromUri(uri, myProject);
            // When no editor is returned for the caller's URI, or no element sits at the offset,
            // the node falls back to leafElement.
            PsiElement element = leafElement;
            if (incomingItemEditor != null) {
                // Converts the LSP line and character into an offset in that editor's document.
                // The leaf element at that offset becomes the node's PSI element.
                final int itemOffset = DocumentUtils.lspPosToOffset(incomingItemEditor, position);
                element = targetPsifile.findElementAt(itemOffset);
                if (element == null) {
                    element = leafElement;
                }
            }
            // One range per call site. Three ranges make the descriptor append a three-usages
            // suffix, while a single range adds no suffix.
            int callTimes = fromRanges.size();
            final CallHierarchyItem fromItem = incomingItem.getFrom();
            String itemName = fromItem.getName();
            final CPPCallerHierarchyNodeDescriptor nodeDescriptor = new CPPCallerHierarchyNodeDescriptor(myProject,
                    descriptor, element, itemName, fromItem, callTimes);
            result.add(nodeDescriptor);
        }
        return ArrayUtil.toObjectArray(result);
    }

    /**
     * send textDocument/prepareCallHierarchy request to get the leaf node for
     * a particular offset in a file
     *
     * @param targetElement the targetElement to get the corresponding leaf node
     * @return CallHierarchyItem result from language server
     */
    @Nullable
    private CallHierarchyItem sendPrepareCallHierarchy(PsiElement targetElement) {
        // The sanitized file URL selects the editor event manager. Without a manager or a running
        // server, the result is null and the node gets no children.
        String uri = targetElement.getContainingFile().getVirtualFile().getUrl();
        EditorEventManager eventManager = EditorEventManagerBase.forUri(FileUtils.sanitizeURI(uri));
        if (eventManager == null || eventManager.wrapper.getServer() == null) {
            return null;
        }
        final PsiFile psiFile = PsiUtilCore.getPsiFile(myProject, targetElement.getContainingFile().getVirtualFile());
        final Document document = PsiDocumentManager.getInstance(myProject).getDocument(psiFile);
        // Sends the position of the function's identifier when getFuncIdent finds one. Otherwise
        // it sends the element's own text offset.
        PsiElement tempElement = getFuncIdent(targetElement);
        PsiElement finalElement = tempElement != null ? tempElement : targetElement;
        Position position = DocumentUtils.offsetToLSPPos(document, finalElement.getTextOffset());
        CallHierarchyPrepareParams params = new CallHierarchyPrepareParams();
        params.setTextDocument(eventManager.getIdentifier());
        params.setPosition(position);
        CompletableFuture<List<CallHierarchyItem>> request = eventManager.getRequestManager()
                .prepareCallHierarchy(params);
        if (request == null) {
            return null;
        }
        try {
            // Blocks the calling thread for up to the SYMBOLS timeout, in milliseconds.
            List<CallHierarchyItem> callHierarchyItemList = request.get(Timeout.getTimeout(Timeouts.SYMBOLS),
                    TimeUnit.MILLISECONDS);
            eventManager.wrapper.notifySuccess(Timeouts.SYMBOLS);
            // Only the first prepared item is used. A null or empty answer falls through to return
            // null.
            if (callHierarchyItemList != null && callHierarchyItemList.size() > 0) {
                return callHierarchyItemList.get(0);
            }
        } catch (TimeoutException e) {
            // Timeouts are reported as failures and other errors as a crash, while an interruption
            // only restores the interrupt status; all yield null.
            TraceUtils.trace("callerHierarchyTreeStructure", "timeoutException");
            eventManager.wrapper.notifyFailure(Timeouts.SYMBOLS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (JsonRpcException | ExecutionException e) {
            TraceUtils.trace("callerHierarchyTreeStructure", "crash");
            eventManager.wrapper.crashed(e);
        }
        return null;
    }

    /**
     * send callHierarchy/incomingCalls request to get the incoming callers for
     * particular target element.
     *
     * @param item          the item from prepareCallHierarchy result
     * @param targetElement the node we want to know its incoming caller
     * @return List of CallHierarchyIncomingCall result from language server
     */
    @Nullable
    private List<CallHierarchyIncomingCall> sendIncomingCall(CallHierarchyItem item, PsiElement targetElement) {
        String uri = targetElement.getContainingFile().getVirtualFile().getUrl();
        EditorEventManager eventManager = EditorEventManagerBase.forUri(FileUtils.sanitizeURI(uri));
        if (eventManager == null || eventManager.wrapper.getServer() == null) {
            return Collections.emptyList();
        }
        CallHierarchyIncomingCallsParams incomingParams = new CallHierarchyIncomingCallsParams(item);
        CompletableFuture<List<CallHierarchyIncomingCall>> request = eventManager.getRequestManager()
                .callHierarchyIncomingCalls(incomingParams);
        if (request == null) {
            return Collections.emptyList();
        }
        // Starts as an empty list, so each failure path below still returns no callers.
        List<CallHierarchyIncomingCall> callHierarchyIncomingCallList = new ArrayList<>();
        try {
            callHierarchyIncomingCallList = request.get(Timeout.getTimeout(Timeouts.SYMBOLS), TimeUnit.MILLISECONDS);
            eventManager.wrapper.notifySuccess(Timeouts.SYMBOLS);
        } catch (TimeoutException e) {
            TraceUtils.trace("callerHierarchyTreeStructure", "timeoutException");
            eventManager.wrapper.notifyFailure(Timeouts.SYMBOLS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (JsonRpcException | ExecutionException e) {
            TraceUtils.trace("callerHierarchyTreeStructure", "crash");
            eventManager.wrapper.crashed(e);
        }
        // The server may answer null, which is turned into an empty list.
        return callHierarchyIncomingCallList != null ? callHierarchyIncomingCallList : Collections.emptyList();
    }

    @Nullable
    private PsiFile getTargetPsiFile(String uri) {
        // Returns null when the URI maps to no virtual file. Otherwise PsiManager gives the PSI
        // file for it.
        VirtualFile file = FileUtils.uriToVfs(uri);
        if (file != null) {
            return PsiManager.getInstance(myProject).findFile(file);
        } else {
            return null;
        }
    }

    @Override
    public String toString() {
        return "CPPCallerHierarchyTreeStructure{" +
                "}";
    }

    /**
     * get the identifier part of a function.
     *
     * @param psiElement the target psiElement that the cursor set on
     * @return PsiElement
     */
    @Nullable
    private static PsiElement getFuncIdent(PsiElement psiElement) {
        // Looks for the first direct child that is a function declarator. Inside the first child
        // node of that declarator, it takes the last DIRECT_FUNCTION_DECLARATOR, because the loop
        // below does not stop at a match. It then descends from there to an IDENT.
        PsiElement[] children = psiElement.getChildren();
        PsiElement funcDecl = null;
        for (PsiElement child : children) {
            if (child instanceof CPPFunctionDeclarator) {
                funcDecl = child;
                break;
            }
        }
        if (funcDecl == null) {
            return null;
        }
        ASTNode[] astNodes = funcDecl.getNode().getFirstChildNode().getChildren(TokenSet.ANY);
        ASTNode directFunc = null;
        for (ASTNode astNode : astNodes) {
            if (astNode.getElementType() == CPPElementTypes.DIRECT_FUNCTION_DECLARATOR) {
                directFunc = astNode;
            }
        }
        if (directFunc == null) {
            return null;
        }
        ASTNode finalElement = directFunc.getFirstChildNode();
        // The descent follows first children only, so an IDENT that is not on the leftmost path is
        // never reached and the loop ends with null.
        while (finalElement != null && finalElement.getElementType() != CPPElementTypes.IDENT) {
            finalElement = finalElement.getFirstChildNode();
        }
        // A result is returned only when the reached AST node is itself a PsiElement. Otherwise
        // null is returned, and sendPrepareCallHierarchy uses the element's own offset.
        if (finalElement instanceof PsiElement) {
            return (PsiElement)finalElement;
        }
        return null;
    }
}
