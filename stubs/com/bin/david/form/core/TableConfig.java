// Stand-in for TableConfig of the com.bin.david.form table library: paddings, grid style and the table's paint.
package com.bin.david.form.core;

import android.graphics.Paint;

import com.bin.david.form.data.style.LineStyle;

public class TableConfig {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int horizontalPadding = 10;
    private int verticalPadding = 10;
    private LineStyle contentGridStyle = new LineStyle();
    private boolean fixedYSequence;

    public Paint getPaint() {
        return paint;
    }

    public int getHorizontalPadding() {
        return horizontalPadding;
    }

    public void setHorizontalPadding(int horizontalPadding) {
        this.horizontalPadding = horizontalPadding;
    }

    public int getVerticalPadding() {
        return verticalPadding;
    }

    public void setVerticalPadding(int verticalPadding) {
        this.verticalPadding = verticalPadding;
    }

    public LineStyle getContentGridStyle() {
        return contentGridStyle;
    }

    public void setContentGridStyle(LineStyle contentGridStyle) {
        this.contentGridStyle = contentGridStyle;
    }

    public boolean isFixedYSequence() {
        return fixedYSequence;
    }

    public void setFixedYSequence(boolean fixedYSequence) {
        this.fixedYSequence = fixedYSequence;
    }
}
