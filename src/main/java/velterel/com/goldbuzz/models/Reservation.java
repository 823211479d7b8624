/*
 * Ties a reservation id to a customer id and to the reserved item, which is kept both as an Item
 * object and as a bare item id. The two are set separately, so either may be null while the other
 * is set.
 */
package velterel.com.goldbuzz.models;

public class Reservation {

    private String mId;
    private String mCustomerId;
    private Item mItem;
    private String mItemId;

    public String getId() {
        return mId;
    }

    public void setId(String id) {
        mId = id;
    }

    public String getCustomerId() {
        return mCustomerId;
    }

    public void setCustomerId(String customerId) {
        mCustomerId = customerId;
    }

    public Item getItem() {
        return mItem;
    }

    public void setItem(Item item) {
        mItem = item;
    }

    public String getItemId() {
        return mItemId;
    }

    public void setItemId(String itemId) {
        mItemId = itemId;
    }
}
