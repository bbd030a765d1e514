/*
 * Starts view animations for screen transitions and panels. Some methods load an XML animation
 * resource on each call and start it at once. The four slide methods build a TranslateAnimation
 * sized from the view's current width or height and share one 200 ms duration. Methods given two
 * views start both animations at the same moment.
 */
package prinolix.security.app.locker.applock.fingerprint.utils;

import android.content.Context;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;

import prinolix.security.app.locker.applock.fingerprint.R;

public class MyAnimationUtils {
    /**
     * A single instance shared by all callers, fading from full to half opacity; no duration is
     * set here, so any setting a caller adds applies to every later use.
     */
    public static final AlphaAnimation ANIM_BTN_CLICKED;
    static {
        ANIM_BTN_CLICKED = new AlphaAnimation(1, 0.5f);
    }

    /**
     * Duration in milliseconds for the four slide methods only; the resource-based animations take
     * their timing from their XML.
     */
    private static int sDurationAnimate = 200;


    /**
     * Pairs a right-to-left hide on the outgoing view with a left-to-right show on the incoming
     * view; startRightToLeft is the mirror image.
     */
    public static void startLeftToRight(Context context, View hide, View show) {
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.laz_anim_left_to_right_show);
        hide.startAnimation(AnimationUtils.loadAnimation(context, R.anim.laz_anim_right_to_left_hide));
        show.startAnimation(animation);
    }

    public static void leftToRightShow(Context context, View show) {
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.laz_anim_left_to_right_show);
        show.startAnimation(animation);
    }

    public static void rightToLeftHide(Context context, View hide) {
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.laz_anim_right_to_left_hide);
        hide.startAnimation(animation);
    }

    public static void startRightToLeft(Context context, View hide, View show) {
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.laz_anim_right_to_left_show);
        hide.startAnimation(AnimationUtils.loadAnimation(context, R.anim.laz_anim_left_to_right_hide));
        show.startAnimation(animation);
    }

    public static void slideToLeft(final View view) {
        // The deltas are absolute pixels: a view 300 px wide moves from 0 to -300, one full width
        // to the left, and a view not yet laid out has width 0 and does not move.
        Animation animation =
                new TranslateAnimation(
                        Animation.ABSOLUTE, 0f,
                        Animation.ABSOLUTE, -view.getWidth(),
                        Animation.ABSOLUTE, 0f,
                        Animation.ABSOLUTE, 0f);
        animation.setDuration(sDurationAnimate);
        // Fill-after keeps the view drawn at the end position, but its layout position and touch
        // area stay where they were.
        animation.setFillAfter(true);
        view.startAnimation(animation);
    }

    public static void slideToRight(final View view) {
        Animation animation =
                new TranslateAnimation(
                        Animation.ABSOLUTE, 0f,
                        Animation.ABSOLUTE, view.getWidth(),
                        Animation.ABSOLUTE, 0f,
                        Animation.ABSOLUTE, 0f);
        animation.setDuration(sDurationAnimate);
        animation.setFillAfter(true);
        view.startAnimation(animation);
    }

    public static void slideToTop(final View view) {
        // Moves up by the view's full current height; slideToBottom moves down by the same amount.
        Animation animation =
                new TranslateAnimation(
                        Animation.ABSOLUTE, 0f,
                        Animation.ABSOLUTE, 0f,
                        Animation.ABSOLUTE, 0f,
                        Animation.ABSOLUTE, - view.getHeight());
        animation.setDuration(sDurationAnimate);
        animation.setFillAfter(true);
        view.startAnimation(animation);

    }


    public static void slideToBottom(final View view) {
        Animation animation =
                new TranslateAnimation(
                        Animation.ABSOLUTE, 0f,
                        Animation.ABSOLUTE, 0f,
                        Animation.ABSOLUTE, 0f,
                        Animation.ABSOLUTE, view.getHeight());
        animation.setDuration(sDurationAnimate);
        animation.setFillAfter(true);
        view.startAnimation(animation);
    }

    public static void showToTop(Context context, View view) {
        view.startAnimation(AnimationUtils.loadAnimation(context, R.anim.laz_anim_show_to_top));
    }

    public static void showToTopFrom50Percent(Context context, View view){
        view.startAnimation(AnimationUtils.loadAnimation(context, R.anim.laz_anim_show_to_top_from_50));
    }

    public static void hideToBottom(Context context, View view) {
        view.startAnimation(AnimationUtils.loadAnimation(context, R.anim.laz_anim_hide_to_bottom));
    }
    public static void hideToBottomFrom50Percent(Context context, View view){
        view.startAnimation(AnimationUtils.loadAnimation(context, R.anim.laz_anim_hide_to_bottom_to_50));
    }
}
