/*
 * Mutable pair of a rest string and a prompt of integers. The List<Integer> overload of
 * TokenModelInput.getFinalPrompt accepts a prompt of this type.
 */
package com.huawei.deveco.smartcomplete.model.bean;

import java.util.List;

/**
 *  Token complete encode result bean
 *
 */
public class EncResult {

    private String rest;

    private List<Integer> prompt;

    public EncResult(String rest, List<Integer> prompt) {
        this.rest = rest;
        this.prompt = prompt;
    }

    public String getRest() {
        return rest;
    }

    public List<Integer> getPrompt() {
        return prompt;
    }

    public void setRest(String rest) {
        this.rest = rest;
    }

    public void setPrompt(List<Integer> prompt) {
        this.prompt = prompt;
    }
}
