/*
 * Loads three vocabulary files into lookup maps kept in static fields of Resources, with each line
 * of a file keyed by its zero-based line number. A caller passes the three paths to initResources
 * on the single enum instance. That method stores the paths and then runs four loaders in turn:
 * the input file becomes a word-to-index map, the output file becomes both a word-to-index map and
 * an index-to-word map, and the variable file becomes a word-to-index map. Each loader opens its
 * own UTF-8 reader, so the output file is read twice.
 */
package com.huawei.deveco.pacore.predict;

import com.intellij.openapi.diagnostic.Logger;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public enum ResourcesManager {
    INSTANCE;

    private static final Logger log = Logger.getInstance(ResourcesManager.class);

    private String input;
    private String output;
    private String variable;

    /**
     * The non-short-circuit &= makes every loader run even after an earlier one fails, so a
     * missing input file still leaves the other maps filled. The paths must be stored first
     * because each loader reads them from the fields. The result is false if opening or closing
     * any file threw an IOException.
     */
    public boolean initResources(String input, String output, String variable) {
        this.input = input;
        this.output = output;
        this.variable = variable;
        boolean isInit = true;
        isInit &= initInputIdx();
        isInit &= initOutputIdx();
        isInit &= initIdxOutput();
        isInit &= initVariableIdx();
        return isInit;
    }

    private boolean initInputIdx() {
        try (InputStream inputStream = new FileInputStream(this.input);
             BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, StandardCharsets.UTF_8))) {
            Resources.input2Index = loadWordIndex(reader);
            return true;
        } catch (IOException ex) {
            log.info("init input idx error");
            return false;
        }
    }

    private boolean initOutputIdx() {
        try (InputStream inputStream = new FileInputStream(this.output);
             BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, StandardCharsets.UTF_8))) {
            Resources.output2Index = loadWordIndex(reader);
            return true;
        } catch (IOException ex) {
            log.info("init output idx error");
            return false;
        }
    }

    private boolean initIdxOutput() {
        try (InputStream inputStream = new FileInputStream(this.output);
             BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, StandardCharsets.UTF_8))) {
            Resources.idx2output = loadIndexWord(reader);
            return true;
        } catch (IOException ex) {
            log.info("init idx output error");
            return false;
        }
    }

    private boolean initVariableIdx() {
        try (InputStream inputStream = new FileInputStream(this.variable);
             BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, StandardCharsets.UTF_8))) {
            Resources.variable2Index = loadWordIndex(reader);
            return true;
        } catch (IOException ex) {
            log.info("init variable idx error");
            return false;
        }
    }


    @NotNull
    private Map<String, Integer> loadWordIndex(@NotNull BufferedReader reader) {
        // Line n, counting from 0, becomes the value for that line's text, so a duplicate line
        // keeps only its last index: lines "a", "b", "a" give {a=2, b=1}. A read error is logged
        // and the partial map is returned, so the calling init method still reports success.
        String line;
        Map<String, Integer> wordIndex = new HashMap<>();
        try (BufferedReader bf = reader) {
            int i = 0;
            while ((line = reader.readLine()) != null) {
                wordIndex.put(line, i);
                i++;
            }
        } catch (IOException e) {
            log.error("Failed to read file!", e);
        }
        return wordIndex;
    }

    @NotNull
    private Map<Integer, String> loadIndexWord(@NotNull BufferedReader reader) {
        // Inverse of loadWordIndex: each line number maps to its text, so duplicate lines keep
        // separate entries, and lines "a", "b", "a" give {0=a, 1=b, 2=a}. An empty file yields an
        // empty map.
        String line;
        Map<Integer, String> indexWord = new HashMap<>();
        try (BufferedReader bf = reader) {
            int i = 0;
            while ((line = reader.readLine()) != null) {
                indexWord.put(i, line);
                i++;
            }
        } catch (IOException e) {
            log.error("Failed to read file!", e);
        }
        return indexWord;
    }
}
