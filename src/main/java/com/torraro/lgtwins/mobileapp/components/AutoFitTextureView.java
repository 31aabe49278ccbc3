/*
 * TextureView that keeps a stored width-to-height ratio: setAspectRatio records it and requests
 * layout, and onMeasure then shrinks one side of the given space to match. The margin value is
 * only stored and returned, and measuring never reads it.
 */
package com.torraro.lgtwins.mobileapp.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;

public class AutoFitTextureView extends TextureView {

    /**
     * Zero in either ratio field makes onMeasure use the given sizes unchanged, which is the
     * starting state.
     */
    public int ratioWidth = 0;
    public int ratioHeight = 0;
    public int appliedMargin = 0;

    public AutoFitTextureView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    public final void setAspectRatio(int width, int height) {
        if (width < 0 || height < 0) {
            throw new IllegalArgumentException("Size cannot be negative.");
        }
        this.ratioWidth = width;
        this.ratioHeight = height;
        requestLayout();
    }

    public int getAppliedMargin() {
        return this.appliedMargin;
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        if (0 == ratioWidth || 0 == ratioHeight) {
            setMeasuredDimension(width, height);
        } else {
            // Integer math truncates. With ratio 4:3 and 1080x1920 given, 1920*4/3=2560 exceeds
            // 1080, so height becomes 1080*3/4=810. With 1920x1080 given, 1440 does not exceed
            // 1920, so width becomes 1440.
            if (width < height * ratioWidth / ratioHeight) {
                // height 가 더 크면 width 를 width 가 더 크면 height 를 맞춘다.
                int surfaceHeight = width * ratioHeight / ratioWidth;
                setMeasuredDimension(width, surfaceHeight);
            } else {
                int surfaceWidth = height * ratioWidth / ratioHeight;
                setMeasuredDimension(surfaceWidth, height);
            }
        }
    }

    public void setAppliedMargin(int margin){
        this.appliedMargin = margin;
    }
}
