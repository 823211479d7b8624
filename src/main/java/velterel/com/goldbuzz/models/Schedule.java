/*
 * Describes one booking between a customer and a store as a serializable bean: an id, both
 * parties' ids, the scheduled date and an optional Store.
 */
package velterel.com.goldbuzz.models;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Schedule implements Serializable {
    private String _id;
    private String customerId;
    private String storeId;
    private Date mScheduledDate;
    private Store mStore;

    public String getCustomerId() {
        return customerId;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public String getStoreId() {
        return storeId;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public Date getScheduledDate() {
        return mScheduledDate;
    }

    public void setScheduledDate(Date scheduledDate) {
        this.mScheduledDate = scheduledDate;
    }

    public String getId() {
        return _id;
    }

    public void setId(String id) {
        this._id = id;
    }

    /**
     * Formats with English month names whatever the device language, in the default time zone: a
     * two-digit day, a three-letter month and a four-digit year, separated by spaces.
     * setScheduledDate must have been given a date first.
     */
    public String getFormattedScheduledDate() {
        String pattern = "dd MMM yyyy";
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern, Locale.ENGLISH);
        return simpleDateFormat.format(mScheduledDate);
    }

    public Store getStore() {
        return mStore;
    }

    public void setStore(Store store) {
        this.mStore = store;
    }
}
