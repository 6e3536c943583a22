// Stand-in for the host's diff viewer: no window opens here; showing a comparison prints which lines differ.
package com.intellij.diff;

import com.intellij.diff.actions.impl.MutableDiffRequestChain;
import com.intellij.diff.contents.DocumentContent;
import com.intellij.openapi.project.Project;

public class DiffManager {
    private static final DiffManager INSTANCE = new DiffManager();

    public static DiffManager getInstance() {
        return INSTANCE;
    }

    public void showDiff(Project project, MutableDiffRequestChain chain, DiffDialogHints hints) {
        System.out.println("diff " + chain.getWindowTitle());
        if (chain.getContent1() instanceof DocumentContent && chain.getContent2() instanceof DocumentContent) {
            String[] left = ((DocumentContent) chain.getContent1()).getDocument().getText().split("\n", -1);
            String[] right = ((DocumentContent) chain.getContent2()).getDocument().getText().split("\n", -1);
            // Lines are paired by index, not aligned as the host's diff aligns them: one line
            // inserted at the top marks every later line as changed.
            for (int line = 0; line < Math.max(left.length, right.length); line++) {
                String before = line < left.length ? left[line] : "";
                String after = line < right.length ? right[line] : "";
                if (!before.equals(after)) {
                    System.out.println("  line " + (line + 1) + ": " + before + " | " + after);
                }
            }
        }
    }
}
