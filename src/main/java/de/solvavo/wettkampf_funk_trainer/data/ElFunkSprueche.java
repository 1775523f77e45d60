/*
 * Builds scripted radio exchanges for two training exercises from the app's SharedPreferences: an
 * apartment fire with a rescue, and a hazardous-substance spill with a burning forklift. Each
 * exchange is a list of FunkSpruch entries, and each entry is tagged with a speaker. Each build
 * method reads the unit name, the location and the unit-size flag, passes them to checkForChanges,
 * and then creates every line with neu, inserting those values into the text. checkForChanges
 * keeps the last-seen settings in fields, so isChangedInLastUpdate can report whether the latest
 * build differed, combined with the base class's own flag. The fire list gains or loses whole
 * sections depending on the flags, while the hazmat list only swaps words.
 */
package de.solvavo.wettkampf_funk_trainer.data;

import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static de.solvavo.wettkampf_funk_trainer.data.FunkSpruch.Sprecher.A_TRUPP;
import static de.solvavo.wettkampf_funk_trainer.data.FunkSpruch.Sprecher.E_LEITER;
import static de.solvavo.wettkampf_funk_trainer.data.FunkSpruch.Sprecher.KONTEXT;
import static de.solvavo.wettkampf_funk_trainer.data.FunkSpruch.Sprecher.W_TRUPP;
import static de.solvavo.wettkampf_funk_trainer.data.FunkSpruch.Sprecher.ZLST;

/**
 * Supplies the two scenario lists that the base class asks for through its init methods, scripted
 * from the perspective of the E_LEITER speaker that the constructor hands up.
 */
public class ElFunkSprueche extends FunkSprueche {

    /**
     * No initializers: the base constructor builds the first list before they would run, and they
     * would then wipe the values that this build stored. checkForChanges calls equals() on the new
     * value, so the null of the very first call is safe.
     */
    private String lastEinheit;
    /**
     * Like lastEinheit, these hold the values from the previous checkForChanges call, so the next
     * build can be compared against them.
     */
    private String lastAustragungsort;
    private boolean lastEinheitGruppe;
    private boolean lastPressluftatmer;

    /**
     * Written by every checkForChanges call and read only through isChangedInLastUpdate.
     */
    private boolean changedInLastUpdate = false;

    public ElFunkSprueche(SharedPreferences settings) {
        // E_LEITER is passed to the base class together with the settings. Building the lists is
        // left to the base class, which calls the init overrides below.
        super(settings, FunkSpruch.Sprecher.E_LEITER);
    }

    @Override
    public boolean isChangedInLastUpdate() {
        // Reports a change if either the base class or this subclass's settings comparison flagged
        // one, so a caller only needs this one query.
        return super.isChangedInLastUpdate() || changedInLastUpdate;
    }

    /**
     * Has to run at the start of each build so that the flag describes the settings used for that
     * build. Nulls become "" before comparing, so a stored string is never null after the first
     * call.
     */
    private void checkForChanges(String einheit, String austragungsort, boolean einheitGruppe, boolean pressluftatmer) {
        if(einheit == null) einheit = "";
        if(austragungsort == null) austragungsort = "";
        // A change in any one of the four settings marks this build as changed. On the first call
        // nothing is stored yet (null), so every first build counts as a change.
        changedInLastUpdate = !einheit.equals(lastEinheit) || !austragungsort.equals(lastAustragungsort) || einheitGruppe != lastEinheitGruppe || pressluftatmer != lastPressluftatmer;
        // The values are stored only after the comparison, so the next call compares against this
        // build and not against older settings.
        lastEinheit = einheit;
        lastAustragungsort = austragungsort;
        lastEinheitGruppe = einheitGruppe;
        lastPressluftatmer = pressluftatmer;
    }

