/*
 * Settings screen that reads each option from one private SharedPreferences file, shows its
 * current value, and writes a new value back as soon as the user changes it. Four list options
 * open an AlertDialog built from a string array and store the chosen position as a string. The
 * moon option stores its position through getMoonTrackerValue instead, and getMoonTrackerPos turns
 * the stored value back into a position when the screen opens. Seven check boxes store booleans
 * under their own keys and show as ticked when no value is stored yet. Three more rows open an app
 * store search, a Facebook page and a Twitter page through ACTION_VIEW intents.
 */
package it.weltevo.livewallpaper.mountain;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

/**
 * Each widget is looked up once in onCreate and kept in a field, so the listeners, which run
 * later, can update the matching label after a choice is saved.
 */
public class Preferences extends Activity
{
	/**
	 * Name of the private SharedPreferences file that every setting on this screen is read from
	 * and written to.
	 */
	public static final String PREFERENCES_FILE = "moon-pro-pref";
	/**
	 * Labels for the day option; the stored dayTracker value is a position in this array.
	 */
	private CharSequence[] dayPhaseItems;
	private View dayPhaseLayout;
	private TextView dayPhaseDesc;
	
	/**
	 * Unlike the other lists, a position in this array is not the stored value; getMoonTrackerPos
	 * and getMoonTrackerValue convert between the two.
	 */
	private CharSequence[] moonPhaseItems;
	private View moonPhaseLayout;
	private TextView moonPhaseDesc;
	
	private CharSequence[] flowersTypeItems;
	private View flowersTypeLayout;
	private TextView flowersTypeDesc;
	private CheckBox moveFlowersCheckBox;
	private CheckBox showButterfliesCheckBox;
	private CheckBox showLightCheckBox;
	private CheckBox showFirefliesCheckBox;
	private CheckBox showHotAirBalloonCheckBox;
	/**
	 * Labels for the bird count; the stored numBirds value is a position in this array.
	 */
	private CharSequence[] numBirdsItems;
	private View numBirdsLayout;
	private TextView numBirdsDesc;
	private CharSequence[] numSkyLanternBGItems;
	private View numSkyLanternBGLayout;
	private TextView numSkyLanternBGDesc;
	private CheckBox doubleClickLanternCheckBox;
	private CheckBox showFallingStarsCheckBox;
        
	/**
	 * Assigned in onCreate before any listener is attached, because every listener edits through
	 * it.
	 */
	private SharedPreferences preferences;
	
