/*
 * Wraps DJL prediction on one input. The predict variants either load a model from Criteria, reuse
 * a given ZooModel, reuse a given Predictor, or use the predictor held since construction. Each
 * variant logs its failure and returns null instead of throwing. close releases only the held
 * predictor.
 */
package com.huawei.deveco.djlimpl.inferaction;

import ai.djl.MalformedModelException;
import ai.djl.inference.Predictor;
import ai.djl.repository.zoo.Criteria;
import ai.djl.repository.zoo.ModelNotFoundException;
import ai.djl.repository.zoo.ZooModel;
import ai.djl.translate.TranslateException;

import com.intellij.openapi.diagnostic.Logger;

import java.io.IOException;

import org.apache.commons.lang3.StringUtils;

/**
 * Description：model predict
 */
public class Inference<I, O> implements AutoCloseable {
    private static final Logger log = Logger.getInstance(Inference.class);

    /**
     * Set only by the ZooModel constructor; predict(I) and close use it, so both need an instance
     * built from a model.
     */
    Predictor<I, O> predictor;

    public Inference() {
    }

    public Inference(ZooModel<I, O> resultModel) {
        predictor = resultModel.newPredictor();
    }

    public Predictor<I, O> getPredictor() {
        return predictor;
    }

    public O predict(I input, Criteria<I, O> criteria) {
        O result = null;
        // Both the model and its predictor are created for each call and closed by
        // try-with-resources, so nothing is cached between calls.
        try (ZooModel<I, O> model = criteria.loadModel();
             Predictor<I, O> modelPredictor = model.newPredictor()) {
            result = modelPredictor.predict(input);
        } catch (TranslateException | ModelNotFoundException | MalformedModelException | IOException e) {
            log.error("model predict failed,reason:" + StringUtils.normalizeSpace(e.getMessage()));
        }
        return result;
    }

    public O predictReuseModel(I input, ZooModel<I, O> model) {
        O result = null;
        // The caller keeps ownership of the model; only the predictor made here is closed.
        try (Predictor<I, O> modelPredictor = model.newPredictor()) {
            result = modelPredictor.predict(input);
        } catch (TranslateException e) {
            log.error("reuse model predict failed,reason:" + StringUtils.normalizeSpace(e.getMessage()));
        }
        return result;
    }

    public O predictReusePredictor(I input, Predictor<I, O> predictor) {
        O result = null;
        try {
            // The caller's predictor is neither created nor closed here.
            result = predictor.predict(input);
        } catch (TranslateException e) {
            log.error("reuse predictor predict failed,reason:" + StringUtils.normalizeSpace(e.getMessage()));
        }
        return result;
    }

    public O predict(I input) {
        O result = null;
        try {
            result = predictor.predict(input);
        } catch (TranslateException e) {
            // Logged at warn level, unlike the other variants.
            log.warn("predict with input failed,reason:" + StringUtils.normalizeSpace(e.getMessage()));
        }
        return result;
    }

    @Override
    public void close() {
        // Closes the predictor but not the ZooModel it came from.
        predictor.close();
    }
}
