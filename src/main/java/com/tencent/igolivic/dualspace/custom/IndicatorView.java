/*
 * A fixed-size dot view, blue when selected and grey otherwise. It fits as the indicator type of
 * PageIndicaor, which toggles its selected state.
 */
package com.tencent.igolivic.dualspace.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

/**
 * One page dot: blue when selected, grey otherwise.
 */
public class IndicatorView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int size;

    public IndicatorView(Context context) {
        super(context);
        // 12 dp in pixels; at density 2 this gives 24 px.
        size = (int) (12 * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the parent's specs and is always size by size.
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setColor(isSelected() ? 0xff19affe : 0xffcccccc);
        // The radius is a quarter of size, so a 24 px view draws a 6 px radius dot in its center.
        canvas.drawCircle(size / 2f, size / 2f, size / 4f, paint);
    }
}
