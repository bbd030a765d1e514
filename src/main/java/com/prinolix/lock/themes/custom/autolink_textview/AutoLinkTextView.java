/*
 * Renders text with clickable, colored spans over each regex match of the configured link modes,
 * and reports taps to a listener. Each setText call builds a SpannableString: matchedRanges
 * collects AutoLinkItems for every mode (and for every custom regex under MODE_CUSTOM).
 * makeSpannableString then wraps each item in a TouchableSpan colored by getColorByMode, plus an
 * optional bold StyleSpan, and a fresh LinkTouchMovementMethod routes touches to those spans.
 * Modes, colors, bold modes and the underline and text-size flags are read only while spans are
 * built, so they must be set before the text. The click listener is read at tap time. onMeasure
 * briefly caps a shared layout's visible line count while measuring.
 */
package com.prinolix.lock.themes.custom.autolink_textview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.DynamicLayout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AutoLinkTextView extends AppCompatTextView {

    static final String TAG = AutoLinkTextView.class.getSimpleName();
    /**
     * A phone match needs more than this many characters, so an 8-character match such as 555-1234
     * is dropped while 555-12345 is kept.
     */
    private static final int MIN_PHONE_NUMBER_LENGTH = 8;
    private static final int DEFAULT_COLOR = android.graphics.Color.RED;
    /**
     * Null until addAutoLinkMode is called; while it is null, matchedRanges returns no items and
     * setText adds no spans, including for text set from XML during construction.
     */
    private AutoLinkMode[] autoLinkModes;
    private List<AutoLinkMode> mBoldAutoLinkModes;
    private List<String> customRegexList = new ArrayList<>();
    private boolean isUnderLineEnabled = false;
    private boolean isHighlightTextSizeEnabled = false;
    private int mentionModeColor = DEFAULT_COLOR;
    private int hashtagModeColor = DEFAULT_COLOR;
    private int urlModeColor = DEFAULT_COLOR;
    private int phoneModeColor = DEFAULT_COLOR;
    private int emailModeColor = DEFAULT_COLOR;
    private int customModeColor = DEFAULT_COLOR;
    /**
     * Passed to every TouchableSpan as its selected-state color; setSelectedStateColor changes it
     * only for spans built afterwards.
     */
    private int defaultSelectedColor = Color.LTGRAY;
    private AutoLinkOnClickListener autoLinkOnClickListener;

    public AutoLinkTextView(Context context) {
        super(context);
    }

    public AutoLinkTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Any mode not listed falls back to DEFAULT_COLOR. The color is captured when the span is
     * built, so changing a mode color later affects only text set after the change.
     */
    private int getColorByMode(AutoLinkMode autoLinkMode) {
        switch (autoLinkMode) {
            case MODE_HASHTAG:
                return hashtagModeColor;
            case MODE_MENTION:
                return mentionModeColor;
            case MODE_URL:
                return urlModeColor;
            case MODE_PHONE:
                return phoneModeColor;
            case MODE_EMAIL:
                return emailModeColor;
            case MODE_CUSTOM:
                return customModeColor;
            default:
                return DEFAULT_COLOR;
        }
    }

    /**
     * add mode for sub string of spannable string
     *
     * @param autoLinkModes enum's mode
     */
    public void addAutoLinkMode(AutoLinkMode... autoLinkModes) {
        // Replaces any previously set modes rather than appending to them; the array order decides
        // the order in which matches are collected.
        this.autoLinkModes = autoLinkModes;
    }

    /**
     * Add custom regex pattern
     *
     * @param customRegex regex value
     */
    public void addCustomRegex(String customRegex) {
        // Duplicates are skipped, so the same pattern never yields two identical spans for one
        // match; insertion order is kept.
        if (!this.customRegexList.contains(customRegex)) {
            this.customRegexList.add(customRegex);
        }
    }

    /**
     * select item
     *
     * @return ClickableSpan show selected item
     */
    @NonNull
    private TouchableSpan getTouchableSpan(final AutoLinkItem autoLinkItem) {
        int color = getColorByMode(autoLinkItem.getAutoLinkMode());
        // The span copies the underline and text-size flags at build time. The listener field is
        // read only on click, so a listener set after setText still receives taps, and a null
        // listener makes clicks do nothing.
        return new TouchableSpan(color, defaultSelectedColor, isUnderLineEnabled, isHighlightTextSizeEnabled) {
            @Override
            public void onClick(View widget) {
                if (autoLinkOnClickListener != null)
                    autoLinkOnClickListener
                            .onAutoLinkTextClick(autoLinkItem.getAutoLinkMode(), autoLinkItem.getMatchedText());
            }
        };
    }


    /**
     * @param text input text to add link spans to
     * @return spannable
     */
    private SpannableString makeSpannableString(CharSequence text) {
        SpannableString spannableString = new SpannableString(text);
        List<AutoLinkItem> linkItems = matchedRanges(text);

        for (AutoLinkItem linkItem : linkItems) {
            // Matches are not deduplicated across modes, so spans may overlap;
            // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge outside the span.
            spannableString.setSpan(getTouchableSpan(linkItem), linkItem.getStartPoint(), linkItem.getEndPoint(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (mBoldAutoLinkModes != null && mBoldAutoLinkModes.contains(linkItem.getAutoLinkMode())) {
                spannableString.setSpan(new StyleSpan(Typeface.BOLD), linkItem.getStartPoint(), linkItem.getEndPoint(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        return spannableString;
    }

    //return ranges of all patterns in text
    private List<AutoLinkItem> matchedRanges(CharSequence text) {
        List<AutoLinkItem> linkItemList = new LinkedList<>();
        Pattern pattern;
        // Without modes there is nothing to match, so an empty list is returned before any pattern
        // is compiled.
        if (autoLinkModes == null) return new ArrayList<>();
        for (AutoLinkMode autoLinkMode : autoLinkModes) {
            // Only MODE_CUSTOM loops over the custom regex list, and it yields nothing if that
            // list is empty; every other mode runs exactly once with a null custom regex.
            for (String customRegex : autoLinkMode == AutoLinkMode.MODE_CUSTOM
                    ? customRegexList : Collections.singletonList((String) null)) {
                // The text is lowercased and the pattern is matched ignoring case, so matchedText
                // is the lowercased form.
                pattern = Pattern.compile(Utils.getRegexByAutoLinkMode(autoLinkMode, customRegex),
                        Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
                // Start and end indexes found in this lowercased copy are used directly as span
                // ranges in the original text.
                Matcher matcher = pattern.matcher(String.valueOf(text).toLowerCase());

                //phone matches must be longer than MIN_PHONE_NUMBER_LENGTH
                if (autoLinkMode == AutoLinkMode.MODE_PHONE) {
                    while (matcher.find()) {
                        if (matcher.group().length() > MIN_PHONE_NUMBER_LENGTH)
                            linkItemList.add(new AutoLinkItem(matcher.start(), matcher.end(), matcher.group(), autoLinkMode));
                    }
                } else {
                    while (matcher.find())
                        linkItemList.add(new AutoLinkItem(matcher.start(), matcher.end(), matcher.group(), autoLinkMode));
                }
            }
        }
        // Items are grouped by mode in the order of autoLinkModes, and then by position within
        // each mode.
        return linkItemList;
    }

    @Override
    public void setText(CharSequence text, BufferType type) {

        // Null or empty text skips span building and leaves the current movement method unchanged.
        if (TextUtils.isEmpty(text)) {
            super.setText(text, type);
            return;
        }

        SpannableString spannableText = makeSpannableString(text);
        // A new movement method on each call starts with no pressed span left over from the
        // previous text.
        this.setMovementMethod(new LinkTouchMovementMethod());
        super.setText(spannableText, type);
    }

    /**
     * Handle onclick text
     *
     * @param autoLinkOnClickListener listener
     */
    public void setAutoLinkOnClickListener(AutoLinkOnClickListener autoLinkOnClickListener) {
        this.autoLinkOnClickListener = autoLinkOnClickListener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxLines = getMaxLines();

        //Limit the shared static layout of DynamicLayout to maxLines while measuring.
        StaticLayout mStaticLayout = null;
        Field mSLField = null;
        try {
            // sStaticLayout is a private static field of DynamicLayout reached by reflection; if
            // it is missing or inaccessible, the stack trace is printed and measuring goes ahead
            // without a cap.
            Field slf = DynamicLayout.class.getDeclaredField("sStaticLayout");
            slf.setAccessible(true);
            mStaticLayout = (StaticLayout) slf.get(DynamicLayout.class);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        if (mStaticLayout != null) {
            try {
                mSLField = StaticLayout.class.getDeclaredField("mMaximumVisibleLineCount");
                mSLField.setAccessible(true);
                // Limits the shared layout's visible lines to this view's maxLines for this one
                // measurement.
                mSLField.setInt(mStaticLayout, maxLines);
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        //Restore the max line
        if (mStaticLayout != null && mSLField != null) {
            try {
                // Resets the cap to Integer.MAX_VALUE after measuring, so other DynamicLayouts
                // that share the same static instance are not limited by this view's maxLines.
                mSLField.setInt(mStaticLayout, Integer.MAX_VALUE);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Create bold text of autoLinkMode.
     *
     * @param autoLinkModes enum auto link mode
     */
    public void setBoldAutoLinkModes(AutoLinkMode... autoLinkModes) {
        // Replaces the previous bold set; it applies only to spans built by later setText calls.
        mBoldAutoLinkModes = new ArrayList<>();
        mBoldAutoLinkModes.addAll(Arrays.asList(autoLinkModes));
    }

    /**
     * color for custom type
     *
     * @param customModeColor custom color
     */
    public void setCustomModeColor(@ColorInt int customModeColor) {
        this.customModeColor = customModeColor;
    }

    /**
     * color for email type
     *
     * @param emailModeColor email color
     */
    public void setEmailModeColor(@ColorInt int emailModeColor) {
        this.emailModeColor = emailModeColor;
    }

    /**
     * color for hashtag type
     *
     * @param hashtagModeColor hashtag color
     */
    public void setHashtagModeColor(@ColorInt int hashtagModeColor) {
        this.hashtagModeColor = hashtagModeColor;
    }

    @Override
    public void setHighlightColor(int color) {
        // The argument is ignored and the highlight is always transparent, so the selection that
        // LinkTouchMovementMethod places over a pressed span is not painted.
        super.setHighlightColor(Color.TRANSPARENT);
    }

    /**
     * Color for mention type
     *
     * @param mentionModeColor mention color
     */
    public void setMentionModeColor(@ColorInt int mentionModeColor) {
        this.mentionModeColor = mentionModeColor;
    }

    /**
     * Color for phone type
     *
     * @param phoneModeColor phone color
     */
    public void setPhoneModeColor(@ColorInt int phoneModeColor) {
        this.phoneModeColor = phoneModeColor;
    }

    /**
     * Set background text item color
     *
     * @param defaultSelectedColor select color
     */
    public void setSelectedStateColor(@ColorInt int defaultSelectedColor) {
        this.defaultSelectedColor = defaultSelectedColor;
    }

    /**
     * Setup Url type
     *
     * @param urlModeColor url color
     */
    public void setUrlModeColor(@ColorInt int urlModeColor) {
        this.urlModeColor = urlModeColor;
    }

    /**
     * Enable under line under text items
     */
    public void enableUnderLine() {
        // A one-way switch with no matching disable; it takes effect on the next setText.
        this.isUnderLineEnabled = true;
    }


    /**
     * Enable textSize when click on text item
     */
    public void enableHighlightTextSize() {
        // Like the underline flag, this can only be turned on and applies to spans built by later
        // setText calls.
        this.isHighlightTextSizeEnabled = true;
    }
}
