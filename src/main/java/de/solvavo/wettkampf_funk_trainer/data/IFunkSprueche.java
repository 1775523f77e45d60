/*
 * Contract for a speaker's message list: updateItems rebuilds it from preferences, after which a
 * true isChangedInLastUpdate makes FunkspruchPlayer stop; getSprecher names whose lines the player
 * holds back.
 */
package de.solvavo.wettkampf_funk_trainer.data;

import android.content.SharedPreferences;

import de.solvavo.wettkampf_funk_trainer.data.FunkSpruch.Sprecher;

import java.util.List;

public interface IFunkSprueche {
    /**
     * Scenario keys, the values of the "leistungsübung" setting.
     */
    public static final String LÖSCHÜBUNG = "löschen";
    public static final String GABC = "gabc";

    public void updateItems(SharedPreferences sharedPreferences);

    public boolean isChangedInLastUpdate();

    public Sprecher getSprecher();
    public List<FunkSpruch> funksprueche();
}
