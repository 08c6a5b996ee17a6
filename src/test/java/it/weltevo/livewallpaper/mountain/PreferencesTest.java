/*
 * Tests the Preferences settings screen. List rows show the stored or default choice and save the
 * picked item, checkboxes load their state and save each toggle, and link rows start view intents.
 * The stored field opens the same preferences file the screen uses, so the tests check what was
 * written.
 */
package it.weltevo.livewallpaper.mountain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.CheckBox;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.DeviceRunner;

@RunWith(DeviceRunner.class)
public class PreferencesTest {

	private final SharedPreferences stored = RuntimeEnvironment.getApplication().getSharedPreferences(Preferences.PREFERENCES_FILE, 0);

	private Preferences open() {
		// setup takes the activity through create, start and resume, so its views exist and have
		// been loaded from the preferences.
		return Robolectric.buildActivity(Preferences.class).setup().get();
	}

	@Test
	public void listRowsShowTheStoredChoiceAndSaveThePick() {
		// Only two keys are stored; the other three rows must show their defaults.
		stored.edit().putString("dayTracker", "2").putString("moonTracker", "3").commit();
		Preferences screen = open();
		int[][] rows = { { R.id.layoutDayPhase, R.id.textDayPhaseDesc }, { R.id.layoutMoonPhase, R.id.textMoonPhaseDesc },
				{ R.id.layoutFlowersType, R.id.textFlowersTypeDesc }, { R.id.layoutNumBirds, R.id.textNumBirdsDesc },
				{ R.id.layoutNumSkyLanternBG, R.id.textNumSkyLanternBGDesc } };
		String[] keys = { "dayTracker", "moonTracker", "flowersType", "numBirds", "numSkyLanternBG" };
		// Stored or default choice; then the item picked, its label and what is stored for it.
		String[] shown = { "Always night", "Full moon", "Daisies", "3", "3" };
		int[] items = { 3, 1, 2, 0, 4 };
		String[] labels = { "Always sunset", "New moon", "Sunflowers", "None", "6" };
		// Stored values are not always list positions: the moon's item 1, New moon, stores -1,
		// while item 4 of the last row stores 4 and shows 6.
		String[] values = { "3", "-1", "2", "0", "4" };
		for (int i = 0; i < rows.length; i++) {
			TextView desc = screen.findViewById(rows[i][1]);
			assertEquals(shown[i], desc.getText().toString());
			screen.findViewById(rows[i][0]).performClick();
			// The latest dialog is the one that the row click just opened.
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertTrue(dialog.isShowing());
			shadowOf(dialog).clickOnItem(items[i]);
			assertEquals(values[i], stored.getString(keys[i], null));
			assertEquals(labels[i], desc.getText().toString());
		}
		// The moon's stored value reads back as its list position.
		stored.edit().putString("moonTracker", "-100").commit();
		// A stored -100 shows Current phase, so the screen maps that value to a list position
		// rather than using it as an index.
		assertEquals("Current phase", ((TextView) open().findViewById(R.id.textMoonPhaseDesc)).getText().toString());
	}

	@Test
	public void checkboxesLoadTheirStateAndSaveEachToggle() {
		// Only showFirefly is stored, as false; every other box should appear checked by default.
		stored.edit().putBoolean("showFirefly", false).commit();
		Preferences screen = open();
		int[] boxes = { R.id.checkBoxMoveFlowers, R.id.checkBoxShowButterflies, R.id.checkBoxShowLights, R.id.checkBoxShowFireflies,
				R.id.checkBoxShowHotAirBalloon, R.id.checkBoxDoubleClickLantern, R.id.checkBoxShowFallingStars };
		String[] keys = { "moveFlowers", "showButterflies", "showLights", "showFirefly", "showHotAirBalloon", "doubleClickLantern",
				"showFallingStars" };
		for (int i = 0; i < boxes.length; i++) {
			CheckBox box = screen.findViewById(boxes[i]);
			boolean before = !keys[i].equals("showFirefly");
			assertEquals(keys[i], before, box.isChecked());
			// contains is true only for showFirefly, which proves that opening the screen saves no
			// defaults.
			assertEquals("loading writes nothing", keys[i].equals("showFirefly"), stored.contains(keys[i]));
			box.performClick();
			// The old state is used as the read default, so this fails if the click stored
			// nothing.
			assertEquals(keys[i], !before, stored.getBoolean(keys[i], before));
		}
	}

	@Test
	public void linkRowsStartViewIntents() {
		// With checking on, starting an activity that nothing resolves throws, so every link must
		// have a resolver registered first.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		Preferences screen = open();
		resolve(Intent.ACTION_VIEW, "http://www.facebook.com/ExampleStudio");
		resolve(Intent.ACTION_VIEW, "http://twitter.com/#!/ExampleStudio");
		resolve(Intent.ACTION_VIEW, "market://search?q=pub:Example Studio");

		screen.findViewById(R.id.layoutMoreApp).performClick();
		assertEquals(Uri.parse("market://search?q=pub:Example Studio"), started(screen));
		// No app takes fb: links here, so the web page opens.
		screen.findViewById(R.id.layoutFollowFacebook).performClick();
		assertEquals(Uri.parse("http://www.facebook.com/ExampleStudio"), started(screen));
		screen.findViewById(R.id.layoutFollowTwitter).performClick();
		assertEquals(Uri.parse("http://twitter.com/#!/ExampleStudio"), started(screen));

		// Once an app resolves the fb: page link, the same row starts that link instead of the web
		// page.
		resolve(Intent.ACTION_VIEW, "fb://page/100000000000000");
		screen.findViewById(R.id.layoutFollowFacebook).performClick();
		assertEquals(Uri.parse("fb://page/100000000000000"), started(screen));
	}

	private static Uri started(Preferences screen) {
		// Started intents are taken in order, so each call returns the one from the latest click.
		Intent intent = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		return intent.getData();
	}

	/** Installs an app that takes the intent. */
	private static void resolve(String action, String uri) {
		ResolveInfo app = new ResolveInfo();
		app.activityInfo = new ActivityInfo();
		app.activityInfo.packageName = "viewer";
		app.activityInfo.name = "Viewer";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(new Intent(action, Uri.parse(uri)), app);
	}
}
