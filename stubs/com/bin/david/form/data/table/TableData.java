// Stand-in for TableData of the com.bin.david.form table library: a table's name, columns, cell format and tap listener.
package com.bin.david.form.data.table;

import com.bin.david.form.data.column.Column;
import com.bin.david.form.data.format.draw.IDrawFormat;

import java.util.List;

public abstract class TableData<T> {
    private final String tableName;
    private final List<Column<T>> columns;
    private final IDrawFormat<T> drawFormat;
    private OnItemClickListener<T> onItemClickListener;

    protected TableData(String tableName, List<Column<T>> columns, IDrawFormat<T> drawFormat) {
        this.tableName = tableName;
        this.columns = columns;
        this.drawFormat = drawFormat;
    }

    public abstract int getRowCount();

    public abstract T getValue(int col, int row);

    public String getTableName() {
        return tableName;
    }

    public List<Column<T>> getColumns() {
        return columns;
    }

    public IDrawFormat<T> getDrawFormat() {
        return drawFormat;
    }

    public OnItemClickListener<T> getOnItemClickListener() {
        return onItemClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener<T> onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener<T> {
        void onClick(Column column, String value, T t, int col, int row);
    }
}
