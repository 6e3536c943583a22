// Plain stand-in models for code completion: the maker's trained models can't be had and no registry serves them.
// This script writes, from a corpus of ArkTS/TypeScript sources (the .ets and .ts files under a folder), the two
// model zips that the model service's stand-in (LocalModelService) serves, with the input and output names, types
// and shapes that the plug-in's translators use:
//   token-model.zip: token-model/bpe.json (a byte-pair vocabulary learnt from the corpus: char_itos, char_stoi,
//     bpe), token-init.onnx (in: prompt int64 [length, batch]; out: scores [length, batch, vocabulary], state
//     [length, batch, hidden]) and token.onnx (in: prompt [1, batch] and the state so far [memory, batch, hidden];
//     out: scores [1, batch, vocabulary] and the step's state [1, batch, hidden]);
//   api-model.zip: api-model/bpe.json, graph-encoder.onnx (in: the ten graph_model/... inputs of the plug-in's
//     graph encoder; out: an embedding [1, 600]), decoder.onnx (in: graph_model/latest_tokens:0 int32 [beams],
//     graph_model/dec_init_states:0 [3, beams, 600]; out: top-k ids int32 and scores [beams, k], three states
//     [beams, 600]) and the input, output and variable-name vocabularies (one token a line) of the corpus.
// The ONNX files are ONNX's protobuf messages written with protobuf-java; ONNX Runtime runs them. The weights are
// untrained (seeded random numbers), so the predictions are not meaningful.
//   java local.model.StandInModels OUT_FOLDER [CORPUS_FOLDER]
package local.model;

