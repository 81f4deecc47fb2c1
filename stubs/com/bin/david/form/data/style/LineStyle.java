// Stand-in for LineStyle of the com.bin.david.form table library: colour and width of grid lines.
package com.bin.david.form.data.style;

import android.graphics.Color;

public class LineStyle {
    private int color = Color.GRAY;
    private float width = 1;

    public int getColor() {
        return color;
    }

    public float getWidth() {
        return width;
    }
}
