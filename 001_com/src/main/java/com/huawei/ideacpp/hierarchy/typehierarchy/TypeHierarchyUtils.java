/*
 * Asks the C/C++ language server for type hierarchy data and maps the locations it returns back to
 * PSI elements. sendTypeHierarchy builds a request from an element's file and text offset.
 * sendResolveTypeHierarchy expands an item the server already returned. Both find the project's
 * initialized C/C++ server wrapper via getWrapper, need the ExtendedRequestManager that
 * getExtendRequestManager pulls from it, and block on the reply in sendRequest.
 * turnLocation2PsiElement turns a returned Location into the element at its start, so hierarchy
 * nodes can be navigated.
 */
package com.huawei.ideacpp.hierarchy.typehierarchy;

import com.huawei.histudio.cpp.constant.FileExtensions;
import com.huawei.histudio.cpp.extended.ExtendedRequestManager;
import com.huawei.histudio.cpp.trace.TraceUtils;
import com.intellij.codeInsight.TargetElementUtil;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.util.PsiUtilCore;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.eclipse.lsp4j.Location;
import org.eclipse.lsp4j.Position;
import org.eclipse.lsp4j.ResolveTypeHierarchyItemParams;
import org.eclipse.lsp4j.TextDocumentIdentifier;
import org.eclipse.lsp4j.TypeHierarchyDirection;
import org.eclipse.lsp4j.TypeHierarchyItem;
import org.eclipse.lsp4j.TypeHierarchyParams;
import org.eclipse.lsp4j.jsonrpc.JsonRpcException;
import org.jetbrains.annotations.Nullable;
import org.wso2.lsp4intellij.IntellijLanguageClient;
import org.wso2.lsp4intellij.client.languageserver.ServerStatus;
import org.wso2.lsp4intellij.client.languageserver.wrapper.LanguageServerWrapper;
import org.wso2.lsp4intellij.requests.Timeout;
import org.wso2.lsp4intellij.requests.Timeouts;
import org.wso2.lsp4intellij.utils.DocumentUtils;
import org.wso2.lsp4intellij.utils.FileUtils;

/**
 * 通过CPP语言服务器获取Type Hierarchy数据的工具方法
 */
public class TypeHierarchyUtils {
    static Map<String, PsiElement> corrElement = new HashMap<>();
    private static final Logger LOG = Logger.getInstance(TypeHierarchyUtils.class);

    /**
     * 向CPP语言服务器请求TypeHierarchy数据
     * @param element 请求的元素
     * @param direction 方向，与协议相同
     * @return 语言服务器返回的项，失败时为null
     */
    @Nullable
    public static TypeHierarchyItem sendTypeHierarchy(PsiElement element, TypeHierarchyDirection direction) {
        // The wrapper may be null, but getExtendRequestManager returns null for that too, so the
        // single manager check covers both "no initialized C/C++ server" and "server without the
        // extended requests".
        LanguageServerWrapper wrapper = getWrapper(element.getProject());
        ExtendedRequestManager manager = getExtendRequestManager(wrapper);
        if (manager == null) {
            return null;
        }
        PsiFile file = PsiUtilCore.getPsiFile(element.getProject(), element.getContainingFile().getVirtualFile());
        Document document = PsiDocumentManager.getInstance(element.getProject()).getDocument(file);
        Position position = DocumentUtils.offsetToLSPPos(document, element.getTextOffset());
        TypeHierarchyParams params = new TypeHierarchyParams();
        params.setDirection(direction);
        //最大的解析深度5层
        params.setResolve(5);
        params.setPosition(position);
        String uri = element.getContainingFile().getVirtualFile().getUrl();
        params.setTextDocument(new TextDocumentIdentifier(FileUtils.sanitizeURI(uri)));
        CompletableFuture<TypeHierarchyItem> future = manager.typeHierarchy(params);
        // A null future means no request is pending, so there is nothing to wait on.
        if (future == null) {
            return null;
        }
        return sendRequest(future, wrapper);
    }

    /**
     * 向语言服务器解析所给的类型
     * @param item 需要解析的项，来自语言服务器
     * @param element 用于确定所在项目的元素
     * @return 解析后的项，失败时为null
     */
    @Nullable
    public static TypeHierarchyItem sendResolveTypeHierarchy(TypeHierarchyItem item, PsiElement element) {
        // A null item comes straight back as null without looking up any server.
        if (item == null) {
            return null;
        }

        // The element is used only to find its project and thus the server wrapper.
        LanguageServerWrapper wrapper = getWrapper(element.getProject());
        ExtendedRequestManager manager = getExtendRequestManager(wrapper);
        if (manager == null) {
            return null;
        }
        // Depth 1 with the Children direction asks the server to fill in only the item's direct
        // subtypes, one level per call.
        ResolveTypeHierarchyItemParams params = new ResolveTypeHierarchyItemParams();
        params.setItem(item);
        // 只解析下级，不解析上级
        params.setResolve(1);
        params.setDirection(TypeHierarchyDirection.Children);
        CompletableFuture<TypeHierarchyItem> future = manager.resolveTypeHierarchy(params);
        if (future == null) {
            return null;
        }
        return sendRequest(future, wrapper);
    }

