/*
 * Reuses all of EinheitFragment and only overrides getLernSprecher, returning A_TRUPP as this
 * screen's speaker.
 */
package de.solvavo.wettkampf_funk_trainer.ui;

import de.solvavo.wettkampf_funk_trainer.data.FunkSpruch;

/**
 * Training screen of the Angriffstrupp.
 */
public class AtFragment extends EinheitFragment {

    @Override
    protected FunkSpruch.Sprecher getLernSprecher() {
        return FunkSpruch.Sprecher.A_TRUPP;
    }
}
