/*
 * Paints each list row with a freshly built label when the row's element is a CnsJLabel,
 * CnsString, Swing JLabel or String. Any other element goes to the list's own cell renderer. For
 * the built labels, the selection colours, enabled state, list font and border are applied after
 * the per-type copy, so they override what was copied from the element. Elements are read from the
 * CnsJList's data model, so this UI must be installed on a CnsJList.
 */
package garvedor.swing.garvedorUI;

import garvedor.CnsString;
import garvedor.swing.CnsJLabel;
import garvedor.swing.CnsJList;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.ListCellRenderer;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicListUI;

public class CnsListUI extends BasicListUI {

    /**
     * A one-pixel empty border shared by all instances. The first constructor sets it, and built
     * labels without focus use it.
     */
    protected static Border noFocusBorder;

    public CnsListUI() {
        if (noFocusBorder == null) {
            noFocusBorder = new EmptyBorder(1, 1, 1, 1);
        }
    }

    /**
     * 設稱新的UI
     */
    public static ComponentUI createUI(JComponent list) {
        return new CnsListUI();
    }

    protected void paintCell(Graphics g, int row, Rectangle rowBounds,
            ListCellRenderer cellRenderer, ListModel dataModel,
            ListSelectionModel selModel, int leadIndex) {
        // The element comes from the CnsJList's own data model, not the dataModel parameter, so on
        // any other list type this cast throws ClassCastException.
        Object value = ((CnsJList) list).getDataModel().getElementAt(row);
        // Only the lead row of a list that holds keyboard focus gets the focus border.
        boolean cellHasFocus = list.hasFocus() && (row == leadIndex);
        boolean isSelected = selModel.isSelectedIndex(row);
        Component rendererComponent = null;

        CnsJLabel jl = null;

        if (value instanceof CnsJLabel) {
            // A new label holding only the source's text is painted, so the element itself is
            // never added to the renderer pane and its own colours and font are not carried over.
            jl = new CnsJLabel(((CnsJLabel) value).getCnsText()); // copy
            rendererComponent = jl;
        } else if (value instanceof CnsString) {
            jl = new CnsJLabel((CnsString) value);

            jl.setFont(list.getFont());
            jl.setForeground(list.getForeground());
            jl.setBackground(list.getBackground());
            jl.setComponentOrientation(list.getComponentOrientation());

            rendererComponent = jl;
        } else if (value instanceof javax.swing.JLabel) {
            JLabel l = (JLabel) value;
            jl = new CnsJLabel(); // copy
            jl.setText(l.getText());
            jl.setFont(l.getFont());
            jl.setForeground(l.getForeground());
            jl.setBackground(l.getBackground());
            jl.setComponentOrientation(l.getComponentOrientation());

            rendererComponent = jl;
        } else if (value instanceof String) {
            jl = new CnsJLabel();
            jl.setText((String) value);
            jl.setFont(list.getFont());
            jl.setForeground(list.getForeground());
            jl.setBackground(list.getBackground());
            jl.setComponentOrientation(list.getComponentOrientation());

            rendererComponent = jl;
        }

        if (jl != null) {
            // A JLabel is transparent by default, and without this the background colour would not
            // be filled.
            jl.setOpaque(true);

            if (isSelected) {
                jl.setBackground(list.getSelectionBackground());
                jl.setForeground(list.getSelectionForeground());
            } else {
                jl.setBackground(list.getBackground());
                jl.setForeground(list.getForeground());
            }

            jl.setEnabled(list.isEnabled());
            // The list's font replaces any font copied from the element, so all built labels share
            // one font.
            jl.setFont(list.getFont());
            jl.setBorder(cellHasFocus ? UIManager.getBorder("List.focusCellHighlightBorder") : noFocusBorder);
        } else {

            // Elements of any other type, including null, fall back to the renderer installed on
            // the list.
            rendererComponent
                    = cellRenderer.getListCellRendererComponent(list, value, row, isSelected, cellHasFocus);
        }

        int cx = rowBounds.x;
        int cy = rowBounds.y;
        int cw = rowBounds.width;
        int ch = rowBounds.height;

        if (rendererComponent != null) {
            // The final true makes the pane validate the component before painting it into the row
            // bounds.
            rendererPane.paintComponent(g, rendererComponent, list, cx, cy, cw, ch, true);
        }
    }

}
