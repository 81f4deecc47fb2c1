// Stand-in for ArrayTableData of the com.bin.david.form table library: a table over an array indexed [column][row].
package com.bin.david.form.data.table;

import com.bin.david.form.data.column.Column;
import com.bin.david.form.data.format.draw.IDrawFormat;

import java.util.ArrayList;
import java.util.List;

public class ArrayTableData<T> extends TableData<T> {
    private final T[][] data;

    private ArrayTableData(String tableName, List<Column<T>> columns, T[][] data, IDrawFormat<T> drawFormat) {
        super(tableName, columns, drawFormat);
        this.data = data;
    }

    public static <T> ArrayTableData<T> create(String tableName, String[] titleNames, T[][] data, IDrawFormat<T> drawFormat) {
        List<Column<T>> columns = new ArrayList<>();
        for (int i = 0; i < data.length; i++) {
            columns.add(new Column<T>(i < titleNames.length ? titleNames[i] : ""));
        }
        return new ArrayTableData<>(tableName, columns, data, drawFormat);
    }

    public T[][] getData() {
        return data;
    }

    @Override
    public int getRowCount() {
        return data.length == 0 ? 0 : data[0].length;
    }

    @Override
    public T getValue(int col, int row) {
        return data[col][row];
    }
}
