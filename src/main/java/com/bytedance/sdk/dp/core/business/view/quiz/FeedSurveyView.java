/*
 * Inflates its layout into itself and keeps the title view and the options container. setOptions
 * builds one TextView per option and records them in mOptionViews in list order. mChecked holds
 * the answered index, and applyChecked gives that view the checked background and every other view
 * the plain one. It runs after each rebuild and each setChecked, so the mark survives new options.
 * A tap only reports index and text; the view does not mark an answer by itself.
 */
package com.bytedance.sdk.dp.core.business.view.quiz;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.byted.dpsdkx.R;
import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A survey on a draw item: a question and its options. A tap on an option reports its index and
 * text; the caller marks the answer with setChecked.
 */
public class FeedSurveyView extends LinearLayout {

    private TextView mTitleView;
    private LinearLayout mOptionsLayout;
    private final List<TextView> mOptionViews = new ArrayList<>();
    /**
     * -1 means unanswered; isAnswered tests for 0 or more.
     */
    private int mChecked = -1;
    private OnOptionClickListener mListener;

    public FeedSurveyView(Context context) {
        super(context);
        init();
    }

    public FeedSurveyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
        ZeusTransformUtils.inflate(getContext(), ZeusTransformUtils.mapRes(R.layout.ttdp_view_feed_survey, "layout", "ttdp_view_feed_survey"), this, "com.byted.dpsdkx");
        mTitleView = (TextView) findViewById(ZeusTransformUtils.mapRes(R.id.ttdp_survey_title, "id", "ttdp_survey_title"));
        mOptionsLayout = (LinearLayout) findViewById(ZeusTransformUtils.mapRes(R.id.ttdp_survey_options, "id", "ttdp_survey_options"));
    }

    public void setTitle(String title) {
        mTitleView.setText(title);
    }

    public void setOptions(List<String> options) {
        // The views and the list are both cleared first so old options never linger; a null list
        // leaves none.
        mOptionsLayout.removeAllViews();
        mOptionViews.clear();
        if (options == null) {
            return;
        }
        int padding = ScreenUtils.dp2px(10);
        for (int i = 0; i < options.size(); i++) {
            // Copied into finals so each click reports its own option; the third option reports
            // index 2.
            final int index = i;
            final String content = options.get(i);
            TextView option = new TextView(getContext());
            option.setText(content);
            option.setTextSize(14);
            option.setTextColor(ZeusTransformUtils.getResources(this, "com.byted.dpsdkx").getColor(
                    ZeusTransformUtils.mapRes(R.color.ttdp_draw_text_light, "color", "ttdp_draw_text_light")));
            option.setPadding(padding, padding, padding, padding);
            option.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onOptionClick(index, content);
                    }
                }
            });
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            // 8 dp gaps go between options, with none above the first.
            params.topMargin = i == 0 ? 0 : ScreenUtils.dp2px(8);
            mOptionsLayout.addView(option, params);
            mOptionViews.add(option);
        }
        // Re-applies the current answer; if it is 3 and only two options remain, none is marked
        // though isAnswered stays true.
        applyChecked();
    }

    /**
     * Marks the answered option; a negative index means not answered.
     */
    public void setChecked(int index) {
        mChecked = index;
        applyChecked();
    }

    public boolean isAnswered() {
        return mChecked >= 0;
    }

    public void setOnOptionClickListener(OnOptionClickListener listener) {
        mListener = listener;
    }

    private void applyChecked() {
        for (int i = 0; i < mOptionViews.size(); i++) {
            // A negative index never equals i, so then every option gets the plain background.
            mOptionViews.get(i).setBackgroundResource(i == mChecked
                    ? ZeusTransformUtils.mapRes(R.drawable.ttdp_survey_option_checked_bg, "drawable", "ttdp_survey_option_checked_bg")
                    : ZeusTransformUtils.mapRes(R.drawable.ttdp_survey_option_bg, "drawable", "ttdp_survey_option_bg"));
        }
    }

    public interface OnOptionClickListener {

        void onOptionClick(int index, String content);
    }
}
