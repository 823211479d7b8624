/*
 * Remembers one long time value per string key in a lazily created shared object. getLastTimeVal
 * returns 0 for keys never stored, and storeLastTime overwrites any earlier value.
 */
package velterel.com.goldbuzz.helpers.customer;

import java.util.HashMap;

public class SecurityDetails {
    private static SecurityDetails mSecurityDetails = null;
    private HashMap<String, Long> mTimeMap;

    /**
     * The constructor is public, so an instance built directly gets its own empty map, separate
     * from the one getInstance returns.
     */
    public SecurityDetails()   {
        mTimeMap = new HashMap<>();
    }

    public static SecurityDetails getInstance() {
        if (mSecurityDetails == null)
            mSecurityDetails = new SecurityDetails();
        return mSecurityDetails;
    }

    public long getLastTimeVal(String mapKey) {
        return mTimeMap.containsKey(mapKey) ? mTimeMap.get(mapKey) : 0;
    }

    public void storeLastTime(String mapKey, long timeVal) {
        mTimeMap.put(mapKey, timeVal);
    }

}
