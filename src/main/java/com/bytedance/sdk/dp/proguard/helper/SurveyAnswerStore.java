package com.bytedance.sdk.dp.proguard.helper;

import java.util.HashMap;
import java.util.Map;

/**
 * The survey answers given in this process, by group id, so that an item loaded again shows its
 * answer even before the server has stored it.
 */
public class SurveyAnswerStore {

    private static final SurveyAnswerStore INSTANCE = new SurveyAnswerStore();

    private final Map<Long, Integer> answers = new HashMap<>();

    public static SurveyAnswerStore getInstance() {
        return INSTANCE;
    }

    public synchronized void saveAnswer(long groupId, int index) {
        answers.put(groupId, index);
    }

    /** The answer given here, else def. */
    public synchronized int getAnswer(long groupId, int def) {
        Integer index = answers.get(groupId);
        return index == null ? def : index;
    }
}
