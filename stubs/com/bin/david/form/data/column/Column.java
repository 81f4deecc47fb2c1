// Stand-in for Column of the com.bin.david.form table library: one column of a table, by its title.
package com.bin.david.form.data.column;

public class Column<T> {
    private final String columnName;

    public Column(String columnName) {
        this.columnName = columnName;
    }

    public String getColumnName() {
        return columnName;
    }
}
