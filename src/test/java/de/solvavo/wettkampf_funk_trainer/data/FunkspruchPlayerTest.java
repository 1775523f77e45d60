/*
 * Checks FunkspruchPlayer on all five scripts. Before start it shows the whole script; after start
 * it shows a prefix that ends in "???" wherever the role's own next line is pending. Each next
 * returns a KONTEXT message made of the other speakers' newly revealed lines, each followed by a
 * blank line. The tests also check stop, finishing, and whether updateSprüche keeps or stops
 * training. The helpers revealed and pending read the shown list back for these checks.
 */
package de.solvavo.wettkampf_funk_trainer.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import de.solvavo.wettkampf_funk_trainer.data.FunkSpruch.Sprecher;

@RunWith(RobolectricTestRunner.class)
public class FunkspruchPlayerTest {

    private final SharedPreferences prefs =
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

    /** The five scripts as EinheitViewModel builds them. */
    private List<FunkSprueche> allScripts() {
        // Builds the scripts in the order El, At, Wt, St, Ma from the preferences as they stand
        // when called.
        List<FunkSprueche> scripts = new ArrayList<>();
        scripts.add(new ElFunkSprueche(prefs));
        scripts.add(new AtFunkSprueche(prefs));
        scripts.add(new WtFunkSprueche(prefs));
        scripts.add(new StFunkSprueche(prefs));
        scripts.add(new MaFunkSprueche(prefs));
        return scripts;
    }

    /**
     * Copies the shown list and drops a trailing "???" placeholder; the shown list must not be
     * empty.
     */
    private static List<FunkSpruch> revealed(FunkspruchPlayer player) {
        List<FunkSpruch> shown = new ArrayList<>(player.getAktuelleFunkSprüche());
        if (shown.get(shown.size() - 1).getSpruch().equals("???")) {
            shown.remove(shown.size() - 1);
        }
        return shown;
    }

    /** Counts a pending "???", which must stand for the role's own next line. */
    private static int pending(FunkspruchPlayer player, List<FunkSpruch> all) {
        int shown = revealed(player).size();
        if (shown == player.getAktuelleFunkSprüche().size()) {
            return 0;
        }
        assertEquals(player.getSprecher(), all.get(shown).getSprecher());
        return 1;
    }

    @Test
    public void eachRoleWalksItsScript() {
        // GABC with a hose reel gives every role at least one own line.
        prefs.edit().putString("leistungsübung", "gabc").putBoolean("schlauchhaspel", true).commit();
        for (FunkSprueche script : allScripts()) {
            List<FunkSpruch> all = script.funksprueche();
            Sprecher own = script.getSprecher();
            FunkspruchPlayer player = new FunkspruchPlayer(script);
            // Before start, the player shows the whole script unchanged.
            assertEquals(all, player.getAktuelleFunkSprüche());

            player.start();
            assertEquals(all.get(0), player.getAktuelleFunkSprüche().get(0));
            int hidden = pending(player, all);
            while (player.hasNext()) {
                int before = revealed(player).size();
                FunkSpruch message = player.next();
                List<FunkSpruch> shown = revealed(player);
                // The revealed lines always form a prefix of the full script.
                assertEquals(all.subList(0, shown.size()), shown);
                StringBuilder others = new StringBuilder();
                // Rebuilds the expected message from the lines this step revealed, leaving out the
                // role's own. A step that reveals only the own line yields "".
                for (FunkSpruch line : shown.subList(before, shown.size())) {
                    if (line.getSprecher() != own) {
                        others.append(line.getSpruch()).append("\n\n");
                    }
                }
                assertEquals(Sprecher.KONTEXT, message.getSprecher());
                assertEquals(others.toString(), message.getSpruch());
                hidden += pending(player, all);
            }
            // hidden counts every placeholder seen; a role with own lines must have shown at least
            // one.
            assertTrue(own + " hides no line", hidden > 0);
            assertEquals(all, player.getAktuelleFunkSprüche());
            // Once hasNext is false, the whole script is visible and the player reports finished.
            assertTrue(player.isFinished());

            // Starting again, stepping once and stopping must end not started, with the whole
            // script shown.
            player.start();
            player.next();
            player.stop();
            assertFalse(player.isStarted());
            assertEquals(all, player.getAktuelleFunkSprüche());
        }
    }