import com.alibaba.fastjson.JSONObject;
import com.google.protobuf.CodedOutputStream;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class StandInModels {
    public static final String TOKEN_ZIP = "token-model.zip";
    public static final String API_ZIP = "api-model.zip";

    private static final int FLOAT = 1;
    private static final int INT32 = 6;
    private static final int INT64 = 7;
    private static final int TOKEN_HIDDEN = 32;
    private static final int GRAPH_HIDDEN = 300;
    private static final int MERGES = 300;
    private static final int VOCABULARY = 400;
    /** The plug-in's tokenizer's units: numbers, lowercase runs, capitalised words, other characters. */
    private static final Pattern WORD = Pattern.compile("\\d+|[a-z]+|[A-Z][a-z]*|\\S");
    /** The fixed head of the API vocabularies: unknown ids 0 to 2, padding 4, start 6 and end 7. */
    private static final List<String> HEAD = List.of("<UNK>", "<UNK><append>", "<UNK><ending>", "<Hole><ending>",
        "<PAD>", "<NumericLiteral><ending>", "<START>", "<EOS>", ".<ending>", ",<ending>", "return<ending>");

    private final Random random = new Random(47);

    public static void main(String[] args) throws IOException {
        write(Paths.get(args[0]), Paths.get(args.length > 1 ? args[1] : "."));
    }

    /** Writes token-model.zip and api-model.zip into the folder, made from the corpus's sources. */
    public static void write(Path out, Path corpus) throws IOException {
        Map<String, Integer> words = new LinkedHashMap<>();
        StringBuilder text = new StringBuilder();
        try (Stream<Path> files = Files.walk(corpus)) {
            for (Path file : files.filter(StandInModels::isSource).sorted().collect(Collectors.toList())) {
                String source = Files.readString(file);
                text.append(source);
                Matcher matcher = WORD.matcher(source);
                while (matcher.find()) {
                    words.merge(matcher.group(), 1, Integer::sum);
                }
            }
        }
        StandInModels models = new StandInModels();
        Map<String, Integer> pieces = new LinkedHashMap<>();
        JSONObject bpe = bpe(text.toString(), words, pieces);
        int vocabulary = bpe.getJSONArray("char_itos").size() + bpe.getJSONArray("bpe").size();
        byte[] bpeJson = bpe.toJSONString().getBytes(StandardCharsets.UTF_8);
        Files.createDirectories(out);
        float[] embedding = models.weights(vocabulary * TOKEN_HIDDEN, 1f);
        float[] projection = models.weights(TOKEN_HIDDEN * vocabulary, 2f);
        Map<String, byte[]> token = new LinkedHashMap<>();
        token.put("bpe.json", bpeJson);
        token.put("token-init.onnx", tokenModel(false, vocabulary, embedding, projection));
        token.put("token.onnx", tokenModel(true, vocabulary, embedding, projection));
        zip(out.resolve(TOKEN_ZIP), "token-model/", token);

        List<String> tokens = new ArrayList<>(HEAD);
        pieces.entrySet().stream().sorted((a, b) -> b.getValue() - a.getValue()).map(Map.Entry::getKey)
            .filter(entry -> !tokens.contains(entry)).limit(VOCABULARY - HEAD.size()).forEach(tokens::add);
        Map<String, byte[]> api = new LinkedHashMap<>();
        api.put("bpe.json", bpeJson);
        api.put("graph-encoder.onnx", models.graphEncoder(tokens.size()));
        api.put("decoder.onnx", models.decoder(tokens.size()));
        byte[] vocabularyText = String.join("\n", tokens).concat("\n").getBytes(StandardCharsets.UTF_8);
        api.put("input-vocabulary.txt", vocabularyText);
        api.put("output-vocabulary.txt", vocabularyText);
        api.put("variable-vocabulary.txt", vocabularyText);
        zip(out.resolve(API_ZIP), "api-model/", api);
    }

    private static boolean isSource(Path file) {
        String name = file.toString();
        return (name.endsWith(".ets") || name.endsWith(".ts")) && !name.contains("node_modules")
            && !name.contains("/target/") && Files.isRegularFile(file);
    }

    /**
     * Byte-pair merges learnt from the corpus's words: the most frequent adjacent pair first. The pieces of the words
     * are counted as the tokens that the plug-in makes of them: PIECE<append> inside a word, PIECE<ending> at its end.
     */
    private static JSONObject bpe(String text, Map<String, Integer> words, Map<String, Integer> tokens) {
        TreeSet<Character> chars = new TreeSet<>();
        text.chars().filter(c -> c >= ' ' && c < 127 || c == '\n').forEach(c -> chars.add((char) c));
        List<String> itos = chars.stream().map(String::valueOf).collect(Collectors.toList());
        Map<String, Integer> stoi = new LinkedHashMap<>();
        itos.forEach(c -> stoi.put(c, stoi.size()));
        List<List<Integer>> pieces = new ArrayList<>();
        List<Integer> counts = new ArrayList<>();
        words.forEach((word, count) -> {
            List<Integer> codes = word.chars().mapToObj(c -> stoi.get(String.valueOf((char) c)))
                .filter(code -> code != null).collect(Collectors.toList());
            pieces.add(codes);
            counts.add(count);
        });
        List<int[]> merges = new ArrayList<>();
        while (merges.size() < MERGES) {
            Map<List<Integer>, Integer> pairs = new LinkedHashMap<>();
            for (int w = 0; w < pieces.size(); w++) {
                List<Integer> codes = pieces.get(w);
                for (int i = 0; i + 1 < codes.size(); i++) {
                    pairs.merge(List.of(codes.get(i), codes.get(i + 1)), counts.get(w), Integer::sum);
                }
            }
            List<Integer> best = pairs.entrySet().stream().max(Map.Entry.comparingByValue()).map(Map.Entry::getKey)
                .orElse(null);
            if (best == null) {
                break;
            }
            int merged = itos.size() + merges.size();
            merges.add(new int[] {best.get(0), best.get(1)});
            for (List<Integer> codes : pieces) {
                for (int i = 0; i + 1 < codes.size(); i++) {
                    if (codes.get(i).equals(best.get(0)) && codes.get(i + 1).equals(best.get(1))) {
                        codes.set(i, merged);
                        codes.remove(i + 1);
                    }
                }
            }
        }
        int w = 0;
        for (Map.Entry<String, Integer> word : words.entrySet()) {
            List<Integer> codes = pieces.get(w++);
            if (!word.getKey().matches("\\w+")) {
                tokens.merge(word.getKey().equals("'") ? "<quotation><ending>" : word.getKey() + "<ending>",
                    word.getValue(), Integer::sum);
                continue;
            }
            for (Integer code : codes) {
                String piece = join(itos, merges, code);
                tokens.merge(piece + "<append>", word.getValue(), Integer::sum);
                tokens.merge(piece + "<ending>", word.getValue(), Integer::sum);
            }
        }
        JSONObject json = new JSONObject(true);
        json.put("char_itos", itos);
        json.put("char_stoi", stoi);
        json.put("bpe", merges);
        return json;
    }

    private static String join(List<String> itos, List<int[]> merges, int code) {
        if (code < itos.size()) {
            return itos.get(code);
        }
        int[] merge = merges.get(code - itos.size());
        return join(itos, merges, merge[0]) + join(itos, merges, merge[1]);
    }

    private static byte[] tokenModel(boolean withState, int vocabulary, float[] embedding, float[] projection) {
        Graph graph = new Graph("token");
        graph.input("prompt", INT64, 2);
        graph.weight("embedding", new long[] {vocabulary, TOKEN_HIDDEN}, embedding);
        graph.weight("projection", new long[] {TOKEN_HIDDEN, vocabulary}, projection);
        graph.node("Gather", new String[] {"embedding", "prompt"}, new String[] {"embedded"});
        if (withState) {
            graph.input("memory", FLOAT, 3);
            graph.node("ReduceMean", new String[] {"memory"}, new String[] {"context"}, ints("axes", 0), num("keepdims", 1));
            graph.node("Add", new String[] {"embedded", "context"}, new String[] {"mixed"});
            graph.node("Tanh", new String[] {"mixed"}, new String[] {"state"});
        } else {
            graph.node("Tanh", new String[] {"embedded"}, new String[] {"state"});
        }
        graph.node("MatMul", new String[] {"state", "projection"}, new String[] {"scores"});
        graph.output("scores", FLOAT, 3);
        graph.output("state", FLOAT, 3);
        return graph.model();
    }

    private byte[] graphEncoder(int vocabulary) {
        Graph graph = new Graph("graph_encoder");
        graph.input("graph_model/output_orders:0", INT32, 2);
        graph.input("trg_label:0", INT64, 2);
        graph.input("nodeCount:0", INT32, 1);
        graph.input("graph_model/nodeTokensLength:0", INT32, 1);
        graph.input("graph_model/nodeTokens:0", INT32, 3);
        graph.input("graph_model/num_vertices:0", INT32, 1);
        graph.input("graph_model/adjacency_matrix:0", FLOAT, 4);
        graph.input("graph_model/node_mask:0", FLOAT, 3);
        graph.input("graph_model/variable_order:0", INT32, 2);
        graph.input("graph_model/variable_mask:0", FLOAT, 3);
        graph.weight("node_embedding", new long[] {vocabulary, GRAPH_HIDDEN}, weights(vocabulary * GRAPH_HIDDEN, 1f));
        graph.weight("variable_embedding", new long[] {vocabulary, GRAPH_HIDDEN},
            weights(vocabulary * GRAPH_HIDDEN, 1f));
        graph.node("Gather", new String[] {"node_embedding", "graph_model/nodeTokens:0"}, new String[] {"nodes"});
        graph.node("ReduceMean", new String[] {"nodes"}, new String[] {"graph"}, ints("axes", 1, 2), num("keepdims", 0));
        graph.node("Gather", new String[] {"variable_embedding", "graph_model/variable_order:0"},
            new String[] {"variables"});
        graph.node("Mul", new String[] {"variables", "graph_model/variable_mask:0"}, new String[] {"masked"});
        graph.node("ReduceMean", new String[] {"masked"}, new String[] {"names"}, ints("axes", 1), num("keepdims", 0));
        graph.node("Concat", new String[] {"graph", "names"}, new String[] {"joined"}, num("axis", 1));
        graph.node("Tanh", new String[] {"joined"}, new String[] {"graph_model/embedding:0"});
        graph.output("graph_model/embedding:0", FLOAT, 2);
        return graph.model();
    }

    private byte[] decoder(int vocabulary) {
        int hidden = 2 * GRAPH_HIDDEN;
        Graph graph = new Graph("decoder");
        graph.input("graph_model/latest_tokens:0", INT32, 1);
        graph.input("graph_model/dec_init_states:0", FLOAT, 3);
        graph.weight("output_embedding", new long[] {vocabulary, hidden}, weights(vocabulary * hidden, 1f));
        graph.weight("output_projection", new long[] {hidden, vocabulary}, weights(hidden * vocabulary, 0.5f));
        graph.longs("k", Math.min(40, vocabulary));
        graph.node("ReduceMean", new String[] {"graph_model/dec_init_states:0"}, new String[] {"context"},
            ints("axes", 0), num("keepdims", 0));
        graph.node("Gather", new String[] {"output_embedding", "graph_model/latest_tokens:0"}, new String[] {"last"});
        graph.node("Add", new String[] {"context", "last"}, new String[] {"mixed"});
        graph.node("Tanh", new String[] {"mixed"}, new String[] {"state"});
        graph.node("MatMul", new String[] {"state", "output_projection"}, new String[] {"scores"});
        graph.node("TopK", new String[] {"scores", "k"}, new String[] {"graph_model/top_k_scores:0", "indices"},
            num("axis", -1));
        graph.node("Cast", new String[] {"indices"}, new String[] {"graph_model/top_k_ids:0"}, num("to", INT32));
        graph.output("graph_model/top_k_ids:0", INT32, 2);
        graph.output("graph_model/top_k_scores:0", FLOAT, 2);
        for (int layer = 0; layer < 3; layer++) {
            String name = "graph_model/next_state_" + layer + ":0";
            graph.node("Identity", new String[] {"state"}, new String[] {name});
            graph.output(name, FLOAT, 2);
        }
        return graph.model();
    }

    private float[] weights(int size, float scale) {
        float[] weights = new float[size];
        for (int i = 0; i < size; i++) {
            weights[i] = (random.nextFloat() * 2 - 1) * scale;
        }
        return weights;
    }

    private static void zip(Path zip, String folder, Map<String, byte[]> files) throws IOException {
        try (ZipOutputStream out = new ZipOutputStream(Files.newOutputStream(zip))) {
            out.putNextEntry(new ZipEntry(folder));
            out.closeEntry();
            for (Map.Entry<String, byte[]> file : files.entrySet()) {
                out.putNextEntry(new ZipEntry(folder + file.getKey()));
                out.write(file.getValue());
                out.closeEntry();
            }
        }
    }

    private static Proto ints(String name, long... values) {
        Proto attribute = new Proto().text(1, name).num(20, 7);
        for (long value : values) {
            attribute.num(8, value);
        }
        return attribute;
    }

    private static Proto num(String name, long value) {
        return new Proto().text(1, name).num(20, 2).num(3, value);
    }

    /** An ONNX graph (GraphProto) and the model (ModelProto, opset 13) that holds it. */
    private static final class Graph {
        private final Proto graph;
        private int nodes;

        Graph(String name) {
            graph = new Proto().text(2, name);
        }

        void input(String name, int type, int rank) {
            graph.message(11, valueInfo(name, type, rank));
        }

        void output(String name, int type, int rank) {
            graph.message(12, valueInfo(name, type, rank));
        }

        void node(String op, String[] inputs, String[] outputs, Proto... attributes) {
            Proto node = new Proto();
            Stream.of(inputs).forEach(input -> node.text(1, input));
            Stream.of(outputs).forEach(output -> node.text(2, output));
            node.text(3, op + "_" + nodes++).text(4, op);
            Stream.of(attributes).forEach(attribute -> node.message(5, attribute));
            graph.message(1, node);
        }

        void weight(String name, long[] dims, float[] values) {
            ByteBuffer raw = ByteBuffer.allocate(values.length * 4).order(ByteOrder.LITTLE_ENDIAN);
            raw.asFloatBuffer().put(values);
            tensor(name, dims, FLOAT, raw.array());
        }

        void longs(String name, long... values) {
            ByteBuffer raw = ByteBuffer.allocate(values.length * 8).order(ByteOrder.LITTLE_ENDIAN);
            raw.asLongBuffer().put(values);
            tensor(name, new long[] {values.length}, INT64, raw.array());
        }

        private void tensor(String name, long[] dims, int type, byte[] raw) {
            Proto tensor = new Proto();
            for (long dim : dims) {
                tensor.num(1, dim);
            }
            graph.message(5, tensor.num(2, type).text(8, name).bytes(9, raw));
        }

        private static Proto valueInfo(String name, int type, int rank) {
            Proto shape = new Proto();
            for (int i = 0; i < rank; i++) {
                shape.message(1, new Proto().text(2, name.replaceAll("\\W", "_") + "_" + i));
            }
            Proto tensorType = new Proto().num(1, type).message(2, shape);
            return new Proto().text(1, name).message(2, new Proto().message(1, tensorType));
        }

        byte[] model() {
            return new Proto().num(1, 8).text(2, "stand-in").message(7, graph)
                .message(8, new Proto().text(1, "").num(2, 13)).toBytes();
        }
    }

    /** One protobuf message, its fields written in order. */
    private static final class Proto {
        private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        private final CodedOutputStream out = CodedOutputStream.newInstance((OutputStream) bytes);

        Proto num(int field, long value) {
            try {
                out.writeInt64(field, value);
            } catch (IOException exception) {
                throw new UncheckedIOException(exception);
            }
            return this;
        }

        Proto text(int field, String value) {
            return bytes(field, value.getBytes(StandardCharsets.UTF_8));
        }

        Proto message(int field, Proto value) {
            return bytes(field, value.toBytes());
        }

        Proto bytes(int field, byte[] value) {
            try {
                out.writeByteArray(field, value);
            } catch (IOException exception) {
                throw new UncheckedIOException(exception);
            }
            return this;
        }

        byte[] toBytes() {
            try {
                out.flush();
            } catch (IOException exception) {
                throw new UncheckedIOException(exception);
            }
            return bytes.toByteArray();
        }
    }
}