    /**
     * Blocks the calling thread until the reply arrives or the SYMBOLS timeout (milliseconds) runs
     * out. The timeout comes from SYMBOLS, but success and failure are recorded under
     * IMPORTS_HIERARCHY. A timeout only counts as a failure, an interruption restores the interrupt
     * status, and any other request error marks the whole server as crashed. Every failure path
     * returns null.
     */
    private static TypeHierarchyItem sendRequest(CompletableFuture<TypeHierarchyItem> future,
                                                 LanguageServerWrapper wrapper) {
        try {
            TypeHierarchyItem typeHierarchyItem = future.get(Timeout.getTimeout(Timeouts.SYMBOLS),
                    TimeUnit.MILLISECONDS);
            // Success is recorded as soon as any reply arrives within the timeout, including a
            // null reply.
            wrapper.notifySuccess(Timeouts.IMPORTS_HIERARCHY);
            if (typeHierarchyItem == null) {
                return null;
            }
            return typeHierarchyItem;
        } catch (TimeoutException e) {
            TraceUtils.trace("typeHierarchyUtils", "timeoutException");
            wrapper.notifyFailure(Timeouts.IMPORTS_HIERARCHY);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (JsonRpcException | ExecutionException e) {
            TraceUtils.trace("typeHierarchyUtils", "timeoutException");
            wrapper.crashed(e);
        }
        return null;
    }

    /**
     * get LanguageServerWrapper
     * @param project target project
     * @return LanguageServerWrapper
     */
    @Nullable
    private static LanguageServerWrapper getWrapper(Project project) {
        // A project with no registered wrappers gets an empty set, so the loop never runs and null
        // is returned.
        Set<LanguageServerWrapper> wrapperSet =
                IntellijLanguageClient.getProjectToLanguageWrappers()
                        .getOrDefault(FileUtils.projectToUri(project), Collections.emptySet());
        for (LanguageServerWrapper wrapper : wrapperSet) {
            if (wrapper.getStatus() == ServerStatus.INITIALIZED) {
                // The first wrapper that is both initialized and serves a C/C++ extension wins;
                // with several such wrappers the set's iteration order decides which one.
                if (isCppWrapper(wrapper.getServerDefinition().ext)) {
                    return wrapper;
                }
            }
        }
        return null;
    }

    /**
     * get ExtendedRequestManager
     */
    @Nullable
    private static ExtendedRequestManager getExtendRequestManager(LanguageServerWrapper wrapper) {
        if (wrapper == null || wrapper.getRequestManager() == null) {
            return null;
        } else {
            // Only the extended manager offers the typeHierarchy and resolveTypeHierarchy calls,
            // so a plain request manager yields null.
            if (wrapper.getRequestManager() instanceof ExtendedRequestManager) {
                return (ExtendedRequestManager) wrapper.getRequestManager();
            } else {
                return null;
            }
        }
    }

    /**
     * Matches by substring, not equality: a server definition whose ext string contains any one of
     * the known C/C++ extensions anywhere in it counts as a C/C++ server.
     */
    private static boolean isCppWrapper(String extention) {
        for (String ext: FileExtensions.ALL_EXTENSIONS) {
            if (extention.contains(ext)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 将语言服务器返回的Location数据转换为PsiElement
     */
    @Nullable
    public static PsiElement turnLocation2PsiElement(Location location, Project project) {
        String uri = location.getUri();
        try {
            LocalFileSystem localFileSystem = LocalFileSystem.getInstance();
            VirtualFile virtualFile = localFileSystem.findFileByPath(new URI(uri).getPath());
            if (virtualFile == null) {
                return null;
            }
            // A null project throws NullPointerException here, which is not caught; only
            // URISyntaxException is handled below.
            PsiFile psiFile = PsiManager.getInstance(Objects.requireNonNull(project)).findFile(virtualFile);
            Document document = FileDocumentManager.getInstance().getDocument(virtualFile);
            if (document == null) {
                return null;
            }
            if (psiFile == null || !psiFile.isValid()) {
                return null;
            }
            Position position = location.getRange().getStart();
            int offset = document.getLineStartOffset(position.getLine()) + position.getCharacter();
            PsiElement psiElement = psiFile.findElementAt(offset);
            // 从当前位置查找，取得最内侧的名称元素(如果存在就是此元素)
            PsiElement namedElement = TargetElementUtil.getInstance().getNamedElement(psiElement, offset);
            if (namedElement == null) {
                // When no named element encloses the offset, the leaf token is returned instead,
                // which is null if the offset lies outside the file.
                namedElement = psiElement;
            }
            return namedElement;
        } catch (URISyntaxException e) {
            LOG.warn(e.getMessage());
        }
        return null;
    }
}
