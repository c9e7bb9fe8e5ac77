package com.bytedance.sdk.dp.proguard.model;

import java.util.List;

/**
 * A quiz shown over a video in a view the host supplies: a question, its options, the index of
 * the right option, and the reader's choice (-1 for none yet).
 */
public class FeedQuiz {

    private final String title;
    private final List<String> options;
    private final int answer;
    private final boolean cap;
    private int selected = -1;

    public FeedQuiz(String title, List<String> options, int answer, boolean cap) {
        this.title = title;
        this.options = options;
        this.answer = answer;
        this.cap = cap;
    }

    /** A quiz needs a question, two options or more, and an answer among them. */
    public boolean isValid() {
        return title != null && !title.isEmpty() && options != null && options.size() >= 2
                && answer >= 0 && answer < options.size();
    }

    public String getTitle() {
        return title;
    }

    public List<String> getOptions() {
        return options;
    }

    public int getAnswer() {
        return answer;
    }

    /** Passed to the host with the video's params as is_cap. */
    public boolean isCap() {
        return cap;
    }

    public void setSelected(int selected) {
        this.selected = selected;
    }
}
