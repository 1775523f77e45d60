/*
 * Holds one speaker's list of radio lines and rebuilds it from settings in the constructor and on
 * each updateItems call. initFunksprüche reads the chosen exercise, flags whether it changed, and
 * delegates to the subclass builder for that exercise.
 */
package de.solvavo.wettkampf_funk_trainer.data;

import android.content.SharedPreferences;

import java.util.List;

import de.solvavo.wettkampf_funk_trainer.data.FunkSpruch.Sprecher;
import timber.log.Timber;

public abstract class FunkSprueche implements IFunkSprueche {

    private Sprecher mSprecher;
    private String lastUebung = "";
    private List<FunkSpruch> funkSprueche;
    private boolean changedInLastUpdate = false;

    public FunkSprueche(SharedPreferences settings, Sprecher sprecher) {
        // This runs before mSprecher is set and before subclass field initializers, so subclass
        // builders see getSprecher as null.
        initFunksprüche(settings);
        mSprecher = sprecher;
    }

    static FunkSpruch neu(Sprecher e, String s) {
        return new FunkSpruch(e, s);
    }

    private void initFunksprüche(SharedPreferences settings) {
        Timber.d("initFunksprüche() called");
        String übung = settings.getString("leistungsübung", LÖSCHÜBUNG);
        // The comparison happens before lastUebung is overwritten, so the flag marks a switch
        // between the previous and current exercise.
        changedInLastUpdate = !übung.equals(lastUebung);
        lastUebung = übung;
        if (übung.equals(LÖSCHÜBUNG)) {
            funkSprueche = initFunksprücheLoeschangriff(settings);
        } else if (übung.equals(GABC)) {
            funkSprueche = initFunksprücheGABC(settings);
        } else {
            // An unrecognized value is only logged; funkSprueche keeps whatever list it held
            // before.
            Timber.e("Unknown Leistungsübung: %s", übung);
        }
        Timber.d("initFunksprüche() finished. Size: %d", funkSprueche.size());
    }

    @Override
    public FunkSpruch.Sprecher getSprecher() {
        return mSprecher;
    }

    @Override
    public List<FunkSpruch> funksprueche() {
        return funkSprueche;
    }

    @Override
    public void updateItems(SharedPreferences settings) {
        initFunksprüche(settings);
    }

    @Override
    public boolean isChangedInLastUpdate() {
        return changedInLastUpdate;
    }

    abstract List<FunkSpruch> initFunksprücheLoeschangriff(SharedPreferences settings);

    abstract List<FunkSpruch> initFunksprücheGABC(SharedPreferences settings);

}
