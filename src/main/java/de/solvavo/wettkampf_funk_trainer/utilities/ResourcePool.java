/*
 * Hands out one TextToSpeech engine, set to German at speech rate 1.5 once it initializes, to one
 * thread at a time. A caller takes the engine with getTextToSpeech, which blocks other threads
 * until the same caller calls returnTextToSpeech. The Builder picks the factory that creates the
 * engine. Its default shares a single static engine across pools. shutdown stops the engine and,
 * if it is that shared one, clears it.
 */
package de.solvavo.wettkampf_funk_trainer.utilities;

import android.content.Context;
import android.speech.tts.TextToSpeech;

import java.util.Locale;
import java.util.concurrent.locks.ReentrantLock;

import timber.log.Timber;

public class ResourcePool {

    private final ReentrantLock ttsLock = new ReentrantLock();

    private TextToSpeech textToSpeech;

    private ResourcePool(TextToSpeechFactory textToSpeechFactory, Context context) {
        // The listener runs when the engine finishes initializing and configures it through this
        // field.
        textToSpeech = textToSpeechFactory.create(context, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                if (status == TextToSpeech.SUCCESS) {
                    textToSpeech.setLanguage(Locale.GERMAN);
                    textToSpeech.setSpeechRate(1.5f);
                }
            }
        });
    }

    /**
     * After shutdown the field is null, so this throws instead of blocking.
     */
    public TextToSpeech getTextToSpeech() {
        if (textToSpeech == null) {
            throw new IllegalStateException("TextToSpeech is not initialized.");
        }

        // The lock is reentrant: a thread may take the engine again without blocking, but must
        // return it once per take.
        ttsLock.lock();
        Timber.d("TextToSpeech acquired. %s", textToSpeech);
        return textToSpeech;
    }

    public void returnTextToSpeech() {
        // Only the thread that took the engine may call this; from any other thread ReentrantLock
        // throws IllegalMonitorStateException.
        ttsLock.unlock();
        Timber.d("TextToSpeech released. %s", textToSpeech);
    }

    /**
     * With the default factory the instance is static and shared, so this also clears that static
     * field, and later pools built with the default factory create a new instance.
     */
    public void shutdown() {
        if (textToSpeech != null) {
            textToSpeech.shutdown();
        }
        // A reference comparison, so a pool built with a custom factory leaves the shared default
        // engine in place.
        if (DefaultTextToSpeechFactory.tts == textToSpeech) {
            DefaultTextToSpeechFactory.tts = null;
        }
        textToSpeech = null;
        Timber.d("TextToSpeech shutdown.");
    }

    public static class DefaultTextToSpeechFactory implements TextToSpeechFactory {
        // A single TextToSpeech instance is shared by all pools created with this factory.
        private static TextToSpeech tts;

        @Override
        public TextToSpeech create(Context context, TextToSpeech.OnInitListener onInitListener) {
            // Later calls ignore their context and listener, so only the first pool's listener
            // configures the shared engine.
            if (tts == null) {
                tts = new TextToSpeech(context, onInitListener);
                Timber.d("New TextToSpeech created: %s", tts);
            }
            return tts;
        }
    }

    public interface TextToSpeechFactory {
        TextToSpeech create(Context context, TextToSpeech.OnInitListener onInitListener);
    }

    public static class Builder {

        private final Context context;
        private TextToSpeechFactory factory;

        public Builder(Context context) {
            this.context = context;
            this.factory = new DefaultTextToSpeechFactory();
        }

        public Builder setTextToSpeechFactory(TextToSpeechFactory factory) {
            this.factory = factory;
            return this;
        }

        public ResourcePool build() {
            Timber.d("New ResourcePool instance created.");
            return new ResourcePool(factory, context);
        }
    }
}
