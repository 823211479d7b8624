package velterel.com.goldbuzz.adapters;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.RelativeLayout;

/**
 * The stores around the device: CustomerStoresNearbyActivity sets the location, sorts by distance
 * and sets no distance limit.
 */
public class StoresNearbyAdapter extends StoresAdapter {

    public StoresNearbyAdapter(Context context, RelativeLayout progressBar, SwipeRefreshLayout swipeRefreshLayout) {
        super(context, progressBar, swipeRefreshLayout);
    }
}
