/*
 * Holds one speaker's radio-message drill across configuration changes and reads the messages
 * aloud with TextToSpeech. init() must run first, setting up preferences, the TTS engine and
 * PrefsHelper; handleOnResume then builds a FunkspruchPlayer from the speaker's message set or
 * refreshes the existing one from preferences. onFabClicked starts or stops the player, speakNext
 * advances it, and after each change the player's current messages and started flag are pushed
 * into LiveData for the fragment. Started and finished runs are counted through PrefsHelper for
 * three of the speakers.
 */
package de.solvavo.wettkampf_funk_trainer.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.speech.tts.TextToSpeech;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.preference.PreferenceManager;

import de.solvavo.wettkampf_funk_trainer.data.AtFunkSprueche;
import de.solvavo.wettkampf_funk_trainer.data.ElFunkSprueche;
import de.solvavo.wettkampf_funk_trainer.data.FunkSpruch;
import de.solvavo.wettkampf_funk_trainer.data.FunkSprueche;
import de.solvavo.wettkampf_funk_trainer.data.FunkspruchPlayer;
import de.solvavo.wettkampf_funk_trainer.data.MaFunkSprueche;
import de.solvavo.wettkampf_funk_trainer.data.StFunkSprueche;
import de.solvavo.wettkampf_funk_trainer.data.WtFunkSprueche;
import de.solvavo.wettkampf_funk_trainer.utilities.PrefsHelper;

import java.util.List;
import java.util.Locale;

import timber.log.Timber;

/**
 * TextToSpeech reports the end of its asynchronous setup through onInit.
 */
public class EinheitViewModel extends ViewModel implements TextToSpeech.OnInitListener {

    // LiveData for state management
    private final MutableLiveData<List<FunkSpruch>> funkSpruecheList = new MutableLiveData<>();

    /**
     * Starts false, so observers get a value before any player exists.
     */
    private final MutableLiveData<Boolean> isTrainingStarted = new MutableLiveData<>(false);
    private final MutableLiveData<FunkSpruch.Sprecher> currentSprecher = new MutableLiveData<>();
    /**
     * No getter exposes this; it only holds the player, read back through getValue().
     */
    private final MutableLiveData<FunkspruchPlayer> funkspruchPlayer = new MutableLiveData<>();

    // Dependencies
    private SharedPreferences mSharedPreference;
    /**
     * Built on the application context so it does not hold the fragment's context; set to null
     * again when onInit fails and in onCleared.
     */
    private TextToSpeech textToSpeech;

    // Text-to-Speech state management
    private boolean ttsIsInitialized = false;
    private PrefsHelper mPrefsHelper;

    /**
     * Set on the first init call and never reset.
     */
    private boolean isInitialized = false;

    public EinheitViewModel() {
        super();
        Timber.d("EinheitViewModel created - instance: %s", this.hashCode());
    }

    public void init(FunkSpruch.Sprecher sprecher, Context context) {

        // The early return needs currentSprecher, which only setupFunkspruchPlayer sets; before
        // the first resume every call runs the null checks below, and those still create each
        // dependency only once.
        Timber.d("EinheitViewModel init() called - instance: %s", this.hashCode());

        // Guard against re-initialization
        if (isInitialized && currentSprecher.getValue() == sprecher) {
            Timber.d("ViewModel already initialized for %s, skipping", sprecher.toNameString());
            return;
        }
        
        // Initialize SharedPreferences if not already done
        if (mSharedPreference == null) {
            mSharedPreference = PreferenceManager.getDefaultSharedPreferences(context);
        }

        // Initialize Text-to-Speech service
        if (textToSpeech == null) {
            // onInit is called later, so a speak before then logs a warning and says nothing.
            textToSpeech = new TextToSpeech(context.getApplicationContext(), this);
            Timber.d("TextToSpeech initialized");
        }

        // Initialize PrefsHelper
        if (mPrefsHelper == null) {
            mPrefsHelper = new PrefsHelper(context.getApplicationContext());
            Timber.d("PrefsHelper initialized with Application Context");
        }
        
        isInitialized = true;
        Timber.d("ViewModel initialization completed for %s", sprecher.toNameString());
    }

