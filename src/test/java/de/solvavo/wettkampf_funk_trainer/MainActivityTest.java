/*
 * Drives MainActivity end to end under Robolectric. The tests launch it, tell the shadow speech
 * engine it is ready, tap the floating button and the list rows, and compare the lines the adapter
 * binds with script objects built from the same default SharedPreferences. The tests cover
 * switching roles through the drawer, dragging the fast scroller, the flow that hides a role's own
 * lines and reveals them on tap, settings changed in SettingsActivity, the reading rate and the
 * read-aloud switch, and recreating the activity mid-training.
 */
package de.solvavo.wettkampf_funk_trainer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.os.SystemClock;
import android.speech.tts.TextToSpeech;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.preference.EditTextPreference;
import androidx.preference.ListPreference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;
import androidx.preference.SwitchPreferenceCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import de.solvavo.wettkampf_funk_trainer.data.ElFunkSprueche;
import de.solvavo.wettkampf_funk_trainer.data.FunkSpruch;
import de.solvavo.wettkampf_funk_trainer.data.FunkSprueche;
import de.solvavo.wettkampf_funk_trainer.data.WtFunkSprueche;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * These are the preferences the app reads, so writes made here reach both the activity and the
     * script objects built for comparison.
     */
    private final SharedPreferences prefs =
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    private ActivityController<MainActivity> controller;

    /**
     * Marks German as available in the shadow engine before each test, so language checks against
     * Locale.GERMAN succeed.
     */
    @Before
    public void playTheSpeechEngine() {
        ShadowTextToSpeech.addLanguageAvailability(Locale.GERMAN);
    }

    private MainActivity launch() {
        // setup runs create, start and resume. Idling then runs the fragment transaction that
        // showRole commits asynchronously and lays out the list.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        ShadowLooper.idleMainLooper();
        return controller.get();
    }

    /** The engine reports that it is ready, as a real one does after binding. */
    private ShadowTextToSpeech speechEngine() {
        // Takes the most recently created engine, so call this only after the activity has made
        // one. Firing SUCCESS stands in for the engine's asynchronous bind.
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        return shadowOf(tts);
    }

    private RecyclerView list() {
        return controller.get().findViewById(R.id.list);
    }

    private FloatingActionButton fab() {
        return controller.get().findViewById(R.id.fab);
    }

    private void click(View view) {
        // Idling after the click applies any work the click posted, so assertions see the updated
        // list and button.
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Every line of the list as the adapter binds it. */
    private List<String> lines() {
        RecyclerView list = list();
        RecyclerView.Adapter adapter = list.getAdapter();
        List<String> lines = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Binds a fresh holder for each position instead of reading laid-out children, so rows
            // outside the screen count too. Each entry has the form item_number plus ": " plus
            // content, the same form that script builds.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            lines.add(text(holder.itemView, R.id.item_number) + ": " + text(holder.itemView, R.id.content));
        }
        return lines;
    }

    private static List<String> script(FunkSprueche sprüche) {
        List<String> lines = new ArrayList<>();
        // Formats each line as the speaker's display name and the text, so a KONTEXT line becomes
        // "Lage: Nach Alarmierung...".
        for (FunkSpruch line : sprüche.funksprueche()) {
            lines.add(line.getSprecher().toNameString() + ": " + line.getSpruch());
        }
        return lines;
    }

    private int icon(int row) {
        // Reads a laid-out child, so the row must be on screen. The shadow reports which drawable
        // resource the icon was loaded from.
        ImageView image = list().getChildAt(row).findViewById(R.id.einheitBild);
        return shadowOf(image.getDrawable()).getCreatedFromResId();
    }

    private void choose(MainActivity activity, int item) {
        NavigationView nav = activity.findViewById(R.id.nav_view);
        // performIdentifierAction fires the navigation listener the same way a tap does, so
        // showRole replaces the fragment; idling runs that commit.
        nav.getMenu().performIdentifierAction(item, 0);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void chooseRoleShowsItsScript() {
        MainActivity activity = launch();
        assertEquals("Einheitsführer", activity.getTitle().toString());
        assertEquals(script(new ElFunkSprueche(prefs)), lines());
        assertEquals(R.drawable.ic_list_gf, icon(1));

        Menu menu = ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu();
        List<String> roles = new ArrayList<>();
        for (int i = 0; i < menu.size(); i++) {
            roles.add(menu.getItem(i).getTitle().toString());
        }
        assertEquals(List.of("Einheitsführer", "Angriffstrupp", "Wassertrupp", "Schlauchtrupp",
                "Maschinist"), roles);

        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START, false);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        choose(activity, R.id.nav_wt);
        assertEquals("Wassertrupp", activity.getTitle().toString());
        // The close animation moves only when frames are drawn: about one second of them.
        View decor = activity.getWindow().getDecorView();
        Bitmap frame = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        for (int i = 0; i < 60; i++) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            decor.draw(new Canvas(frame));
        }
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertEquals(script(new WtFunkSprueche(prefs)), lines());
        assertEquals(R.drawable.ic_list_leer, icon(0));
        assertEquals(R.drawable.ic_list_wt, icon(1));
        for (int i = 0; i < list().getChildCount(); i++) {
            View row = list().getChildAt(i);
            int color = ((TextView) row.findViewById(R.id.content)).getCurrentTextColor();
            // For each visible row, the content text must be non-gray exactly when the row's label
            // is Wassertrupp, the role shown after the switch.
            assertEquals(text(row, R.id.item_number).equals("Wassertrupp"), color != Color.GRAY);
        }

        // commit writes synchronously, so the ElFragment that choose builds next already reads
        // einheitGruppe as false and shows ic_list_sf instead of ic_list_gf.
        prefs.edit().putBoolean("einheitGruppe", false).commit();
        choose(activity, R.id.nav_el);
        assertEquals(R.drawable.ic_list_sf, icon(1));
    }

    /** Draws the list, which lets the fast scroller place its thumb, then drags it to y. */
    private void dragFastScroller(float fromY, float toY) {
        RecyclerView list = list();
        list.draw(new Canvas(Bitmap.createBitmap(list.getWidth(), list.getHeight(), Bitmap.Config.ARGB_8888)));
        // Two pixels inside the right edge, where the fast scroller's thumb sits.
        float x = list.getWidth() - 2;
        long time = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, fromY, 0));
        for (int step = 1; step <= 10; step++) {
            // Ten equal steps; dragging from 5 to 405 gives 45 at step 1, 85 at step 2, up to 405
            // at step 10.
            float y = fromY + (toY - fromY) * step / 10;
            list.dispatchTouchEvent(MotionEvent.obtain(time, time + step, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        // The up event comes at time+11, after the moves at time+1 to time+10, so event times keep
        // rising.
        list.dispatchTouchEvent(MotionEvent.obtain(time, time + 11, MotionEvent.ACTION_UP, x, toY, 0));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void fastScrollerMovesTheListToTheDraggedOffset() {
        launch();
        LinearLayoutManager manager = (LinearLayoutManager) list().getLayoutManager();
        // The last pixel row inside the list, used as the bottom end of a drag.
        int bottom = list().getHeight() - 1;

        // A drag to the middle must leave both the first and the last item off screen.
        dragFastScroller(5, bottom / 2);
        assertTrue(manager.findFirstVisibleItemPosition() > 0);
        assertTrue(manager.findLastVisibleItemPosition() < list().getAdapter().getItemCount() - 1);

        dragFastScroller(bottom / 2, bottom);
        assertEquals(list().getAdapter().getItemCount() - 1, manager.findLastVisibleItemPosition());

        // Starting 5 pixels above the bottom and dragging to 0 must bring the first item back to
        // the top.
        dragFastScroller(bottom - 5, 0);
        assertEquals(0, manager.findFirstVisibleItemPosition());
    }

    @Test
    public void trainReadsOtherLinesAndHidesOwnUntilTapped() {
        launch();
        ShadowTextToSpeech tts = speechEngine();
        List<String> whole = script(new ElFunkSprueche(prefs));

        // Starting sets the tag to "started", swaps the icon to next, speaks the first KONTEXT
        // line and shows the El's own next line as "???".
        click(fab());
        assertEquals("started", fab().getTag());
        assertEquals(android.R.drawable.ic_media_next, shadowOf(fab().getDrawable()).getCreatedFromResId());
        assertEquals("Nach Alarmierung...", tts.getLastSpokenText());
        assertEquals(List.of("Lage: Nach Alarmierung...", "Lage: ???"), lines());

        // The first tap only reveals the own line; the second speaks the Leitstelle call, with its
        // trailing blank line, and leaves a fourth row pending as "???".
        click(list().getChildAt(0));
        assertEquals(whole.subList(0, 2), lines());
        click(list().getChildAt(0));
        assertEquals("Hier Leitstelle Übung, kommen.\n\n", tts.getLastSpokenText());
        assertEquals(whole.subList(0, 3), lines().subList(0, 3));
        assertEquals("Lage: ???", lines().get(3));

        // Pressing the button while training stops it and shows the whole script again.
        click(fab());
        assertEquals("stopped", fab().getTag());
        assertEquals(whole, lines());

        click(fab());
        // Taps until training stops, capped at the script length so that a player that never
        // finishes ends the loop instead of hanging.
        for (int taps = 0; "started".equals(fab().getTag()) && taps < whole.size(); taps++) {
            click(list().getChildAt(0));
        }
        assertEquals("stopped", fab().getTag());
        assertEquals(android.R.drawable.ic_media_play, shadowOf(fab().getDrawable()).getCreatedFromResId());
        assertEquals(whole, lines());
        // Both starts were counted, but only the second one ran to the end, so the finish counter
        // is 1.
        assertEquals(2, prefs.getInt("startTrainingElCount", 0));
        assertEquals(1, prefs.getInt("finishTrainingElCount", 0));
    }

    @Test
    public void settingsRebuildTheScriptAndStopTraining() {
        MainActivity activity = launch();
        speechEngine();
        click(fab());

        // clickMenuItem goes through onOptionsItemSelected. getNextStartedActivity only returns
        // the intent and does not launch it, so the test builds SettingsActivity from that intent
        // itself.
        shadowOf(activity).clickMenuItem(R.id.action_settings);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), intent.getComponent().getClassName());
        // Pausing and stopping the main activity, then restarting and resuming it, mirrors leaving
        // for the settings screen and coming back, which is when the changed values get read.
        controller.pause().stop();
        ActivityController<SettingsActivity> settings =
                Robolectric.buildActivity(SettingsActivity.class, intent).setup();
        PreferenceFragmentCompat screen = (PreferenceFragmentCompat) settings.get()
                .getSupportFragmentManager().findFragmentById(R.id.settings);
        ListPreference exercise = screen.findPreference("leistungsübung");
        // The exercise preference starts at "löschen" by default; setValue then stores "gabc" in
        // the shared preferences.
        assertEquals("löschen", exercise.getValue());
        exercise.setValue("gabc");
        ((EditTextPreference) screen.findPreference("einheit")).setText("Florian 1");
        ((EditTextPreference) screen.findPreference("ort")).setText("Musterstadt");
        ((SwitchPreferenceCompat) screen.findPreference("einheitGruppe")).setChecked(false);
        settings.pause().stop().destroy();
        controller.restart().resume();
        ShadowLooper.idleMainLooper();

        // Returning with changed settings must stop training and rebuild the El script. With
        // einheitGruppe false, row 5 names the site and the crew as 1/5.
        assertEquals("stopped", fab().getTag());
        List<String> lines = lines();
        assertEquals(script(new ElFunkSprueche(prefs)), lines);
        assertTrue(lines.contains("Einheitsführer: Leitstelle Übung von Florian 1, kommen."));
        assertTrue(lines.get(5).contains("Musterstadt") && lines.get(5).contains("Besatzung 1/5"));
    }

    @Test
    public void readsAloudAtTheChosenRateOrNotAtAll() {
        // The rate is stored as a string; the test expects it to reach the engine as 0.75.
        prefs.edit().putString("lesegeschwindigkeit", "0.75").commit();
        launch();
        ShadowTextToSpeech tts = speechEngine();

        click(fab());
        assertEquals(List.of("Nach Alarmierung..."), tts.getSpokenTextList());
        // The shadow exposes no rate, so the test reads the engine's private parameter bundle,
        // where the rate is held as a whole percentage: 0.75 reads back as 75.
        Bundle params = ReflectionHelpers.getField(ShadowTextToSpeech.getLastTextToSpeechInstance(), "mParams");
        assertEquals(75, params.getInt(TextToSpeech.Engine.KEY_PARAM_RATE));

        // With read-aloud switched off mid-training, the next two steps speak nothing, so the
        // spoken list keeps only the first entry.
        prefs.edit().putBoolean("vorlesen", false).commit();
        click(list().getChildAt(0));
        click(list().getChildAt(0));
        assertEquals(1, tts.getSpokenTextList().size());
    }

    @Test
    public void recreatedActivityKeepsRoleTrainingAndList() {
        MainActivity activity = launch();
        choose(activity, R.id.nav_wt);
        speechEngine();
        click(fab());
        click(list().getChildAt(0));
        List<String> before = lines();

        // recreate goes through onSaveInstanceState and onCreate with a bundle; the test expects
        // the title, the started state and the revealed lines to survive.
        controller.recreate();
        ShadowLooper.idleMainLooper();

        assertEquals("Wassertrupp", controller.get().getTitle().toString());
        assertEquals("started", fab().getTag());
        assertEquals(before, lines());
        // One more tap must still change the list, showing that the restored training still
        // advances.
        click(list().getChildAt(0));
        assertNotEquals(before, lines());
    }
}
