package com.amazon.trans.storeapp.util;

import android.content.Context;
import android.media.MediaPlayer;

import com.amazon.trans.storeapp.easy.R;

import java.util.HashMap;
import java.util.Map;

/**
 * A singleton class to load the sound media to the media players at the time of its creation and
 * use it whenever needed(using the media type).
 */
public class MediaManager {

    private static final String TAG = "MediaManager";
    /**
     * Holds one player per MediaType, filled by initialize. A value is null if MediaPlayer.create
     * failed for that resource.
     */
    private final Map<MediaType, MediaPlayer> mediaMap = new HashMap<MediaType, MediaPlayer>();
    private boolean mIsInitialized = false;

    private static MediaManager sInstance = null;

    private MediaManager() {
        //private constructor to prevent outside instantiation
    }

    /**
     * Get a singleton instance of this class.
     *
     * @return a singleton instance of this class
     */
    public synchronized static MediaManager getInstance() {
        if (sInstance == null) {
            sInstance = new MediaManager();
        }

        return sInstance;
    }

    /**
     * Initialize audio media players.
     *
     * @param context
     *            the caller's context
     */
    public void initialize(final Context context) {
        // Repeat calls do nothing until release resets the flag, and the context is only used on
        // the first call.
        if (!mIsInitialized) {
            mediaMap.clear();

            for (MediaType type : MediaType.values()) {
                mediaMap.put(type, MediaPlayer.create(context, type.getResId()));
            }
            mIsInitialized = true;
        }
    }

    /**
     * Start to play the specified audio file.
     *
     * @param mediaType
     *            the type of media file
     */
    public void play(final MediaType mediaType) {
        if (mediaType == null) {
            throw new IllegalArgumentException("mediaType can not be null");
        } else if (!mIsInitialized) {
            throw new IllegalStateException("not initialized when play media:" + mediaType);
        } else {
            // Throws NullPointerException if the player for this type could not be created;
            // MediaUtils catches it.
            mediaMap.get(mediaType).start();
        }
    }

    /**
     * Release media resources.
     */
    public void release() {
        // Null players are skipped. Afterwards, initialize must run again before play works.
        for (MediaType type : mediaMap.keySet()) {
            if (mediaMap.get(type) != null) {
                mediaMap.get(type).release();
            }
        }
        mediaMap.clear();
        mIsInitialized = false;
    }

    public enum MediaType {

        SUCCESS_AUDIO(R.raw.success),
        ERROR_AUDIO(R.raw.error);

        private int resId;

        private MediaType(int res) {
            resId = res;
        }

        protected int getResId() {
            return resId;
        }
    }

}
