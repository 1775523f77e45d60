/*
 * Builds the Angriffstrupp's scripted radio exchanges for the Löschangriff and GABC exercises from
 * stored settings, filling in the unit name and leader title. It also records whether those unit
 * settings differ from the previous build. The base class decides which of the two init methods
 * runs, first from its constructor and later on each updateItems call. Both methods route through
 * checkForChanges, which compares the current settings against the last* fields and then
 * overwrites them. isChangedInLastUpdate combines this unit-level flag with the base class's
 * exercise-change flag.
 */
package de.solvavo.wettkampf_funk_trainer.data;

import static de.solvavo.wettkampf_funk_trainer.data.FunkSpruch.Sprecher.A_TRUPP;
import static de.solvavo.wettkampf_funk_trainer.data.FunkSpruch.Sprecher.E_LEITER;
import static de.solvavo.wettkampf_funk_trainer.data.FunkSpruch.Sprecher.KONTEXT;
import static java.util.Arrays.asList;

import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

/**
 * Supplies the Angriffstrupp's radio lines for both exercises and tracks whether the unit settings
 * used in them changed since the previous build. The last* fields have no initializers, since
 * those would run after the base constructor has built the first list and wipe what it stored.
 */
public class AtFunkSprueche extends FunkSprueche {

    /**
     * Its initializer runs after the base constructor returns, so the value checkForChanges stored
     * during the first build is set back to false; each later rebuild overwrites it.
     */
    private boolean changedInLastUpdate = false;

    private String lastEinheit;
    private boolean lastEinheitGruppe;
    private boolean lastSchnellVerteiler;
    private boolean lastFahrzeugWasser;

    public AtFunkSprueche(SharedPreferences settings) {
        super(settings, FunkSpruch.Sprecher.A_TRUPP);
    }

    @Override
    public boolean isChangedInLastUpdate() {
        // True when either the selected exercise or one of the unit settings changed in the most
        // recent rebuild.
        return super.isChangedInLastUpdate() || changedInLastUpdate;
    }

    /**
     * A null unit name is treated as empty, so equals is never called on null. On the first call
     * lastEinheit is still null, so the comparison reports a change. Every call stores the current
     * values as the baseline for the next rebuild.
     */
    private void checkForChanges(String aktuelleEinheit, boolean aktuelleEinheitGruppe, boolean aktuelleSchnellVerteiler, boolean aktuelleFahrzeugWasser) {
        if (aktuelleEinheit == null) {
            aktuelleEinheit = "";
        }
        changedInLastUpdate = !aktuelleEinheit.equals(lastEinheit) || aktuelleEinheitGruppe != lastEinheitGruppe
                                || aktuelleSchnellVerteiler != lastSchnellVerteiler || aktuelleFahrzeugWasser != lastFahrzeugWasser;
        lastEinheit = aktuelleEinheit;
        lastEinheitGruppe = aktuelleEinheitGruppe;
        lastSchnellVerteiler = aktuelleSchnellVerteiler;
        lastFahrzeugWasser = aktuelleFahrzeugWasser;
    }

