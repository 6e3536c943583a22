/*
 * Turns PSI tree change events into per-file notifications sent through a
 * HosFileListenerDispatcher. Each handler first finds the file the event concerns: the event's
 * containing file, or, when that is null because a whole file or directory changed, the child, old
 * parent or parent element. It then checks relevance with RelevantFileUtil and dispatches that
 * VirtualFile with a lambda that calls the same-named callback with the original event. Of the
 * before-events, only beforeChildrenChange and file renames are forwarded. Directories are handled
 * differently per event: additions are forwarded as they are, while removals are forwarded only
 * for recognised resource folder names.
 */
package com.huawei.deveco.res.rrm.listener;

import com.android.resources.ResourceFolderType;
import com.huawei.deveco.res.utils.LogLabelUtil;
import com.huawei.deveco.res.utils.RelevantFileUtil;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiTreeChangeEvent;
import com.intellij.psi.PsiTreeChangeListener;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * PSI class listener
 */
public class PsiFileListener implements PsiTreeChangeListener {
    private static final Logger LOG = Logger.getInstance(LogLabelUtil.getTag(PsiFileListener.class));
    /**
     * Every forwarded event goes through this dispatcher with the affected VirtualFile and a
     * lambda that calls the matching callback on a listener.
     */
    private final HosFileListenerDispatcher dispatcher;

