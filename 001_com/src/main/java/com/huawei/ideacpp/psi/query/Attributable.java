package com.huawei.ideacpp.psi.query;

import java.util.function.Consumer;

/**
 * An element that carries attributes.
 */
public interface Attributable {
    /**
     * Hands each attribute of the element to the consumer.
     *
     * @param visitAttribute consumer of the attributes
     */
    void visitAttributes(Consumer<Attribute> visitAttribute);
}
