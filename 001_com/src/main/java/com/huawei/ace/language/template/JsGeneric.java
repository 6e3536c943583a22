package com.huawei.ace.language.template;

/**
 * use JsContextType as JavaScript LiveTemplate real context,
 * it can be used in all js, ts and ets files.
 */
public class JsGeneric extends JsContextType {
    /**
     * This inherits the default element rule, TemplateContextUtils.canBeStatementTemplates, for
     * js, ts and ets files.
     */
    public JsGeneric() {
        super("JavaScript");
    }
}
