package com.huawei.deveco.smartcomplete;

/**
 * What a token completion asks the model: the code before the caret and the prefix being typed.
 */
public class CompletionRequestData {
    private String content;

    private String prefix;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getPrefix() {
        return prefix;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }
}
