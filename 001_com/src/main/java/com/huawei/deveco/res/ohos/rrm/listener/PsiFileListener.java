/*
 * Receives PSI tree change events from the IDE, keeps those that touch files accepted by
 * RelevantFileUtil, and forwards each one to the dispatcher together with a virtual file that
 * decides which resource repository's listener receives it. Edits inside a file carry a containing
 * file from event.getFile(). Events about a whole file or directory node have no containing file,
 * so the child, parent or old parent element supplies the virtual file instead. The pre-change
 * hooks for addition, removal, replacement and movement are never forwarded. Property events are
 * forwarded only for file renames.
 */
package com.huawei.deveco.res.ohos.rrm.listener;

import com.huawei.deveco.res.ohos.utils.OhosResFolderTypeUtil;
import com.huawei.deveco.res.ohos.utils.RelevantFileUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiTreeChangeEvent;
import com.intellij.psi.PsiTreeChangeListener;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * *PSI变更监听，负责处理分发行为
 *
 */
public class PsiFileListener implements PsiTreeChangeListener {
    /**
     * Shared router for every forwarded event; ResourceFileListenerDispatcher.subscribe passes
     * itself in here.
     */
    private final ResourceFileListenerDispatcher dispatcher;

    public PsiFileListener(ResourceFileListenerDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    @Override
    public void beforeChildrenChange(@NotNull PsiTreeChangeEvent event) {
        PsiFile psiFile = event.getFile();
        // A null containing file means the change is to a file or directory node rather than its
        // contents, and this hook drops such events.
        if (psiFile == null || !RelevantFileUtil.isRelevantFile(psiFile)) {
            return;
        }

        VirtualFile file = psiFile.getVirtualFile();
        // The virtual file can be null for PSI that has no backing file; dispatch then invokes no
        // listener.
        dispatcher.dispatch(file, listener -> listener.beforeChildrenChange(event));
    }

    @Override
    public void beforePropertyChange(@NotNull PsiTreeChangeEvent event) {
        // Every property other than the file name is ignored, so only renames reach the
        // repositories.
        if (!PsiTreeChangeEvent.PROP_FILE_NAME.equals(event.getPropertyName())) {
            return;
        }

        // For a rename the affected element is the child, and only PsiFile children are routed;
        // directory renames are dropped.
        PsiElement child = event.getChild();
        if (!(child instanceof PsiFile)) {
            return;
        }

        PsiFile psiFile = (PsiFile)child;
        if (RelevantFileUtil.isRelevantFile(psiFile)) {
            VirtualFile file = psiFile.getVirtualFile();
            dispatcher.dispatch(file, listener -> listener.beforePropertyChange(event));
        }
    }

    @Override
    public void childAdded(@NotNull PsiTreeChangeEvent event) {
        PsiFile psiFile = event.getFile();
        // No containing file means a whole file or directory was added to a directory, so the
        // added child is inspected instead.
        if (psiFile == null) {
            PsiElement child = event.getChild();
            if (child instanceof PsiFile) {
                VirtualFile file = ((PsiFile)child).getVirtualFile();
                // A file with no virtual file cannot be routed, so the event is dropped.
                if (file == null) {
                    return;
                }
                computeModulesToInvalidateAttributeDefinitions(file);
                if (RelevantFileUtil.isRelevantFile(file)) {
                    dispatcher.dispatch(file, listener -> listener.childAdded(event));
                }
            } else if (child instanceof PsiDirectory) {
                PsiDirectory directory = (PsiDirectory)child;
                // Added directories are forwarded without any relevance or folder-type check,
                // unlike removed directories in childRemoved.
                dispatcher.dispatch(directory.getVirtualFile(), listener -> listener.childAdded(event));
            }
        } else {
            if (!RelevantFileUtil.isRelevantFile(psiFile)) {
                return;
            }
            dispatcher.dispatch(psiFile.getVirtualFile(), listener -> listener.childAdded(event));
        }
    }

    @Override
    public void beforeChildAddition(@NotNull PsiTreeChangeEvent event) {
    }

    @Override
    public void childRemoved(@NotNull PsiTreeChangeEvent event) {
        PsiFile psiFile = event.getFile();
        if (psiFile != null && psiFile.getVirtualFile() != null) {
            computeModulesToInvalidateAttributeDefinitions(psiFile.getVirtualFile());
        }
        if (psiFile == null) {
            // With no containing file, the removed child is inspected to route the event.
            PsiElement child = event.getChild();
            if (child instanceof PsiFile) {
                VirtualFile file = ((PsiFile)child).getVirtualFile();
                if (file == null || !RelevantFileUtil.isRelevantFile(file)) {
                    return;
                }
                dispatcher.dispatch(file, listener -> listener.childRemoved(event));
            } else if (child instanceof PsiDirectory) {
                PsiDirectory directory = (PsiDirectory)child;
                // A removed directory is forwarded only when its name maps to a resource folder
                // type, meaning getFolderType returns non-null; other directories are ignored.
                if (OhosResFolderTypeUtil.getFolderType(directory.getName()) != null) {
                    VirtualFile file = directory.getVirtualFile();
                    dispatcher.dispatch(file, listener -> listener.childRemoved(event));
                }
            }
        } else {
            // Removals inside a file are forwarded only when that file is relevant.
            if (!RelevantFileUtil.isRelevantFile(psiFile)) {
                return;
            }
            VirtualFile file = psiFile.getVirtualFile();
            dispatcher.dispatch(file, listener -> listener.childRemoved(event));
        }
    }

    @Override
    public void beforeChildRemoval(@NotNull PsiTreeChangeEvent event) {

    }

    @Override
    public void childReplaced(@NotNull PsiTreeChangeEvent event) {
        PsiFile psiFile = event.getFile();
        if (psiFile != null) {
            VirtualFile file = psiFile.getVirtualFile();
            if (file != null) {
                computeModulesToInvalidateAttributeDefinitions(file);
            }
            if (RelevantFileUtil.isRelevantFile(psiFile)) {
                // The file may still be null here; dispatch then does nothing.
                dispatcher.dispatch(file, listener -> listener.childReplaced(event));
            }
        } else {
            // With no containing file, the parent directory's virtual file is used for routing.
            PsiElement parent = event.getParent();
            if (parent instanceof PsiDirectory) {
                dispatcher.dispatch(((PsiDirectory)parent).getVirtualFile(), listener -> listener.childReplaced(event));
            }
        }
    }

    @Override
    public void beforeChildReplacement(@NotNull PsiTreeChangeEvent event) {

    }

    @Override
    public void childrenChanged(@NotNull PsiTreeChangeEvent event) {
        PsiFile psiFile = event.getFile();
        // Children changes with no containing file are ignored.
        if (psiFile == null) {
            return;
        }

        VirtualFile file = psiFile.getVirtualFile();
        if (file != null) {
            computeModulesToInvalidateAttributeDefinitions(file);
        }
        if (RelevantFileUtil.isRelevantFile(psiFile)) {
            dispatcher.dispatch(file, listener -> listener.childrenChanged(event));
        }
    }

    @Override
    public void beforeChildMovement(@NotNull PsiTreeChangeEvent event) {
    }

    @Override
    public void childMoved(@NotNull PsiTreeChangeEvent event) {
        PsiElement child = event.getChild();
        PsiFile psiFile = event.getFile();
        VirtualFile file;

        if (psiFile == null) {
            if (!(child instanceof PsiFile)) {
                return;
            }

            // For a moved file node, relevance is tested on the PsiFile before its virtual file is
            // read.
            if (!RelevantFileUtil.isRelevantFile((PsiFile)child)) {
                return;
            }

            file = ((PsiFile)child).getVirtualFile();
            if (file != null) {
                dispatchChildMoved(event, file);
            } else {
                // If the moved file has no virtual file, the event can only be routed through the
                // directory it left.
                PsiElement oldParent = event.getOldParent();
                if (oldParent instanceof PsiDirectory) {
                    PsiDirectory directory = (PsiDirectory)oldParent;
                    VirtualFile dir = directory.getVirtualFile();
                    dispatcher.dispatch(dir, listener -> {
                        listener.childMoved(event);
                    });
                }
            }
        } else {
            // A move inside a file is routed by the containing file, and only when that file has a
            // virtual file and is relevant.
            file = psiFile.getVirtualFile();
            if (file != null) {
                computeModulesToInvalidateAttributeDefinitions(file);
                if (RelevantFileUtil.isRelevantFile(file)) {
                    dispatchChildMoved(event, file);
                }
            }
        }
    }

    /**
     * First routes the move by the file's current location. For whole-file moves, where getFile is
     * null, it then routes again through the old parent directory, so both the destination and
     * source repositories see the event. If both lookups reach the same cached folder, that
     * repository's listener receives the event twice.
     */
    private void dispatchChildMoved(@NotNull PsiTreeChangeEvent event, @Nullable VirtualFile virtualFile) {
        dispatcher.dispatch(virtualFile, listener -> {
            listener.childMoved(event);
        });
        if (event.getFile() != null) {
            return;
        }
        PsiElement oldParent = event.getOldParent();
        if (oldParent instanceof PsiDirectory) {
            PsiDirectory sourceDir = (PsiDirectory) oldParent;
            dispatcher.dispatch(sourceDir.getVirtualFile(), listener -> {
                listener.childMoved(event);
            });
        }
    }

    @Override
    public void propertyChanged(@NotNull PsiTreeChangeEvent event) {
        if (!PsiTreeChangeEvent.PROP_FILE_NAME.equals(event.getPropertyName())) {
            return;
        }

        // Here the renamed file is read from getElement, whereas beforePropertyChange reads
        // getChild.
        PsiElement child = event.getElement();
        if (!(child instanceof PsiFile)) {
            return;
        }

        PsiFile psiFile = (PsiFile)child;
        if (RelevantFileUtil.isRelevantFile(psiFile)) {
            VirtualFile file = psiFile.getVirtualFile();
            dispatcher.dispatch(file, listener -> listener.propertyChanged(event));
        }
    }

    private void computeModulesToInvalidateAttributeDefinitions(@NotNull VirtualFile file) {
        if (!RelevantFileUtil.isRelevantFile(file)) {
            return;
        }
    }
}
