/*
 * Carries one completion request and its answer. predict sets the file suffix and the model input
 * before the event is posted, and the predicted token sequences come back through predictResult.
 * predictResult starts as a fresh future that is not yet completed, which a handler must complete.
 */
package com.huawei.deveco.pacore.predict;

import java.util.List;
import java.util.concurrent.CompletableFuture;

public class ApiCompleteEvents {
    public static class Recommend {
        private String fileSuffix;
        private ApiPredictInput input;
        private CompletableFuture<List<String>> predictResult = new CompletableFuture<>();

        public String getFileSuffix() {
            return fileSuffix;
        }

        public ApiPredictInput getInput() {
            return input;
        }

        public CompletableFuture<List<String>> getPredictResult() {
            return predictResult;
        }

        public void setFileSuffix(String fileSuffix) {
            this.fileSuffix = fileSuffix;
        }

        public void setInput(ApiPredictInput input) {
            this.input = input;
        }

        public void setPredictResult(CompletableFuture<List<String>> predictResult) {
            this.predictResult = predictResult;
        }
    }
}
