/*
 * Reuses all of EinheitFragment and only overrides getLernSprecher, returning W_TRUPP as this
 * screen's speaker.
 */
package de.solvavo.wettkampf_funk_trainer.ui;

import de.solvavo.wettkampf_funk_trainer.data.FunkSpruch;

/**
 * Training screen of the Wassertrupp.
 */
public class WtFragment extends EinheitFragment {

    @Override
    protected FunkSpruch.Sprecher getLernSprecher() {
        return FunkSpruch.Sprecher.W_TRUPP;
    }
}
