/*
 * Drives MainActivity through Robolectric and checks its visible fields, the preferences it
 * writes, the ad it shows, and how it switches the hotspot and mobile data. Most tests start the
 * activity with start(). The hotspot tests use startOnLegacyDevice instead, which registers
 * in-memory wifi and connectivity managers on the activity's base context before setup, so that
 * the activity finds the hidden setters there. It also keeps those managers in fields so the
 * assertions can read their state afterwards. All starts within one test share the same
 * preferences, so a later start sees what an earlier one saved, while each startOnLegacyDevice
 * call replaces wifi and connectivity with fresh managers.
 */
package com.talbevia.wifihotspot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.text.method.PasswordTransformationMethod;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import device.LegacyConnectivityManager;
import device.LegacyWifiManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Wifi manager of the most recent startOnLegacyDevice call, whose hotspot state and
     * configuration the assertions read.
     */
    private LegacyWifiManager wifi;
    /**
     * Connectivity manager of the most recent startOnLegacyDevice call; its mobile data flag
     * starts false.
     */
    private LegacyConnectivityManager connectivity;
    /**
     * When true, wifi.setWifiApEnabled throws SecurityException. The flag is read on every call,
     * so setting it after startOnLegacyDevice lets the setup call succeed and makes only later
     * presses fail.
     */
    private boolean refuses;

    /**
     * The preferences file the activity reads and writes; tests seed it before a start and inspect
     * it after clicks.
     */
    private SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("com.talbevia.wifihotspot", Context.MODE_PRIVATE);
    }

    /**
     * Runs the activity through create, start and resume with the default Robolectric system
     * services, whose wifi manager lacks the hidden hotspot setter.
     */
    private MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Starts the app on a device that still has the hidden hotspot and mobile data setters. */
    private MainActivity startOnLegacyDevice(boolean hotspotOn) {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class);
        // buildActivity has already attached this base context, so services registered on it
        // before setup are the ones onCreate looks up.
        Context context = c.get().getBaseContext();
        wifi = new LegacyWifiManager(context) {
            @Override
            public boolean setWifiApEnabled(WifiConfiguration configuration, boolean enabled) {
                if (refuses) throw new SecurityException("refused");
                return super.setWifiApEnabled(configuration, enabled);
            }
        };
        connectivity = new LegacyConnectivityManager(context);
        // Sets the starting hotspot state before the activity reads it, so hotspotOn decides
        // whether the button starts at open or close.
        wifi.setWifiApEnabled(null, hotspotOn);
        ShadowContextImpl shadow = Shadow.extract(context);
        shadow.setSystemService(Context.WIFI_SERVICE, wifi);
        shadow.setSystemService(Context.CONNECTIVITY_SERVICE, connectivity);
        return c.setup().get();
    }

    /**
     * Works for the edit texts and the button alike, since both are TextViews.
     */
    private static String text(MainActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static CheckBox box(MainActivity a, int id) {
        return a.findViewById(id);
    }

    private static void press(MainActivity a) {
        a.findViewById(R.id.idButtonActivate).performClick();
    }

    @Test
    public void startWithNothingSavedShowsEmptyFieldsAndTickedBoxes() {
        MainActivity a = start();
        assertEquals("", text(a, R.id.idEditTextUserID));
        assertEquals("", text(a, R.id.idEditTextPassword));
        assertTrue(box(a, R.id.idCheckBoxShowPassword).isChecked());
        assertTrue(box(a, R.id.idCheckBoxWifiOpen).isChecked());
        assertTrue(box(a, R.id.idCheckBoxMobilDataOpen).isChecked());
        // A null transformation method means the password shows as plain text, matching the ticked
        // show-password box.
        assertNull(((EditText) a.findViewById(R.id.idEditTextPassword)).getTransformationMethod());
        assertEquals(a.getString(R.string.open), text(a, R.id.idButtonActivate));
    }

    @Test
    public void checkBoxesAreSavedAndTheNextStartRestoresThem() {
        // commit writes synchronously, so both values are in place before the activity reads them.
        prefs().edit().putString("HOTSPOT_USERID", "home").putString("HOTSPOT_PASSWORD", "secret123").commit();
        MainActivity a = start();
        EditText password = a.findViewById(R.id.idEditTextPassword);
        box(a, R.id.idCheckBoxShowPassword).setChecked(false);
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
        box(a, R.id.idCheckBoxWifiOpen).setChecked(false);
        box(a, R.id.idCheckBoxMobilDataOpen).setChecked(false);
        // Each toggle is saved at once without pressing the button; the default of true makes a
        // missing key fail the check.
        assertFalse(prefs().getBoolean("HOTSPOT_SHOW_PASSWORD", true));
        assertFalse(prefs().getBoolean("HOTPOT_TURNON_WIFI", true));
        assertFalse(prefs().getBoolean("HOTPOT_TURNON_MOBILE", true));

        MainActivity again = start();
        assertEquals("home", text(again, R.id.idEditTextUserID));
        assertEquals("secret123", text(again, R.id.idEditTextPassword));
        assertFalse(box(again, R.id.idCheckBoxShowPassword).isChecked());
        assertFalse(box(again, R.id.idCheckBoxWifiOpen).isChecked());
        assertFalse(box(again, R.id.idCheckBoxMobilDataOpen).isChecked());
        assertTrue(((EditText) again.findViewById(R.id.idEditTextPassword)).getTransformationMethod()
                instanceof PasswordTransformationMethod);
    }

    @Test
    public void adIsShownOnlyWhenANetworkIsConnected() {
        start();
        // The ad load is posted to the main looper, so it completes and the ad is shown only after
        // the looper is idled.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ShadowLog.getLogsForTag("InterstitialAd").size());
        assertTrue(ShadowLog.getLogsForTag("InterstitialAd").get(0).msg.contains("ca-app-pub-0000000000000000/0000000000"));

        ShadowLog.clear();
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the activity must skip the ad, so nothing is logged even after
        // idling.
        shadowOf(cm).setActiveNetworkInfo(null);
        start();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowLog.getLogsForTag("InterstitialAd").isEmpty());
    }

    @Test
    public void openingSavesTheFieldsAndStartsAWpa2Hotspot() {
        MainActivity a = startOnLegacyDevice(false);
        ((EditText) a.findViewById(R.id.idEditTextUserID)).setText("home");
        ((EditText) a.findViewById(R.id.idEditTextPassword)).setText("secret123");
        press(a);
        assertEquals("home", prefs().getString("HOTSPOT_USERID", null));
        assertEquals("secret123", prefs().getString("HOTSPOT_PASSWORD", null));
        // Wifi must be off while the hotspot runs.
        assertFalse(wifi.isWifiEnabled());
        assertTrue(wifi.isWifiApEnabled());
        WifiConfiguration conf = wifi.getWifiApConfiguration();
        assertEquals("home", conf.SSID);
        assertEquals("secret123", conf.preSharedKey);
        assertTrue(conf.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_PSK));
        assertEquals(a.getString(R.string.close), text(a, R.id.idButtonActivate));
        assertTrue(connectivity.getMobileDataEnabled());

        // This start restores home and secret123 from preferences and gets a new connectivity
        // manager with mobile data off; with its box unticked, pressing opens the hotspot and
        // leaves mobile data off.
        MainActivity unticked = startOnLegacyDevice(false);
        box(unticked, R.id.idCheckBoxMobilDataOpen).setChecked(false);
        press(unticked);
        assertTrue(wifi.isWifiApEnabled());
        assertFalse(connectivity.getMobileDataEnabled());
    }

    @Test
    public void closingStopsTheHotspotAndTurnsWifiOnWhenTicked() {
        MainActivity a = startOnLegacyDevice(false);
        // The first press opens and the second closes; with nothing saved the wifi box is ticked,
        // so closing turns wifi back on.
        press(a);
        press(a);
        assertFalse(wifi.isWifiApEnabled());
        assertTrue(wifi.isWifiEnabled());
        assertEquals(a.getString(R.string.open), text(a, R.id.idButtonActivate));

        // Starting with the hotspot already on shows close at once, so a single press closes it.
        MainActivity alreadyOn = startOnLegacyDevice(true);
        assertEquals(alreadyOn.getString(R.string.close), text(alreadyOn, R.id.idButtonActivate));
        box(alreadyOn, R.id.idCheckBoxWifiOpen).setChecked(false);
        // Wifi is switched off first, so the later check shows that the unticked box kept it off.
        wifi.setWifiEnabled(false);
        press(alreadyOn);
        assertFalse(wifi.isWifiApEnabled());
        assertFalse(wifi.isWifiEnabled());
        assertEquals(alreadyOn.getString(R.string.open), text(alreadyOn, R.id.idButtonActivate));
    }

    @Test
    public void aHotspotTheDeviceLacksOrRefusesLeavesWifiOnAndTheButtonAtOpen() {
        // The default wifi manager has no hotspot setter, so the press fails: a change_failed
        // toast appears, wifi stays enabled and the button stays at open.
        MainActivity lacking = start();
        press(lacking);
        assertEquals(lacking.getString(R.string.open), text(lacking, R.id.idButtonActivate));
        assertTrue(((WifiManager) lacking.getSystemService(Context.WIFI_SERVICE)).isWifiEnabled());
        assertEquals(lacking.getString(R.string.change_failed), ShadowToast.getTextOfLatestToast());

        MainActivity refusing = startOnLegacyDevice(false);
        // Set after the start so that only the press throws.
        refuses = true;
        press(refusing);
        assertFalse(wifi.isWifiApEnabled());
        assertTrue(wifi.isWifiEnabled());
        assertEquals(refusing.getString(R.string.open), text(refusing, R.id.idButtonActivate));
    }
}
