package com.huawei.ace.language.template;

/**
 * use ArkTSContextType as ArkTSGeneric LiveTemplate real context, it can be used in all ets files.
 */
public class ArkTSGeneric extends ArkTSContextType {
    /**
     * This adds no rule of its own: any position in an ets file matches.
     */
    public ArkTSGeneric() {
        super("ArkTS");
    }
}
