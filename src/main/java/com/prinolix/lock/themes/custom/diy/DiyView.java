/*
 * Turns ten tappable image keys, numbered 0 to 9 by their position in imgIds, into a keypad that
 * collects a sequence of taps or, in edit mode, reports which key the user wants to edit. show()
 * must run first: it inflates the theme's full or small layout, fills each key with a theme
 * drawable or a user photo, and wires the click handlers. Each tap is routed by isEditMode at the
 * moment of the click. Input events go to every registered OnPasswordListener in the order the
 * listeners were added, and reset() empties the sequence.
 */
package com.prinolix.lock.themes.custom.diy;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.prinolix.lock.themes.R;
import com.prinolix.lock.themes.custom.OnPasswordListener;
import com.prinolix.lock.themes.data.entity.DiyTheme;
import com.prinolix.lock.themes.data.theme.ThemeHelper;
import com.prinolix.lock.themes.utils.ThemeUtils;

import java.util.ArrayList;

public class DiyView extends RelativeLayout {
    private final CustomShapeImageView[] mImgView = new CustomShapeImageView[10];

    /**
     * A key's position in this array is the number reported to listeners and the index used in
     * both the theme's image array and the photo list.
     */
    int[] imgIds = new int[]{
            R.id.img_diy_0,
            R.id.img_diy_1,
            R.id.img_diy_2,
            R.id.img_diy_3,
            R.id.img_diy_4,
            R.id.img_diy_5,
            R.id.img_diy_6,
            R.id.img_diy_7,
            R.id.img_diy_8,
            R.id.img_diy_9
    };

    private DiyTheme mTheme;
    /**
     * Listeners are only ever added, and each event is delivered to all of them.
     */
    private final ArrayList<OnPasswordListener> mOnPasswordListener = new ArrayList<>();
    public boolean isEditMode;
    /**
     * Compared only with exactly 1.0f in show(), so any other value from the scaleDiy attribute
     * selects the small layout.
     */
    float scale = 1.0f;

    /**
     * Photo paths indexed by key number. If this is null, shorter than ten entries, or holds a
     * null entry, the affected keys use the theme drawable instead.
     */
    private ArrayList<String> mListPathPhotos = null;

    /**
     * Indexes of the tapped keys in tap order, including repeats. Only reset() clears this list.
     */
    private final ArrayList<Integer> mSelectedNumbers = new ArrayList<>();

    public DiyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Get style values:
        TypedArray styledAttributes = getContext().obtainStyledAttributes(attrs, R.styleable.DiyView, 0, 0);
        try {
            scale = styledAttributes.getFloat(R.styleable.DiyView_scaleDiy, 1.0f);

        } finally {
            // Recycled in finally so the TypedArray is released even if reading the attribute
            // throws. The value defaults to 1.0 when the attribute is absent.
            styledAttributes.recycle();
        }
    }

    private void onScale() {

    }

    /**
     * Must run after inflation because findViewById searches the current layout. show() calls it
     * after every rebuild, so the new views get handlers.
     */
    private void initListener() {
        for (int i = 0; i < imgIds.length; i++) {
            final int index = i;
            findViewById(imgIds[index]).setOnClickListener((view) -> {
                view.startAnimation(ThemeUtils.ANIM_BTN_CLICKED);
                // The mode is read when the tap happens, so toggling edit mode does not require
                // rewiring the handlers.
                if (isEditMode) onEditButton(index);
                else onClickNumber(index);
            });
        }
    }

    private void initTheme() {
        this.mTheme = ThemeHelper.getInstance(getContext()).getDiyThemeSelect(getContext());
    }

    private void onClickNumber(int index) {
        // onPasswordStart fires only for the first tap after the list was empty, for example after
        // a reset().
        if (mSelectedNumbers.isEmpty()) {
            for (OnPasswordListener onPasswordListener : mOnPasswordListener) {
                onPasswordListener.onPasswordStart();
            }
        }
        mSelectedNumbers.add(index);
        // Fires exactly when the fourth key is added. For taps 1, 3, 3, 7 listeners receive "[1,
        // 3, 3, 7]", which is ArrayList.toString of the indexes.
        if (mSelectedNumbers.size() == 4) {
            for (OnPasswordListener onPasswordListener : mOnPasswordListener) {
                onPasswordListener.onPasswordDetected(mSelectedNumbers.toString());
            }
        }

        // Sent after any detection, so on the fourth tap listeners see onPasswordDetected first
        // and then onPasswordInput(4).
        for (OnPasswordListener onPasswordListener : mOnPasswordListener) {
            onPasswordListener.onPasswordInput(mSelectedNumbers.size());
        }
    }

    private void onEditButton(int index) {
        for (OnPasswordListener onPasswordListener : mOnPasswordListener) {
            onPasswordListener.onEditButtonDIY(index);
        }
    }

    public void addOnPasswordListener(OnPasswordListener onPasswordListener) {
        this.mOnPasswordListener.add(onPasswordListener);
    }

    /**
     * Reports a count of 0 to every listener without firing onPasswordStart.
     */
    public void reset() {
        mSelectedNumbers.clear();
        for (OnPasswordListener onPasswordListener : mOnPasswordListener) {
            onPasswordListener.onPasswordInput(mSelectedNumbers.size());
        }
    }

    public void setListPhotos(ArrayList<String> listPathPhotos) {
        this.mListPathPhotos = listPathPhotos;
    }

    public void setTheme(DiyTheme diyTheme) {
        this.mTheme = diyTheme;
    }

    public void show() {
        // Falls back to the stored selected theme only when setTheme was never called.
        if (mTheme == null) {
            initTheme();
        }
        // Discards the previous inflation so repeated calls do not stack layouts.
        removeAllViews();
        if (scale == 1.0f) {
            LayoutInflater.from(getContext()).inflate(mTheme.getLayoutId(), this);
        } else {
            LayoutInflater.from(getContext()).inflate(mTheme.getLayoutIdSmall(), this);
        }

        onScale();

        for (int i = 0; i < imgIds.length; i++) {
            mImgView[i] = findViewById(imgIds[i]);
            // Example: with three photo paths, keys 0 to 2 show photos and keys 3 to 9 show the
            // theme's drawables. Both branches apply the same shape and mask.
            if (mListPathPhotos == null || mListPathPhotos.size() <= i || mListPathPhotos.get(i) == null) {
                mImgView[i].setShape(mTheme.getShapeId());
                mImgView[i].setBackgroundDrawable(mTheme.getImgIds()[i]);
                mImgView[i].setMask(mTheme.getMaskId());
            } else {
                mImgView[i].setShape(mTheme.getShapeId());
                mImgView[i].setPhoto(mListPathPhotos.get(i));
                mImgView[i].setMask(mTheme.getMaskId());
            }
        }

        // Reapplies the current mode to the freshly inflated keys.
        showEditMode(isEditMode);
        initListener();
    }

    public void showEditMode(boolean isEditMode) {
        this.isEditMode = isEditMode;
        // Looks the keys up again, so the layout must already have been inflated by show().
        for (int i = 0; i < imgIds.length; i++) {
            mImgView[i] = findViewById(imgIds[i]);
            mImgView[i].showEditMode(isEditMode);
        }
    }
}