    // LiveData getters
    public LiveData<Boolean> getIsTrainingStarted() {
        return isTrainingStarted;
    }

    public LiveData<FunkSpruch.Sprecher> getCurrentSprecher() {
        return currentSprecher;
    }

    public LiveData<List<FunkSpruch>> getFunkSpruecheList() {
        return funkSpruecheList;
    }

    public void onFabClicked() {
        // Does nothing until handleOnResume has created the player.
        FunkspruchPlayer player = this.funkspruchPlayer.getValue();
        
        if(player != null) {
            if(!player.isStarted()) {
                player.start();

                // On start the first entry is read aloud, so the player must hold at least one
                // message.
                speak(player.get(0).getSpruch());
                isTrainingStarted.setValue(true);

                // Counted on start only; stopping adds no count.
                countTrainingsStart(player.getSprecher());

            } else {
                player.stop();
                isTrainingStarted.setValue(false);
            }
            // Refreshed in both branches, so the adapter always reflects the player's new state.
            this.funkSpruecheList.setValue(player.getAktuelleFunkSprüche());
        }
    }

    public void handleOnResume(FunkSpruch.Sprecher sprecher) {
        FunkspruchPlayer player = this.funkspruchPlayer.getValue();
        
        if(player == null) {
            // Player doesn't exist yet - create it
            Timber.d("handleOnResume: Creating new FunkspruchPlayer for %s", sprecher.toNameString());
            setupFunkspruchPlayer(sprecher);
            
        } else {
            // Player exists - check for changes before updating
            Timber.d("handleOnResume: Updating existing FunkspruchPlayer");
            // Uses the preferences set by init, so init must have run before this.
            player.updateSprüche(mSharedPreference);
            
            // LiveData is only set when the update changed something, so unchanged content does
            // not trigger an adapter refresh.
            if(player.isChangedInLastUpdate()) {
                Timber.d("handleOnResume: Content changed, updating LiveData");
                funkSpruecheList.setValue(player.getAktuelleFunkSprüche());
                isTrainingStarted.setValue(player.isStarted());
            } else {
                Timber.d("handleOnResume: No content change, keeping current state");
            }
        }
    }

    /**
     * handleOnResume calls this only when no player exists; the else branch below refreshes an
     * existing one instead.
     */
    private void setupFunkspruchPlayer(FunkSpruch.Sprecher currentSprecher) {

        if(this.funkspruchPlayer.getValue() == null) {
            FunkSprueche funkSprueche;
            // Each of the five speakers has its own message set; any other value throws.
            switch (currentSprecher) {
                case E_LEITER:
                    funkSprueche = new ElFunkSprueche(this.mSharedPreference);
                    break;
                case MASCHI:
                    funkSprueche = new MaFunkSprueche(this.mSharedPreference);
                    break;
                case W_TRUPP:
                    funkSprueche = new WtFunkSprueche(this.mSharedPreference);
                    break;
                case A_TRUPP:
                    funkSprueche = new AtFunkSprueche(this.mSharedPreference);
                    break;
                case S_TRUPP:
                    funkSprueche = new StFunkSprueche(this.mSharedPreference);
                    break;
                default:
                    throw new IllegalArgumentException("Invalid Sprecher: " + currentSprecher);
            }

            // Initialize new player and initial state
            FunkspruchPlayer player = new FunkspruchPlayer(funkSprueche);
            this.funkspruchPlayer.setValue(player);
        } else {
            FunkspruchPlayer player = this.funkspruchPlayer.getValue();
            if(player != null) {
                player.updateSprüche(this.mSharedPreference);
            }
        }

        // Both branches leave a player in place, so it is non-null here.
        FunkspruchPlayer player = this.funkspruchPlayer.getValue();

        this.funkSpruecheList.setValue(player.getAktuelleFunkSprüche());
        this.isTrainingStarted.setValue(player.isStarted());
        // Taken from the player, so once this runs, init's early-return check can match this
        // speaker.
        this.currentSprecher.setValue(player.getSprecher());

    }

