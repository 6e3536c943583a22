/*
 * Numbers each test call in a file by its position among all test calls found in that file, and
 * caches the numbering per file path. storeTestIndexes must run for a file before getIndex can
 * return anything other than 0.
 */
package com.huawei.deveco.ohos.testrunner.runners.common;

import com.huawei.ace.language.psi.JavaScriptCallExpression;
import com.huawei.ace.language.psi.JavaScriptPrimaryExpression;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public class PsiTestIndexProvider {
    /**
     * Maps a file path to a map from each test call element to its ordinal.
     */
    HashMap<String, HashMap<PsiElement, Integer>> mappings = new HashMap<>();

    private final HashSet<String> testFuncNames;

    public PsiTestIndexProvider(List<String> testFuncNames){
        this.testFuncNames = new HashSet<>(testFuncNames);
    }

    public void storeTestIndexes(PsiFile psiFile){
        String path = psiFile.getVirtualFile().getPath();
        // Each path is indexed only once, so later calls keep the first numbering even if the tree
        // has changed since.
        if(mappings.containsKey(path)) return;

        mappings.put(path, new HashMap<>());

        HashMap<PsiElement, Integer> indexes = mappings.get(path);

        // Selects calls whose callee is a primary expression named in testFuncNames. They come
        // back in tree order, so the first such call in the file gets 0.
        PsiElement[] psiElements = PsiTreeUtil.collectElements(psiFile, element -> {
            if (element instanceof JavaScriptCallExpression && element.getFirstChild() != null){
                PsiElement child = element.getFirstChild();
                return child instanceof JavaScriptPrimaryExpression && testFuncNames.contains(element.getFirstChild().getText());
            }

            return false;
        });

        for(int i = 0; i < psiElements.length; i++){
            indexes.put(psiElements[i], i);
        }
    }

    public int getIndex(PsiElement psiElement){
        HashMap<PsiElement, Integer> indexMap = mappings.get(psiElement.getContainingFile().getVirtualFile().getPath());
        // An unindexed file and an unknown element both yield 0, the same as the first test call.
        if(indexMap == null || !indexMap.containsKey(psiElement)) return 0;
        Integer index = indexMap.get(psiElement);

        return index == null ? 0 : index;
    }
}
