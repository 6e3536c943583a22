/*
 * Wraps another lookup element so a code completion entry can carry a weight, order, data type and
 * completion type. Insertion, lookup string and rendering are delegated to the wrapped element;
 * rendering then replaces the icon with a light or dark variant chosen by JBColor.isBright.
 * dataType defaults to ONLY_IN_WHITZARD unless the three-argument constructor sets it.
 */
package com.huawei.deveco.smartcomplete.service;

import com.huawei.deveco.common.IconManager;
import com.intellij.codeInsight.completion.InsertionContext;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.codeInsight.lookup.LookupElementPresentation;
import com.intellij.ui.JBColor;

import org.eclipse.lsp4j.CompletionItem;
import org.jetbrains.annotations.NotNull;

public class DevecoWhitzardLookupElement extends LookupElement {

    private static final long serialVersionUID = 0L;

    private LookupElement lookupElement;

    private DataType dataType = DataType.ONLY_IN_WHITZARD;

    private CompleteType completeType;

    private int weight;

    private int order;

    public DevecoWhitzardLookupElement(LookupElement lookupElement, DataType dataType, CompleteType completeType) {
        this(lookupElement, completeType);
        this.dataType = dataType;
    }

    public DevecoWhitzardLookupElement(LookupElement lookupElement, CompleteType completeType) {
        this.lookupElement = lookupElement;
        this.completeType = completeType;
    }

    /**
     * Builds a new CompletionItem on each call whose sort text is weight minus 10000. Example:
     * weight 300 gives "-9700".
     */
    @Override
    public @NotNull Object getObject() {
        CompletionItem completionItem = new CompletionItem();
        completionItem.setSortText(String.valueOf(this.weight - 10000));
        return completionItem;
    }

    public LookupElement getLookupElement() {
        return lookupElement;
    }

    public void setLookupElement(LookupElement lookupElement) {
        this.lookupElement = lookupElement;
    }

    public DataType getDataType() {
        return dataType;
    }

    @Override
    public void handleInsert(@NotNull InsertionContext context) {
        this.lookupElement.handleInsert(context);
    }

    @Override
    public String getLookupString() {
        return this.lookupElement.getLookupString();
    }

    @Override
    public void renderElement(LookupElementPresentation presentation) {
        this.lookupElement.renderElement(presentation);
        // The icon is set after delegation so it overrides whatever icon the wrapped element
        // rendered.
        if (JBColor.isBright()) {
            presentation.setIcon(IconManager.CODE_COMPLETION);
        } else {
            presentation.setIcon(IconManager.CODE_COMPLETION_DARK);
        }
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public int getWeight() {
        return weight;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public int getOrder() {
        return order;
    }

    public CompleteType getCompleteType() {
        return completeType;
    }

    public enum DataType {
        ONLY_IN_WHITZARD,
        BOTH_IN_WHITZARD_AND_JETBRAINS
    }

    public enum CompleteType {
        TOKEN,
        API
    }
}
