/*
 * Checks the application's start-up against the default SharedPreferences. Robolectric has already
 * run onCreate once before the test body, so the first asserts see a first launch. The explicit
 * onCreate call afterwards plays a later launch on the same stored values.
 */
package it.miterex.zappingradio.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.facebook.FacebookSdk;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import it.miterex.zappingradio.global.Constants;

@RunWith(RobolectricTestRunner.class)
public class ZappingRadioAppTest {

    @Test
    public void firstLaunchWritesDefaultsAndLaterLaunchCountsUpKeepingChoices() {
        ZappingRadioApp app = (ZappingRadioApp) RuntimeEnvironment.getApplication();
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(app);
        assertSame(app, ZappingRadioApp.getInstance());
        assertSame(Constants.listRadios, app.listRadios);
        assertSame(Constants.listContinente, app.listContinente);
        assertTrue(pref.getBoolean("zappingradio_firstin", false));
        assertEquals(-1, pref.getInt("SAVED_COUNTRY", 0));
        assertEquals("stations_italia", pref.getString("STATIONS_FILE", null));
        assertFalse(pref.getBoolean("PREMIUM", true));
        // After a single launch the count already reads 6; the relaunch below must make it 7, so
        // later launches add one to it rather than rewriting it.
        assertEquals(6, pref.getInt("NBR_OPEN_APP", 0));
        assertTrue(ImageLoader.getInstance().isInited());
        assertTrue(FacebookSdk.isInitialized());

        // Non-default choices are stored before the relaunch; afterwards the country and station
        // file must keep them, while PAUSED_RADIO_BY_PHONE must come back false.
        pref.edit().putInt("SAVED_COUNTRY", 2).putString("STATIONS_FILE", "stations_france")
                .putBoolean("PAUSED_RADIO_BY_PHONE", true).commit();
        app.onCreate();

        assertEquals(7, pref.getInt("NBR_OPEN_APP", 0));
        assertEquals(2, pref.getInt("SAVED_COUNTRY", 0));
        assertEquals("stations_france", pref.getString("STATIONS_FILE", null));
        assertFalse(pref.getBoolean("PAUSED_RADIO_BY_PHONE", true));
    }
}
