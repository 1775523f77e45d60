/*
 * Builds the role scripts straight from the default SharedPreferences and checks which lines
 * appear as the settings change. The settings covered are the exercise, unit size, breathing
 * apparatus, vehicle water, hose reel, unit name and site. has matches a line's text exactly, and
 * set writes one Boolean or String value synchronously so the next script built or updated reads
 * it. Each test starts from the app's default values.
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

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FunkSpruecheTest {

    private final SharedPreferences prefs =
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

    /**
     * Uses exact equality, so multi-line texts must be written with their exact spaces and line
     * breaks.
     */
    private static boolean has(FunkSprueche script, String spruch) {
        for (FunkSpruch line : script.funksprueche()) {
            if (line.getSpruch().equals(spruch)) {
                return true;
            }
        }
        return false;
    }

    private void set(String key, Object value) {
        SharedPreferences.Editor editor = prefs.edit();
        // Any value that is not a Boolean is cast to String; every caller here passes one of those
        // two types.
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else {
            editor.putString(key, (String) value);
        }
        // commit writes synchronously, so a script built on the next line already sees the value.
        editor.commit();
    }

    @Test
    public void leistungsuebungPicksTheScript() {
        ElFunkSprueche el = new ElFunkSprueche(prefs);
        // With no site set, the call text carries the placeholder "<Austragungsort fehlt>".
        assertTrue(has(el, "Wohnungsbrand <Austragungsort fehlt>, ein RTW auf der Anfahrt, kommen."));
        assertTrue(has(new StFunkSprueche(prefs), "In diesem Szenario kein Text..."));

        set("leistungsübung", "gabc");
        // Updates the existing object instead of building a new one; after an exercise switch it
        // must report a change and carry the new lines.
        el.updateItems(prefs);
        assertTrue(el.isChangedInLastUpdate());
        assertFalse(has(el, "Wohnungsbrand <Austragungsort fehlt>, ein RTW auf der Anfahrt, kommen."));
        assertTrue(has(el, "Übung beendet!"));
        assertTrue(has(new StFunkSprueche(prefs), "Wiederholung des Einsatzbefehls..."));
    }

    @Test
    public void elSettingsAddAndDropBlocks() {
        ElFunkSprueche gruppe = new ElFunkSprueche(prefs);
        List<FunkSpruch> lines = gruppe.funksprueche();
        assertTrue(has(gruppe, "Angriffstrupp und Wassertrupp, Pressluftatmer ablegen."));
        assertTrue(has(gruppe, "Nach Befehlswiederholung..."));
        assertFalse(has(gruppe, "Nach Anlegen der Leiter..."));
        // Index 5 is the line with the crew strength: 1/8 for the default group and 1/5 after
        // einheitGruppe is false.
        assertTrue(lines.get(5).getSpruch().contains("Besatzung 1/8"));

        set("einheitGruppe", false);
        set("pressluftatmer", false);
        ElFunkSprueche staffel = new ElFunkSprueche(prefs);
        assertFalse(has(staffel, "Angriffstrupp und Wassertrupp, Pressluftatmer ablegen."));
        assertFalse(has(staffel, "Nach Befehlswiederholung..."));
        assertTrue(has(staffel, "Nach Anlegen der Leiter..."));
        assertTrue(staffel.funksprueche().get(5).getSpruch().contains("Besatzung 1/5"));
        // The staffel script must be exactly two lines shorter than the group script captured
        // before the change.
        assertEquals(lines.size() - 2, staffel.funksprueche().size());

        set("leistungsübung", "gabc");
        // The expected text has a space before each line break, and has requires it exactly.
        assertTrue(has(new ElFunkSprueche(prefs),
                "Maschinist zum Aufbau der Sofort-Dekon \nmit Kübelspritze und Verbandkasten \n"
                        + "an die rechte Seite der Grenze des Gefahrenbereichs \nauf direktem Weg \nvor!"));
    }

    @Test
    public void waterSettingsAddAndDropTheWasserMarschBlock() {
        set("leistungsübung", "gabc");
        // In gabc with vehicle water, the Angriffstrupp has the distributor block and the
        // Wassertrupp lacks the supply block; switching fahrzeugWasser off swaps both.
        assertTrue(has(new AtFunkSprueche(prefs), "Nach Setzen des Schnellangriffsverteilers..."));
        assertFalse(has(new WtFunkSprueche(prefs), "Nach fertigstellen der Wasserversorgung..."));

        set("fahrzeugWasser", false);
        assertFalse(has(new AtFunkSprueche(prefs), "Nach Setzen des Schnellangriffsverteilers..."));
        assertTrue(has(new WtFunkSprueche(prefs), "Nach fertigstellen der Wasserversorgung..."));
    }

    @Test
    public void hoseReelAndUnitTypeSelectMaschinistAndSchlauchtruppBlocks() {
        // With the default hose-reel setting, the Maschinist's call to the hose reel is absent.
        assertFalse(has(new MaFunkSprueche(prefs), "Wassertrupp zur Schlauchhaspel!"));
        set("schlauchhaspel", true);
        assertTrue(has(new MaFunkSprueche(prefs), "Wassertrupp zur Schlauchhaspel!"));

        set("leistungsübung", "gabc");
        set("schlauchhaspel", false);
        // In gabc without a hose reel, the Maschinist gets the no-text placeholder and the
        // Schlauchtrupp does not; with einheitGruppe false this reverses.
        assertTrue(has(new MaFunkSprueche(prefs), "In diesem Szenario kein Text..."));
        assertFalse(has(new StFunkSprueche(prefs), "In diesem Szenario kein Text..."));

        set("einheitGruppe", false);
        assertTrue(has(new MaFunkSprueche(prefs), "Wiederholung des Einsatzbefehls..."));
        assertTrue(has(new StFunkSprueche(prefs), "In diesem Szenario kein Text..."));
    }

    @Test
    public void unitNameAndSiteAppearInTheCalls() {
        set("einheit", "Florian 1");
        set("ort", "Musterstadt");
        set("einheitGruppe", false);
        // The unit name and site are filled into the calls. With einheitGruppe false, the leader
        // is addressed as Staffelführer.
        assertTrue(has(new ElFunkSprueche(prefs), "Leitstelle Übung von Florian 1, kommen."));
        assertTrue(has(new ElFunkSprueche(prefs),
                "Wohnungsbrand Musterstadt, ein RTW auf der Anfahrt, kommen."));
        assertTrue(has(new AtFunkSprueche(prefs),
                "Florian 1 Staffelführer von Florian 1 Angriffstrupp, kommen."));

        set("leistungsübung", "gabc");
        // The same substitution holds in the Wassertrupp script once the exercise is gabc.
        assertTrue(has(new WtFunkSprueche(prefs),
                "Florian 1 Staffelführer von Florian 1 Wassertrupp, kommen."));
        assertTrue(has(new WtFunkSprueche(prefs), "Hier Florian 1 Staffelführer, kommen."));
    }
}
