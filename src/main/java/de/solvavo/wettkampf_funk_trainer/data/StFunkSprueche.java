/*
 * Builds the S_TRUPP speaker's message lists: the Löschangriff scenario only has a placeholder,
 * while the GABC scenario depends on whether the unit is a group. isChangedInLastUpdate adds this
 * class's own flag, which tracks only einheitGruppe.
 */
package de.solvavo.wettkampf_funk_trainer.data;

import static de.solvavo.wettkampf_funk_trainer.data.FunkSpruch.Sprecher.KONTEXT;
import static de.solvavo.wettkampf_funk_trainer.data.FunkSpruch.Sprecher.S_TRUPP;

import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class StFunkSprueche extends FunkSprueche {
    private boolean changedInLastUpdate = false;

    /**
     * Holds the einheitGruppe value of the last GABC build; the Löschangriff build reads no
     * preference and leaves it as is.
     */
    private boolean lastEinheitGruppe;

    public StFunkSprueche(SharedPreferences sharedPreferences) {
        super(sharedPreferences, S_TRUPP);
    }

    @Override
    public boolean isChangedInLastUpdate() {
        return super.isChangedInLastUpdate() || changedInLastUpdate;
    }

    private void checkForChanges(boolean gruppe) {
        changedInLastUpdate = gruppe != lastEinheitGruppe;
        lastEinheitGruppe = gruppe;
    }

    @Override
    List<FunkSpruch> initFunksprücheLoeschangriff(SharedPreferences sharedPreferences) {
        // Compares the stored value with itself, so this call always clears the class's own change
        // flag.
        checkForChanges(lastEinheitGruppe);
        return List.of(
                neu(KONTEXT, "In diesem Szenario kein Text...")
        );
    }

    @Override
    List<FunkSpruch> initFunksprücheGABC(SharedPreferences sharedPreferences) {
        // Example: switching einheitGruppe from true to false sets the change flag and swaps the
        // two-entry order for the placeholder.
        boolean gruppe = sharedPreferences.getBoolean("einheitGruppe", true);
        checkForChanges(gruppe);

        List<FunkSpruch> l = new ArrayList<>();

        final List<FunkSpruch> keinText = List.of(
                neu(KONTEXT, "In diesem Szenario kein Text...")
        );

        final List<FunkSpruch> verletzteText = Arrays.asList(
                neu(KONTEXT, "Wiederholung des Einsatzbefehls..."),
                neu(S_TRUPP, "Zum Aufbau der Sofort-Dekon \n" +
                        "mit Kübelspritze und Verbandkasten \n" +
                        "an die rechte Seite der Grenze des Gefahrenbereichs \n" +
                        "auf direktem Weg \nvor!"
                )
        );

        // The opposite of MaFunkSprueche: here a group unit gets the decontamination order and a
        // non-group unit gets the placeholder.
        if (gruppe) {
            l.addAll(verletzteText);
        } else {
            l.addAll(keinText);
        }
        return l;
    }
}
