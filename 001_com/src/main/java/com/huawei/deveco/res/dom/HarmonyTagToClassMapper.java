package com.huawei.deveco.res.dom;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.roots.LibraryOrderEntry;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.roots.OrderEntry;
import com.intellij.openapi.roots.OrderRootType;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileVisitor;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiClassOwner;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Maps the tag names of a module's layouts to the classes they stand for: each class of the
 * module's Java sources and of its libraries' and SDK's class files (the SDK's components) that
 * extends the given base class, under its short and its qualified name.
 */
public final class HarmonyTagToClassMapper {
    private final Module myModule;

    private HarmonyTagToClassMapper(@NotNull Module module) {
        myModule = module;
    }

    /**
     * The mapper of a module.
     *
     * @param module the module
     * @return the mapper
     */
    @Nullable
    public static HarmonyTagToClassMapper getInstance(@Nullable Module module) {
        return module == null || module.isDisposed() ? null : new HarmonyTagToClassMapper(module);
    }

    /**
     * The classes of the module that extend the base class, by tag name.
     *
     * @param baseClassFqn the base class's qualified name
     * @return classes by short and qualified name
     */
    @NotNull
    public Map<String, PsiClass> getClassMap(@NotNull String baseClassFqn) {
        Map<String, PsiClass> classes = new HashMap<>();
        PsiManager psiManager = PsiManager.getInstance(myModule.getProject());
        ModuleRootManager manager = ModuleRootManager.getInstance(myModule);
        List<VirtualFile> roots = new ArrayList<>(List.of(manager.getSourceRoots()));
        for (OrderEntry entry : manager.getOrderEntries()) {
            if (entry instanceof LibraryOrderEntry) {
                roots.addAll(List.of(((LibraryOrderEntry) entry).getRootFiles(OrderRootType.CLASSES)));
            }
        }
        Sdk sdk = manager.getSdk();
        if (sdk != null) {
            roots.addAll(List.of(sdk.getRootProvider().getFiles(OrderRootType.CLASSES)));
        }
        for (VirtualFile root : roots) {
            VfsUtilCore.visitChildrenRecursively(root, new VirtualFileVisitor<Void>() {
                @Override
                public boolean visitFile(@NotNull VirtualFile file) {
                    // a nested class's file (Outer$Inner.class) is read with its outer class
                    boolean classFile = "java".equals(file.getExtension())
                        || "class".equals(file.getExtension()) && !file.getName().contains("$");
                    PsiFile psiFile = file.isDirectory() || !classFile ? null : psiManager.findFile(file);
                    if (psiFile instanceof PsiClassOwner) {
                        for (PsiClass psiClass : ((PsiClassOwner) psiFile).getClasses()) {
                            if (extendsClass(psiClass, baseClassFqn) && psiClass.getQualifiedName() != null) {
                                classes.put(psiClass.getQualifiedName(), psiClass);
                                classes.putIfAbsent(psiClass.getName(), psiClass);
                            }
                        }
                    }
                    return true;
                }
            });
        }
        return classes;
    }

    private static boolean extendsClass(@NotNull PsiClass psiClass, @NotNull String baseClassFqn) {
        Set<PsiClass> seen = new HashSet<>();
        for (PsiClass current = psiClass; current != null && seen.add(current); current = current.getSuperClass()) {
            if (baseClassFqn.equals(current.getQualifiedName())) {
                return true;
            }
        }
        return false;
    }
}
