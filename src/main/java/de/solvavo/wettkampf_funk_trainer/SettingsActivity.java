/*
 * Shows the preference screen defined in root_preferences inside the settings container. The
 * nested fragment only loads that XML. The values it writes land in the default SharedPreferences,
 * where the role screens and scripts read them.
 */
package de.solvavo.wettkampf_funk_trainer;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceFragmentCompat;

/**
 * Lets the user set the exercise, the unit and the read-aloud settings that the scripts use.
 */
public class SettingsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_activity);
        // Adds the fragment only on first creation; after recreation the FragmentManager restores
        // the existing one, and adding another would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.settings, new SettingsFragment())
                    .commit();
        }
    }

    public static class SettingsFragment extends PreferenceFragmentCompat {
        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            setPreferencesFromResource(R.xml.root_preferences, rootKey);
        }
    }
}
