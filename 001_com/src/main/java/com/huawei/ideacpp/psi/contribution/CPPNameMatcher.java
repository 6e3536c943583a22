/*
 * Matches a typed query against a candidate name by splitting both into word segments. The query
 * is segmented once, in the constructor. Each `doesMatch` call segments the candidate and checks
 * that the query segments appear as prefixes of candidate segments, in the same order.
 */
package com.huawei.ideacpp.psi.contribution;

import java.util.ArrayList;
import java.util.List;

public class CPPNameMatcher {
    private final String[] searchSegments;

    public CPPNameMatcher(String searchString) {
        searchSegments = segment(searchString);
    }

    public boolean doesMatch(String inString) {
        // This is a quick, case-sensitive substring test that rejects a candidate before the more
        // costly segmenting.
        for (String seg : searchSegments) {
            if (!inString.contains(seg)) {
                return false;
            }
        }

        String[] inSegments = segment(inString);
        // An empty query, or a name made only of separators, never matches.
        if (inSegments.length == 0 || searchSegments.length == 0) {
            return false;
        }

        int curInSegment = 0;
        for (String seg : searchSegments) {
            // The index is not advanced after a hit, so two query segments may match the same
            // candidate segment. For example, query "FoBa" gives ["Fo","Ba"] and "getFooBar" gives
            // ["get","Foo","Bar"]: "Fo" stops at index 1, "Ba" moves on to index 2, and the result
            // is true.
            while (!inSegments[curInSegment].startsWith(seg)) {
                curInSegment++;
                if (curInSegment >= inSegments.length) {
                    return false;
                }
            }
        }

        return true;
    }

    // splits at capital letters (kept) and at '_', ':' and ' ' (dropped)
    private static String[] segment(String in) {
        List<String> result = new ArrayList<>();
        int lastStart = 0;
        for (int i = 0; i < in.length(); i++) {
            char ch = in.charAt(i);
            boolean isCapital = (ch >= 'A' && ch <= 'Z');
            if (isCapital || ch == '_' || ch == ':' || ch == ' ') {
                if (i > lastStart) {
                    result.add(in.substring(lastStart, i));
                }

                // A capital letter starts the next segment and is kept, while a separator is
                // skipped. For example, "my_varX" splits into ["my","var","X"].
                lastStart = isCapital ? i : i + 1;
            }
        }

        if (in.length() > lastStart) {
            result.add(in.substring(lastStart));
        }

        return result.toArray(new String[0]);
    }
}
