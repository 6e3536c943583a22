/*
 * Replacement for FileUtils of the LSP client library lsp4intellij, which no registry serves: turns the
 * platform's files, documents, editors and projects into the URIs the language-server protocol uses
 * (file:///path, without a trailing slash) and back, and finds the projects and editors of a file.
 */
package org.wso2.lsp4intellij.utils;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.fileEditor.FileEditor;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.fileEditor.TextEditor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.Nullable;
import org.wso2.lsp4intellij.IntellijLanguageClient;

public final class FileUtils {
    private static final String FILE_SCHEME = "file:";

    private FileUtils() {
    }

    /** The file URI of a path, or null for none. */
    @Nullable
    public static String pathToUri(@Nullable String path) {
        if (path == null || path.isEmpty()) {
            return null;
        }
        if (path.startsWith(FILE_SCHEME)) {
            return sanitizeURI(path);
        }
        String systemIndependent = FileUtil.toSystemIndependentName(path);
        if (!systemIndependent.startsWith("/")) {
            systemIndependent = "/" + systemIndependent;
        }
        try {
            return sanitizeURI(new URI("file", "", systemIndependent, null).toString());
        } catch (URISyntaxException e) {
            return null;
        }
    }

    /** The URI in one form: file:///path, with no trailing slash. */
    public static String sanitizeURI(String uri) {
        if (uri == null || !uri.startsWith(FILE_SCHEME)) {
            return uri;
        }
        String path = uri.substring(FILE_SCHEME.length());
        while (path.startsWith("/")) {
            path = path.substring(1);
        }
        String result = "file:///" + path;
        return result.length() > "file:///".length() && result.endsWith("/")
            ? result.substring(0, result.length() - 1) : result;
    }

    /** The file URI of a file on disk, or null when the file has no path. */
    @Nullable
    public static String VFSToURI(@Nullable VirtualFile file) {
        return file == null ? null : pathToUri(file.getPath());
    }

    @Nullable
    public static String projectToUri(@Nullable Project project) {
        return project == null ? null : pathToUri(project.getBasePath());
    }

    @Nullable
    public static String documentToUri(Document document) {
        return VFSToURI(FileDocumentManager.getInstance().getFile(document));
    }

    /** The URI of the document's file as locations name it; as documentToUri. */
    @Nullable
    public static String documentToUriInLocation(Document document) {
        return documentToUri(document);
    }

    /** The PSI file of the file with that URI in the project; null when there is none. */
    @Nullable
    public static PsiFile psiFileFromUri(Project project, String uri) {
        VirtualFile file = virtualFileFromURI(sanitizeURI(uri));
        return file == null ? null : PsiManager.getInstance(project).findFile(file);
    }

    /** An editor open on the PSI file's file; null when none is. */
    @Nullable
    public static Editor editorFromPsiFile(PsiFile psiFile) {
        VirtualFile file = psiFile == null ? null : psiFile.getVirtualFile();
        Editor[] editors = editorsForFile(file);
        return editors.length == 0 ? null : editors[0];
    }

    @Nullable
    public static String editorToURIString(Editor editor) {
        return editor == null ? null : documentToUri(editor.getDocument());
    }

    /** The file of a URI on disk, or null when there is none. */
    @Nullable
    public static VirtualFile virtualFileFromURI(String uri) {
        String sanitized = sanitizeURI(uri);
        if (sanitized == null || !sanitized.startsWith(FILE_SCHEME)) {
            return null;
        }
        try {
            return LocalFileSystem.getInstance().findFileByPath(new URI(sanitized).getPath());
        } catch (URISyntaxException | IllegalArgumentException e) {
            return null;
        }
    }

    @Nullable
    public static VirtualFile uriToVfs(String uri) {
        return virtualFileFromURI(uri);
    }

    /** The open projects whose folder holds the file. */
    public static Set<Project> findProjectsFor(VirtualFile file) {
        Set<Project> projects = new LinkedHashSet<>();
        if (file == null) {
            return projects;
        }
        for (Project project : ProjectManager.getInstance().getOpenProjects()) {
            String base = project.getBasePath();
            if (base != null && FileUtil.isAncestor(base, file.getPath(), false)) {
                projects.add(project);
            }
        }
        return projects;
    }

    /** The text editors open on the file, in every open project. */
    public static Editor[] editorsForFile(VirtualFile file) {
        List<Editor> editors = new ArrayList<>();
        if (file != null) {
            for (Project project : ProjectManager.getInstance().getOpenProjects()) {
                for (FileEditor fileEditor : FileEditorManager.getInstance(project).getAllEditors()) {
                    if (fileEditor instanceof TextEditor && file.equals(fileEditor.getFile())) {
                        editors.add(((TextEditor) fileEditor).getEditor());
                    }
                }
            }
        }
        return editors.toArray(new Editor[0]);
    }

    /** The editor of the project open on the URI's file, or null. */
    @Nullable
    public static Editor editorFromUri(String uri, Project project) {
        VirtualFile file = virtualFileFromURI(uri);
        for (Editor editor : editorsForFile(file)) {
            if (project.equals(editor.getProject())) {
                return editor;
            }
        }
        return null;
    }

    /** Whether a language server is defined for the file's extension. */
    public static boolean isFileSupported(@Nullable VirtualFile file) {
        return file != null && IntellijLanguageClient.isExtensionSupported(file);
    }

    /** Whether the file has one of the extensions. */
    public static boolean isFileSupported(@Nullable VirtualFile file, String[] extensions) {
        return file != null && file.getExtension() != null && List.of(extensions).contains(file.getExtension());
    }

    public static boolean isEditorSupported(Editor editor) {
        return editor != null && isFileSupported(FileDocumentManager.getInstance().getFile(editor.getDocument()));
    }

    /** Whether the element's file sits under a node_modules or oh_modules folder. */
    public static boolean isInModules(@Nullable PsiElement element) {
        String path = pathOf(element);
        return path != null && (path.contains("/node_modules/") || path.contains("/oh_modules/"));
    }

    /** Whether the element's file sits under a node_modules folder. */
    public static boolean isInNodeModules(@Nullable PsiElement element) {
        String path = pathOf(element);
        return path != null && path.contains("/node_modules/");
    }

    @Nullable
    private static String pathOf(@Nullable PsiElement element) {
        PsiFile file = element == null ? null : element.getContainingFile();
        VirtualFile virtualFile = file == null ? null : file.getOriginalFile().getVirtualFile();
        return virtualFile == null ? null : virtualFile.getPath();
    }
}
