// Stand-in for the host's OccurenceNavigator: steps to the next or previous occurrence (of a link, a match, ...) in a
// view.
package com.intellij.ide;

import com.intellij.pom.Navigatable;

/**
 * Steps through occurrences; each step returns the target with its number and the total count.
 */
public interface OccurenceNavigator {
    boolean hasNextOccurence();

    boolean hasPreviousOccurence();

    OccurenceInfo goNextOccurence();

    OccurenceInfo goPreviousOccurence();

    String getNextOccurenceActionName();

    String getPreviousOccurenceActionName();

    class OccurenceInfo {
        private final Navigatable navigateable;

        private final int occurenceNumber;

        private final int occurencesCount;

        public OccurenceInfo(Navigatable navigateable, int occurenceNumber, int occurencesCount) {
            this.navigateable = navigateable;
            this.occurenceNumber = occurenceNumber;
            this.occurencesCount = occurencesCount;
        }

        public Navigatable getNavigateable() {
            return navigateable;
        }

        public int getOccurenceNumber() {
            return occurenceNumber;
        }

        public int getOccurencesCount() {
            return occurencesCount;
        }
    }
}
