/*
 * An ImageView whose height is forced to its measured width, so it always lays out as a square
 * sized by the width it is given.
 */
package com.gartanex.downloadmp3.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SquareImageView extends ImageView {
    public SquareImageView(Context context) {
        super(context);
    }

    public SquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * After normal measuring, a 200x150 result becomes 200x200; when width and height already
     * match, nothing is changed.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();

        if (width != getMeasuredHeight()) {
            setMeasuredDimension(width, width);
        }
    }
}
