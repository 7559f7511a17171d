package garvedor.tools;

import java.awt.Component;
import java.awt.Container;
import java.awt.FocusTraversalPolicy;
import java.util.Vector;

/**
 * <p>Title: FocusVectorPolicy</p>
 * <p>Description: 用Vector爲資料來源的FocusTraversalPolicy類別</p>
 */
public class FocusVectorPolicy extends FocusTraversalPolicy {

    /**
     * Focus order is insertion order; the focusCycleRoot arguments are ignored throughout.
     */
    protected Vector _data = new Vector();

    /**
     * 新增Component至資料中。
     * @param A 新增的Component。
     */
    public void add(Component A) {
        _data.add(A);
    }

    /**
     * 檢查某個Component的索引值。
     * @param A Component物件。
     * @return 此物件的索引值。
     */
    public int IndexOf(Component A) {
        // With duplicates, the first occurrence is found, and traversal uses that position too.
        return _data.indexOf(A);
    }

    /**
     * 刪除指定的Component。
     * @param Index 要刪除的Component的索引值。
     */
    public void Remove(int Index) {
        _data.remove(Index);
    }

    /**
     * 清除所有的Component。
     */
    public void Clear() {
        _data.clear();
    }

    /**
     * 取回接續在某個Component後面的Component。
     * @param focusCycleRoot 來源Component。
     * @param aComponent 參考用Component。
     * @return 接續在某個Component後面的Component，若無則傳回預設的Component。
     */
    @Override
    public java.awt.Component getComponentAfter(Container focusCycleRoot, Component aComponent) {
        int i = _data.indexOf(aComponent);
        // After the last component, or after one not in the list, focus goes back to the first
        // entry.
        if (i >= 0 && i < _data.size() - 1) {
            return (Component) _data.elementAt(i + 1);
        }
        return getDefaultComponent(focusCycleRoot);
    }

    /**
     * 取回接續在某個Component前面的Component。
     * @param focusCycleRoot 來源Component。
     * @param aComponent 參考用Component。
     * @return 接續在某個Component前面的Component，若無則傳回最後一個Component。
     */
    @Override
    public Component getComponentBefore(Container focusCycleRoot, Component aComponent) {
        int i = _data.indexOf(aComponent);
        // Before the first component, or for one not in the list, focus goes to the last entry.
        if (i > 0 && i < _data.size()) {
            return (Component) _data.elementAt(i - 1);
        } else {
            return getLastComponent(focusCycleRoot);
        }
    }

    /**
     * 取回預設的Component。
     * @param focusCycleRoot 來源Component。
     * @return 此來源Component內預設的Component。
     */
    @Override
    public Component getDefaultComponent(Container focusCycleRoot) {
        // An empty list returns null here and from the first and last lookups, so traversal then
        // finds nothing.
        return (Component) (_data.size() == 0 ? null : _data.elementAt(0));
    }

    /**
     * 取回起點的Component。
     * @param focusCycleRoot 來源Component。
     * @return 此來源Component內的起點Component。
     */
    @Override
    public Component getFirstComponent(Container focusCycleRoot) {
        return (Component) (_data.size() == 0 ? null : _data.elementAt(0));
    }

    /**
     * 取回終點的Component。
     * @param focusCycleRoot 來源Component。
     * @return 此來源Component內的終點Component。
     */
    @Override
    public Component getLastComponent(Container focusCycleRoot) {
        return (Component) (_data.size() == 0 ? null : _data.elementAt(_data.size() - 1));
    }

}
