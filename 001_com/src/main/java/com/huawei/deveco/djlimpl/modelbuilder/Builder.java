/*
 * Builds DJL Criteria and loads ZooModels for one engine. Subclasses fix the engine by overriding
 * the four-argument buildModel, which calls the package-private five-argument version. The last
 * Criteria and model are kept in fields, so loadModel() without arguments needs buildModel or
 * setCriteria to run first. close releases the stored model.
 */
package com.huawei.deveco.djlimpl.modelbuilder;

import ai.djl.Device;
import ai.djl.MalformedModelException;
import ai.djl.engine.Engine;
import ai.djl.repository.zoo.Criteria;
import ai.djl.repository.zoo.ModelNotFoundException;
import ai.djl.repository.zoo.ZooModel;
import ai.djl.training.util.ProgressBar;
import ai.djl.translate.Translator;

import com.huawei.deveco.djlimpl.util.WhitzardModelException;
import com.intellij.openapi.diagnostic.Logger;

import java.io.IOException;
import java.nio.file.Paths;

import lombok.NonNull;

import org.apache.commons.lang3.StringUtils;
import org.jetbrains.annotations.Nullable;

/**
 * Description:model builder,build and load model
 */
public abstract class Builder<I, O> implements AutoCloseable {
    private static final Logger log = Logger.getInstance(Builder.class);

    Class<I> input;
    Class<O> output;
    Translator<I, O> translator;
    /**
     * Path used by the overloads that take no path; only the String constructor sets it.
     */
    String modelUrls;
    Criteria<I, O> criteria;
    ZooModel<I, O> model;

    public Builder() {
    }

    public Builder(String modelUrls) {
        this.modelUrls = modelUrls;
    }

    public Class<I> getInput() {
        return input;
    }

    public Class<O> getOutput() {
        return output;
    }

    public Translator<I, O> getTranslator() {
        return translator;
    }

    public String getModelUrls() {
        return modelUrls;
    }

    public Criteria<I, O> getCriteria() {
        return criteria;
    }

    public void setCriteria(Criteria<I, O> criteria) {
        this.criteria = criteria;
    }

    public ZooModel<I, O> getModel() {
        return model;
    }

    /**
     * build model
     *
     * @param input      input data type
     * @param output     output data type
     * @param translator modelTranslator
     * @param modelPath  the url of model
     * @return {@link Criteria<I, O>}
     */
    public abstract Criteria<I, O> buildModel(Class<I> input, Class<O> output, Translator<I, O> translator,
        String modelPath);

    /**
     * Uses the stored input and output class fields together with the given translator and path.
     */
    public Criteria<I, O> buildModel(Translator<I, O> translator, String modelPath) {
        return buildModel(input, output, translator, modelPath);
    }

    public Criteria<I, O> buildModel(Class<I> input, Class<O> output, Translator<I, O> translator) {
        return buildModel(input, output, translator, modelUrls);
    }

    /**
     * Every argument comes from the fields; modelUrls comes from the String constructor.
     */
    public Criteria<I, O> buildModel() {
        return buildModel(input, output, translator, modelUrls);
    }

    /**
     * build model
     *
     * @param input      input data type
     * @param output     output data type
     * @param translator modelTranslator
     * @param modelUrls  the url of model
     * @param engineName engine name
     * @return {@link Criteria<I, O>}
     */
    Criteria<I, O> buildModel(@NonNull Class<I> input, @NonNull Class<O> output,
        @NonNull Translator<I, O> translator, @NonNull String modelUrls, @NonNull String engineName) {
        // The engine is looked up by name, and its default device is the one the model is loaded
        // on.
        Device device = Engine.getEngine(engineName).defaultDevice();
        // Overwrites the stored criteria on each call, so a later loadModel() uses the newest
        // build; Paths.get treats modelUrls as a file-system path.
        criteria = Criteria.builder()
            .setTypes(input, output)
            .optProgress(new ProgressBar())
            .optTranslator(translator)
            .optDevice(device)
            .optModelPath(Paths.get(modelUrls))
            .optEngine(engineName)
            .build();
        return criteria;
    }

    @Nullable
    public ZooModel<I, O> loadModel() {
        try {
            // Needs criteria set first; on failure the error is logged and the previous model, or
            // null, is returned.
            this.model = criteria.loadModel();
        } catch (IOException | ModelNotFoundException | MalformedModelException e) {
            log.error("load model error: " + StringUtils.normalizeSpace(e.getMessage()));
        }
        return model;
    }

    @Nullable
    public ZooModel<I, O> loadModel(Class<I> input, Class<O> output, Translator<I, O> translator, String modelPath)
        throws WhitzardModelException {
        try {
            // Dispatches to the subclass override, which supplies the engine name.
            criteria = buildModel(input, output, translator, modelPath);
            model = criteria.loadModel();
        } catch (IOException | ModelNotFoundException | MalformedModelException exception) {
            log.error("load model error: " + StringUtils.normalizeSpace(exception.getMessage()));
            // Unlike loadModel(), this variant rethrows the failure wrapped in
            // WhitzardModelException.
            throw new WhitzardModelException(exception);
        }
        return model;
    }

    @Override
    public void close() {
        // Closes the stored model, so a model must have been loaded before.
        model.close();
    }
}