    @Override
    List<FunkSpruch> initFunksprücheLoeschangriff(SharedPreferences settings) {
        String aktuelleEinheit = settings.getString("einheit", "<Einheit fehlt>");
        boolean aktuelleEinheitGruppe = settings.getBoolean("einheitGruppe", true);
        // This exercise does not use these two settings, so the stored last values are passed in
        // their place. They then compare equal, and only the unit name and the Gruppe/Staffel
        // choice can flag a change here. Their old values are also kept for the next GABC
        // comparison.
        checkForChanges(aktuelleEinheit, aktuelleEinheitGruppe, lastSchnellVerteiler, lastFahrzeugWasser);
        // Example: with einheit "Wache 3" and einheitGruppe true, each call line reads "Wache 3
        // Gruppenführer von Wache 3 Angriffstrupp, kommen." and the reply reads "Hier Wache 3
        // Gruppenführer, kommen."
        String finalEinheittyp = aktuelleEinheitGruppe ? "Gruppenführer" : "Staffelführer";
        // The list is an anonymous ArrayList subclass filled in its instance initializer, which
        // reads the effectively final locals above. Each exchange is preceded by a KONTEXT entry
        // and followed by the A_TRUPP and E_LEITER lines in spoken order.
        return new ArrayList<FunkSpruch>() {{
            add(neu(KONTEXT, "Wiederholung Einsatz mit Bereitstellung..."));
            add(neu(A_TRUPP, "Zum Einsatz fertig!"));
            add(neu(KONTEXT, "Nach Ausrüsten am Verteiler..."));
            add(neu(A_TRUPP, "Angriffstrupp einsatzbereit!"));
            add(neu(KONTEXT, "Wiederholung des Einsatzbefehls..."));
            add(neu(A_TRUPP, "Zur Menschenrettung \nmit Pressluftatmern und 1. Rohr \nins Wohnzimmer \ndurch den Hauseingang \nvor!"));
            add(neu(KONTEXT, "Nach 1. Rohr in Stellung bringen..."));
            add(neu(A_TRUPP, "1. Rohr Wasser marsch!"));
            add(neu(KONTEXT, "Vor dem Betreten des Gebäudes..."));
            add(neu(A_TRUPP, aktuelleEinheit + " " + finalEinheittyp + " von " + aktuelleEinheit + " Angriffstrupp, kommen."));
            add(neu(E_LEITER, "Hier " + aktuelleEinheit + " " + finalEinheittyp + ", kommen."));
            add(neu(A_TRUPP, "Lungenautomat angeschlossen, betreten Gebäude, kommen."));
            add(neu(E_LEITER, "Verstanden, kommen."));
            add(neu(A_TRUPP, "Ende."));
            add(neu(KONTEXT, "Beim Erreichen des Wohnzimmers..."));
            add(neu(A_TRUPP, aktuelleEinheit + " " + finalEinheittyp + " von " + aktuelleEinheit + " Angriffstrupp, kommen."));
            add(neu(E_LEITER, "Hier " + aktuelleEinheit + " " + finalEinheittyp + ", kommen."));
            add(neu(A_TRUPP, "Wohnzimmer erreicht, Person gefunden, Menschenrettung erst nach Brandbekämpfung möglich, Brandbekämpfung eingeleitet, kommen."));
            add(neu(E_LEITER, "Verstanden, kommen."));
            add(neu(A_TRUPP, "Ende."));
            add(neu(KONTEXT, "Nach Ansprechen der Person..."));
            add(neu(A_TRUPP, aktuelleEinheit + " " + finalEinheittyp + " von " + aktuelleEinheit + " Angriffstrupp, kommen."));
            add(neu(E_LEITER, "Hier " + aktuelleEinheit + " " + finalEinheittyp + ", kommen."));
            add(neu(A_TRUPP, "Person bewusstlos, bringen sie ins Freie, kommen."));
            add(neu(E_LEITER, "Verstanden, kommen."));
            add(neu(A_TRUPP, "Ende."));
            add(neu(KONTEXT, "Bei der Ablage auf Trage..."));
            add(neu(A_TRUPP, "Eine Person aus verrauchtem Bereich gerettet."));
            add(neu(KONTEXT, "Abschließende Meldung..."));
            add(neu(A_TRUPP, aktuelleEinheit + " " + finalEinheittyp + " von " + aktuelleEinheit + " Angriffstrupp, kommen."));
            add(neu(E_LEITER, "Hier " + aktuelleEinheit + " " + finalEinheittyp + ", kommen."));
            add(neu(A_TRUPP, "Eine Person aus dem Gebäude gerettet und dem Rettungsdienst übergeben, kommen."));
            add(neu(E_LEITER, "Verstanden, kommen."));
            add(neu(A_TRUPP, "Ende."));
        }};
    }

