// Stand-in for CellInfo of the com.bin.david.form table library: the cell that a draw format paints.
package com.bin.david.form.data;

public class CellInfo<T> {
    public T data;
    public int row;
    public int col;
}
