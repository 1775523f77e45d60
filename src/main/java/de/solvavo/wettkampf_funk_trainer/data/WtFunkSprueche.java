/*
 * Builds the W_TRUPP speaker's message lists. Both init methods read the same four preferences and
 * pass them to checkForChanges, so the own change flag is set whenever the unit name or any of the
 * three switches differs from the previous build. The Löschangriff list is fixed, while the GABC
 * list depends on the water-supply switches, picks the leader title from einheitGruppe and inserts
 * the unit name into the radio exchange with the E_LEITER speaker.
 */
package de.solvavo.wettkampf_funk_trainer.data;

import static de.solvavo.wettkampf_funk_trainer.data.FunkSpruch.Sprecher.E_LEITER;
import static de.solvavo.wettkampf_funk_trainer.data.FunkSpruch.Sprecher.KONTEXT;
import static de.solvavo.wettkampf_funk_trainer.data.FunkSpruch.Sprecher.W_TRUPP;

import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class WtFunkSprueche extends FunkSprueche {
    /**
     * Last unit name seen; never null after the first checkForChanges call, because a null
     * argument is replaced by an empty string.
     */
    private String lastEinheit;
    private boolean changedInLastUpdate = false;

    private boolean lastEinheitGruppe, lastSchnellVerteiler, lastFahrzeugWasser;

    public WtFunkSprueche(SharedPreferences sharedPreferences) {
        super(sharedPreferences, W_TRUPP);
    }

    @Override
    public boolean isChangedInLastUpdate() {
        return super.isChangedInLastUpdate() || changedInLastUpdate;
    }

    /**
     * Overwrites the change flag on each call with the result of comparing all four values, then
     * stores them.
     */
    private void checkForChanges(String einheit, boolean einheitGruppe, boolean schnellVerteiler, boolean fahrzeugWasser) {
        // Null is treated like an empty name so that equals() cannot throw; lastEinheit has no
        // initializer, which would wipe the value stored by the build in the base constructor.
        if (einheit == null) {
            einheit = "";
        }
        // While lastEinheit is still null, equals returns false, so that call counts as a change.
        changedInLastUpdate = !einheit.equals(lastEinheit) ||
                einheitGruppe != lastEinheitGruppe ||
                schnellVerteiler != lastSchnellVerteiler ||
                fahrzeugWasser != lastFahrzeugWasser;
        lastEinheit = einheit;
        lastEinheitGruppe = einheitGruppe;
        lastSchnellVerteiler = schnellVerteiler;
        lastFahrzeugWasser = fahrzeugWasser;
    }

    @Override
    List<FunkSpruch> initFunksprücheLoeschangriff(SharedPreferences sharedPreferences) {
        // Defaults are a placeholder unit name when none is stored and true for all three
        // switches.
        String einheit = sharedPreferences.getString("einheit", "<Einheit fehlt>");
        boolean einheitGruppe = sharedPreferences.getBoolean("einheitGruppe", true);
        boolean schnellVerteiler = sharedPreferences.getBoolean("schnellVerteiler", true);
        boolean fahrzeugWasser = sharedPreferences.getBoolean("fahrzeugWasser", true);
        checkForChanges(einheit, einheitGruppe, schnellVerteiler, fahrzeugWasser);

        // The eleven entries do not depend on any preference; the values above only feed the
        // change check. The two consecutive W_TRUPP entries are both the trupp's own lines, so the
        // second follows with no context entry in between.
        return new ArrayList<>() {{
            add(neu(KONTEXT, "Nach Anschließen am Verteiler..."));
            add(neu(W_TRUPP, "Wasser marsch!"));
            add(neu(KONTEXT, "Nach Ausrüsten als Sicherheitstrupp..."));
            add(neu(W_TRUPP, "Wassertrupp als Sicherheitstrupp einsatzbereit!"));
            add(neu(KONTEXT, "Wiederholung des Einsatzbefehls..."));
            add(neu(W_TRUPP, "Zur Brandbekämpfung \nmit 2. Rohr \nzur rechten Gebäudeseite \nvon der Steckleiter \nvor!"));
            add(neu(KONTEXT, "Nach 2. Rohr in Stellung bringen und Eigensicherung..."));
            add(neu(W_TRUPP, "(Truppmann) Fertig!"));
            add(neu(W_TRUPP, "2. Rohr Wasser marsch!"));
            add(neu(KONTEXT, "Nach Fallklappen umgespritzt..."));
            add(neu(W_TRUPP, "Feuer aus!"));
        }};
    }

    @Override
    List<FunkSpruch> initFunksprücheGABC(SharedPreferences sharedPreferences) {
        String einheit = sharedPreferences.getString("einheit", "<Einheit fehlt>");
        boolean einheitGruppe = sharedPreferences.getBoolean("einheitGruppe", true);
        boolean schnellVerteiler = sharedPreferences.getBoolean("schnellVerteiler", true);
        boolean fahrzeugWasser = sharedPreferences.getBoolean("fahrzeugWasser", true);
        checkForChanges(einheit, einheitGruppe, schnellVerteiler, fahrzeugWasser);

        // Example: einheitGruppe false yields "Staffelführer" in the two messages that address the
        // leader.
        final String fuehrer = einheitGruppe ? "Gruppenführer" : "Staffelführer";

        List<FunkSpruch> l = new ArrayList<>();

        final List<FunkSpruch> wasserMarsch = Arrays.asList(
                neu(KONTEXT, "Nach fertigstellen der Wasserversorgung..."),
                neu(W_TRUPP, "Wasser marsch!")
        );

        // With the defaults (both switches true) the water-supply pair is left out; if either
        // switch is false, the list starts with it.
        if (!(schnellVerteiler && fahrzeugWasser && fahrzeugWasser)) {
            l.addAll(wasserMarsch);
        }

        // The unit name is inserted as read; if the preference is missing and einheitGruppe keeps
        // its default, the call reads "<Einheit fehlt> Gruppenführer von <Einheit fehlt>
        // Wassertrupp, kommen."
        final List<FunkSpruch> verletzteText = Arrays.asList(
                neu(KONTEXT, "Nach ausrüsten als Sicherheitstrupp..."),
                neu(W_TRUPP, "Wassertrupp als Sicherheitstrupp einsatzbereit!"),
                neu(KONTEXT, "Wiederholung des Einsatzbefehls..."),
                neu(W_TRUPP, "Zur Menschenrettung \n" +
                        "mit Pressluftatmern und Krankentrage \n" +
                        "zur am Boden liegenden Person \n" +
                        "über den Hof \nvor!"
                ),
                neu(KONTEXT, "Vor dem Betreten des Gefahrenbereichs..."),
                neu(W_TRUPP, "Lungenautomat angeschlossen, betreten Gefahrenbereich."),
                neu(KONTEXT, "Beim Retten der Person..."),
                neu(W_TRUPP, einheit + " " + fuehrer + " von " + einheit + " Wassertrupp, kommen."),
                neu(E_LEITER, "Hier " + einheit + " " + fuehrer + ", kommen."),
                neu(W_TRUPP, "Person erreicht, \n" +
                "Person ist bewusstlos und kontaminiert, \n" +
                "bringen sie zur Sofort-Dekon, \n" +
                "kommen."),
                neu(E_LEITER, "Verstanden, kommen."),
                neu(W_TRUPP, "Ende."),
                neu(KONTEXT, "Bei Übergabe an den Rettungsdienst..."),
                neu(W_TRUPP, "Person ist bewusstlos und kontaminiert, \n" +
                        "Sofort-Dekon durchgeführt."),
                neu(KONTEXT, "Meldung nach der Übergabe an Rettungsdienst..."),
                neu(W_TRUPP, "Eine Person gerettet, \n" +
                        "Sofort-Dekon durchgeführt und dem Rettungsdienst übergeben.")
        );

        // Always appended, so the GABC list holds 16 entries, or 18 when the water-supply pair was
        // added.
        l.addAll(verletzteText);

        return l;
    }
}
