/*
 * Turns typed emoticon codes into inline images. getSmiledText walks the text one position at a
 * time and tries the SMILEYS codes in table order. The first code that starts at that position is
 * covered with an ImageSpan, and the walk skips past it.
 */
package com.zalmetix.library.common.util;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;

import com.zalmetix.library.R;

/**
 * Shows the emoticons typed as text in a chat line as images.
 */
public class SmileyFactory {

    /**
     * Each code beside the drawable that stands for it. Longer codes come first, so "O:-)" is taken
     * before ":-)".
     */
    private static final Object[][] SMILEYS = {
            { "O:-)", R.drawable.emo_im_angel },
            { ":-)", R.drawable.emo_im_happy },
            { ":-(", R.drawable.emo_im_sad },
            { ";-)", R.drawable.emo_im_winking },
            { ":-P", R.drawable.emo_im_tongue_sticking_out },
            { "=-O", R.drawable.emo_im_surprised },
            { ":-*", R.drawable.emo_im_kissing },
            { ":O", R.drawable.emo_im_yelling },
            { "B-)", R.drawable.emo_im_cool },
            { ":-$", R.drawable.emo_im_money_mouth },
            { ":-!", R.drawable.emo_im_foot_in_mouth },
            { ":-[", R.drawable.emo_im_embarrassed },
            { ":-\\", R.drawable.emo_im_undecided },
            { ":'(", R.drawable.emo_im_crying },
            { ":-X", R.drawable.emo_im_lips_are_sealed },
            { ":-D", R.drawable.emo_im_laughing },
            { "o_O", R.drawable.emo_im_wtf },
    };

    public static Spannable getSmiledText(Context context, String text) {
        // The spans go on a copy of the text. Empty text returns an empty spannable with no spans.
        SpannableString spannable = new SpannableString(text);
        int index = 0;
        while (index < text.length()) {
            // When no code starts at the current index, the walk moves by one character, so every
            // position is tried. Example: in "a:-)", index 0 has no match and moves to 1, where
            // ":-)" matches, gets a span over [1,4) and moves the index to 4, which ends the loop.
            int length = 1;
            for (Object[] smiley : SMILEYS) {
                String code = (String) smiley[0];
                if (text.startsWith(code, index)) {
                    spannable.setSpan(new ImageSpan(context, (Integer) smiley[1]), index, index + code.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // Skipping the whole code keeps its inner characters from matching again;
                    // after "O:-)" matches at 0, the ":-)" at 1 gets no second span.
                    length = code.length();
                    break;
                }
            }
            index += length;
        }
        return spannable;
    }
}