    @Override
    List<FunkSpruch> initFunksprücheLoeschangriff(SharedPreferences settings) {
        // Missing keys fall back to visible marker texts, and both flags default to true. With no
        // settings saved, the fire list is built for a group with breathing apparatus.
        final String currentEinheit = settings.getString("einheit", "<Einheit fehlt>");
        final String currentAustragungsort = settings.getString("ort", "<Austragungsort fehlt>");
        final boolean einheitGruppe = settings.getBoolean("einheitGruppe", true);
        final boolean pressluftatmer = settings.getBoolean("pressluftatmer", true);

        // This records all four settings, including pressluftatmer, because this list is the one
        // whose content depends on that flag.
        checkForChanges(currentEinheit, currentAustragungsort, einheitGruppe, pressluftatmer);
        // Crew strength shown as "Besatzung 1/x". It stays 5 for a squad and becomes 8 for a
        // group, so einheitGruppe true yields "Besatzung 1/8".
        Integer einheitGroesse = 5;
        String einheitTyp;
        String trupp;
        // The group and squad variants differ in crew size, the leader's title used in the troop
        // calls, and who helps set up the ladder in the Wassertrupp order.
        if(einheitGruppe) {
            einheitGroesse = 8;
            einheitTyp = "Gruppenführer";
            trupp = "Schlauchtrupp mit Unterstützung des Melders zum";
        } else {
            einheitTyp = "Staffelführer";
            trupp = "Angriffstrupp unterstützt beim";
        }
        // The double-brace initializer below is an anonymous class and may only capture
        // effectively final locals. einheitGroesse and einheitTyp are reassigned above, so final
        // copies are needed.
        final Integer finalEinheitGröße = einheitGroesse;
        final String finalEinheittyp = einheitTyp;

        // A double-brace initialized ArrayList subclass, declared as a raw List so the later
        // addAll calls can append further lists. The order of the add calls is the order of the
        // script.
        List sprueche = new ArrayList<FunkSpruch>() {{
            add(neu(KONTEXT, "Nach Alarmierung..."));
            add(neu(E_LEITER, "Leitstelle Übung von " + currentEinheit + ", kommen."));
            add(neu(ZLST, "Hier Leitstelle Übung, kommen."));
            add(neu(E_LEITER, "Sie haben alarmiert, Frage was liegt an, kommen?"));
            add(neu(ZLST, "Wohnungsbrand " + currentAustragungsort + ", ein RTW auf der Anfahrt, kommen."));
            add(neu(E_LEITER, "Wohnungsbrand " + currentAustragungsort + ", ein RTW auf der Anfahrt, Besatzung 1/" + String.valueOf(finalEinheitGröße) + ", auf dem Weg zur Einsatzstelle, kommen."));
            add(neu(ZLST, "Verstanden, kommen."));
            add(neu(E_LEITER, "Ende."));

            add(neu(KONTEXT, "Nach Erreichen der E-Stelle..."));
            add(neu(E_LEITER, "Leitstelle Übung von " + currentEinheit + ", kommen."));
            add(neu(ZLST, "Hier Leitstelle Übung, kommen."));
            add(neu(E_LEITER, "An der Einsatzstelle eingetroffen, kommen."));
            add(neu(ZLST, "Verstanden, kommen."));
            add(neu(E_LEITER, "Ende."));

            add(neu(KONTEXT, "Vor dem Verlassen des Fahrzeugs..."));
            add(neu(E_LEITER, "Absitzen!"));

            add(neu(KONTEXT, "Einsatzbefehl am Fahrzeug..."));
            add(neu(E_LEITER, "Wasserentnahme nächster Unterflurhydrant, \nVerteiler zehn Meter vor den Hauseingang, \nMaschinist übernimmt Atemschutzüberwachung, \nzum Einsatz fertig!"));

            add(neu(KONTEXT, "Fragen zur Erkundung..."));
            add(neu(E_LEITER, "- Personen im Gebäude? \n- Aufenthaltsort der Personen? \n- Zugang ins Gebäude?"));

            add(neu(KONTEXT, "Einsatzbefehl an Angriffstrupp..."));
            add(neu(E_LEITER, "Angriffstrupp zur Menschenrettung \nmit Pressluftatmern und 1. Rohr \nins Wohnzimmer \ndurch den Hauseingang \nvor!"));

            add(neu(KONTEXT, "Lagemeldung nach Erkundung..."));
            add(neu(E_LEITER, "Leitstelle Übung von " + currentEinheit + ", kommen."));
            add(neu(ZLST, "Hier Leitstelle Übung, kommen."));
            add(neu(E_LEITER, "Lagemeldung: " + currentAustragungsort + ", \nWohnungsbrand, eine Person im Gebäude vermisst, Menschenrettung ist eingeleitet, \nbenötige weiteres Löschgruppenfahrzeug und einen Notarzt, kommen."));
            add(neu(ZLST, "Verstanden, kommen."));
            add(neu(E_LEITER, "Ende."));

            add(neu(KONTEXT, "Vor dem Betreten des Gebäudes..."));
            // Troop call pattern "<Einheit> <title> von <Einheit> Angriffstrupp". With einheit "LF
            // 1" and a group this reads "LF 1 Gruppenführer von LF 1 Angriffstrupp, kommen."
            add(neu(A_TRUPP, currentEinheit+" "+finalEinheittyp+" von " + currentEinheit + " Angriffstrupp, kommen."));
            add(neu(E_LEITER, "Hier " + currentEinheit+" "+finalEinheittyp + ", kommen."));
            add(neu(A_TRUPP, "Lungenautomat angeschlossen, betreten Gebäude, kommen."));
            add(neu(E_LEITER, "Verstanden, kommen."));
            add(neu(A_TRUPP, "Ende."));

            add(neu(KONTEXT, "Beim Erreichen des Wohnzimmers..."));
            add(neu(A_TRUPP, currentEinheit+" "+finalEinheittyp+" von " + currentEinheit + " Angriffstrupp, kommen."));
            add(neu(E_LEITER, "Hier " + currentEinheit+" "+finalEinheittyp + ", kommen."));
            add(neu(A_TRUPP, "Wohnzimmer erreicht, Person gefunden, Menschenrettung erst nach Brandbekämpfung möglich, Brandbekämpfung eingeleitet, kommen."));
            add(neu(E_LEITER, "Verstanden, kommen."));
            add(neu(A_TRUPP, "Ende."));

            add(neu(KONTEXT, "Nach Ansprechen der Person..."));
            add(neu(A_TRUPP, currentEinheit+" "+finalEinheittyp+" von " + currentEinheit + " Angriffstrupp, kommen."));
            add(neu(E_LEITER, "Hier " + currentEinheit+" "+finalEinheittyp + ", kommen."));
            add(neu(A_TRUPP, "Person bewusstlos, bringen sie ins Freie, kommen."));
            add(neu(E_LEITER, "Verstanden, kommen."));
            add(neu(A_TRUPP, "Ende."));

            add(neu(KONTEXT, "Abschließende Meldung..."));
            add(neu(A_TRUPP, currentEinheit+" "+finalEinheittyp+" von " + currentEinheit + " Angriffstrupp, kommen."));
            add(neu(E_LEITER, "Hier " + currentEinheit+" "+finalEinheittyp + ", kommen."));
            add(neu(A_TRUPP, "Eine Person aus dem Gebäude gerettet und dem Rettungsdienst übergeben, kommen."));
            add(neu(E_LEITER, "Verstanden, kommen."));
            add(neu(A_TRUPP, "Ende."));
        }};

        // Arrays.asList gives a fixed-size list, but it is only copied into the mutable sprueche
        // by addAll and never changed itself.
        List<FunkSpruch> pressluftsprueche = Arrays.asList(
                neu(KONTEXT, "Zurück am Verteiler..."),
                neu(E_LEITER, "Angriffstrupp und Wassertrupp, Pressluftatmer ablegen.")
        );
        // With pressluftatmer false, the troop's closing "Ende." is followed directly by the
        // Wassertrupp order, and the two entries are skipped.
        if(pressluftatmer) {
            sprueche.addAll(pressluftsprueche);
        }

        // The prefix comes from trupp. For a group the order begins "Schlauchtrupp mit
        // Unterstützung des Melders zum In-Stellung-bringen der Steckleiter."; for a squad it
        // begins "Angriffstrupp unterstützt beim In-Stellung-bringen ...".
        sprueche.addAll(Arrays.asList(
                neu(KONTEXT, "Einsatzbefehl Wassertrupp..."),
                neu(E_LEITER,  trupp + " In-Stellung-bringen der Steckleiter. \nWassertrupp zur Brandbekämpfung \nmit 2. Rohr \nzur rechten Gebäudeseite \nvon der Steckleiter \nvor!")
                ));

        // The group variant of the distributor command, placed before the situation report.
        List<FunkSpruch> gruppensprueche = Arrays.asList(
                neu(KONTEXT, "Nach Befehlswiederholung..."),
                neu(E_LEITER, "Angriffstruppführer bedient Verteiler!")
        );
        // Exactly one of the two distributor-command blocks is added, because this test and the
        // later !einheitGruppe test are opposites. Only their position in the script differs.
        if(einheitGruppe) {
            sprueche.addAll(gruppensprueche);
        }

        sprueche.addAll(Arrays.asList(

                neu(KONTEXT, "Lagemeldung nach Einsatzbefehl Wassertrupp..."),
                neu(E_LEITER, "Leitstelle Übung von " + currentEinheit + ", kommen."),
                neu(ZLST, "Hier Leitstelle Übung, kommen."),
                neu(E_LEITER, "Lagemeldung: " + currentAustragungsort + ", \neine Person aus dem Gebäude gerettet, \nPerson dem Rettungsdienst übergeben, \n2. Rohr im Außenangriff in Vorbereitung, kommen."),
                neu(ZLST, "Verstanden, kommen."),
                neu(E_LEITER, "Ende.")
                ));

        // The squad variant of the same command, which comes after the situation report and is
        // headed by the ladder context.
        List<FunkSpruch> staffelsprueche = Arrays.asList(
                neu(KONTEXT, "Nach Anlegen der Leiter..."),
                neu(E_LEITER, "Angriffstruppführer bedient Verteiler!")
        );
        if(!einheitGruppe) {
            sprueche.addAll(staffelsprueche);
        }

        // These closing entries are appended last in every variant, so the list always ends with
        // the knot-frame sequence.
        sprueche.addAll(Arrays.asList(

                neu(KONTEXT, "Nach Feuer aus..."),
                neu(E_LEITER, "Übung beendet!"),

                neu(KONTEXT, "Vor dem Knotengestell..."),
                neu(E_LEITER, "Knoten und Stiche anlegen!"),

                neu(KONTEXT, "Abschluss Knoten..."),
                neu(E_LEITER, "Fertig!")
        ));

        // The list holds all entries of the fixed part plus the chosen optional blocks. For a
        // group with breathing apparatus that is two pressluft entries and two group entries more
        // than the fixed part.
        return sprueche;
    }



