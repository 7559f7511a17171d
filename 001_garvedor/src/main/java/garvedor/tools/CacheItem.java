/*
 * Wraps one cached object with up to five per-day access counters, from which an eviction weight
 * is computed. Access bumps the counter whose day of the year matches today, or else appends a new
 * one and drops the oldest when five exist. getWeight sums each counter divided by its age in
 * days, so both frequent and recent use raise it. A new item has no counters until its first
 * Access, so its weight starts at 0.
 */
package garvedor.tools;

import java.util.Calendar;
import java.util.Vector;

/**
 *
 * <p>Title: CacheItem</p>
 * <p>Description: 快取項目，記錄快取最後五次存取的時間戳記</p>
 */
public class CacheItem {

    protected Vector _count = new Vector();
    public Object _chahe;

    /**
     * 新增一個快取項目。
     * @param Item 新增的項目。
     */
    public CacheItem(Object Item) {
        _chahe = Item;
    }

    /**
     * 取回此項目的權重(weight)值，weight = 各時間戳記的(存取次數 / (今天 - 該日))之總和
     * @return 此項目的權重值。
     */
    public double getWeight() {
        Calendar now = Calendar.getInstance();
        int ib = _count.size();
        double r = 0.0;
        for (int i = 0; i < ib; i++) {
            TimeStamp ts = (TimeStamp) _count.elementAt(i);
            // Age comes from the day-of-year fields. For example, 3 accesses stamped on day 40 and
            // read on day 45 add 3/5 = 0.6.
            int days = now.get(Calendar.DAY_OF_YEAR) - ts._time.get(Calendar.DAY_OF_YEAR);
            if (days < 0) // stamped last year
                days += ts._time.getActualMaximum(Calendar.DAY_OF_YEAR);
            // A stamp from today gives days = 0, so this double division yields Infinity and the
            // weight stays above any threshold that day.
            r += (double) ts._access_times / days;
        }
        return r;
    }

    /**
     * 存取此項目。
     */
    public void Access() {
        Calendar now = Calendar.getInstance();
        int ib = _count.size(), i;

        for (i = 0; i < ib; i++) {
            TimeStamp ts = (TimeStamp) _count.elementAt(i);
            // Only the day of the year is compared, so the same date a year apart matches.
            if (ts.equal(now)) {
                ts._access_times++;
                break;
            }
        }
        // The loop reaches the end without a break only when no counter matches today.
        if (i >= ib) {
            if (ib == 5) {
                // New counters are appended, so index 0 is always the oldest one dropped.
                _count.removeElementAt(0);
            }
            TimeStamp ts = new TimeStamp();
            _count.addElement(ts);
        }
    }

    /**
     * 用來記錄時間戳記
     */
    class TimeStamp {
        public Calendar _time = Calendar.getInstance();
        /**
         * Starts at 1 because the stamp is created by the access it records.
         */
        public int _access_times  = 1;      //存取計數器

        public boolean equal(TimeStamp ts) {
            return (this._time.get(Calendar.DAY_OF_YEAR) == ts._time.get(Calendar.DAY_OF_YEAR));
        }

        public boolean equal(Calendar c) {
            return (this._time.get(Calendar.DAY_OF_YEAR) == c.get(Calendar.DAY_OF_YEAR));
        }
    }
}
