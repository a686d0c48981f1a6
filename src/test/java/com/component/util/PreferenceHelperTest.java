package com.component.util;

import android.os.Bundle;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PreferenceHelperTest {

    @Before
    public void setUp() {
        UiUtils.setContext(RuntimeEnvironment.getApplication());
    }

    @Test
    public void userValuesStayWithTheirUserAndApartFromAppValues() {
        PreferenceHelper.getInstance().put("USER_ID", "alice");
        PreferenceHelper.getUserPreferences().put("user_cluster_uuid", "uuid-of-alice");
        PreferenceHelper.getInstance().put("user_cluster_uuid", "app-wide");

        PreferenceHelper.getInstance().put("USER_ID", "bob");
        assertEquals("", PreferenceHelper.getUserPreferences().getString("user_cluster_uuid"));
        PreferenceHelper.getUserPreferences().put("user_cluster_uuid", "uuid-of-bob");

        PreferenceHelper.getInstance().put("USER_ID", "alice");
        assertEquals("uuid-of-alice", PreferenceHelper.getUserPreferences().getString("user_cluster_uuid"));
        assertEquals("app-wide", PreferenceHelper.getInstance().getString("user_cluster_uuid"));
        assertEquals("alice", PreferenceHelper.getInstance().getString("USER_ID"));
    }

    @Test
    public void removedKeyIsGoneAndReadsItsDefault() {
        PreferenceHelper prefs = PreferenceHelper.getInstance();
        prefs.putInt("key_photo_count", 7);
        assertTrue(prefs.contains("key_photo_count"));

        prefs.remove("key_photo_count");

        assertFalse(prefs.contains("key_photo_count"));
        assertEquals(3, prefs.getInt("key_photo_count", 3));
    }

    // MultiProgressScanTransfer hands a Bundle to the other process through putObject/getObject.
    @Test
    public void bundleComesBackWithItsValues() {
        Bundle sent = new Bundle();
        sent.putString("classname", "com.example.Listener");
        sent.putInt("count", 3);
        PreferenceHelper.getInstance().putObject("scan_1", sent);

        Bundle back = PreferenceHelper.getInstance().getObject("scan_1", Bundle.class);

        assertEquals("com.example.Listener", back.getString("classname"));
        assertEquals(3, back.getInt("count"));
    }
}