    @Override
    List<FunkSpruch> initFunksprücheGABC(SharedPreferences settings) {
        // Uses the same keys and defaults as the fire list, so both lists fill in the same unit
        // name and location.
        final String currentEinheit = settings.getString("einheit", "<Einheit fehlt>");
        final String currentAustragungsort = settings.getString("ort", "<Austragungsort fehlt>");
        final boolean einheitGruppe = settings.getBoolean("einheitGruppe", true);

        // The stored lastPressluftatmer is passed back in, so this flag can never count as a
        // change here. This list does not read it, and the value saved from the last fire build is
        // kept.
        checkForChanges(currentEinheit, currentAustragungsort, einheitGruppe, lastPressluftatmer);

        // As in the fire list, the crew size is 5 for a squad and 8 for a group.
        Integer einheitGroesse = 5;
        String einheitTyp;
        String einheitMarkierung;
        String einheitSofortDekon;
        // A group gives both the marking and the Sofort-Dekon job to the Schlauchtrupp. A squad
        // gives the marking to the Angriffstrupp and the Sofort-Dekon to the Maschinist.
        if(einheitGruppe) {
            einheitGroesse = 8;
            einheitTyp = "Gruppenführer";
            einheitMarkierung = "Schlauchtrupp";
            einheitSofortDekon = "Schlauchtrupp";
        } else {
            einheitTyp = "Staffelführer";
            einheitMarkierung = "Angriffstrupp";
            einheitSofortDekon = "Maschinist";
        }
        // Final copies again, for capture by the anonymous ArrayList below.
        final Integer finalEinheitGröße = einheitGroesse;
        final String finalEinheitMarkierung = einheitMarkierung;
        final String finalEinheitSofortDekon = einheitSofortDekon;
        final String finalEinheittyp = einheitTyp;

        // Returned directly with no optional sections. The entry count is the same for every
        // setting, and only the substituted words change.
        return new ArrayList<FunkSpruch>() {{
        add(neu(KONTEXT, "Nach Alarmierung..."));
        add(neu(E_LEITER, "Leitstelle Übung von " + currentEinheit + ", kommen."));
        add(neu(ZLST, "Hier Leitstelle Übung, kommen."));
        add(neu(E_LEITER, "Sie haben alarmiert, Frage was liegt an, kommen?"));
        add(neu(ZLST, "H Gefahr I, Unfall mit Gefahrstoffaustritt, \n" + currentAustragungsort + ", \nein RTW auf der Anfahrt, \nkommen."));
        add(neu(E_LEITER, "H Gefahr I, Unfall mit Gefahrstoffaustritt, \n" + currentAustragungsort + ", \nein RTW auf der Anfahrt, \nBesatzung 1/" + String.valueOf(finalEinheitGröße) + ", \nauf dem Weg zur Einsatzstelle, \nkommen."));
        add(neu(ZLST, "Verstanden, kommen."));
        add(neu(E_LEITER, "Ende."));

        add(neu(KONTEXT, "Nach erreichen der E-Stelle..."));
        add(neu(E_LEITER, "Leitstelle Übung von " + currentEinheit + ", kommen."));
        add(neu(ZLST, "Hier Leitstelle Übung, kommen."));
        add(neu(E_LEITER, "An der Einsatzstelle eingetroffen. \nRegal in einem offenen Lagerbereich eines Industrieunternehmens beschädigt, \nmehrere Gebinde heruntergefallen, \nes brennt ein Gabelstapler und eine Gefahrstofflache, \neine Person am Boden liegend und vom Brand bedroht, \nbenötige einen Notarzt, \nkommen."));
        add(neu(ZLST, "Verstanden, kommen."));
        add(neu(E_LEITER, "Ende."));

        add(neu(KONTEXT, "Vor dem Verlassen des Fahrzeugs..."));
        add(neu(E_LEITER, "Absitzen!"));

        add(neu(KONTEXT, "Einsatzbefehl am Fahrzeug..."));
        add(neu(E_LEITER, "Wasserentnahme nächster Unterflurhydrant, \nVerteiler an die Grenze des Gefahrenbereichs, \n" + finalEinheitMarkierung + " markiert Gefahrenbereich in der Einfahrt zum Firmengelände mit einer Leine, \nMaschinist übernimmt Atemschutzüberwachung, \nzum Einsatz fertig!"));

        add(neu(KONTEXT, "Fragen zur Erkundung..."));
        add(neu(E_LEITER, "- Betroffene Personen? \n- Weitere Personen auf Gelände? \n- Gesundheitszustand Mitarbeiter? \n- Kontaminierung Mitarbeiter? \n- Antrieb/Zustand Gabelstapler? \n- Gefahrstoffname? \n- Eigenschaften Gefahrstoff? \n- Geeignetes Löschmittel? \n- Gefahrstoffinformationen?"));
        add(neu(E_LEITER, "Bleiben sie bitte hier an der Absperrung stehen und halten sich für weitere Rückfragen bereit!"));

        add(neu(KONTEXT, "Einsatzbefehl an Angriffstrupp..."));
        add(neu(E_LEITER, "Zur Lage: Brennt gasbetriebener Gabelstapler und eine Lache ausgetretener [Gefahrstoff]. \nGasflasche des Gabelstaplers ist wärmebeaufschlagt. \nEine Person am Boden liegend und vom Brand bedroht.\nMenschenrettung erst nach Brandbekämpfung möglich.\n Angriffstrupp zur Brandbekämpfung und Kühlung der Gasflasche \nmit Pressluftatmern und 1. Rohr \nzur brennenden Gefahrstofflache und Gabelstapler \nüber den Hof \nvor!"));

        // The context heading also names the assigned member, for example "Einsatzbefehl an
        // Maschinist..." for a squad.
        add(neu(KONTEXT, "Einsatzbefehl an "+finalEinheitSofortDekon+"..."));
        add(neu(E_LEITER, finalEinheitSofortDekon+" zum Aufbau der Sofort-Dekon \nmit Kübelspritze und Verbandkasten \nan die rechte Seite der Grenze des Gefahrenbereichs \nauf direktem Weg \nvor!"));

        add(neu(KONTEXT, "Einsatzbefehl an Wassertrupp..."));
        add(neu(E_LEITER, "Wassertrupp zur Menschenrettung \nmit Pressluftatmern und Krankentrage \nzur am Boden liegenden Person \nüber den Hof \nvor!"));

        add(neu(KONTEXT, "Lagemeldung nach Einsatzbefehlen..."));
        add(neu(E_LEITER, "Leitstelle Übung von " + currentEinheit + ", kommen."));
        add(neu(ZLST, "Hier Leitstelle Übung, kommen."));
        add(neu(E_LEITER, "Lagemeldung: " + currentAustragungsort + ", \nausgetretener Gefahrstoff ist [Gefahrstoff, UN-Nummer xxxx], \nein Gabelstapler und 10 m² ausgetretener Gefahrstoff in Brand geraten, \neine Person am Boden liegend und vom Brand bedroht, \nBrandbekämpfung und Menschenrettung mit zwoh Trupps eingeleitet, \nkommen."));
        add(neu(ZLST, "Verstanden, kommen."));
        add(neu(E_LEITER, "Ende."));

        add(neu(KONTEXT, "Beim Einleiten der Brandbekämpfung..."));
        add(neu(A_TRUPP, currentEinheit+" "+finalEinheittyp+" von " + currentEinheit + " Angriffstrupp, kommen."));
        add(neu(E_LEITER, "Hier " + currentEinheit+" "+finalEinheittyp + ", kommen."));
        add(neu(A_TRUPP, "Einsatzziel erreicht, Brandbekämpfung aufgenommen, kommen."));
        add(neu(E_LEITER, "Verstanden, kommen."));
        add(neu(A_TRUPP, "Ende."));


        add(neu(KONTEXT, "Beim Retten der Person..."));
        // This list is the only one here that uses the W_TRUPP speaker. It follows the same call
        // pattern as the Angriffstrupp calls.
        add(neu(W_TRUPP, currentEinheit+" "+finalEinheittyp+" von " + currentEinheit + " Wassertrupp, kommen."));
        add(neu(E_LEITER, "Hier " + currentEinheit+" "+finalEinheittyp + ", kommen."));
        add(neu(W_TRUPP, "Person erreicht, Person ist bewusstlos und kontaminiert, bringen sie zur Sofort-Dekon, kommen."));
        add(neu(E_LEITER, "Verstanden, kommen."));
        add(neu(W_TRUPP, "Ende."));

        add(neu(KONTEXT, "Nach Übergabe der Person an Rettungsdienst..."));
        add(neu(A_TRUPP, currentEinheit+" "+finalEinheittyp+" von " + currentEinheit + " Angriffstrupp, kommen."));
        add(neu(E_LEITER, "Hier " + currentEinheit+" "+finalEinheittyp + ", kommen."));
        add(neu(A_TRUPP, "Feuer aus, Gasflasche gekühlt, kommen."));
        add(neu(E_LEITER, "Verstanden, kommen."));
        add(neu(A_TRUPP, "Ende."));

        add(neu(KONTEXT, "Lagemeldung nach Feuer aus..."));
        add(neu(E_LEITER, "Leitstelle Übung von " + currentEinheit + ", kommen."));
        add(neu(ZLST, "Hier Leitstelle Übung, kommen."));
        add(neu(E_LEITER, "Lagemeldung: " + currentAustragungsort + ", \nFeuer aus, \neine bewusstlose Person gerettet und Sofort-Dekon durchgeführt, \nPerson dem Rettungsdienst übergeben, kommen."));
        add(neu(ZLST, "Verstanden, kommen."));
        add(neu(E_LEITER, "Ende."));

        // Unlike the fire list, the end of the exercise comes right after the final situation
        // report. The knot-frame steps that follow match the fire list.
        add(neu(KONTEXT, "Nach Lagemeldung..."));
        add(neu(E_LEITER, "Übung beendet!"));

        add(neu(KONTEXT, "Vor dem Knotengestell..."));
        add(neu(E_LEITER, "Knoten und Stiche anlegen!"));

        add(neu(KONTEXT, "Abschluss Knoten..."));
        add(neu(E_LEITER, "Fertig!"));
    }};
    }
}
