/*
 * Gathers scores and texts for a cell; each added score also becomes the value, and toString shows
 * the texts joined by spaces or, with no texts, the value.
 */
package app.tree;

import java.util.ArrayList;
import java.util.List;

/**
 * What a view fills in for a node and column: the scores and texts it gives, and the value that
 * stands for them.
 */
public class FillResult {
    private final List<Double> scores = new ArrayList<>();
    private final List<String> texts = new ArrayList<>();
    private double value;

    public FillResult addScore(double score) {
        this.scores.add(score);
        // The last score wins: adding 2.0 then 3.5 leaves value 3.5.
        this.value = score;
        return this;
    }

    /**
     * The string is added as a text, not as a score.
     */
    public FillResult addScore(String text) {
        return add(text);
    }

    public FillResult add(double score) {
        return addScore(score);
    }

    public FillResult add(String text) {
        // Null is stored as an empty text, so it still adds a space in toString.
        this.texts.add(text == null ? "" : text);
        return this;
    }

    public void setValue(double value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return this.texts.isEmpty() ? String.valueOf(this.value) : String.join(" ", this.texts);
    }
}
