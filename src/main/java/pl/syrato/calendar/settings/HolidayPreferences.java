/*
 * Reads and writes the holiday settings in the default shared preferences and builds the
 * settings-screen entries for them. setDefaults fills in missing values on first use. It turns
 * holidays on and picks a country from the locale through getCountryName, storing that country
 * only if it is in the country key array. buildSummary clears and rebuilds a PreferenceScreen, or
 * only computes text when the screen is null, with an enable checkbox, a country picker and a
 * region picker for each selected country listed by getCountries. The region pickers are made by
 * buildPreferencesForSet and buildPreference, and their region counts flow back up to form the
 * summary text.
 */
package pl.syrato.calendar.settings;

import app.util.CompatUtils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.ArrayRes;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.preference.CheckBoxPreference;
import androidx.preference.ListPreference;
import androidx.preference.MultiSelectListPreference;
import androidx.preference.PreferenceManager;
import androidx.preference.PreferenceScreen;

import static app.util.Asserts.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.Set;

import pl.syrato.calendar.R;

public abstract class HolidayPreferences {

	/**
	 * A stored true returns at once. When the key is absent, setDefaults runs first and writes
	 * true, and apply updates the in-memory preferences at once, so the re-read on a fresh install
	 * returns true.
	 */
	public static boolean isHolidayEnabled(Context context) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);

		final String KEY = context.getString(R.string.setting_holiday_enabled_key);
		if (preferences.getBoolean(KEY, false)) {
			return true;
		}

		// Only an absent key triggers defaults; a stored false stays false and is returned as is.
		if (!preferences.contains(KEY)) {
			setDefaults(context);
		}

		return preferences.getBoolean(KEY, false);
	}

	/**
	 * Returns the holiday summary. When prefs is non-null it also adds the holiday preferences to
	 * that screen. isMulti picks the multi-country string set over the single-country
	 * string.
	 */
	static String buildSummary(Context context, @Nullable PreferenceScreen prefs, boolean isMulti) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);

		// Clearing first lets repeated calls rebuild the same screen without duplicate entries.
		if (prefs != null) {
			prefs.removeAll();
		}

		final String KEY = context.getString(R.string.setting_holiday_enabled_key);

		// checked only enables or disables the pickers; the disabled summary text is chosen
		// separately at the end.
		boolean checked = preferences.getBoolean(KEY, false);


		if (prefs != null) {
			CheckBoxPreference preference = new CheckBoxPreference(context);
			preference.setTitle(R.string.setting_holiday_enabled);
			preference.setKey(KEY);
			preference.setIconSpaceReserved(false);
			prefs.addPreference(preference);
		}

		CharSequence additional_info;

		if (isMulti) {
			MultiSelectListPreference preference = new MultiSelectListPreference(context);
			preference.setEntries(R.array.holiday_countries);
			preference.setEntryValues(R.array.holiday_country_keys);

			// Entries and values must pair up one to one, because summaries index the display
			// entries with positions found among the values.
			assertTrue(preference.getEntries().length == preference.getEntryValues().length);


			final String KEY_COUNTRIES = context.getString(R.string.setting_holiday_countries_key);
			preference.setKey(KEY_COUNTRIES);

			Set<String> values = preferences.getStringSet(KEY_COUNTRIES, null);
			// A missing or empty set gives the empty text, one country gives its display name, and
			// more gives the many-countries text.
			if (values == null || values.isEmpty()) {
				additional_info = context.getString(R.string.setting_holiday_countries_empty);
			} else if (values.size() == 1) {
				additional_info = preference.getEntries()[preference.findIndexOfValue(values.iterator().next())];
			} else {
				additional_info = context.getString(R.string.setting_holiday_countries_many);
			}

			preference.setTitle(R.string.setting_holiday_countries);
			preference.setSummary(additional_info);

			preference.setEnabled(checked);
			preference.setIconSpaceReserved(false);
			if (prefs != null) {
				prefs.addPreference(preference);
			}

			// Region pickers are multi-select here; a region count is prefixed only when one
			// country is chosen, e.g. one region "R" gives "R, Country" and two regions give the
			// many-regions text plus the country.
			if (values != null && values.size() > 0) {
				Pair<CharSequence, Integer> result = buildPreferencesForSet(context, prefs, values, true);
				if (result != null) {
					// With several matching countries result.first is null, but the size()==1
					// check keeps that case out, so first is non-null whenever it is used.
					if (result.second > 0 && values.size() == 1) {
						additional_info = (result.second == 1
								? result.first.toString()
								: context.getString(R.string.setting_holiday_regions_many))
								+ ", " + additional_info;
					}
				}
			}
		} else {
			ListPreference preference = new ListPreference(context);
			preference.setEntries(R.array.holiday_countries);
			preference.setEntryValues(R.array.holiday_country_keys);

			assertTrue(preference.getEntries().length == preference.getEntryValues().length);


			final String KEY_COUNTRY = context.getString(R.string.setting_holiday_country_key);
			preference.setKey(KEY_COUNTRY);

			// Single-country mode keeps one string under the country key instead of the set used
			// above.
			String value = preferences.getString(KEY_COUNTRY, null);
			if (TextUtils.isEmpty(value)) {
				additional_info = context.getString(R.string.setting_holiday_countries_empty);
			} else {
				additional_info = preference.getEntries()[preference.findIndexOfValue(value)];
			}

			preference.setTitle(R.string.setting_holiday_country);
			preference.setSummary(additional_info);

			preference.setEnabled(checked);
			preference.setIconSpaceReserved(false);
			if (prefs != null) {
				prefs.addPreference(preference);
			}

			if (!TextUtils.isEmpty(value)) {
				// A region is prefixed only when exactly one is chosen; here the count from a list
				// picker can be only 0 or 1.
				Pair<CharSequence, Integer> result = buildPreferencesForSet(context, prefs, Collections.singleton(value), false);
				if (result != null && result.second == 1) {
					additional_info = result.first + ", " + additional_info;
				}
			}
		}


		// Checked last so that a disabled setting replaces any country and region text; the
		// pickers stay on the screen, only disabled.
		if (!preferences.getBoolean(KEY, false)) {
			additional_info = context.getString(R.string.setting_holiday_disabled);
		}

		if (prefs != null) {
			prefs.setSummary(additional_info);
		}

		return additional_info.toString();
	}


	/**
	 * Returns the locale's three-letter ISO country code if it has one, otherwise the
	 * holiday_landcode resource mapped from the language, or null for an empty or unmapped
	 * language. getISO3Country throws MissingResourceException when a country has no three-letter
	 * form, and that case is treated like an absent country.
	 */
	@Nullable
	static String getCountryName(Context context, Locale locale) {
		try {
			String country = locale.getISO3Country();
			if (!TextUtils.isEmpty(country)) {
				return country;
			}
		} catch (MissingResourceException ignore) {
		}

		// No country in the locale: derive one from the language
		String lang = locale.getLanguage();
		if (TextUtils.isEmpty(lang)) {
			return null;
		}

		// Lower-cased so that mixed-case language codes still match; "he" and "iw" both appear
		// because Locale may report either code for the same language.
		switch (lang.toLowerCase()) {
			case "be":
				return context.getString(R.string.holiday_landcode_BLR);
			case "bs":
				return context.getString(R.string.holiday_landcode_BIH);
			case "hr":
				return context.getString(R.string.holiday_landcode_HRV);
			case "zh":
				return context.getString(R.string.holiday_landcode_CHN);
			case "cs":
				return context.getString(R.string.holiday_landcode_CZE);
			case "da":
				return context.getString(R.string.holiday_landcode_DNK);
			case "et":
				return context.getString(R.string.holiday_landcode_EST);
			case "fi":
				return context.getString(R.string.holiday_landcode_FIN);
			case "de":
				return context.getString(R.string.holiday_landcode_DEU);
			case "el":
				return context.getString(R.string.holiday_landcode_GRC);
			case "fr":
				return context.getString(R.string.holiday_landcode_FRA);
			case "ga":
				return context.getString(R.string.holiday_landcode_IRL);
			case "gv":
				return context.getString(R.string.holiday_landcode_IMN);
			case "he":
			case "iw":
				return context.getString(R.string.holiday_landcode_ISR);
			case "hu":
				return context.getString(R.string.holiday_landcode_HUN);
			case "is":
				return context.getString(R.string.holiday_landcode_ISL);
			case "it":
				return context.getString(R.string.holiday_landcode_ITA);
			case "ja":
				return context.getString(R.string.holiday_landcode_JPN);
			case "lv":
				return context.getString(R.string.holiday_landcode_LVA);
			case "lt":
				return context.getString(R.string.holiday_landcode_LTU);
			case "lb":
				return context.getString(R.string.holiday_landcode_LUX);
			case "mk":
				return context.getString(R.string.holiday_landcode_MKD);
			case "nl":
				return context.getString(R.string.holiday_landcode_NLD);
			case "mi":
				return context.getString(R.string.holiday_landcode_NZL);
			case "nb":
			case "nn":
			case "no":
				return context.getString(R.string.holiday_landcode_NOR);
			case "fil":
				return context.getString(R.string.holiday_landcode_PHL);
			case "pl":
				return context.getString(R.string.holiday_landcode_POL);
			case "pt":
				return context.getString(R.string.holiday_landcode_PRT);
			case "ro":
				return context.getString(R.string.holiday_landcode_ROU);
			case "ru":
				return context.getString(R.string.holiday_landcode_RUS);
			case "sr":
				return context.getString(R.string.holiday_landcode_SRB);
			case "sk":
				return context.getString(R.string.holiday_landcode_SVK);
			case "sl":
				return context.getString(R.string.holiday_landcode_SVN);
			case "ko":
				return context.getString(R.string.holiday_landcode_KOR);
			case "es":
				return context.getString(R.string.holiday_landcode_ESP);
			case "rm":
				return context.getString(R.string.holiday_landcode_CHE);
			case "sv":
				return context.getString(R.string.holiday_landcode_SWE);
			case "tr":
				return context.getString(R.string.holiday_landcode_TUR);
			case "uk":
				return context.getString(R.string.holiday_landcode_UKR);
			case "ms":
			case "ta":
				return context.getString(R.string.holiday_landcode_MYS);

			case "af":
			case "nr":
			case "ss":
			case "st":
			case "tn":
			case "ve":
			case "xh":
			case "zu":
				return context.getString(R.string.holiday_landcode_ZAF);

			// English without a country falls back to the USA entry.
			case "en":
				return context.getString(R.string.holiday_landcode_USA);
		}

		return null;
	}


	/**
	 * Defaults are filled first so that a first-time reader sees the locale-based country and not
	 * the empty text; the text is computed in single-country mode and no screen is touched.
	 */
	static String getSummary(Context context) {
		setDefaults(context);

		return buildSummary(context, null, false);
	}

	/**
	 * Null until set by the user or by setDefaults.
	 */
	public static @Nullable String getSelectedCountry(Context context) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);

		final String KEY_COUNTRY = context.getString(R.string.setting_holiday_country_key);
		return preferences.getString(KEY_COUNTRY, null);
	}

	public static @Nullable String getSelectedRegion(Context context, String country) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);

		// Single-choice regions use the country prefix plus the country key, which is the same key
		// buildPreference writes in list mode.
		final String KEY_REGIONS = context.getString(R.string.setting_holiday_country_prefix) + country;
		return preferences.getString(KEY_REGIONS, null);
	}


	/**
	 * Links a country key to its title string and to the paired display and key arrays of its
	 * regions; buildPreferencesForSet matches selected countries against name.
	 */
	static class CountryEntry {
		@StringRes
		private final int titleResId;
		private final int entriesResId;
		private final int valuesResId;
		final String name;

		private CountryEntry(String name, int titleResId, int entriesResId, int valuesResId) {
			this.name = name;
			this.titleResId = titleResId;
			this.entriesResId = entriesResId;
			this.valuesResId = valuesResId;
		}
	}

	/**
	 * Only these countries get a region picker. A new array with names read from resources is
	 * built on each call.
	 */
	static CountryEntry[] getCountries(Context context) {
		return new CountryEntry[]{
				new CountryEntry(context.getString(R.string.holiday_landcode_AUS), R.string.holiday_country_AUS, R.array.holiday_regions_country_aus, R.array.holiday_regions_country_aus_keys),
				new CountryEntry(context.getString(R.string.holiday_landcode_CAN), R.string.holiday_country_CAN, R.array.holiday_regions_country_can, R.array.holiday_regions_country_can_keys),
				new CountryEntry(context.getString(R.string.holiday_landcode_DEU), R.string.holiday_country_DEU, R.array.holiday_regions_country_deu, R.array.holiday_regions_country_deu_keys),
				new CountryEntry(context.getString(R.string.holiday_landcode_NZL), R.string.holiday_country_NZL, R.array.holiday_regions_country_nzl, R.array.holiday_regions_country_nzl_keys),
				new CountryEntry(context.getString(R.string.holiday_landcode_SVK), R.string.holiday_country_SVK, R.array.holiday_regions_country_svk, R.array.holiday_regions_country_svk_keys),
				new CountryEntry(context.getString(R.string.holiday_landcode_ESP), R.string.holiday_country_ESP, R.array.holiday_regions_country_esp, R.array.holiday_regions_country_esp_keys),
				new CountryEntry(context.getString(R.string.holiday_landcode_CHE), R.string.holiday_country_CHE, R.array.holiday_regions_country_che, R.array.holiday_regions_country_che_keys),
				new CountryEntry(context.getString(R.string.holiday_landcode_USA), R.string.holiday_country_USA, R.array.holiday_regions_country_usa, R.array.holiday_regions_country_usa_keys),
		};
	}


	/**
	 * Only missing values are written, so user choices are never overwritten. The country lookup
	 * tries the first configuration locale, then the default locale, then a locale whose country
	 * is the language upper-cased, e.g. language "pl" gives pl_PL, and stops at the first
	 * non-empty result.
	 */
	static void setDefaults(Context context) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);

		final String KEY_ENABLED = context.getString(R.string.setting_holiday_enabled_key);
		if (!preferences.contains(KEY_ENABLED)) {
			preferences.edit().putBoolean(KEY_ENABLED, true).apply();
		}

		final String KEY_COUNTRY = context.getString(R.string.setting_holiday_country_key);
		final String KEY_COUNTRIES = context.getString(R.string.setting_holiday_countries_key);
		if (!preferences.contains(KEY_COUNTRIES) && !preferences.contains(KEY_COUNTRY)) {
			Resources res = context.getResources();
			Configuration config = res.getConfiguration();

			String countryName = null;
			List<Locale> locales = CompatUtils.getLocales(config);
			if (!locales.isEmpty()) {
				countryName = getCountryName(context, locales.get(0));
			}

			if (TextUtils.isEmpty(countryName)) {
				countryName = getCountryName(context, Locale.getDefault());
			}

			if (TextUtils.isEmpty(countryName)) {
				String language = Locale.getDefault().getLanguage();
				countryName = getCountryName(context, new Locale(language, language.toUpperCase(Locale.US)));
			}

			// Lower-cased to match the key array, which binarySearch needs sorted in ascending
			// order. An unlisted country leaves both keys unset, so the lookup runs again on the
			// next call.
			if (countryName != null && !TextUtils.isEmpty(countryName)) {
				countryName = countryName.toLowerCase(Locale.US);
				if (Arrays.binarySearch(res.getStringArray(R.array.holiday_country_keys), countryName) >= 0) {
					// Both the single and multi keys get the same country, so either mode starts
					// from it.
					preferences.edit()
							.putString(KEY_COUNTRY, countryName)
							.putStringSet(KEY_COUNTRIES, Collections.singleton(countryName))
							.apply();
				}
			}
		}
	}


	/**
	 * Covers every key this class reads or writes, including all per-country region keys through
	 * the two prefixes; key must not be null.
	 */
	public static boolean isHolidayKey(Context context, String key) {
		return key.equals(context.getString(R.string.setting_holiday_enabled_key))
				|| key.equals(context.getString(R.string.setting_holiday_country_key))
				|| key.equals(context.getString(R.string.setting_holiday_countries_key))
				|| key.startsWith(context.getString(R.string.setting_holiday_country_prefix))
				|| key.startsWith(context.getString(R.string.setting_holiday_regions_prefix));
	}

	/**
	 * Adds one region picker for a country and returns its summary text together with the number
	 * of regions chosen. Multi mode keeps a string set under the regions prefix, and single mode
	 * keeps one string under the country prefix, so the two modes hold separate selections.
	 */
	private static Pair<CharSequence, Integer> buildPreference(
			Context context, @Nullable PreferenceScreen prefs,
			@StringRes int titleResId, String country_name,
			@ArrayRes int entryResId, @ArrayRes int valueResId, boolean isMulti) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);

		boolean checked = preferences.getBoolean(context.getString(R.string.setting_holiday_enabled_key), false);

		CharSequence additional_info;

		if (isMulti) {
			MultiSelectListPreference preference = new MultiSelectListPreference(context);
			preference.setEntries(entryResId);
			preference.setEntryValues(valueResId);

			assertTrue(preference.getEntries().length == preference.getEntryValues().length);


			final String KEY_COUNTRY = context.getString(R.string.setting_holiday_regions_prefix) + country_name;
			preference.setKey(KEY_COUNTRY);

			Set<String> values = preferences.getStringSet(KEY_COUNTRY, null);
			int valuesCount = values != null ? values.size() : 0;
			// No regions gives the empty text, one gives its display name, and more gives the
			// many-regions text.
			if (valuesCount == 0) {
				additional_info = context.getString(R.string.setting_holiday_countries_empty);
			} else if (valuesCount == 1) {
				additional_info = preference.getEntries()[preference.findIndexOfValue(values.iterator().next())];
			} else {
				additional_info = context.getString(R.string.setting_holiday_regions_many);
			}

			// The title is the format string filled with the country's own title.
			preference.setTitle(context.getString(R.string.setting_format_holiday_regions, context.getString(titleResId)));

			preference.setSummary(additional_info);
			preference.setEnabled(checked);
			preference.setIconSpaceReserved(false);
			if (prefs != null) {
				prefs.addPreference(preference);
			}
			return new Pair<>(additional_info, valuesCount);
		} else {
			ListPreference preference = new ListPreference(context);
			preference.setEntries(entryResId);
			preference.setEntryValues(valueResId);

			assertTrue(preference.getEntries().length == preference.getEntryValues().length);


			final String KEY_COUNTRY = context.getString(R.string.setting_holiday_country_prefix) + country_name;
			preference.setKey(KEY_COUNTRY);

			String value = preferences.getString(KEY_COUNTRY, null);
			if (!TextUtils.isEmpty(value)) {
				additional_info = preference.getEntries()[preference.findIndexOfValue(value)];
			} else {
				additional_info = context.getString(R.string.setting_holiday_countries_empty);
			}

			preference.setTitle(context.getString(R.string.setting_format_holiday_country, context.getString(titleResId)));

			preference.setSummary(additional_info);
			preference.setEnabled(checked);
			preference.setIconSpaceReserved(false);
			if (prefs != null) {
				prefs.addPreference(preference);
			}
			// The count is 1 when a region is stored and 0 otherwise, matching the multi branch's
			// set size for a single choice.
			return new Pair<>(additional_info, !TextUtils.isEmpty(value) ? 1 : 0);
		}
	}


	/**
	 * Builds a region picker for each selected country found in getCountries and merges the
	 * results. The first match keeps its text and count; each later match adds its count and sets
	 * the text to null, since no single label fits. Selections of 2 and 1 regions give (null, 3),
	 * and null is returned when no selected country has regions.
	 */
	private static Pair<CharSequence, Integer> buildPreferencesForSet(Context context, @Nullable PreferenceScreen prefs, Set<String> countries, boolean isMulti) {
		Pair<CharSequence, Integer> out = null;
		for (String country : countries) {
			for (CountryEntry entry : getCountries(context)) {
				if (country.equals(entry.name)) {
					final Pair<CharSequence, Integer> result = buildPreference(
							context, prefs,
							entry.titleResId, country,
							entry.entriesResId, entry.valuesResId, isMulti);
					if (out == null) {
						out = result;
					} else {
						out = new Pair<>(null, out.second + result.second);
					}
				}
			}
		}
		return out;
	}


	/**
	 * Always single-country mode; the summary is set on prefs and the returned text is discarded.
	 */
	static void updateSummary(Context context, PreferenceScreen prefs) {
		buildSummary(context, prefs, false);
	}

}
