/*
 * Response wrapper for an array of RecordPoint values, compared, hashed and printed element by
 * element through java.util.Arrays rather than by array identity.
 */
package com.huawei.bitfun.protocol.extend.ttd;

import java.util.Arrays;

import org.eclipse.lsp4j.jsonrpc.validation.NonNull;

public class RecordPointsResponse {
    @NonNull
    private RecordPoint[] recordPoints;

    @NonNull
    public RecordPoint[] getRecordPoints() {
        return recordPoints;
    }

    public void setRecordPoints(RecordPoint[] recordPoints) {
        this.recordPoints = recordPoints;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (obj == null || (this.getClass() != obj.getClass())) {
            return false;
        }

        RecordPointsResponse response = (RecordPointsResponse) obj;

        // Arrays.equals compares elements, so two responses with distinct arrays holding equal
        // elements in the same order are equal; two null arrays are also equal.
        return Arrays.equals(recordPoints, response.recordPoints);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(recordPoints);
    }

    @Override
    public String toString() {
        return "RecordPointsResponse{" +
                "recordPoints=" + Arrays.toString(recordPoints) +
                '}';
    }
}
