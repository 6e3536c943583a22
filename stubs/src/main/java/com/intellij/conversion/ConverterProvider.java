// Stand-in for the host's ConverterProvider (registered as project.converterProvider): a conversion of a project's
// stored settings, offered when a project is opened.
package com.intellij.conversion;

public abstract class ConverterProvider {
    private final String id;

    protected ConverterProvider(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public abstract String getConversionDescription();

    public abstract ProjectConverter createConverter(ConversionContext context);
}