    @Test
    public void ownLineShowsAsQuestionMarksUntilReached() {
        // On the default El script, start shows two entries, the second being "???", and get(1)
        // returns that placeholder too.
        FunkspruchPlayer player = new FunkspruchPlayer(new ElFunkSprueche(prefs));
        player.start();
        List<FunkSpruch> shown = player.getAktuelleFunkSprüche();
        assertEquals(2, shown.size());
        assertEquals("???", shown.get(1).getSpruch());
        assertEquals("???", player.get(1).getSpruch());

        // The first step lands on the own line: nothing else to say, the line is revealed.
        assertEquals("", player.next().getSpruch());
        assertEquals(Sprecher.E_LEITER, player.getAktuelleFunkSprüche().get(1).getSprecher());
        assertEquals(2, player.getAktuelleFunkSprüche().size());

        // The second step returns the Leitstelle call with its trailing blank line and leaves
        // index 3 pending, so four entries show.
        assertEquals("Hier Leitstelle Übung, kommen.\n\n", player.next().getSpruch());
        assertEquals("???", player.getAktuelleFunkSprüche().get(3).getSpruch());
    }

    @Test
    public void unchangedSettingsKeepTrainingRunning() {
        // All settings are written before the scripts are built, so the update that follows finds
        // nothing changed.
        prefs.edit().putString("leistungsübung", "gabc").putBoolean("schlauchhaspel", true)
                .putString("einheit", "Florian 1").putString("ort", "Musterstadt").commit();
        for (FunkSprueche script : allScripts()) {
            FunkspruchPlayer player = new FunkspruchPlayer(script);
            player.start();
            player.next();
            List<FunkSpruch> shown = player.getAktuelleFunkSprüche();

            // Rereading the same preferences must report no change, keep the player running and
            // leave the shown list as it was.
            player.updateSprüche(prefs);

            assertFalse(script.getSprecher().name(), player.isChangedInLastUpdate());
            assertTrue(script.getSprecher().name(), player.isStarted());
            assertEquals(shown, player.getAktuelleFunkSprüche());
        }
    }

    @Test
    public void changedSettingStopsTrainingAndShowsNewScript() {
        StFunkSprueche stScript = new StFunkSprueche(prefs);
        WtFunkSprueche wtScript = new WtFunkSprueche(prefs);
        FunkspruchPlayer exercise = new FunkspruchPlayer(stScript);
        FunkspruchPlayer unit = new FunkspruchPlayer(wtScript);
        // Both players are started, and the Wassertrupp one is also stepped once, before the
        // settings change.
        exercise.start();
        unit.start();
        unit.next();

        // The exercise is tracked by the base class, the unit name by the script itself.
        prefs.edit().putString("leistungsübung", "gabc").commit();
        // The exercise switch stops the Schlauchtrupp player and swaps in the gabc script, which
        // is two lines long.
        exercise.updateSprüche(prefs);
        prefs.edit().putString("einheit", "Florian 2").commit();
        // A changed unit name alone also stops the Wassertrupp player and shows its rebuilt
        // script.
        unit.updateSprüche(prefs);

        assertFalse(exercise.isStarted());
        assertEquals(stScript.funksprueche(), exercise.getAktuelleFunkSprüche());
        assertEquals(2, exercise.getAktuelleFunkSprüche().size());
        assertFalse(unit.isStarted());
        assertEquals(wtScript.funksprueche(), unit.getAktuelleFunkSprüche());
    }
}
