/*
 * Paints a CnsJTable's visible cells itself, reading each value from the table's data model rather
 * than through the usual renderer path. Only the rows and columns under the clip are visited. Each
 * cell gets its grid lines first, and the cell being edited is then skipped. CnsString, CnsJLabel,
 * JLabel and String values become a fresh CnsJLabel styled for selection and focus. Other values
 * are prepared by the table's renderer, and all go through rendererPane, which is emptied at the
 * end.
 */
package garvedor.swing.garvedorUI;

import garvedor.CnsString;
import garvedor.swing.CnsJLabel;
import garvedor.swing.CnsJTable;
import garvedor.swing.CommonClass;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicTableUI;
import javax.swing.table.TableModel;

/**
 * Table UI that paints CnsJTable cells from the table's data model as CnsJLabel cells, as
 * CnsListUI does for lists; other values go through the table's renderer.
 */
public class CnsTableUI extends BasicTableUI {

    /**
     * Shared by all instances; the first constructor creates it, and it frames cells without
     * focus.
     */
    protected static Border noFocusBorder;

    public CnsTableUI() {
        if (noFocusBorder == null) {
            noFocusBorder = new EmptyBorder(1, 1, 1, 1);
        }
    }

    public static ComponentUI createUI(JComponent table) {
        return new CnsTableUI();
    }

    public void paint(Graphics g, JComponent c) {
        Rectangle clip = g.getClipBounds();
        int rowCount = table.getRowCount();
        int columnCount = table.getColumnCount();
        // An empty table paints nothing, not even grid lines.
        if (rowCount <= 0 || columnCount <= 0) {
            return;
        }
        Point upperLeft = clip.getLocation();
        // One pixel is taken off each side so the point falls inside the clip and hits the last
        // visible cell.
        Point lowerRight = new Point(clip.x + clip.width - 1, clip.y + clip.height - 1);
        int rMin = Math.max(table.rowAtPoint(upperLeft), 0);
        int rMax = table.rowAtPoint(lowerRight);
        int cMin = Math.max(table.columnAtPoint(upperLeft), 0);
        int cMax = table.columnAtPoint(lowerRight);
        // rowAtPoint gives -1 past the last row, so a clip reaching below a 5-row table paints
        // rows up to 4.
        rMax = (rMax < 0) ? rowCount - 1 : rMax;
        cMax = (cMax < 0) ? columnCount - 1 : cMax;

        // The cast requires a CnsJTable; its data model holds the CNS values kept beside the text
        // the table shows.
        TableModel data = ((CnsJTable) table).getDataModel();
        // The lead row and column pick out the one cell that draws the focus border, and only
        // while the table has focus.
        int leadRow = table.getSelectionModel().getLeadSelectionIndex();
        int leadColumn = table.getColumnModel().getSelectionModel().getLeadSelectionIndex();
        for (int row = rMin; row <= rMax; row++) {
            for (int column = cMin; column <= cMax; column++) {
                // Bounds with the intercell spacing, so the grid lines sit on the cell's outer
                // edge.
                Rectangle cell = table.getCellRect(row, column, true);
                g.setColor(table.getGridColor());
                if (table.getShowHorizontalLines()) {
                    g.drawLine(cell.x, cell.y + cell.height - 1, cell.x + cell.width - 1, cell.y + cell.height - 1);
                }
                if (table.getShowVerticalLines()) {
                    g.drawLine(cell.x + cell.width - 1, cell.y, cell.x + cell.width - 1, cell.y + cell.height - 1);
                }
                // The editor is a child component and paints itself.
                if (table.isEditing() && table.getEditingRow() == row && table.getEditingColumn() == column) {
                    continue;
                }
                // View indices are turned into model indices, so a sorted table or moved columns
                // still read the matching data.
                Object value = data.getValueAt(table.convertRowIndexToModel(row), table.convertColumnIndexToModel(column));
                boolean isSelected = table.isCellSelected(row, column);
                boolean hasFocus = table.hasFocus() && row == leadRow && column == leadColumn;

                CnsJLabel jl = null;
                if (value instanceof CnsJLabel) {
                    // A new label is built from the stored one's text, so the styling below leaves
                    // the value in the model as it was.
                    jl = new CnsJLabel(((CnsJLabel) value).getCnsText()); // copy
                } else if (value instanceof CnsString) {
                    jl = new CnsJLabel((CnsString) value);
                } else if (value instanceof JLabel || value instanceof String) {
                    jl = new CnsJLabel();
                    // FilterString gives a JLabel's text or the String itself, and setText turns
                    // it into a CnsString.
                    jl.setText(CommonClass.FilterString(value));
                }

                Component rendererComponent;
                if (jl != null) {
                    jl.setOpaque(true);
                    jl.setFont(table.getFont());
                    jl.setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
                    jl.setForeground(isSelected ? table.getSelectionForeground() : table.getForeground());
                    jl.setEnabled(table.isEnabled());
                    jl.setBorder(hasFocus ? UIManager.getBorder("Table.focusCellHighlightBorder") : noFocusBorder);
                    rendererComponent = jl;
                } else {
                    // Any other value type goes through the table's own cell renderer.
                    rendererComponent = table.prepareRenderer(table.getCellRenderer(row, column), row, column);
                }
                // The content rectangle leaves out the spacing, so the label does not paint over
                // the grid lines just drawn.
                cell = table.getCellRect(row, column, false);
                rendererPane.paintComponent(g, rendererComponent, table, cell.x, cell.y, cell.width, cell.height, true);
            }
        }
        // Clears the components added during painting so none stays attached to rendererPane.
        rendererPane.removeAll();
    }
}
