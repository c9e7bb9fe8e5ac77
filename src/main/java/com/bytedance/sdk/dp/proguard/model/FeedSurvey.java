package com.bytedance.sdk.dp.proguard.model;

import java.util.List;

/**
 * A survey card shown over a video: a question, its options and the reader's answer (-1 for
 * none yet).
 */
public class FeedSurvey {

    private final String title;
    private final List<String> options;
    private int checked;

    public FeedSurvey(String title, List<String> options, int checked) {
        this.title = title;
        this.options = options;
        this.checked = checked;
    }

    /** A survey needs a question and at least two options. */
    public boolean isValid() {
        return title != null && !title.isEmpty() && options != null && options.size() >= 2;
    }

    public String getTitle() {
        return title;
    }

    public List<String> getOptions() {
        return options;
    }

    public int getChecked() {
        return checked;
    }

    public void setChecked(int checked) {
        this.checked = checked;
    }
}
