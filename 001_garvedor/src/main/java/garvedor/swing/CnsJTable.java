/*
 * Table that displays a copy of its model with every cell passed through CommonClass.FilterString,
 * and keeps a separate data model for getDataModel. The plain setModel keeps the caller's model as
 * the data model. The overload taking a code type and encoding type splits each filtered cell into
 * a data value and a display value, held in two new DefaultTableModels. Because JTable's own
 * constructors call setModel, even the default and row/column constructors end with a filtered
 * copy.
 */
package garvedor.swing;

import garvedor.swing.garvedorUI.CnsTableUI;

import java.util.Vector;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.plaf.TableUI;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

public class CnsJTable extends JTable {

    /**
     * Has no initializer, so the value assigned when JTable's constructor calls the overridden
     * setModel is kept.
     */
    private TableModel _data; // 儲存輸入的 TableModel

    private TableColumnModel _cdata; // 儲存輸入 ColumnModel

    private ListSelectionModel _sdata; // 儲存輸入 SelectionModel

    public CnsJTable() {
        super();
    }

    public CnsJTable(TableModel dm) {
        // try to get string from object
        setModel(dm);
    }

    public CnsJTable(TableModel dm, String CodeType, String EncodingType) {
        setModel(dm, CodeType, EncodingType);
    }

    public CnsJTable(TableModel dm, TableColumnModel cm) {
        // try to get string from object
        setModel(dm);
        setColumnModel(cm, null);
    }

    public CnsJTable(TableModel dm, TableColumnModel cm, String CodeType, String EncodingType) {
        // try to get string from object
        setModel(dm, CodeType, EncodingType);
        setColumnModel(cm, CodeType, EncodingType);
    }

    public CnsJTable(TableModel dm, TableColumnModel cm, ListSelectionModel sm) {
        super();
        setModel(dm);
        setColumnModel(cm);
        setSelectionModel(sm);
    }

    public CnsJTable(TableModel dm, TableColumnModel cm, ListSelectionModel sm, String CodeType, String EncodingType) {
        super();
        setModel(dm, CodeType, EncodingType);
        setColumnModel(cm, CodeType, EncodingType);
        setSelectionModel(sm, CodeType, EncodingType);
    }

    public CnsJTable(int numRows, int numColumns) {
        super(numRows, numColumns);
    }

    public CnsJTable(Vector rowData, Vector columnNames) {
        // A temporary JTable turns the vectors into a model and a column model that carries the
        // given names as headers. The model is then filtered, and the column model is adopted.
        JTable temp = new JTable(rowData, columnNames);
        setModel(temp.getModel());
        setColumnModel(temp.getColumnModel());
    }

    public CnsJTable(Object[][] rowData, Object[] columnNames) {
        JTable temp = new JTable(rowData, columnNames);
        setModel(temp.getModel());
        setColumnModel(temp.getColumnModel());
    }

    public void setUI(TableUI ui) {
        // Ignores the given UI and installs a new CnsTableUI whenever the argument differs from
        // the current UI, which is null during construction.
        if (this.ui != ui) {
            super.setUI(new CnsTableUI());
            //表格UI不一樣時強制重畫
            repaint();
        }
    }

    public void setModel(TableModel model, String CodeType, String EncodingType) {
        // Both copies get the source's row and column counts but not its column names, so columns
        // created from them show DefaultTableModel's default names. Each cell costs one
        // FilterString call, so a 2×3 model gives six calls. Index 0 of each pair goes to the data
        // copy and index 1 is shown.
        DefaultTableModel data1 = new DefaultTableModel();
        DefaultTableModel data2 = new DefaultTableModel();
        int columnCount = model.getColumnCount();
        int rowCount = model.getRowCount();
        data1.setColumnCount(columnCount);
        data1.setRowCount(rowCount);
        data2.setColumnCount(columnCount);
        data2.setRowCount(rowCount);
        for (int j = 0; j < rowCount; j++) {
            for (int i = 0; i < columnCount; i++) {
                Object o = model.getValueAt(j, i);
                Object[] os = CommonClass.FilterString(o, CodeType, EncodingType);
                data1.setValueAt(os[0], j, i);
                data2.setValueAt(os[1], j, i);
            }
        }
        _data = data1;
        super.setModel(data2);
    }

    public void setModel(TableModel model) {
        // Each cell is replaced by its filtered String in a same-sized DefaultTableModel, while
        // the caller's model is kept unchanged as the data model.
        DefaultTableModel data = new DefaultTableModel();
        int columnCount = model.getColumnCount();
        int rowCount = model.getRowCount();
        data.setColumnCount(columnCount);
        data.setRowCount(rowCount);
        for (int j = 0; j < rowCount; j++) {
            for (int i = 0; i < columnCount; i++) {
                Object o = model.getValueAt(j, i);
                String s = CommonClass.FilterString(o);
                data.setValueAt(s, j, i);
            }
        }
        _data = model;
        super.setModel(data);
    }

    public TableModel getDataModel() {
        return _data;
    }

    public void setColumnModel(TableColumnModel model, String Type) {

    }

    public void setSelectionModel(ListSelectionModel model, String Type) {

    }

    public void setColumnModel(TableColumnModel model, String CodeType, String EncodingType) {

    }

    public void setSelectionModel(ListSelectionModel model, String CodeType, String EncodingType) {

    }
}
