/*
 * Builds the shared encoder flow from a model location and reports success as a boolean instead of
 * throwing.
 */
package com.huawei.deveco.pacore.tfencoder;

import com.huawei.deveco.djlimpl.util.WhitzardModelException;
import com.intellij.openapi.diagnostic.Logger;

public class TfEncoderLoader {

  private static final Logger log = Logger.getInstance(TfEncoderLoader.class);


  /**
   * init TfEncoder model
   */
  public static boolean initInference(String modelUrl) {
    try {
      TfEncoderResources.inferFlow = new TfEncoderInferFlow(modelUrl);
      return true;
    } catch (WhitzardModelException e) {
      log.error("Api Encoder model load error");
      return false;
    }

  }
}