    @Override
    List<FunkSpruch> initFunksprücheGABC(SharedPreferences settings) {
        String aktuelleEinheit = settings.getString("einheit", "<Einheit fehlt>");
        boolean aktuelleEinheitGruppe = settings.getBoolean("einheitGruppe", true);
        // Unlike the Löschangriff, this exercise reads all four settings. schnellVerteiler and
        // fahrzeugWasser default to true when unset.
        boolean aktuelleSchnellVerteiler = settings.getBoolean("schnellVerteiler", true);
        boolean aktuelleFahrzeugWasser = settings.getBoolean("fahrzeugWasser", true);
        checkForChanges(aktuelleEinheit, aktuelleEinheitGruppe, aktuelleSchnellVerteiler, aktuelleFahrzeugWasser);
        String einheittyp = aktuelleEinheitGruppe ? "Gruppenführer" : "Staffelführer";
        List<FunkSpruch> list = new ArrayList<FunkSpruch>() {{
            add(neu(KONTEXT, "Wiederholung Einsatz mit Bereitstellung..."));
            add(neu(A_TRUPP, "Zum Einsatz fertig!"));
        }};
        // asList returns a fixed-size list, but it is only copied into the mutable list through
        // addAll.
        List<FunkSpruch> verteilerSprueche = asList(
                neu(KONTEXT, "Nach Setzen des Schnellangriffsverteilers..."),
                neu(A_TRUPP, "Wasser marsch!")
        );
        // The two distributor lines are included only when both settings are true. If either is
        // false, the list goes straight from "Zum Einsatz fertig!" to the equipment step and is
        // two entries shorter.
        if (aktuelleSchnellVerteiler && aktuelleFahrzeugWasser) {
            list.addAll(verteilerSprueche);
        }
        // The remaining lines are appended after the optional distributor lines, so the order
        // follows the exercise sequence whatever the settings are.
        list.addAll(asList(
                neu(KONTEXT, "Nach Markieren des Gefahrenbereichs und Ausrüstung..."),
                neu(A_TRUPP, "Angriffstrupp einsatzbereit!"),
                neu(KONTEXT, "Wiederholung des Einsatzbefehls..."),
                neu(A_TRUPP, "Zur Brandbekämpfung und Kühlung der Gasflasche \nmit Pressluftatmern und 1. Rohr \nzur brennenden Gefahrstofflache und Gabelstapler \nüber den Hof \nvor!"),
                neu(KONTEXT, "Nach 1. Rohr in Stellung bringen..."),
                neu(A_TRUPP, "1. Rohr Wasser marsch!"),
                neu(KONTEXT, "Vor dem Betreten des Gefahrenbereichs..."),
                neu(A_TRUPP, "Lungenautomat angeschlossen, betreten Gefahrenbereich."),
                neu(KONTEXT, "Beim Einleiten der Brandbekämpfung..."),
                neu(A_TRUPP, aktuelleEinheit + " " + einheittyp + " von " + aktuelleEinheit + " Angriffstrupp, kommen."),
                neu(E_LEITER, "Hier " + aktuelleEinheit + " " + einheittyp + ", kommen."),
                neu(A_TRUPP, "Einsatzziel erreicht, \nBrandbekämpfung aufgenommen, \nkommen."),
                neu(E_LEITER, "Verstanden, kommen."),
                neu(A_TRUPP, "Ende."),
                neu(KONTEXT, "Nach Übergabe der Person an Rettungsdienst..."),
                neu(A_TRUPP, aktuelleEinheit + " " + einheittyp + " von " + aktuelleEinheit + " Angriffstrupp, kommen."),
                neu(E_LEITER, "Hier " + aktuelleEinheit + " " + einheittyp + ", kommen."),
                neu(A_TRUPP, "Feuer aus, \nGasflasche gekühlt, \nkommen."),
                neu(E_LEITER, "Verstanden, kommen."),
                neu(A_TRUPP, "Ende.")
        ));
        return list;
    }
}
