// Stand-in for the host's ConversionProcessor: converts one kind of stored settings, when they need it.
package com.intellij.conversion;

public abstract class ConversionProcessor<T> {
    public abstract boolean isConversionNeeded(T settings);

    public abstract void process(T settings);
}
