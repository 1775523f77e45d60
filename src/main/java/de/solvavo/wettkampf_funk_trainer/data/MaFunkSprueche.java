/*
 * Builds the MASCHI speaker's message lists for the two scenarios from the hose-reel and unit-type
 * preferences. It also remembers the flags of the last build, so isChangedInLastUpdate reports a
 * change when either flag differs from the previous build. Each init method calls checkForChanges
 * before assembling its list.
 */
package de.solvavo.wettkampf_funk_trainer.data;

import static de.solvavo.wettkampf_funk_trainer.data.FunkSpruch.Sprecher.KONTEXT;
import static de.solvavo.wettkampf_funk_trainer.data.FunkSpruch.Sprecher.MASCHI;

import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MaFunkSprueche extends FunkSprueche {
    /**
     * Overwritten on every checkForChanges call, so it reflects only the most recent build; this
     * false initializer runs after the super constructor returns.
     */
    private boolean changedInLastUpdate = false;

    private boolean lastSchlauchhaspel;
    private boolean lastGruppe;

    public MaFunkSprueche(SharedPreferences sharedPreferences) {
        super(sharedPreferences, MASCHI);
    }

    @Override
    public boolean isChangedInLastUpdate() {
        return super.isChangedInLastUpdate() || changedInLastUpdate;
    }

    /**
     * Example: last flags (false, true) and a new call with (true, true) set the flag to true and
     * store true as the new hose-reel value.
     */
    private void checkForChanges(boolean schlauchhaspel, boolean gruppe) {
        changedInLastUpdate = schlauchhaspel != lastSchlauchhaspel || gruppe != lastGruppe;
        lastSchlauchhaspel = schlauchhaspel;
        lastGruppe = gruppe;
    }

    @Override
    List<FunkSpruch> initFunksprücheLoeschangriff(SharedPreferences sharedPreferences) {
        boolean schlauchhaspel = sharedPreferences.getBoolean("schlauchhaspel", false);
        // Passes the stored gruppe back unchanged, so in this scenario only a toggled
        // schlauchhaspel counts as a change.
        checkForChanges(schlauchhaspel, lastGruppe);

        List<FunkSpruch> l = new ArrayList<>();

        final List<FunkSpruch> keinText = List.of(
                neu(KONTEXT, "In diesem Szenario kein Text...")
        );

        final List<FunkSpruch> schlauchText = Arrays.asList(
                neu(KONTEXT, "Zum Abnehmen der Schlauchhaspel..."),
                neu(MASCHI, "Wassertrupp zur Schlauchhaspel!")
        );

        if (schlauchhaspel) {
            l.addAll(schlauchText);
        } else {
            l.addAll(keinText);
        }

        return l;
    }

    @Override
    List<FunkSpruch> initFunksprücheGABC(SharedPreferences sharedPreferences) {
        boolean schlauchhaspel = sharedPreferences.getBoolean("schlauchhaspel", false);
        // The "einheitGruppe" preference defaults to true (group); StFunkSprueche and
        // WtFunkSprueche use the same default.
        boolean gruppe = sharedPreferences.getBoolean("einheitGruppe", true);
        checkForChanges(schlauchhaspel, gruppe);

        List<FunkSpruch> l = new ArrayList<>();

        // With no hose reel and a group unit nothing applies, so a one-entry immutable list is
        // returned; the other three cases yield mutable lists of two or four entries.
        if (!schlauchhaspel && gruppe) {
            return List.of(
                    neu(KONTEXT, "In diesem Szenario kein Text...")
            );
        }

        final List<FunkSpruch> schlauchText = Arrays.asList(
                neu(KONTEXT, "Zum Abnehmen der Schlauchhaspel..."),
                neu(MASCHI, "Wassertrupp zur Schlauchhaspel!")
        );

        if (schlauchhaspel) {
            l.addAll(schlauchText);
        }

        final List<FunkSpruch> verletzteText = Arrays.asList(
                neu(KONTEXT, "Wiederholung des Einsatzbefehls..."),
                neu(MASCHI, "Zum Aufbau der Sofort-Dekon \n" +
                        "mit Kübelspritze und Verbandkasten \n" +
                        "an die rechte Seite der Grenze des Gefahrenbereichs \n" +
                        "auf direktem Weg \nvor!"
                )
        );

        // Example: schlauchhaspel true and gruppe false give the hose-reel pair followed by the
        // decontamination pair, four entries in all.
        if (!gruppe) {
            l.addAll(verletzteText);
        }

        return l;
    }
}
