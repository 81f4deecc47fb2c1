// Stand-in for SmartTable of the com.bin.david.form table library: draws a TableData as a scrollable grid and reports taps on its cells.
package com.bin.david.form.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.bin.david.form.data.CellInfo;
import com.bin.david.form.data.column.Column;
import com.bin.david.form.data.style.LineStyle;
import com.bin.david.form.data.table.TableData;
import com.bin.david.form.utils.DensityUtils;

import java.util.List;

public class SmartTable<T> extends View {
    private final TableConfig config = new TableConfig();
    private final GestureDetector gestureDetector;
    private TableData<T> tableData;
    private int offsetX;
    private int offsetY;

    public SmartTable(Context context) {
        this(context, null);
    }

    public SmartTable(Context context, AttributeSet attrs) {
        super(context, attrs);
        config.getPaint().setTextSize(DensityUtils.dp2px(context, 14));
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                int[] size = tableSize();
                offsetX = Math.max(0, Math.min(offsetX + (int) distanceX, size[0] - getWidth()));
                offsetY = Math.max(0, Math.min(offsetY + (int) distanceY, size[1] - getHeight()));
                invalidate();
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return clickCell(e.getX(), e.getY());
            }
        });
    }

    public TableConfig getConfig() {
        return config;
    }

    public void setTableData(TableData<T> tableData) {
        this.tableData = tableData;
        offsetX = offsetY = 0;
        invalidate();
    }

    public void notifyDataChanged() {
        invalidate();
    }

    /**
     * Only scrolling and single taps are handled here, while the library's SmartTable can also
     * pinch-zoom when zoom is enabled.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return tableData != null && gestureDetector.onTouchEvent(event);
    }

    /** Height of the name row and of the title row. */
    private int lineHeight() {
        return (int) (config.getPaint().getTextSize() * 2) + 2 * config.getVerticalPadding();
    }

    /** Width of the row-number column. */
    private int sequenceWidth() {
        Paint paint = config.getPaint();
        return (int) (paint.measureText(String.valueOf(tableData.getRowCount())) + paint.getTextSize())
                + 2 * config.getHorizontalPadding();
    }

    /** Left edges of the columns, then the right edge of the last, from the row-number column on. */
    private int[] columnEdges() {
        List<Column<T>> columns = tableData.getColumns();
        int[] edges = new int[columns.size() + 1];
        edges[0] = sequenceWidth();
        for (int c = 0; c < columns.size(); c++) {
            edges[c + 1] = edges[c] + tableData.getDrawFormat().measureWidth(columns.get(c), 0, config);
        }
        return edges;
    }

    /** Top edges of the rows, then the bottom edge of the last, from below the title row on. */
    private int[] rowEdges() {
        int[] edges = new int[tableData.getRowCount() + 1];
        edges[0] = 2 * lineHeight();
        Column<T> first = tableData.getColumns().get(0);
        for (int r = 0; r < edges.length - 1; r++) {
            edges[r + 1] = edges[r] + tableData.getDrawFormat().measureHeight(first, r, config);
        }
        return edges;
    }

    private int[] tableSize() {
        int[] xs = columnEdges();
        int[] ys = rowEdges();
        return new int[]{xs[xs.length - 1], ys[ys.length - 1]};
    }

    private boolean clickCell(float x, float y) {
        int[] xs = columnEdges();
        int[] ys = rowEdges();
        if (config.isFixedYSequence() && x < xs[0])
            return false;
        int col = find(xs, (int) x + offsetX);
        int row = find(ys, (int) y + offsetY);
        TableData.OnItemClickListener<T> listener = tableData.getOnItemClickListener();
        if (col < 0 || row < 0 || listener == null)
            return false;
        T value = tableData.getValue(col, row);
        listener.onClick(tableData.getColumns().get(col), String.valueOf(value), value, col, row);
        return true;
    }

    private static int find(int[] edges, int position) {
        for (int i = 0; i < edges.length - 1; i++) {
            if (position >= edges[i] && position < edges[i + 1])
                return i;
        }
        return -1;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (tableData == null)
            return;
        Paint paint = config.getPaint();
        LineStyle grid = config.getContentGridStyle();
        int[] xs = columnEdges();
        int[] ys = rowEdges();
        int line = lineHeight();
        float textOffset = paint.getTextSize() / 3;
        Rect visible = new Rect(0, 0, getWidth(), getHeight());
        CellInfo<T> cellInfo = new CellInfo<>();
        for (int c = 0; c < xs.length - 1; c++) {
            for (int r = 0; r < ys.length - 1; r++) {
                Rect rect = new Rect(xs[c] - offsetX, ys[r] - offsetY, xs[c + 1] - offsetX, ys[r + 1] - offsetY);
                if (!Rect.intersects(rect, visible))
                    continue;
                cellInfo.data = tableData.getValue(c, r);
                cellInfo.col = c;
                cellInfo.row = r;
                tableData.getDrawFormat().draw(canvas, rect, cellInfo, config);
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(grid.getWidth());
                paint.setColor(grid.getColor());
                canvas.drawRect(rect, paint);
            }
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(Color.BLACK);
        canvas.drawText(tableData.getTableName(), (xs[0] + xs[xs.length - 1]) / 2f - offsetX, line / 2f + textOffset - offsetY, paint);
        List<Column<T>> columns = tableData.getColumns();
        for (int c = 0; c < columns.size(); c++) {
            canvas.drawText(columns.get(c).getColumnName(), (xs[c] + xs[c + 1]) / 2f - offsetX, line * 1.5f + textOffset - offsetY, paint);
        }
        // The row numbers stay at the left edge on a horizontal scroll when the sequence is fixed.
        int left = config.isFixedYSequence() ? 0 : -offsetX;
        paint.setColor(Color.LTGRAY);
        canvas.drawRect(left, ys[0] - offsetY, left + xs[0], ys[ys.length - 1] - offsetY, paint);
        paint.setColor(Color.BLACK);
        for (int r = 0; r < ys.length - 1; r++) {
            canvas.drawText(String.valueOf(r + 1), left + xs[0] / 2f, (ys[r] + ys[r + 1]) / 2f + textOffset - offsetY, paint);
        }
    }
}
