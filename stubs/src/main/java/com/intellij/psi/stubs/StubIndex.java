/*
 * Stand-in for the platform's stub index. The core builds no index, so this one builds it when asked: for each file
 * of the project's folder whose language's parser makes stub files, it walks the PSI tree, makes the stub of each
 * node whose element type is a stub element type that wants one (under the stub of its nearest such ancestor, or
 * of the file), and lets the element type index it (indexStub);
 * each occurrence is kept with its PSI element. A file's entries are kept until its PSI changes.
 */
package com.intellij.psi.stubs;

import com.intellij.lang.ASTNode;
import com.intellij.lang.Language;
import com.intellij.lang.LanguageParserDefinitions;
import com.intellij.lang.ParserDefinition;
import com.intellij.lang.TreeBackedLighterAST;
import com.intellij.openapi.fileTypes.LanguageFileType;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileVisitor;
import com.intellij.openapi.vfs.VirtualFileWithId;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.IStubFileElementType;
import com.intellij.util.Processor;
import com.intellij.util.indexing.IdFilter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class StubIndex {
    private static final StubIndex INSTANCE = new StubIndex();

    /** Per PSI file: its modification count when indexed, and per index key the elements under each value. */
    private final Map<PsiFile, Entries> entries = Collections.synchronizedMap(new WeakHashMap<>());

    private static final class Entries {
        final long stamp;
        final Map<StubIndexKey<?, ?>, Map<Object, List<PsiElement>>> byKey = new HashMap<>();

        Entries(long stamp) {
            this.stamp = stamp;
        }
    }

    public static StubIndex getInstance() {
        return INSTANCE;
    }

    /** Hands the elements indexed under the value in the scope's files, of the class asked for, to the processor. */
    public <Key, Psi extends PsiElement> boolean processElements(@NotNull StubIndexKey<Key, ? extends PsiElement> indexKey,
        @NotNull Key key, @NotNull Project project, @Nullable GlobalSearchScope scope, @Nullable IdFilter idFilter,
        @NotNull Class<Psi> requiredClass, @NotNull Processor<? super Psi> processor) {
        for (PsiFile file : files(project, scope, idFilter)) {
            Map<Object, List<PsiElement>> values = entries(file).byKey.get(indexKey);
            for (PsiElement element : values == null ? List.<PsiElement>of() : values.getOrDefault(key, List.of())) {
                if (requiredClass.isInstance(element) && !processor.process(requiredClass.cast(element))) {
                    return false;
                }
            }
        }
        return true;
    }

    /** Hands each value indexed under the key in the scope's files to the processor, once each. */
    @SuppressWarnings("unchecked")
    public <K> boolean processAllKeys(@NotNull StubIndexKey<K, ?> indexKey, @NotNull Processor<? super K> processor,
        @NotNull GlobalSearchScope scope, @Nullable IdFilter idFilter) {
        Set<K> values = new LinkedHashSet<>();
        List<Project> projects = scope.getProject() != null ? List.of(scope.getProject())
            : List.of(ProjectManager.getInstance().getOpenProjects());
        for (Project project : projects) {
            for (PsiFile file : files(project, scope, idFilter)) {
                Map<Object, List<PsiElement>> found = entries(file).byKey.get(indexKey);
                if (found != null) {
                    found.keySet().forEach(value -> values.add((K) value));
                }
            }
        }
        for (K value : values) {
            if (!processor.process(value)) {
                return false;
            }
        }
        return true;
    }

    /** The PSI files of the project's folder, in the scope, whose language makes stub files. */
    private static List<PsiFile> files(Project project, @Nullable GlobalSearchScope scope, @Nullable IdFilter idFilter) {
        List<PsiFile> files = new ArrayList<>();
        VirtualFile base = project.getBaseDir();
        if (base == null) {
            return files;
        }
        PsiManager psiManager = PsiManager.getInstance(project);
        VfsUtilCore.visitChildrenRecursively(base, new VirtualFileVisitor<Void>() {
            @Override
            public boolean visitFile(@NotNull VirtualFile file) {
                if (file.isDirectory()) {
                    return !file.getName().startsWith(".") || file.equals(base);
                }
                if (!(file.getFileType() instanceof LanguageFileType) || scope != null && !scope.contains(file)
                    || idFilter != null && file instanceof VirtualFileWithId
                    && !idFilter.containsFileId(((VirtualFileWithId) file).getId())) {
                    return true;
                }
                Language language = ((LanguageFileType) file.getFileType()).getLanguage();
                ParserDefinition definition = LanguageParserDefinitions.INSTANCE.forLanguage(language);
                if (definition != null && definition.getFileNodeType() instanceof IStubFileElementType) {
                    PsiFile psiFile = psiManager.findFile(file);
                    if (psiFile != null) {
                        files.add(psiFile);
                    }
                }
                return true;
            }
        });
        return files;
    }

    private Entries entries(PsiFile file) {
        Entries kept = entries.get(file);
        if (kept != null && kept.stamp == file.getModificationStamp()) {
            return kept;
        }
        Entries made = new Entries(file.getModificationStamp());
        index(file.getNode(), new PsiFileStubImpl<>(file), made, new TreeBackedLighterAST(file.getNode()));
        entries.put(file, made);
        return made;
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    private static void index(ASTNode node, StubElement parent, Entries made, TreeBackedLighterAST tree) {
        IElementType type = node.getElementType();
        StubElement stub = parent;
        if (type instanceof IStubElementType && ((IStubElementType) type).shouldCreateStub(node)) {
            PsiElement psi = node.getPsi();
            IStubElementType stubType = (IStubElementType) type;
            // a type of the light tree (the Java plug-in's) makes its stub from that tree alone, as the IDE builds it
            stub = type instanceof ILightStubElementType
                ? ((ILightStubElementType) type).createStub(tree, TreeBackedLighterAST.wrap(node), parent)
                : stubType.createStub(psi, parent);
            stubType.indexStub(stub, new IndexSink() {
                @Override
                public <P extends PsiElement, K> void occurrence(@NotNull StubIndexKey<K, P> indexKey, @NotNull K value) {
                    if (value != null) {
                        made.byKey.computeIfAbsent(indexKey, key -> new HashMap<>())
                            .computeIfAbsent(value, key -> new ArrayList<>()).add(psi);
                    }
                }
            });
        }
        for (ASTNode child = node.getFirstChildNode(); child != null; child = child.getTreeNext()) {
            index(child, stub, made, tree);
        }
    }
}
