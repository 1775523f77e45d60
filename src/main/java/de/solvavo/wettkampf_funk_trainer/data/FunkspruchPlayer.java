package de.solvavo.wettkampf_funk_trainer.data;

import android.content.SharedPreferences;

import de.solvavo.wettkampf_funk_trainer.data.FunkSpruch.Sprecher;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Objects;

import timber.log.Timber;

/**
 * Iterates a script from the point of view of one speaker: each next() yields the other speakers'
 * lines merged into one KONTEXT message, and the position stops just before or on the own
 * speaker's line.
 */
public class FunkspruchPlayer implements Iterator<FunkSpruch> {
    /**
     * Index of the last revealed message. Equal to size() - 1 means nothing is left; for an empty
     * script that is -1.
     */
    protected int verfügbarePosition = 0;
    private boolean mStarted = false;

    private IFunkSprueche sprüche;
    private final Sprecher sprecher;
    private List<FunkSpruch> cachedList = null;
    private int cachedPosition = -1;

    public FunkspruchPlayer(IFunkSprueche sprüche) {
        this.sprüche = sprüche;
        this.sprecher = sprüche.getSprecher();
        // Starts in the finished state, so the whole script is visible until start() is called.
        verfügbarePosition = getSprüche().size() - 1;
    }

    private List<FunkSpruch> getSprüche() {
        return sprüche.funksprueche();
    }

    public Sprecher getSprecher() {
        return sprecher;
    }

    public void start() {
        // Position 0 means the first message is already revealed before the first next().
        verfügbarePosition = 0;
        mStarted = true;
        invalidateCache();
    }

    public boolean isStarted() {
        return mStarted;
    }

    public boolean isFinished() {
        // A player that was never started is finished, since the constructor parks the position at
        // the end.
        return !hasNext() && !mStarted;
    }

    @Override
    public boolean hasNext() {
        // Side effect: reaching the end clears mStarted, so calling hasNext() is enough to finish
        // a run.
        if (verfügbarePosition >= getSprüche().size() - 1) {
            mStarted = false;
            return false;
        }
        return true;
    }

    /**
     * Peeks at the next element in the list without advancing the iterator.
     * @return The next FunkSpruch element. Returns null if no more elements are available.
     */
    private FunkSpruch peek() {
        if (hasNext()) {
            return getSprüche().get(verfügbarePosition + 1);
        }
        return null;
    }

    /**
     * Advances past the utterances of the other speakers and returns them combined as one context message.
     * Stops before the next utterance of the own speaker, or on it if it follows directly.
     *
     * @return A KONTEXT FunkSpruch with the accumulated utterances.
     * @throws NoSuchElementException if there are no more elements available.
     */
    @Override
    public FunkSpruch next() {
        if (!hasNext()) {
            throw new NoSuchElementException("No more elements in the list.");
        }

        StringBuilder contextBuilder = new StringBuilder();
        // With three other-speaker lines then an own line, the loop appends all three, each
        // followed by a blank line, and returns when peek() reports the own speaker.
        while (true) {
            verfügbarePosition++;
            // Reached only when the first step lands on an own line, which then returns an empty
            // context text.
            if (getSprüche().get(verfügbarePosition).getSprecher() == sprecher) {
                invalidateCache();
                return new FunkSpruch(Sprecher.KONTEXT, contextBuilder.toString());
            }

            contextBuilder.append(getSprüche().get(verfügbarePosition).getSpruch()).append("\n\n");

            // peek() cannot be null here because hasNext() was checked first in the same
            // condition.
            if (!hasNext() || Objects.requireNonNull(peek()).getSprecher() == sprecher) {
                invalidateCache();
                return new FunkSpruch(Sprecher.KONTEXT, contextBuilder.toString());
            }
        }
    }

    public void stop() {
        verfügbarePosition = getSprüche().size() - 1;
        mStarted = false;
        invalidateCache();
    }

    public FunkSpruch get(int index) {
        if (index < 0 || index >= getSprüche().size()) {
            throw new IndexOutOfBoundsException("Index out of bounds: " + index);
        }
        // Hides the own speaker's pending line behind "???" when the revealed message belongs to
        // another speaker, so the user must recall it.
        if (getSprüche().get(verfügbarePosition).getSprecher() != sprecher &&
                index == verfügbarePosition + 1 &&
                getSprüche().get(index).getSprecher() == sprecher) {
            return new FunkSpruch(sprecher, "???");
        } else {
            return getSprüche().get(index);
        }
    }

    public int size() {
        // Check if the current position is within the list bounds
        if (verfügbarePosition < 0 || verfügbarePosition >= getSprüche().size()) {
            return 0; // Return zero if the position is out of bounds
        }

        int rval_size = verfügbarePosition + 1; // +1 for the current message
        // Calls hasNext(), which can clear mStarted when the end is reached.
        if (get(verfügbarePosition).getSprecher() != sprecher && hasNext()) {
            rval_size += 1; // +1 for the pending "???" message
        }
        return rval_size;
    }

    public void updateSprüche(SharedPreferences sharedPreferences) {
        Timber.d("update() called. Size: %d", getSprüche().size());
        sprüche.updateItems(sharedPreferences);
        if (sprüche.isChangedInLastUpdate()) {
            // A changed script may have a different length, so the old position is meaningless;
            // jumping to the end shows the full new script.
            stop();
            invalidateCache();
        }
        Timber.d("update() finished. Size: %d", getSprüche().size());
    }

    public boolean isChangedInLastUpdate() {
        return sprüche.isChangedInLastUpdate();
    }

    private void invalidateCache() {
        cachedList = null;
        cachedPosition = -1;
    }

    public List<FunkSpruch> getAktuelleFunkSprüche() {
        // Check if we need to recreate the cache
        if (cachedList == null || cachedPosition != verfügbarePosition) {
            // Create a new list with the appropriate initial capacity
            cachedList = new ArrayList<>(verfügbarePosition + 2);
            
            // Cache the sprüche list to avoid repeated getter calls
            List<FunkSpruch> alleSprüche = getSprüche();
            int spruecheSize = alleSprüche.size();
            
            // Add all messages up to current position
            for (int i = 0; i <= verfügbarePosition && i < spruecheSize; i++) {
                cachedList.add(alleSprüche.get(i));
            }

            // Add "???" message if the next message is still pending
            if (verfügbarePosition + 1 < size()) {
                cachedList.add(new FunkSpruch(Sprecher.KONTEXT, "???"));
            } 

            // Update cached position
            cachedPosition = verfügbarePosition;
        }

        return cachedList;
    }
}
