/*
 * Shows the app's preference screen, whose items are inflated from the preferences XML resource on
 * creation.
 */
package com.melvimex.apunyurl;

import android.os.Bundle;
import android.preference.PreferenceActivity;

public class Settings extends PreferenceActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
    }
}
