// Stand-in for the host's FoldingModel: the fold regions of an editor. Editors here fold nothing unless a region is
// added, so this model keeps the regions it is given.
package com.intellij.openapi.editor;

import java.util.ArrayList;
import java.util.List;

public class FoldingModel {
    private final List<FoldRegion> regions = new ArrayList<>();

    public boolean isOffsetCollapsed(int offset) {
        return getCollapsedRegionAtOffset(offset) != null;
    }

    public FoldRegion getCollapsedRegionAtOffset(int offset) {
        for (FoldRegion region : regions) {
            if (!region.isExpanded() && region.getStartOffset() <= offset && offset < region.getEndOffset()) {
                return region;
            }
        }
        return null;
    }

    public void removeFoldRegion(FoldRegion region) {
        regions.remove(region);
    }

    public void runBatchFoldingOperation(Runnable operation) {
        operation.run();
    }
}
