// Stand-in for an older device's ConnectivityManager, which still has the hidden
// setMobileDataEnabled that MainActivity reaches by reflection. It keeps the state in memory.
package device;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.IConnectivityManager;
import android.os.ServiceManager;

public class LegacyConnectivityManager extends ConnectivityManager {
    private boolean mobileDataEnabled;

    public LegacyConnectivityManager(Context context) {
        super(context, IConnectivityManager.Stub.asInterface(ServiceManager.getService(Context.CONNECTIVITY_SERVICE)));
    }

    /**
     * No permission check here; the platform's setter enforces one.
     */
    public void setMobileDataEnabled(boolean enabled) {
        mobileDataEnabled = enabled;
    }

    @Override
    public boolean getMobileDataEnabled() {
        return mobileDataEnabled;
    }
}
