package de.solvavo.wettkampf_funk_trainer.data;

/**
 * One line of a radio script: who says it and what is said.
 */
public class FunkSpruch {

    /**
     * The speakers of the scripts; KONTEXT marks a description of the situation, not a radio call.
     */
    public enum Sprecher {
        A_TRUPP("Angriffstrupp"),
        E_LEITER("Einheitsführer"),
        KONTEXT("Lage"),
        W_TRUPP("Wassertrupp"),
        ZLST("Leitstelle"),
        MASCHI("Maschinist"),
        S_TRUPP("Schlauchtrupp");

        private final String name;

        Sprecher(String name) {
            this.name = name;
        }

        /**
         * Returns the German display name, which rows use as their label, e.g. "Lage" for KONTEXT
         * in "Lage: Nach Alarmierung...".
         */
        public String toNameString() {
            return name;
        }
    }

    private final Sprecher sprecher;
    private final String spruch;

    public FunkSpruch(Sprecher sprecher, String spruch) {
        this.sprecher = sprecher;
        this.spruch = spruch;
    }

    public Sprecher getSprecher() {
        return sprecher;
    }

    public String getSpruch() {
        return spruch;
    }
}
