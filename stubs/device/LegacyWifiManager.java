// Stand-in for an older device's WifiManager, which still has the hidden hotspot API that
// MainActivity reaches by reflection. It keeps the hotspot's state and configuration in memory.
package device;

import android.content.Context;
import android.net.wifi.IWifiManager;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.ServiceManager;

public class LegacyWifiManager extends WifiManager {
    private boolean apEnabled;
    private WifiConfiguration apConfiguration;

    public LegacyWifiManager(Context context) {
        super(context, IWifiManager.Stub.asInterface(ServiceManager.getService(Context.WIFI_SERVICE)),
                Looper.getMainLooper());
    }

    @Override
    public boolean isWifiApEnabled() {
        return apEnabled;
    }

    /**
     * Stores even null; the platform then keeps its saved configuration.
     */
    public boolean setWifiApEnabled(WifiConfiguration configuration, boolean enabled) {
        apConfiguration = configuration;
        apEnabled = enabled;
        return true;
    }

    @Override
    public WifiConfiguration getWifiApConfiguration() {
        return apConfiguration;
    }
}