    @Override
    public void onInit(int status) {
        if (status == TextToSpeech.SUCCESS) {
            // This first rate is replaced by the preference value in every speak call.
            textToSpeech.setSpeechRate(1.5f);
            int result = textToSpeech.setLanguage(Locale.GERMAN);

            // When German is missing or unsupported the engine is kept but ttsIsInitialized stays
            // false, so speak only logs.
            if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                Timber.e("Language is not available.");
            } else {
                ttsIsInitialized = true;
                Timber.d("TTS Engine initialized successfully");
            }

        } else {
            Timber.e("Initialization failed.");
            // A failed engine is dropped, so the next init that is not skipped creates a new one.
            textToSpeech = null;
        }
    }

    private void speak(String text) {
        if (this.ttsIsInitialized && textToSpeech != null) {
            // Reading aloud defaults to on; the speed is stored as a string and parsed here,
            // defaulting to "1.5", and a non-numeric value throws NumberFormatException.
            boolean vorlesen = mSharedPreference.getBoolean("vorlesen", true);
            if (vorlesen) {
                float lesegeschwindigkeit = Float.parseFloat(mSharedPreference.getString("lesegeschwindigkeit", "1.5"));
                textToSpeech.setSpeechRate(lesegeschwindigkeit);
                // QUEUE_FLUSH cuts off any message still being spoken, so a quick tap starts the
                // next one at once.
                textToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, null, null);
            }

        } else {
            Timber.w("speak failed: not bound to TTS engine");
        }

    }

    public void speakNext() {
        FunkspruchPlayer player = this.funkspruchPlayer.getValue();
        if(player != null) {
            // If no message is left, nothing is spoken and the list stays as it is.
            if(player.hasNext()) {
                speak(player.next().getSpruch());
                this.funkSpruecheList.setValue(player.getAktuelleFunkSprüche());
            }

            // Checked even without a next item, so a training that has nothing left to read is
            // still stopped; its end is counted once, while the training still runs.
            if(player.isFinished() && Boolean.TRUE.equals(this.isTrainingStarted.getValue())) {
                this.isTrainingStarted.setValue(false);
                countTrainingsEnd(player.getSprecher());
            }
        }
    }

    @Override
    protected void onCleared() {
        // Runs when the owning fragment is finally destroyed, so the engine is shut down only
        // then.
        if (textToSpeech != null) {
            textToSpeech.stop();
            textToSpeech.shutdown();
            textToSpeech = null;
            ttsIsInitialized = false;
            Timber.d("TextToSpeech released.");
        }
        super.onCleared();
    }

    /**
     * MASCHI and S_TRUPP have no case, so their runs are not counted.
     */
    private void countTrainingsStart(FunkSpruch.Sprecher sprecher) {
        switch (sprecher) {
            case E_LEITER:
                mPrefsHelper.addStartTrainingElCount();
                break;
            case W_TRUPP:
                mPrefsHelper.addStartTrainingWtCount();
                break;
            case A_TRUPP:
                mPrefsHelper.addStartTrainingAtCount();
                break;
        }
    }

    /**
     * Same three speakers as countTrainingsStart; the others are skipped.
     */
    private void countTrainingsEnd(FunkSpruch.Sprecher sprecher) {
        switch (sprecher) {
            case E_LEITER:
                mPrefsHelper.addFinishTrainingElCount();
                break;
            case W_TRUPP:
                mPrefsHelper.addFinishTrainingWtCount();
                break;
            case A_TRUPP:
                mPrefsHelper.addFinishTrainingAtCount();
                break;
        }
    }
}
