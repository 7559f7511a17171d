/*
 * Keeps CacheItem wrappers in a map keyed by string; find returns the stored object and records an
 * access. Add only inserts when the key is new; for an existing key it records an access and keeps
 * the old value. When the map has grown past the limit, an insert first drops each item with
 * weight under 0.4. That may remove nothing, so the limit is not a hard cap.
 */
package garvedor.tools;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class CacheManager {

    protected Map _data = new HashMap();
    protected int _maxsize = 1000;
    /**
     * Items weighing less than this are dropped during eviction.
     */
    protected double _delete_weight = 0.4;

    /**
     * 使用預設的快取大小(1000個項目)
     */
    public CacheManager() {
    }

    /**
     * 使用指定的快取大小。
     * @param MaxSize 快取大小。
     */
    public CacheManager(int MaxSize) {
        _maxsize = MaxSize;
    }

    /**
     * 設定快取大小。
     * @param size 快取大小。
     */
    public void setCacheSize(int size) {
        _maxsize = size;
    }

    /**
     * 取得快取大小。
     * @return 快取大小。
     */
    public int getCacheSize() {
        return _maxsize;
    }

    /**
     * 新增一個快取項目，若已存在則記錄一次存取。
     * @param Key 新增項目的索引值。
     * @param Value 新增項目的內容。
     */
    public void Add(String Key, Object Value) {
        CacheItem item = (CacheItem) _data.get(Key);
        if (item != null) {
            item.Access();
        } else {
            // Eviction runs only once the size already exceeds the limit, e.g. at 1001 entries
            // with the default 1000.
            if (_data.size() > _maxsize) {
                Iterator i = _data.keySet().iterator();
                while (i.hasNext()) {
                    String s = (String) i.next();
                    item = (CacheItem) _data.get(s);
                    if (item.getWeight() < _delete_weight) {
                        // Removal must go through the iterator, since removing through the map
                        // while iterating throws ConcurrentModificationException.
                        i.remove();
                    }
                }
            }
            // The new item is stored without an access, so its weight stays 0 until it is found or
            // added again.
            item = new CacheItem(Value);
            _data.put(Key, item);
        }
    }

    /**
     * 取回指定的快取項目。
     * @param Key 指定的快取項目(Cache Item)之索引值。
     * @return 指定的快取項目。
     */
    public Object find(String Key) {
        CacheItem item = (CacheItem) _data.get(Key);
        if (item != null) {
            item.Access();
            return item._chahe;
        }
        return null;
    }

}