	@Override
	protected void onCreate(Bundle icicle)
	{   
	    super.onCreate(icicle);
	    // This must be called before setContentView, because Android rejects window feature
	    // requests once content has been added.
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
	    preferences = getSharedPreferences(PREFERENCES_FILE, MODE_PRIVATE); 
	    setContentView(R.layout.preferences);
	    
	    // dayTracker pref management
	    dayPhaseItems = getResources().getStringArray(R.array.dayTracker_label);
	    dayPhaseLayout = findViewById(R.id.layoutDayPhase);
	    dayPhaseDesc = (TextView)findViewById(R.id.textDayPhaseDesc);
	    // The stored string is parsed and used as an array index, so it must be a decimal integer
	    // below the label count. When no value is stored, the default "0" selects the first label.
	    dayPhaseDesc.setText(dayPhaseItems[Integer.parseInt(preferences.getString("dayTracker","0"))]);
	    dayPhaseLayout.setOnClickListener(new View.OnClickListener() 
	    {
	    	public void onClick(View v) 
	    	{
	    		AlertDialog.Builder builder = new AlertDialog.Builder(Preferences.this);
	    		builder.setTitle(getResources().getText(R.string.settings_day));
	    		// Tapping an entry closes the dialog and passes that entry's position as item.
	    		builder.setItems(dayPhaseItems, new DialogInterface.OnClickListener() 
	    		{
	    			public void onClick(DialogInterface dialog, int item) 
	    			{
	    				SharedPreferences.Editor editor = preferences.edit();
	    				// The position is stored as text, so choosing the third entry writes "2".
	    				// It is read back with getString and parseInt, not getInt.
	    				editor.putString("dayTracker", String.valueOf(item));
	    				// commit writes to storage synchronously before the label is updated, so a
	    				// reader of the file sees the new value right away.
	    				editor.commit();
	    				
	    				dayPhaseDesc.setText(dayPhaseItems[item]);
	    			}
	    		});
	    		AlertDialog alert = builder.create();
	    		alert.show();
	    	}
	    });
	    
	    // moonTracker pref management
	    moonPhaseItems = getResources().getStringArray(R.array.moonTracker_label);
	    moonPhaseLayout = findViewById(R.id.layoutMoonPhase);
	    moonPhaseDesc = (TextView)findViewById(R.id.textMoonPhaseDesc);
	 
	    // The stored moonTracker value is not a list position, so it goes through
	    // getMoonTrackerPos before it is used as an index.
	    moonPhaseDesc.setText(moonPhaseItems[getMoonTrackerPos()]);
	    moonPhaseLayout.setOnClickListener(new View.OnClickListener() 
	    {
	    	public void onClick(View v) 
	    	{
	    		AlertDialog.Builder builder = new AlertDialog.Builder(Preferences.this);
	    		builder.setTitle(getResources().getText(R.string.settings_moon));
	    		builder.setItems(moonPhaseItems, new DialogInterface.OnClickListener() 
	    		{
	    			public void onClick(DialogInterface dialog, int item) 
	    			{
	    				SharedPreferences.Editor editor = preferences.edit();
	    				// The position is converted to a stored value here. For example, picking
	    				// position 5 stores "3".
	    				editor.putString("moonTracker", getMoonTrackerValue(item));
	    				editor.commit();
	    				
	    				moonPhaseDesc.setText(moonPhaseItems[item]);
	    			}
	    		});
	    		AlertDialog alert = builder.create();
	    		alert.show();
	    	}
	    });	    
	    
	    // flowersType pref management
	    flowersTypeItems = getResources().getStringArray(R.array.flowers_label);
	    flowersTypeLayout = findViewById(R.id.layoutFlowersType);
	    flowersTypeDesc = (TextView)findViewById(R.id.textFlowersTypeDesc);
	    flowersTypeDesc.setText(flowersTypeItems[Integer.parseInt(preferences.getString("flowersType","0"))]);
	    flowersTypeLayout.setOnClickListener(new View.OnClickListener() 
	    {
	    	public void onClick(View v) 
	    	{
	    		AlertDialog.Builder builder = new AlertDialog.Builder(Preferences.this);
	    		builder.setTitle(getResources().getText(R.string.settings_flowerstype));
	    		builder.setItems(flowersTypeItems, new DialogInterface.OnClickListener() 
	    		{
	    			public void onClick(DialogInterface dialog, int item) 
	    			{
	    				SharedPreferences.Editor editor = preferences.edit();
	    				editor.putString("flowersType", String.valueOf(item));
	    				editor.commit();
	    				
	    				flowersTypeDesc.setText(flowersTypeItems[item]);
	    			}
	    		});
	    		AlertDialog alert = builder.create();
	    		alert.show();
	    	}
	    });	    
	    
	    moveFlowersCheckBox = (CheckBox)findViewById(R.id.checkBoxMoveFlowers);
	    // The saved state is applied before the listener is attached, so setting it up does not
	    // trigger a write.
	    moveFlowersCheckBox.setChecked(preferences.getBoolean("moveFlowers", true));
	    moveFlowersCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) 
			{
				SharedPreferences.Editor editor = preferences.edit();
				editor.putBoolean("moveFlowers", isChecked);
				editor.commit();	
				                                   
			}
		});  
	    
	    showButterfliesCheckBox = (CheckBox)findViewById(R.id.checkBoxShowButterflies);
	    showButterfliesCheckBox.setChecked(preferences.getBoolean("showButterflies", true));
	    showButterfliesCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) 
			{
				SharedPreferences.Editor editor = preferences.edit();
				editor.putBoolean("showButterflies", isChecked);
				editor.commit();	
				                                   
			}
		});  	    
	    
	    showLightCheckBox = (CheckBox)findViewById(R.id.checkBoxShowLights);
	    showLightCheckBox.setChecked(preferences.getBoolean("showLights", true));
	    showLightCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) 
			{
				SharedPreferences.Editor editor = preferences.edit();
				editor.putBoolean("showLights", isChecked);
				editor.commit();	
				                                   
			}
		});  
	    
	    showFirefliesCheckBox = (CheckBox)findViewById(R.id.checkBoxShowFireflies);
	    // The key here is "showFirefly", singular. The key string, not the field name, is what
	    // gets stored.
	    showFirefliesCheckBox.setChecked(preferences.getBoolean("showFirefly", true));
	    showFirefliesCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) 
			{
				SharedPreferences.Editor editor = preferences.edit();
				editor.putBoolean("showFirefly", isChecked);
				editor.commit();	                                   
			}
		});  	    
	    
	    showHotAirBalloonCheckBox = (CheckBox)findViewById(R.id.checkBoxShowHotAirBalloon);
	    showHotAirBalloonCheckBox.setChecked(preferences.getBoolean("showHotAirBalloon", true));
	    showHotAirBalloonCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) 
			{
				SharedPreferences.Editor editor = preferences.edit();
				editor.putBoolean("showHotAirBalloon", isChecked);
				editor.commit();	                                   
			}
		});  	    
	    
	    // numBirds pref management
	    numBirdsItems = getResources().getStringArray(R.array.birds_label);
	    numBirdsLayout = findViewById(R.id.layoutNumBirds);
	    numBirdsDesc = (TextView)findViewById(R.id.textNumBirdsDesc);
	    // Unlike day and flowers, this defaults to "1", so with nothing stored the second label is
	    // shown.
	    numBirdsDesc.setText(numBirdsItems[Integer.parseInt(preferences.getString("numBirds","1"))]);
	    numBirdsLayout.setOnClickListener(new View.OnClickListener() 
	    {
	    	public void onClick(View v) 
	    	{
	    		AlertDialog.Builder builder = new AlertDialog.Builder(Preferences.this);
	    		builder.setTitle(getResources().getText(R.string.settings_numbirds));
	    		builder.setItems(numBirdsItems, new DialogInterface.OnClickListener() 
	    		{
	    			public void onClick(DialogInterface dialog, int item) 
	    			{
	    				SharedPreferences.Editor editor = preferences.edit();
	    				editor.putString("numBirds", String.valueOf(item));
	    				editor.commit();
	    				
	    				numBirdsDesc.setText(numBirdsItems[item]);
	    			}
	    		});
	    		AlertDialog alert = builder.create();
	    		alert.show();
	    	}
	    });	   
	    
	    // numSkyLanternBG pref management
	    numSkyLanternBGItems = getResources().getStringArray(R.array.skylanternbg_label);
	    numSkyLanternBGLayout = findViewById(R.id.layoutNumSkyLanternBG);
	    numSkyLanternBGDesc = (TextView)findViewById(R.id.textNumSkyLanternBGDesc);
	    // This also defaults to "1", so the second lantern label is shown until the user picks
	    // one.
	    numSkyLanternBGDesc.setText(numSkyLanternBGItems[Integer.parseInt(preferences.getString("numSkyLanternBG","1"))]);
	    numSkyLanternBGLayout.setOnClickListener(new View.OnClickListener() 
	    {
	    	public void onClick(View v) 
	    	{
	    		AlertDialog.Builder builder = new AlertDialog.Builder(Preferences.this);
	    		builder.setTitle(getResources().getText(R.string.settings_numskylanternbg));
	    		builder.setItems(numSkyLanternBGItems, new DialogInterface.OnClickListener() 
	    		{
	    			public void onClick(DialogInterface dialog, int item) 
	    			{
	    				SharedPreferences.Editor editor = preferences.edit();
	    				editor.putString("numSkyLanternBG", String.valueOf(item));
	    				editor.commit();
	    				
	    				numSkyLanternBGDesc.setText(numSkyLanternBGItems[item]);
	    			}
	    		});
	    		AlertDialog alert = builder.create();
	    		alert.show();
	    	}
	    });	   
	    
	    doubleClickLanternCheckBox = (CheckBox)findViewById(R.id.checkBoxDoubleClickLantern);
	    doubleClickLanternCheckBox.setChecked(preferences.getBoolean("doubleClickLantern", true));
	    doubleClickLanternCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) 
			{
				SharedPreferences.Editor editor = preferences.edit();
				editor.putBoolean("doubleClickLantern", isChecked);
				editor.commit();	                                   
			}
		});  	    
	    
	    showFallingStarsCheckBox = (CheckBox)findViewById(R.id.checkBoxShowFallingStars);
	    showFallingStarsCheckBox.setChecked(preferences.getBoolean("showFallingStars", true));
	    showFallingStarsCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) 
			{
				SharedPreferences.Editor editor = preferences.edit();
				editor.putBoolean("showFallingStars", isChecked);
				editor.commit();	                                   
			}
		});  		    
	    
	    final View layoutMoreApp = findViewById(R.id.layoutMoreApp);
		layoutMoreApp.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				// Opens an app store search for the publisher's apps through a market: URI.
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri
						.parse("market://search?q=pub:Example Studio"));
				try {
					startActivity(intent);
				} catch (ActivityNotFoundException e) {
					// no app store on the device: nothing to open
				}
			}
		});
		
		final View layoutFollowUs = findViewById(R.id.layoutFollowFacebook);
		layoutFollowUs.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
			    String uri = "fb://page/100000000000000";
			    Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(uri));
			    
			    try{
			        startActivity(intent);
			    }
			    catch(ActivityNotFoundException e)
			    {
			    	// codice browser
			    	String uriMobile = "http://www.facebook.com/ExampleStudio";
			    	// The fallback uses an http URI, which a browser can open.
			    	Intent i = new Intent(Intent.ACTION_VIEW,Uri.parse(uriMobile));
			    	startActivity(i);
			    }
			}
		});
		
		final View layoutFollowTwitter = findViewById(R.id.layoutFollowTwitter);
		layoutFollowTwitter.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
			    // Same try-then-fallback pattern as the Facebook row, but here both intents use
			    // the same http URI.
			    String uri = "http://twitter.com/#!/ExampleStudio";
			    Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(uri));
			    
			    try{
			        startActivity(intent);
			    }
			    catch(ActivityNotFoundException e)
			    {
			    	// codice browser
			    	String uriMobile = "http://twitter.com/#!/ExampleStudio";
			    	Intent i = new Intent(Intent.ACTION_VIEW,Uri.parse(uriMobile));
			    	startActivity(i);
			    }
			}
		});
	}	
	
	// maps the stored moonTracker value to its position in the list
	private int getMoonTrackerPos()
	{
		// When nothing is stored, this defaults to World.MOON_TRACKER_CURRENT_PHASE, which maps to
		// position 0. The two World constants are checked before the general case so they map to
		// the first two rows.
		int value = Integer.parseInt(preferences.getString("moonTracker",String.valueOf(World.MOON_TRACKER_CURRENT_PHASE)));
		if(value==World.MOON_TRACKER_CURRENT_PHASE)
			return 0;
		if(value==World.MOON_NEW)
			return 1;
		// Any other value is shifted by two past the special rows. For example, a stored "3" shows
		// the label at position 5, provided 3 matches neither constant.
		return value+2;
	}
	
	// maps a list position back to the stored moonTracker value
	private String getMoonTrackerValue(int item) 
	{
		// Reverses getMoonTrackerPos: positions 0 and 1 map to the two World constants, and any
		// position p from 2 on maps to p − 2. A round trip returns the same position only while no
		// p − 2 equals either constant.
		if(item==0)
			return String.valueOf(World.MOON_TRACKER_CURRENT_PHASE);
		if(item==1)
			return String.valueOf(World.MOON_NEW);
		return String.valueOf(item-2);
	}
}
