/*
 * Preference screen backed by a shared-preferences file named by G.Stringz.zalvivioPreference.
 * Changes to four checkbox preferences are copied into static G fields as they happen, so other
 * activities see them without rereading the file. MasterActivity.onResume relies on this when it
 * compares its recorded values. Preference titles are reshaped when the options menu is prepared.
 */
package com.zalvivio.hazratmohammadpbuh;

import android.content.res.Resources;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceManager;
import android.view.Menu;

@SuppressWarnings("deprecation")
public class Setting extends PreferenceActivity
{
	/**
	 * Each value goes through String.valueOf and then Boolean.valueOf, so only a case-insensitive
	 * "true" becomes true and anything else becomes false.
	 */
	private Preference.OnPreferenceChangeListener zalvivioSharedPreferenceListener = new Preference.OnPreferenceChangeListener()
	{
		public boolean onPreferenceChange(Preference preference, Object newValue)
		{
			String key = preference.getKey();
			// Keys are compared case-insensitively with the G.Stringz names that onCreate
			// registers this listener under.
			if (key.equalsIgnoreCase(G.Stringz.Reshape.toString()))
				G.DoReshape = Boolean.valueOf(String.valueOf(newValue));
			else if (key.equalsIgnoreCase(G.Stringz.Update.toString()))
				G.IsUpdatable = Boolean.valueOf(String.valueOf(newValue));
			else if (key.equalsIgnoreCase(G.Stringz.ScreenOn.toString()))
				G.ScreenOn = Boolean.valueOf(String.valueOf(newValue));
			else if (key.equalsIgnoreCase(G.Stringz.DoLastScroll.toString()))
				G.DoLastScroll = Boolean.valueOf(String.valueOf(newValue));

			// Returning true accepts the change, so the preference also saves the new value.
			return true;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		PreferenceManager pm = getPreferenceManager();
		// The file name and mode are set before addPreferencesFromResource so that the inflated
		// preferences read from and write to that file.
		pm.setSharedPreferencesName(G.Stringz.zalvivioPreference.toString());
		pm.setSharedPreferencesMode(MODE_PRIVATE);
		addPreferencesFromResource(R.xml.preferences);
		// Listeners can be attached only after inflation, because findPreference searches the
		// loaded hierarchy.
		findPreference(G.Stringz.Update.toString()).setOnPreferenceChangeListener(zalvivioSharedPreferenceListener);
		findPreference(G.Stringz.Reshape.toString()).setOnPreferenceChangeListener(zalvivioSharedPreferenceListener);
		findPreference(G.Stringz.ScreenOn.toString()).setOnPreferenceChangeListener(zalvivioSharedPreferenceListener);
		findPreference(G.Stringz.DoLastScroll.toString()).setOnPreferenceChangeListener(zalvivioSharedPreferenceListener);
	}

	/**
	 * Replaces each title with its reshaped string. The casts assume that R.xml.preferences
	 * declares these keys with exactly these preference types.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		Resources resTemp = getResources();
		PreferenceCategory prefCatTemp = (PreferenceCategory) findPreference(G.Stringz.PrcVisual.toString());
		prefCatTemp.setTitle(Reshape.doReshape(resTemp.getString(R.string.visual)));
		prefCatTemp = (PreferenceCategory) findPreference(G.Stringz.PrcGeneralSetting.toString());
		prefCatTemp.setTitle(Reshape.doReshape(resTemp.getString(R.string.generalsetting)));
		ListPreference lstPrefTemp = (ListPreference) findPreference(G.Stringz.FontSize.toString());
		lstPrefTemp.setTitle(Reshape.doReshape(resTemp.getString(R.string.optionmenusettingfontsize)));
		CheckBoxPreference chkPrefTemp = (CheckBoxPreference) findPreference(G.Stringz.Reshape.toString());
		chkPrefTemp.setTitle(Reshape.doReshape(resTemp.getString(R.string.optionmenusettingreshape)));
		chkPrefTemp = (CheckBoxPreference) findPreference(G.Stringz.Update.toString());
		chkPrefTemp.setTitle(Reshape.doReshape(resTemp.getString(R.string.optionmenusettingupdate)));
		chkPrefTemp = (CheckBoxPreference) findPreference(G.Stringz.ScreenOn.toString());
		chkPrefTemp.setTitle(Reshape.doReshape(resTemp.getString(R.string.optionmenusettingscreenon)));
		chkPrefTemp = (CheckBoxPreference) findPreference(G.Stringz.DoLastScroll.toString());
		chkPrefTemp.setTitle(Reshape.doReshape(resTemp.getString(R.string.optionmenusettinglastscroll)));
		return super.onPrepareOptionsMenu(menu);
	}
}
