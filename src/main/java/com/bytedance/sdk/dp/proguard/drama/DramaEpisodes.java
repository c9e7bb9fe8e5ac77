package com.bytedance.sdk.dp.proguard.drama;

import com.bytedance.sdk.dp.proguard.model.DramaEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * A drama's episodes as the episode grid shows them.
 */
class DramaEpisodes {

    static class Episode {
        final int index;
        final String coverUrl;

        Episode(int index, String coverUrl) {
            this.index = index;
            this.coverUrl = coverUrl;
        }
    }

    /**
     * Episodes 1..total, each with the drama's cover.
     */
    static List<Object> of(DramaEntity drama) {
        List<Object> episodes = new ArrayList<>();
        for (int i = 1; i <= drama.total; i++) {
            episodes.add(new Episode(i, drama.coverImage));
        }
        return episodes;
    }
}
