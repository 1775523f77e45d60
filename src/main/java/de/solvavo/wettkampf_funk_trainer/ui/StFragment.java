/*
 * Reuses all of EinheitFragment and only overrides getLernSprecher, returning S_TRUPP as this
 * screen's speaker.
 */
package de.solvavo.wettkampf_funk_trainer.ui;

import de.solvavo.wettkampf_funk_trainer.data.FunkSpruch;

/**
 * Training screen of the Schlauchtrupp.
 */
public class StFragment extends EinheitFragment {

    @Override
    protected FunkSpruch.Sprecher getLernSprecher() {
        return FunkSpruch.Sprecher.S_TRUPP;
    }
}
