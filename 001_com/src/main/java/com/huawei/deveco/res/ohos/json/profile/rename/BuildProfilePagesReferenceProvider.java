/*
 * Turns page route strings in a build profile into file references that resolve against a pages
 * directory the ProfileUtils helpers pick for the module and its language. getReferencesByElement
 * unquotes each JSON string literal and builds a reference set through createMyFileReferenceSet.
 * The set makes that directory its default context and wraps each path segment in a reference,
 * appending .ets or .hml to the last one. On rename, the reference turns the new file path back
 * into route form by dropping the module-relative pages prefix and the page extension.
 */
package com.huawei.deveco.res.ohos.json.profile.rename;

import com.huawei.deveco.res.ohos.utils.ProfileUtils;
import com.huawei.deveco.res.utils.FileExtensions;
import com.intellij.json.psi.JsonStringLiteral;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileSystemItem;
import com.intellij.psi.PsiReference;
import com.intellij.psi.PsiReferenceProvider;
import com.intellij.psi.impl.source.resolve.reference.impl.providers.FileReference;
import com.intellij.psi.impl.source.resolve.reference.impl.providers.FileReferenceSet;
import com.intellij.util.IncorrectOperationException;
import com.intellij.util.ProcessingContext;

import java.io.File;
import java.util.Collection;
import java.util.Collections;
import java.util.Optional;

