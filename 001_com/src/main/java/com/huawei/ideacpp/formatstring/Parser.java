/*
 * Moves a cursor forward over a string for hand-written parsing. idx advances as characters are
 * consumed, and a stack of saved positions lets a caller try a sequence and undo it. mark records
 * where the current item began, so error builds a ParseResultError spanning from the mark to the
 * cursor. Peeking or consuming at the end returns '\0' instead of throwing.
 */
package com.huawei.ideacpp.formatstring;

import java.util.ArrayList;

public class Parser {
    private final String text;
    private int lastMark = -1;
    private int idx;
    private final int end;
    /**
     * Stack of saved positions. Each save must be followed by exactly one commit, which drops it,
     * or one rollback, which returns to it; nested saves unwind innermost first.
     */
    private ArrayList<Integer> savepoints = new ArrayList<>();

    public Parser(String text) {
        this.text = text;
        this.idx = 0;
        this.end = text.length();
    }

    /**
     * Moves the cursor to just past the next ch at or after it. In "a%d" from 0, consumeTo('%')
     * leaves idx at 2 and returns true; it returns false when ch does not occur.
     */
    public boolean consumeTo(char ch) {
        idx = text.indexOf(ch, idx);
        if (idx == -1 || idx >= end) {
            return false;
        } else {
            // Skip past the ch
            idx++;
            return true;
        }
    }

    public char peek() {
        if (idx >= end) {
            return '\0';
        } else {
            return text.charAt(idx);
        }
    }

    public char consume() {
        if (idx >= end) {
            return '\0';
        } else {
            return text.charAt(idx++);
        }
    }

    /**
     * Tries the characters in the given order against the one next character and returns the first
     * that matches, or '\0' with the cursor unmoved.
     */
    protected char consumeAny(char... chs) {
        for (char ch : chs) {
            if (consume(ch)) {
               return ch;
            }
        }

        return '\0';
    }

    public char consumeAny(String str) {
        return consumeAny(str.toCharArray());
    }

    public boolean consume(char ch) {
        if (peek() == ch) {
            consume();
            return true;
        } else {
            return false;
        }
    }

    /**
     * All or nothing. On "3x", consume("32") takes '3', fails on 'x' and rolls back, leaving the
     * cursor before '3'.
     */
    public boolean consume(String str) {
        this.save();

        for (int i = 0; i < str.length(); i++) {
            if (!this.consume(str.charAt(i))) {
                this.rollback();
                return false;
            }
        }

        this.commit();
        return true;
    }

    /**
     * Reads decimal digits up to the first non-digit. "42x" gives 42 with the cursor on 'x'; with
     * no digit it gives 0 and does not move.
     */
    public int parseInt() {
        int num = 0;
        while (peekInt()) {
            num = num * 10 + (consume() - '0');
        }

        return num;
    }

    public void mark() {
        lastMark = idx;
    }

    public boolean peekInt() {
        char curChar = peek();
        return curChar >= '0' && curChar <= '9';
    }

    public void save() {
        savepoints.add(idx);
    }

    public void commit() {
        savepoints.remove(savepoints.size() - 1);
    }

    public void rollback() {
        idx = savepoints.remove(savepoints.size() - 1);
    }

    /**
     * The span runs from the last mark to the current cursor; with no mark set yet its start is
     * -1, so getRange returns null.
     */
    public <T> ParseResultError<T> error(String err) {
        return new ParseResultError<>(err, lastMark, idx);
    }
}
