/*
 * Shows a list whose displayed model is a copy built by passing each element through
 * CommonClass.FilterString, while a separate data model is kept for getDataModel. Every
 * constructor and setListData variant ends in one of the two setModel overloads. The plain
 * overload keeps the caller's model as the data model. The overload taking a code type and
 * encoding type splits each filtered element into a data value and a display value.
 */
package garvedor.swing;

import garvedor.swing.garvedorUI.CnsListUI;

import java.util.Enumeration;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.ListModel;
import javax.swing.plaf.ListUI;

public class CnsJList extends JList {

    private ListModel _data = null; // 儲存輸入的 ListModel

    /**
     * The superclass constructor sets its empty default model directly, so passing it back through
     * setModel replaces it with a filtered copy and records it as the data model.
     */
    public CnsJList() {
        // Create Empty Model
        setModel(getModel());
    }

    public CnsJList(ListModel dataModel) {
        // try to get string from object
        setModel(dataModel);
    }

    public CnsJList(final Object[] listData) {
        super(listData);
        setModel(getModel());
    }

    public CnsJList(final Vector listData) {
        super(listData);
        setModel(getModel());
    }

    public CnsJList(final Vector listData, String CodeType, String EncodingType) {
        setListData(listData, CodeType, EncodingType);
    }

    /**
     * Ignores the given UI and installs a fresh CnsListUI, so updateUI and any look-and-feel
     * change still end with this UI.
     */
    public void setUI(ListUI ui) {
        super.setUI(new CnsListUI());
    }

    /**
     * Builds a new DefaultListModel with one filtered value per element in the same order: a
     * three-element model gives three filtered entries, and an empty model gives an empty list.
     * The caller's model is not shown but is kept as the data model.
     */
    public void setModel(ListModel model) {

        DefaultListModel data = new DefaultListModel();
        int size = model.getSize();
        for (int i = 0; i < size; i++) {
            Object o = model.getElementAt(i);
            data.addElement(CommonClass.FilterString(o));
        }
        _data = model;
        super.setModel(data);
    }

    /**
     * FilterString returns a pair per element here. Index 0 goes to the data model and index 1 to
     * the displayed model, so both have the same length and entry i in one matches entry i in the
     * other.
     */
    public void setModel(ListModel model, String CodeType, String EncodingType) {
        DefaultListModel data1 = new DefaultListModel();
        DefaultListModel data2 = new DefaultListModel();
        int size = model.getSize();
        for (int i = 0; i < size; i++) {
            Object[] os = CommonClass.FilterString(model.getElementAt(i), CodeType, EncodingType);
            data1.addElement(os[0]);
            data2.addElement(os[1]);
        }
        _data = data1;
        super.setModel(data2);
    }

    public void setListData(final Object[] Data) {
        int length = Data.length;
        DefaultListModel model = new DefaultListModel();
        for (int i = 0; i < length; i++) {
            model.addElement(Data[i]);
        }
        setModel(model);
    }

    public void setListData(final Object[] Data, String CodeType, String EncodingType) {
        int length = Data.length;
        DefaultListModel model = new DefaultListModel();
        for (int i = 0; i < length; i++) {
            model.addElement(Data[i]);
        }
        setModel(model, CodeType, EncodingType);
    }

    public void setListData(final Vector Data) {
        Enumeration e = Data.elements();
        DefaultListModel model = new DefaultListModel();
        for (; e.hasMoreElements(); ) {
            model.addElement(e.nextElement());
        }
        setModel(model);
    }

    public void setListData(final Vector Data, String CodeType, String EncodingType) {
        Enumeration e = Data.elements();
        DefaultListModel model = new DefaultListModel();
        for (; e.hasMoreElements(); ) {
            model.addElement(e.nextElement());
        }
        setModel(model, CodeType, EncodingType);
    }

    public ListModel getDataModel() {
        return _data;
    }

    /**
     * Replaces only the data model; the displayed entries stay as they are.
     */
    public void setDataModel(ListModel model) {
        _data = model;
    }

    private void CopyModel(ListModel Src, DefaultListModel Des) {
        int size = Src.getSize();
        Des.clear();
        for (int i = 0; i < size; i++) {
            Des.addElement(Src.getElementAt(i));
        }
    }
}
