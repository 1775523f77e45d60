/*
 * Keeps start and finish counters for the El, Wt and At roles in the default SharedPreferences.
 * Each public method names one fixed key and hands it to increment, which reads the value, adds
 * one and writes it back. No method reads the counters back out.
 */
package de.solvavo.wettkampf_funk_trainer.utilities;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

/**
 * Counts in the app's SharedPreferences how often each role's training was started and finished.
 */
public class PrefsHelper {

    private final SharedPreferences mSharedPreference;

    public PrefsHelper(Context context) {
        mSharedPreference = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public void addStartTrainingElCount() {
        increment("startTrainingElCount");
    }

    public void addStartTrainingWtCount() {
        increment("startTrainingWtCount");
    }

    public void addStartTrainingAtCount() {
        increment("startTrainingAtCount");
    }

    public void addFinishTrainingElCount() {
        increment("finishTrainingElCount");
    }

    public void addFinishTrainingWtCount() {
        increment("finishTrainingWtCount");
    }

    public void addFinishTrainingAtCount() {
        increment("finishTrainingAtCount");
    }

    private void increment(String key) {
        // A missing key reads as 0, so the first call stores 1 and the next stores 2. apply
        // updates the in-memory value at once and writes to disk in the background.
        mSharedPreference.edit().putInt(key, mSharedPreference.getInt(key, 0) + 1).apply();
    }
}
