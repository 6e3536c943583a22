/*
 * Ranks code-completion entries for IntelliJ lookup sorting, giving each
 * DevecoWhitzardLookupElement its own weight and every other element the largest int.
 */
package com.huawei.deveco.smartcomplete.service.weigher;

import com.huawei.deveco.smartcomplete.service.DevecoWhitzardLookupElement;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.codeInsight.lookup.LookupElementWeigher;

import org.jetbrains.annotations.NotNull;

public class CompleteSortWeigher
        extends LookupElementWeigher {
    public CompleteSortWeigher() {
      // The false flag means no negation, so smaller weights sort earlier; the true flag marks the
      // weight as depending on the typed prefix.
      super("CompleteSortWeigher", false, true);
    }


    @Override
    public Integer weigh(@NotNull LookupElement element) {
      if (!(element instanceof DevecoWhitzardLookupElement)) {
        // Integer.MAX_VALUE puts other elements after any weighted entry.
        return Integer.valueOf(2147483647);
      }

      DevecoWhitzardLookupElement dwLookupElement = (DevecoWhitzardLookupElement)element;
      return dwLookupElement.getWeight();
    }
  }
