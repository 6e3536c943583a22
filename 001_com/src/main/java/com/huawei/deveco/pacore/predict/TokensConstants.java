/*
 * Shared integer constants for token ids, sequence lengths and model sizes, grouped by the
 * comments below; the class holds no state or logic.
 */
package com.huawei.deveco.pacore.predict;

public class TokensConstants {
    // constants for decoder
    public static final int OUTPUT_UNK = 0;
    /**
     * SOS_ID and EOS_ID (6 and 7) sit apart from the reserved unknown ids 0 to 2 declared in this
     * group.
     */
    public static final int SOS_ID = 6;
    public static final int EOS_ID = 7;
    public static final int OUTPUT_UNK_APPEND = 1;
    public static final int OUTPUT_UNK_ENDING = 2;

    // constants for api encoder
    public static final int INPUT_UNK = 0;
    public static final int INPUT_UNK_APPEND = 1;
    public static final int INPUT_UNK_ENDING = 2;
    public static final int NODE_TOKEN_PADDING = 4;
    public static final int MAX_NODE_TOKEN_LEN = 20;

    // constants for variable encoder
    public static final int VARIABLE_UNK = 0;
    public static final int VARIABLE_LENGTH = 15;
    public static final int VARIABLE_SIZE = 300;

    // constants for gnn model
    public static final int NUM_EDGE_TYPES = 10;
    /**
     * BWD_EDGE_OFFSET is exactly half of NUM_EDGE_TYPES, 5 of 10.
     */
    public static final int BWD_EDGE_OFFSET = 5;
    public static final int HIDDEN_SIZE = 300;

    // constants for decoder
    public static final int BEAM_SIZE = 10;
    public static final int MIN_DEC_LEN = 0;
    public static final int MAX_DEC_LEN = 20;
    public static final int TOP_K_SIZE = 20;
    public static final int NUMBER_LAYER = 3;
    /**
     * DECODER_HIDDEN_SIZE, 600, is twice HIDDEN_SIZE, 300.
     */
    public static final int DECODER_HIDDEN_SIZE = 600;
}
