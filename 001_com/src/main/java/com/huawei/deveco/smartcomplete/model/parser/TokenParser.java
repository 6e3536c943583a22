/*
 * Drives token completion from the text before the cursor. initModel loads the BPE table and the
 * predictors and reports failure as false. getRecommendation cleans the text, BPE-encodes every
 * run but the last as the prompt, and asks the result provider for candidates. It sorts them by
 * probability, cuts the list at the first steep drop, truncates texts at a newline and removes
 * duplicates. The unencoded last run is kept in the rest field and returned with the results, so
 * it is shared between calls.
 */
package com.huawei.deveco.smartcomplete.model.parser;

import ai.djl.MalformedModelException;
import ai.djl.repository.zoo.ModelNotFoundException;
import ai.djl.translate.TranslateException;

import com.huawei.deveco.djlimpl.util.WhitzardModelException;
import com.huawei.deveco.smartcomplete.model.bean.EncResult;
import com.huawei.deveco.smartcomplete.model.bean.PredictionItem;
import com.huawei.deveco.smartcomplete.model.bean.TokenCompletion;
import com.intellij.openapi.diagnostic.Logger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class TokenParser {
    private static final Logger log = Logger.getInstance(TokenParser.class);

    private final TokenBPE tokenBPE = new TokenBPE();

    private final TokenPredictor tokenPredictor = new TokenPredictor();

    private final TokenResultProvider resultProvider = new TokenResultProvider();

    public boolean initModel(String bpeJsonPath, String modelInitPath, String modelPath) {
        // The thread context class loader is switched to this class's loader while loading, so
        // code that resolves classes through it sees this loader; finally restores it even on
        // failure.
        ClassLoader originalClassLoader = Thread.currentThread().getContextClassLoader();
        try {
            Thread.currentThread().setContextClassLoader(TokenParser.class.getClassLoader());
            tokenBPE.init(bpeJsonPath);
            tokenPredictor.init(modelInitPath, modelPath);
        } catch (WhitzardModelException | ModelNotFoundException | MalformedModelException | IOException exception) {
            // Checked load failures are logged and reported as false; unchecked exceptions still
            // propagate.
            log.error("Init model failed: {}", exception.getMessage());
            return false;
        } finally {
            Thread.currentThread().setContextClassLoader(originalClassLoader);
        }
        return true;
    }

    public TokenCompletion getRecommendation(String beforeText) throws TranslateException {
        List<PredictionItem> predictions = getPredictions(beforeText);
        // Texts are cut at their first newline before deduplication, so duplicates are judged on
        // the cut texts.
        TokenParserUtil.removeNewLine(predictions.iterator());
        predictions = TokenParserUtil.removeReduplicate(predictions);

        List<TokenCompletion.Result> results = new ArrayList<>(predictions.size());
        for (PredictionItem item : predictions) {
            results.add(new TokenCompletion.Result(item.getText(), item.getProb()));
        }
        return new TokenCompletion(rest, results);
    }

    public void shutDownModel() {
        tokenPredictor.shutDownModel();
    }

    /**
     * Set by each getPredictions call to the unencoded last run of the text.
     */
    private String rest;

    private List<PredictionItem> getPredictions(String beforeText) throws TranslateException {
        EncResult result =
            TokenParserUtil.getEnc(TokenParserUtil.removeSpace(TokenParserUtil.removeEmptyLine(beforeText)), tokenBPE);

        rest = result.getRest();

        List<PredictionItem> predictions =
            resultProvider.getNextWord(result.getPrompt(), rest, tokenBPE, tokenPredictor);

        // Sorted by descending probability.
        predictions.sort((o1, o2) -> Float.compare(o2.getProb(), o1.getProb()));

        // Keeps items up to the first one more than ten times the next. With 0.5, 0.3, 0.02: 0.5
        // is not above 3.0, but 0.3 is above 0.2, so two items remain.
        for (int i = 0; i < predictions.size() - 1; i++) {
            if (predictions.get(i).getProb() > predictions.get(i + 1).getProb() * 10f) {
                predictions = predictions.subList(0, i + 1);
                break;
            }
        }
        return predictions;
    }
}