    /**
     * PsiFileListener
     *
     * @param dispatcher dispatcher
     */
    public PsiFileListener(HosFileListenerDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    @Override
    public void beforeChildrenChange(@NotNull PsiTreeChangeEvent event) {
        // A null containing file means the change sits at directory level; this before-event
        // ignores such changes.
        PsiFile psiFile = event.getFile();
        if (psiFile == null || !RelevantFileUtil.isRelevantFile(psiFile)) {
            return;
        }
        VirtualFile file = psiFile.getVirtualFile();
        dispatcher.dispatch(file, listener -> listener.beforeChildrenChange(event));
    }

    @Override
    public void beforePropertyChange(@NotNull PsiTreeChangeEvent event) {
        // Only file renames are dispatched
        if ("fileName".equals(event.getPropertyName()) && event.getChild() instanceof PsiFile) {
            // In this before-event the renamed file is the event's child, while in propertyChanged
            // it is the event's element.
            PsiFile psiFile = (PsiFile)event.getChild();
            if (!RelevantFileUtil.isRelevantFile(psiFile)) {
                return;
            }

            VirtualFile file = psiFile.getVirtualFile();
            dispatcher.dispatch(file, listener -> listener.beforePropertyChange(event));
        }
    }

    @Override
    public void childAdded(@NotNull PsiTreeChangeEvent event) {
        // A null containing file means the added child sits directly under a directory, such as a
        // new file or subdirectory.
        PsiFile psiFile = event.getFile();
        if (psiFile == null) {
            handleChildAddIfPsiFileEmpty(event);
        } else {
            if (!RelevantFileUtil.isRelevantFile(psiFile)) {
                LOG.warn("childAdded unknown psiFile");
                return;
            }
            dispatcher.dispatch(psiFile.getVirtualFile(), listener -> listener.childAdded(event));
        }
    }

    /**
     * A new file is forwarded only if it has a virtual file and is relevant, a new directory is
     * forwarded without any relevance check, and any other child is only logged.
     */
    private void handleChildAddIfPsiFileEmpty(@NotNull PsiTreeChangeEvent event) {
        PsiElement child = event.getChild();
        if (child instanceof PsiFile) {
            VirtualFile file = ((PsiFile)child).getVirtualFile();
            if (file == null) {
                return;
            }
            computeModulesToInvalidateAttributeDefinitions(file);
            if (!RelevantFileUtil.isRelevantFile(file)) {
                return;
            }
            dispatcher.dispatch(file, listener -> listener.childAdded(event));
        } else if (child instanceof PsiDirectory) {
            dispatcher.dispatch(((PsiDirectory)child).getVirtualFile(), listener -> listener.childAdded(event));
        } else {
            LOG.warn("childAdded unknown child");
        }
    }

    @Override
    public void childRemoved(@NotNull PsiTreeChangeEvent event) {
        PsiFile psiFile = event.getFile();
        if (psiFile != null && psiFile.getVirtualFile() != null) {
            computeModulesToInvalidateAttributeDefinitions(psiFile.getVirtualFile());
        }
        // With no containing file, the removed file or directory is the event's child.
        if (psiFile == null) {
            PsiElement child = event.getChild();
            if (child instanceof PsiFile) {
                VirtualFile file = ((PsiFile)child).getVirtualFile();
                if (file == null) {
                    return;
                }

                if (RelevantFileUtil.isRelevantFile(file)) {
                    dispatcher.dispatch(file, listener -> listener.childRemoved(event));
                }
            } else if (child instanceof PsiDirectory directory) {
                // For example, a directory named values or layout-land maps to a
                // ResourceFolderType and is forwarded, while a directory named java maps to null
                // and is ignored.
                if (ResourceFolderType.getFolderType(directory.getName()) != null) {
                    VirtualFile file = directory.getVirtualFile();
                    dispatcher.dispatch(file, listener -> listener.childRemoved(event));
                }
            } else {
                LOG.warn("childRemoved unknown child");
            }
        } else {
            // A removal inside a file that isn't relevant is logged and dropped.
            if (!RelevantFileUtil.isRelevantFile(psiFile)) {
                LOG.warn("childRemoved unknown psiFile");
                return;
            }
            VirtualFile file = psiFile.getVirtualFile();
            dispatcher.dispatch(file, listener -> listener.childRemoved(event));
        }
    }

    @Override
    public void childReplaced(@NotNull PsiTreeChangeEvent event) {
        PsiFile psiFile = event.getFile();
        if (psiFile != null) {
            VirtualFile file = psiFile.getVirtualFile();
            if (file != null) {
                computeModulesToInvalidateAttributeDefinitions(file);
            }

            // The relevance check here runs on the PsiFile, while the removal branch for a child
            // file checks the VirtualFile.
            if (RelevantFileUtil.isRelevantFile(psiFile)) {
                dispatcher.dispatch(file, listener -> listener.childReplaced(event));
            }
        } else {
            // With no containing file, the replacement is routed by the parent directory's virtual
            // file, with no relevance filter.
            PsiElement parent = event.getParent();
            if (parent instanceof PsiDirectory) {
                dispatcher.dispatch(((PsiDirectory)parent).getVirtualFile(), listener -> listener.childReplaced(event));
            }
        }
    }

    @Override
    public void childrenChanged(@NotNull PsiTreeChangeEvent event) {
        // Events with no containing file are dropped here, unlike in the other child handlers.
        PsiFile psiFile = event.getFile();
        if (psiFile != null) {
            VirtualFile file = psiFile.getVirtualFile();
            if (file != null) {
                computeModulesToInvalidateAttributeDefinitions(file);
            }

            if (RelevantFileUtil.isRelevantFile(psiFile)) {
                dispatcher.dispatch(file, listener -> listener.childrenChanged(event));
            }
        }
    }

    @Override
    public void childMoved(@NotNull PsiTreeChangeEvent event) {
        PsiElement child = event.getChild();
        PsiFile psiFile = event.getFile();
        // A null containing file means a whole file moved between directories; only relevant files
        // are forwarded.
        if (psiFile == null) {
            if (child instanceof PsiFile && RelevantFileUtil.isRelevantFile((PsiFile)child)) {
                VirtualFile file = ((PsiFile)child).getVirtualFile();
                if (file != null) {
                    dispatchChildMoved(event, file);
                } else { // Without a virtual file, the old parent directory is used
                    PsiElement oldParent = event.getOldParent();
                    if (oldParent instanceof PsiDirectory directory) {
                        VirtualFile dir = directory.getVirtualFile();
                        dispatcher.dispatch(dir, listener -> listener.childMoved(event));
                    }
                }
            }
        } else {
            // The moved element lies inside a file, so the event is routed by that file alone.
            VirtualFile file = psiFile.getVirtualFile();
            if (file != null) {
                computeModulesToInvalidateAttributeDefinitions(file);
                if (RelevantFileUtil.isRelevantFile(file)) {
                    dispatchChildMoved(event, file);
                }
            }
        }
    }

    private void dispatchChildMoved(@NotNull PsiTreeChangeEvent event, @Nullable VirtualFile virtualFile) {
        // The first dispatch always targets the given file's own path.
        dispatcher.dispatch(virtualFile, listener -> listener.childMoved(event));

        // For moves between directories, the source directory is notified as well
        if (event.getFile() == null) {
            // This branch is taken only for directory-level moves from childMoved; there, both the
            // moved file's path and its old directory receive childMoved, while moves inside a
            // file get one dispatch.
            PsiElement oldParent = event.getOldParent();
            if (oldParent instanceof PsiDirectory sourceDir) {
                dispatcher.dispatch(sourceDir.getVirtualFile(), listener -> listener.childMoved(event));
            }
        }
    }

    @Override
    public void propertyChanged(@NotNull PsiTreeChangeEvent event) {
        // Only file renames are dispatched
        if ("fileName".equals(event.getPropertyName())
            && event.getElement() instanceof PsiFile) {
            // A rename reports the file as the event's element; renames of anything other than a
            // PsiFile are not forwarded.
            PsiFile psiFile = (PsiFile)event.getElement();
            if (!RelevantFileUtil.isRelevantFile(psiFile)) {
                return;
            }

            VirtualFile file = psiFile.getVirtualFile();
            dispatcher.dispatch(file, listener -> listener.propertyChanged(event));
        }
    }

    private void computeModulesToInvalidateAttributeDefinitions(@NotNull VirtualFile file) {
        if (!RelevantFileUtil.isRelevantFile(file)) {
            return;
        }
    }

    //region Don't deal with things before the event

    @Override
    public void beforeChildAddition(@NotNull PsiTreeChangeEvent event) {
    }

    @Override
    public void beforeChildMovement(@NotNull PsiTreeChangeEvent event) {
    }

    @Override
    public void beforeChildReplacement(@NotNull PsiTreeChangeEvent event) {
    }

    @Override
    public void beforeChildRemoval(@NotNull PsiTreeChangeEvent event) {
    }

    //endregion
}
