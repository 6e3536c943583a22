/*
 * Gson-mapped holder for a BPE resource: the char_itos string table and a raw bpe list, which
 * getPreparedBpe turns into one int array per entry.
 */
package com.huawei.deveco.pacore.bpe;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.annotation.Experimental;

public class BpeResourceBean {
    @SerializedName("char_itos")
    private String[] charInt2String;
    @SerializedName("bpe")
    private Object[] bpe;

    public String[] getCharInt2String() {
        return this.charInt2String;
    }

    public void setCharInt2String(String[] charInt2String) {
        this.charInt2String = charInt2String;
    }

    public Object[] getBpe() {
        return this.bpe;
    }

    public void setBpe(Object[] bpe) {
        this.bpe = bpe;
    }

    /**
     * Gson reads untyped JSON numbers as Double and arrays as ArrayList. A number gives a
     * one-element array, and a list gives its first two numbers, so [5, [3, 4]] yields {5} and {3,
     * 4}. Values are truncated by intValue, extra elements are ignored, and any other shape throws
     * IllegalStateException.
     */
    @Experimental
    public List<int[]> getPreparedBpe() {
        List<int[]> result = new ArrayList<>();

        for (Object single : this.bpe) {
            if (single instanceof Double) {
                result.add(new int[]{((Double) single).intValue()});
            } else if (single instanceof ArrayList) {
                final Object little1 = ((ArrayList<?>) single).get(0);
                final Object little2 = ((ArrayList<?>) single).get(1);
                if (!(little1 instanceof Double && little2 instanceof Double)) {
                    throw new IllegalStateException("please check comment of BpeResourceBean.getPreparedBpe");
                }
                result.add(new int[]{((Double) little1).intValue(), ((Double) little2).intValue()});
            } else {
                throw new IllegalStateException("please check comment of BpeResourceBean.getPreparedBpe");
            }
        }
        return result;
    }
}
