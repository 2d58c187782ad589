package com.talbevia.wifihotspot;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class MainActivity extends Activity {
	
	SharedPreferences mySharedPref; // For storing preferences.
	
	EditText editTextUserId;  // To store user given SSID for Hotspot.
	EditText editTextPassword;  // To store user entered password for Hotspot.
	Button btnEnableDisableHotSpot; // To Open/ Close HotSpot.
	CheckBox cBoxTurnOnWifiAuto, cBoxTurnOn3gAuto, cBoxShowPassword;  // To store user changed settings into it.
	
	WifiConfiguration myWifiConf; // For saving WifiConfiguration for WifiManager obj later.
	WifiManager myWifiManager; // For changing Hotspot properties.
	ConnectivityManager myConnectivityMan; // To change Mobile data settings. 
	
	// Unit ID for ads.
	private static final String AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";
	private InterstitialAd interstitialAd;
	
	
	// Try to load ad and also check for internet. 
	private void showAd() {
		
		// No ad is requested when there is no active connected network.
		if (checkInternetConnection()) {
			// create ad
	        this.interstitialAd = new InterstitialAd(  this );
	        
	        // create ad request
	        AdRequest adRequest = new AdRequest.Builder().build();

	        // Begin loading your interstitial.
	        // Set the ad unit ID
	        interstitialAd.setAdUnitId(AD_UNIT_ID);
	        interstitialAd.loadAd(adRequest);
			
			// set listener
	        interstitialAd.setAdListener(new AdListener()
	        {
	        	// on successfully ad load.
	            public void onAdLoaded()
	            {
	                // The ad is shown only from the load callback, so nothing appears if loading
	                // fails. The listener is set after loadAd is called.
	                if(interstitialAd.isLoaded()){
	                	// Displays the ad, if everything goes well.
	                    interstitialAd.show();
	                }
	            }
	        });
		}
	}
	
	
	
	// called when Activity is started.
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// initilize must run after setContentView, because it looks up views in the layout.
		initilize();
		
		// Try, to show ad.
		showAd();
		
	}
	
	/*
	 * Shared preferences utility is used for  store user configuration (including UserID and Password) and check box values. 
	 */
	
	// To store user given SSID and Password into preference.  
	private void setPreferences(String mSSID,String mPassword)
	{
		SharedPreferences.Editor myEditor = mySharedPref.edit();
		myEditor.putString("HOTSPOT_USERID",mSSID);
		myEditor.putString("HOTSPOT_PASSWORD",mPassword);
		// commit writes synchronously and its result is ignored.
		myEditor.commit();
	}
	
	// to store check-box value into preferences.
	private void setCheckPreferences(String _name,boolean _value)
	{
		SharedPreferences.Editor myEditor = mySharedPref.edit();
		myEditor.putBoolean(_name, _value);
		myEditor.commit();
	}
	
	private void initilize()
	{
		// using shared preferences
		mySharedPref = getSharedPreferences("com.talbevia.wifihotspot",Context.MODE_PRIVATE);
		
		// fetching old settings stored in preferences
		String prefUserId = mySharedPref.getString("HOTSPOT_USERID", "XYZ");
		String prefPassword = mySharedPref.getString("HOTSPOT_PASSWORD", "XYZ");
		// These keys are spelled "HOTPOT" and must match the listeners below exactly, or saved
		// settings will not be read back. All three flags default to true when missing.
		boolean prefTurnOnWifi = mySharedPref.getBoolean("HOTPOT_TURNON_WIFI", true);
		boolean prefTurnOnMobile = mySharedPref.getBoolean("HOTPOT_TURNON_MOBILE", true);
		boolean prefShowPassword = mySharedPref.getBoolean("HOTSPOT_SHOW_PASSWORD", true);
		
		
		myWifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		myConnectivityMan = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		cBoxShowPassword = findViewById(R.id.idCheckBoxShowPassword);
		editTextUserId = findViewById(R.id.idEditTextUserID);
		editTextUserId.setText((prefUserId.equals("XYZ"))?null:prefUserId); // if no old SSID is stored, leave the field empty.
		
		editTextPassword = findViewById(R.id.idEditTextPassword);
		// The field mask and the checkbox are set together here so they start out consistent. The
		// checkbox listener is attached later, so setChecked here does not write the preference
		// back.
		if (! prefShowPassword) // if old setting tells don't show password, hide it.
		{
			editTextPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
			cBoxShowPassword.setChecked(false);
		}else{ // otherwise show it as it is.
			editTextPassword.setTransformationMethod(null);
			cBoxShowPassword.setChecked(true);
		}
		
		editTextPassword.setText(((prefPassword.equals("XYZ"))?null : prefPassword)); // if no old password set it to null.
		btnEnableDisableHotSpot = findViewById(R.id.idButtonActivate);
		
		
		try
		{
			// Both operands make the same reflective call, so the state is read twice. A
			// NoSuchMethodException skips both setText calls and leaves the button with its layout
			// text.
			if (getApState() || getApState() == Boolean.TRUE) // if hotspot is ON show "close" hotspot option or text.
			{
				btnEnableDisableHotSpot.setText(R.string.close);
			} else { // otherwise "open" hotspot text or option.
				btnEnableDisableHotSpot.setText(R.string.open);
			}
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		
		// add click event listener to the button for opening / closing hotspot.
		btnEnableDisableHotSpot.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{	
				// Store values into preferences.
				setPreferences(editTextUserId.getText().toString(), editTextPassword.getText().toString());
				// Open or close hotspot
				changeWifiApStatus();
				
			}
		});
		
		// Wifi turn ON / turn OFF checkbox.
		cBoxTurnOnWifiAuto = findViewById(R.id.idCheckBoxWifiOpen);
		cBoxTurnOnWifiAuto.setChecked(prefTurnOnWifi);
		cBoxTurnOnWifiAuto.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				
				// store this setting into preference, if wifi should be turned ON when stopping hotspot.
				setCheckPreferences("HOTPOT_TURNON_WIFI",isChecked);
			}
		});
		
		// Mobile Data turn ON / turn OFF checkbox
		cBoxTurnOn3gAuto = findViewById(R.id.idCheckBoxMobilDataOpen);
		cBoxTurnOn3gAuto.setChecked(prefTurnOnMobile);
		cBoxTurnOn3gAuto.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// store this setting to preference, if Mobile data should be turned ON when starting hotspot.
				setCheckPreferences("HOTPOT_TURNON_MOBILE",isChecked);
			}
		});
		
		// Show password or not
		cBoxShowPassword.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				
				if (!isChecked){ // if check-box is unchecked, hide password in dots.
					editTextPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
				}else {// show.
					editTextPassword.setTransformationMethod(null);
				}
				// store value in preference that user prefers to hide or show password.
				setCheckPreferences("HOTSPOT_SHOW_PASSWORD",isChecked);
			}
		});
	}
	
	private void changeWifiApStatus()
	{
		boolean restoreWifi = false; // true while a started open has turned wifi off and the hotspot is not on yet.
		try {
			// Each check calls isWifiApEnabled through reflection, because it is a hidden
			// WifiManager method. If the lookup fails, the catch blocks below log the error and
			// tell the user, and the hotspot stays as it was.
			if (getApState() == Boolean.TRUE || getApState()) // if hotspot is ON 
			{
				Method method = myWifiManager.getClass().getMethod("setWifiApEnabled", WifiConfiguration.class , boolean.class);
				// This passes the configuration saved when this Activity last opened the hotspot.
				// If the hotspot was already on when the Activity started, myWifiConf is still
				// null here.
				method.invoke(myWifiManager, myWifiConf, false); // Close it. 
				btnEnableDisableHotSpot.setText(R.string.open); // set title to "open"
				if ( cBoxTurnOnWifiAuto.isChecked()) // turn on wifi automatically when stopping hotspot.
					myWifiManager.setWifiEnabled(true);
				editTextPassword.setSelection(editTextPassword.getText().length()); // move cursor to the end of the password
			} else { // if hotspot is OFF  
				// TYPE_CLASS_TEXT is the plain text input class, and it replaces whatever input type
				// the field had before.
				editTextPassword.setInputType(InputType.TYPE_CLASS_TEXT); // plain text input
				editTextPassword.setSelection(editTextPassword.getText().length());  // move cursor to the end of the password
				// Wifi is switched off before the hotspot is started. If the hotspot fails to open,
				// wifi is turned back on when it was on; after closing, only if the wifi checkbox is ticked.
				restoreWifi = myWifiManager.isWifiEnabled();
				myWifiManager.setWifiEnabled(false); // turn OFF wifi.
				myWifiConf = getWifiHotSpotConfiguration(); // get Configuration for Hotspot
				// setWifiApEnabled is also hidden and is looked up by name with exactly these
				// parameter types. The button text is changed only after the invoke returns, so a
				// failed invoke leaves it showing "open".
				Method method = myWifiManager.getClass().getMethod("setWifiApEnabled", WifiConfiguration.class , boolean.class);
				method.invoke(myWifiManager, myWifiConf, true); // Open Hotspot.
				restoreWifi = false;
				btnEnableDisableHotSpot.setText(R.string.close);  // set title to "close"
				
				if (cBoxTurnOn3gAuto.isChecked()){ // turn on Mobile data when Starting hotspot.
					// setMobileDataEnabled is a hidden ConnectivityManager method reached by
					// reflection. It runs only after the hotspot call returns without throwing.
					Method setMobileDataEnabled = myConnectivityMan.getClass().getMethod("setMobileDataEnabled", boolean.class);
					setMobileDataEnabled.invoke(myConnectivityMan, true);
				}
				
			}
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
			changeFailed(restoreWifi);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			changeFailed(restoreWifi);
		} catch (InvocationTargetException e) {
			e.printStackTrace();
			changeFailed(restoreWifi);
		}
	}
	
	// Tell the user the phone refused the change, and turn wifi back on if a failed open turned it off.
	private void changeFailed(boolean restoreWifi)
	{
		if (restoreWifi)
			myWifiManager.setWifiEnabled(true);
		Toast.makeText(this, R.string.change_failed, Toast.LENGTH_LONG).show();
	}
	
	// to get the current state hotspot.
	private boolean getApState() throws NoSuchMethodException, IllegalAccessException, InvocationTargetException
	{
		Method method = myWifiManager.getClass().getMethod("isWifiApEnabled");
		// This unboxes the Boolean returned by invoke. A null result would throw
		// NullPointerException, which none of the callers' catch blocks handle.
		return (Boolean) method.invoke(myWifiManager);
	}
	
	// Get the configuration for hotspot - SSID, Password, Security Protocols etc.
	private WifiConfiguration getWifiHotSpotConfiguration()
	{
		// A fresh configuration is built from the current field text each time. The SSID is used
		// as typed, without quotes, and the password goes in as a WPA/WPA2 pre-shared key.
		WifiConfiguration apConfig = new WifiConfiguration();
		apConfig.SSID = editTextUserId.getText().toString();
		apConfig.preSharedKey = editTextPassword.getText().toString();
		apConfig.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
		apConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
		apConfig.allowedProtocols.set(WifiConfiguration.Protocol.RSN); // For WPA2
		apConfig.allowedProtocols.set(WifiConfiguration.Protocol.WPA); // For WPA
		return apConfig;
	}
	
	public boolean checkInternetConnection() { 
		
		   // get Connectivity Manager object to check for internet connection
		   ConnectivityManager connectivityManager = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		   
		   //Check for network connections
		   if ( connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isAvailable() 
				   && connectivityManager.getActiveNetworkInfo().isConnected() )
		    
		   {
		    
			   return true;
		   }
		   else {
			   return false;  
		   }
	}
	
	
	
	
}
