/*
 * Extends Gallery so that after each draw it reports to an optional listener how far the strip has
 * scrolled, as a fraction of the full scroll range.
 */
package com.elridor.app;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.Gallery;

public class MyGallery extends Gallery {

    public MyGallery(Context context) {
        super(context);
    }

    public MyGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyGallery(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Null until set; while null, onDraw computes nothing for it.
     */
    OnOffsetChangeListener mOnOffsetChangeListener;

    public void setOnOffsetChangeListener(OnOffsetChangeListener l) {
        this.mOnOffsetChangeListener = l;
    }

    public interface OnOffsetChangeListener {
        void onChange(MyGallery view, double d);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        View selectedView = getSelectedView();
        if (selectedView != null) {
            if (getAdapter().getCount() > 1) {
                // Distance of the selected view's centre from the gallery's centre, negative when
                // it sits left of centre.
                int offset = ((selectedView.getLeft() + selectedView.getRight()) / 2) - (this.getWidth() / 2);
                Log.i("111","offset =" + offset + "   getWidth()/2 =" + (this.getWidth()/2));
                // Assumes items of equal width. For example, position 2 with width 1080 and a
                // centre offset of 0 gives 2160, and with 4 items the listener gets 2160 / (1080 *
                // 3) ≈ 0.667.
                offset = (getSelectedItemPosition() * selectedView.getWidth()) - offset;
                Log.i("111", "offset =" + offset + "  getSelectedItemPosition() * view.getWidth() =" + (getSelectedItemPosition() * selectedView.getWidth()));
                if (mOnOffsetChangeListener != null) {
                    double d2 = (double) offset
                            / (double) (selectedView.getWidth() * (getAdapter().getCount() - 1));
                    mOnOffsetChangeListener.onChange(this, d2);
                }
            }
        }
    }

}