import org.apache.commons.lang.StringUtils;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class BuildProfilePagesReferenceProvider extends PsiReferenceProvider {
    public @NotNull PsiReference[] getReferencesByElement(@NotNull PsiElement element, @NotNull ProcessingContext processingContext) {
        if (element instanceof JsonStringLiteral) {
            JsonStringLiteral value = (JsonStringLiteral)element;
            // Literals that the FileExtensions check places under node or oh modules get no
            // references, so those files are neither resolved nor renamed.
            if (FileExtensions.isInNodeOrOhModules(element)) {
                return PsiReference.EMPTY_ARRAY;
            } else {
                // The raw text includes the quotes, so it is unquoted first; an empty value such
                // as "" yields no references.
                String stringLiteralValue = StringUtil.unquoteString(value.getText());
                if (StringUtil.isEmpty(stringLiteralValue)) {
                    return PsiReference.EMPTY_ARRAY;
                } else {
                    FileReferenceSet set = MyFileReferenceSet.createMyFileReferenceSet(stringLiteralValue, value);
                    return set.getAllReferences();
                }
            }
        } else {
            return PsiReference.EMPTY_ARRAY;
        }
    }

    /**
     * One path segment of a page route; it keeps the module-relative pages directory path so that
     * rename can cut that prefix off again.
     */
    private static class MyFileReference extends FileReference {
        private final String pexPagesPath;

        public MyFileReference(@NotNull FileReferenceSet fileReferenceSet, TextRange range, int index, String text, String pexPagesPath) {
            super(fileReferenceSet, range, index, text);
            this.pexPagesPath = pexPagesPath;
        }

        /**
         * An empty array means these references offer no completion suggestions.
         */
        public Object @NotNull [] getVariants() {
            return new Object[0];
        }

        // Strips the pages directory prefix and the page file extension before renaming.
        @Override
        protected PsiElement rename(String newName) throws IncorrectOperationException {
            String name = newName;
            if (newName.startsWith(this.pexPagesPath)) {
                // The extra 1 skips the slash after the prefix: with pexPagesPath src/main/ets,
                // the name src/main/ets/pages/Index.ets becomes pages/Index.ets, and the step
                // below turns it into pages/Index.
                name = StringUtils.substring(name, this.pexPagesPath.length() + 1);
            }

            // Only the text from the last dot is cut, and only for these two extensions; any other
            // name keeps its extension.
            if (name.endsWith(".hml") || name.endsWith(".ets")) {
                name = StringUtils.substring(name, 0, name.lastIndexOf("."));
            }

            return super.rename(name);
        }

        @Override
        public PsiElement bindToElement(@NotNull PsiElement element, boolean absolute) throws IncorrectOperationException {
            return super.bindToElement(element, absolute);
        }

        public String getPexPagesPath() {
            return this.pexPagesPath;
        }
    }

    /**
     * These fields are static and shared by every set. createMyFileReferenceSet writes them before
     * calling the constructor; the instance methods derive their values from the set's own element.
     */
    private static class MyFileReferenceSet extends FileReferenceSet {
        private static PsiElement psiElement;
        private static String language;
        private static String modulePath;
        private static Project project;

        /**
         * The offset is raised by one so that segment ranges, computed on the unquoted text, land
         * after the opening quote in the element's text.
         */
        public MyFileReferenceSet(@NotNull String str, @NotNull PsiElement element, int startInElement, PsiReferenceProvider provider, boolean caseSensitive) {
            super(str, element, startInElement + 1, provider, caseSensitive, false);
        }

        /**
         * Called once per non-empty literal, it overwrites the shared static fields. Language is
         * set only when both module path and project are non-null; otherwise it keeps the value
         * left by an earlier call.
         */
        private static MyFileReferenceSet createMyFileReferenceSet(@NotNull String str, @NotNull PsiElement element) {
            psiElement = element;
            project = element.getProject();
            modulePath = Optional.of(element).map(PsiElement::getContainingFile).map(PsiFile::getVirtualFile).map(VirtualFile::getParent).map(VirtualFile::getCanonicalPath).
                    orElse(null);
            if (modulePath != null && project != null) {
                language = ProfileUtils.getLanguage(modulePath, project);
            }

            // No provider is passed and matching is case-insensitive; the zero offset becomes one
            // in the constructor.
            return new MyFileReferenceSet(str, element, 0, null, false);
        }

        @Nullable
        private String currentModulePath() {
            // Canonical path of the directory holding the element's file; it is null when the file
            // has no virtual file or parent.
            return Optional.of(getElement()).map(PsiElement::getContainingFile).map(PsiFile::getVirtualFile).map(VirtualFile::getParent).map(VirtualFile::getCanonicalPath).
                    orElse(null);
        }

        @Nullable
        private String currentLanguage(@Nullable String path) {
            // A null path short-circuits to a null language without calling ProfileUtils.
            return path == null ? null : ProfileUtils.getLanguage(path, getElement().getProject());
        }

        @Override
        @NotNull
        public Collection<PsiFileSystemItem> computeDefaultContexts() {
            PsiFile file = this.getContainingFile();
            if (file == null) {
                return super.computeDefaultContexts();
            } else {
                // Segments resolve from the pages directory when one is found; otherwise the base
                // class defaults apply.
                PsiDirectory moduleDir = this.getCurrentUiDir();
                Collection<PsiFileSystemItem> systemItemList;
                if (moduleDir == null) {
                    systemItemList = super.computeDefaultContexts();
                } else {
                    systemItemList = Collections.singleton(moduleDir);
                }

                return systemItemList;
            }
        }

        @Nullable
        private PsiDirectory getCurrentUiDir() {
            String modulePath = currentModulePath();
            String language = currentLanguage(modulePath);
            PsiElement psiElement = getElement();
            Project project = psiElement.getProject();
            String pagesParentPath = ProfileUtils.getPagesParentPath(modulePath, language, psiElement);
            // An empty parent path, or a directory missing on disk, gives null, which makes
            // computeDefaultContexts fall back to the defaults.
            if (StringUtil.isEmpty(pagesParentPath)) {
                return null;
            } else {
                File pagesFile = new File(pagesParentPath);
                return !pagesFile.exists() ? null : ProfileUtils.getPsiDirectoryWithFilePath(pagesFile, project);
            }
        }

        @Override
        @Nullable
        public FileReference createFileReference(TextRange range, int index, String text) {
            String newText = text;
            String modulePath = currentModulePath();
            String language = currentLanguage(modulePath);
            PsiElement psiElement = getElement();
            // Without a module path or a language, no reference is made for this segment, so the
            // route stays unresolved.
            if (!StringUtil.isEmpty(modulePath) && !StringUtil.isEmpty(language)) {
                String elementText = psiElement.getText();
                // The element text still carries its quotes, but they hold no slash, so the word
                // count equals the segment count: "pages/Index" gives two words, and index 1 gets
                // the extension.
                String[] words = elementText.split("/");
                // The last path segment names a page file, so it gets the language's extension.
                if (index == words.length - 1) {
                    // The language ets adds .ets; any other non-empty language adds .hml.
                    if (language.equals("ets")) {
                        newText = text + ".ets";
                    } else {
                        newText = text + ".hml";
                    }
                }

                String pagesParentPath = ProfileUtils.getPagesParentPath(modulePath, language, psiElement);
                // With no pages directory, no reference is made for this segment either.
                if (StringUtil.isEmpty(pagesParentPath)) {
                    return null;
                } else {
                    File pagesFile = new File(pagesParentPath);
                    // This is the pages directory's path relative to the module, which rename
                    // uses. For example, module /p/entry and pages path /p/entry/src/main/ets give
                    // src/main/ets, with the extra 1 dropping the separator.
                    @Nullable String pexPagesPath = Optional.of(pagesFile).map(File::getPath).map(ProfileUtils::formatSlash).map((path) -> {
                        return StringUtils.substring(path, modulePath.length() + 1);
                    }).orElse(null);
                    return new MyFileReference(this, range, index, newText, pexPagesPath);
                }
            } else {
                return null;
            }
        }
    }
}
