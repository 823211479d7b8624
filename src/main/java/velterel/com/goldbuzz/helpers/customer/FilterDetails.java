/*
 * Holds the customer's search filter choices in one shared, lazily created object: three on/off
 * switches that start enabled and a distance that starts at 30. Screens read and change them
 * through plain getters and setters.
 */
package velterel.com.goldbuzz.helpers.customer;

public class FilterDetails {
    public static FilterDetails mInstance = null;
    private boolean isPopularityChecked = true;
    private boolean isShowRoomsChecked = true;
    private boolean isCustomerStoresChecked = true;
    private int distance = 30;

    public static FilterDetails getInstance()     {
        if (mInstance == null)
            mInstance = new FilterDetails();
        return mInstance;
    }

    /**
     * Replaces the shared object. Passing null makes the next getInstance build a fresh one with
     * the default values.
     */
    public static void setmInstance(FilterDetails mInstance) {
        FilterDetails.mInstance = mInstance;
    }

    public boolean isPopularityChecked() {
        return isPopularityChecked;
    }

    public void setPopularityChecked(boolean popularityChecked) {
        isPopularityChecked = popularityChecked;
    }

    public boolean isShowRoomsChecked() {
        return isShowRoomsChecked;
    }

    public void setShowRoomsChecked(boolean showRoomsChecked) {
        isShowRoomsChecked = showRoomsChecked;
    }

    public boolean isCustomerStoresChecked() {
        return isCustomerStoresChecked;
    }

    public void setCustomerStoresChecked(boolean customerStoresChecked) {
        isCustomerStoresChecked = customerStoresChecked;
    }

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }
}
