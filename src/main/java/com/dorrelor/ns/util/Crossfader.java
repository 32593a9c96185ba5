package com.dorrelor.ns.util;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;

/**
 * Plays one looping raw resource at a time, fading the old player out while the new one fades in
 * over DURATION milliseconds.
 */
public class Crossfader {

	private static final String TAG = "Crossfader";
	/**
	 * Both values are milliseconds: DURATION is a full fade from silence to full volume, INTERVAL
	 * the step between volume updates.
	 */
	private static final long DURATION = 5000;
	private static final long INTERVAL = 100;
	
	private Handler handler = new Handler();

	private Context context;
	
	private FadeMediaPlayer mp;
	
	public Crossfader(Context context) {
		this.context = context;
	}
	
	
	public synchronized void play(final int audioResourceId) {	
		
		//perform the actual playback using a handler to
		//ensure that only one thread manipulates the players;
		//the token lets stop drop a playback that has not run yet
		handler.postAtTime(new Runnable() {
			public void run() {
				playAsync(audioResourceId);
			}
		}, this, SystemClock.uptimeMillis());
	}
	
	/**
	 * Runs on the handler's thread, so players are created and faded on one thread only.
	 */
	private synchronized void playAsync(final int audioResourceId) {
			
		FadeMediaPlayer newMp = createMediaPlayer();
		newMp.load(audioResourceId);
		
		if (mp != null)
			mp.fadeOut();
		newMp.fadeIn();

		mp = newMp;
	}
	
	public synchronized void pause() {
		if (isPlaying())
			mp.pause();
	}
	
	public synchronized boolean isPlaying() {
		return mp != null && mp.isPlaying();
	}
	
	public synchronized void stop() {
		handler.removeCallbacksAndMessages(this);
		
		if (mp != null) {
			
			//fade out the media player, if necessary; a paused one is silent and released now
			if (mp.isPlaying())
				mp.fadeOut();
			else {
				mp.in.cancel();
				mp.release();
			}
			
			// Dropped at once; a fading player keeps running on its own and is released when the
			// fade-out ends.
			mp = null;
		}
	}
	
	private FadeMediaPlayer createMediaPlayer() {
		FadeMediaPlayer mp = new FadeMediaPlayer();
		mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mp.setLooping(true);
		mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			public void onCompletion(MediaPlayer mp) {
				Log.e(TAG, "Loop terminated!");
			}
		});
		
		return mp;
	}

	private class FadeMediaPlayer extends MediaPlayer {

		private Fade in;
		private float volume = 0;
		
		public void load(int audioResourceId) {
			AssetFileDescriptor afd = context.getResources().openRawResourceFd(
					audioResourceId);
			
			try {
				setDataSource(afd.getFileDescriptor(), afd.getStartOffset(),
						afd.getLength());
				afd.close();
				
				prepare();
			} catch (Exception e) {
				Log.e(TAG, "Error loading audio: " + e.getMessage());
			}
		}
		
		public void fadeIn() {
			in = new FadeIn(this);
			in.start();
		}
		
		public void fadeOut() {
			
			// Cancelling the fade-in stops it raising volume against the fade-out.
			in.cancel();
			in = null;
			
			Fade out = new FadeOut(this);
			out.start();
		}
		
		public void setVolume(float volume) {
			this.volume = volume;
			setVolume(volume, volume);
		}
		
		public float getVolume() {
			return volume;
		}
	}
	
	private abstract class Fade implements Runnable {
		
		protected FadeMediaPlayer mp;
		protected boolean canceled = false;
		
		protected float startVolume;
		protected long duration;
		protected long startTime;
		
		public Fade(FadeMediaPlayer mp) {
			this.mp = mp;
		}

		public void start() {
			this.startVolume = mp.getVolume();
			this.duration = calculateDuration();
			this.startTime = System.currentTimeMillis();
			run();
		}
		
		public void cancel() {
			this.canceled = true;
		}
		
		public void run() {
			if (!canceled) {
				long elapsed = System.currentTimeMillis() - startTime;
				if (elapsed > duration) {
					onFinish();
				} else {
					// A linear step: starting at volume 0.4 and halfway through, the fade-in sets
					// 0.4 + 0.6 * 0.5 = 0.7.
					float volume = getVolume(1.0f * elapsed / duration);
					
					//ensure volume is within range
					if (volume < 0) volume = 0.0f;
					else if (volume > 1.0f) volume = 1.0f;
					
					Log.v(TAG, "Setting volume to " + volume);
					mp.setVolume(volume);
					
					handler.postDelayed(this, INTERVAL);
				}
			}
		}
		
		/**
		 * Gets the volume for the given progress of the fade, from 0 to 1
		 */
		protected float getVolume(float progress) {
			return startVolume + ((1.0f - startVolume) * progress);  
		}
		
		protected long calculateDuration() {
			// Scales to the remaining distance: at volume 0.4 a fade-in takes 5000 * 0.6 = 3000
			// ms.
			return Math.round(DURATION * (1.0f - mp.getVolume()));
		}
		
		/**
		 * Called when the fade is finished.
		 */
		public void onFinish() {
		}
	}

	private class FadeIn extends Fade {

		public FadeIn(FadeMediaPlayer mp) {
			super(mp);
		}
		
		@Override
		public void start() {
			mp.start();
			
			super.start();
		}
	}
	
	private class FadeOut extends Fade {

		public FadeOut(FadeMediaPlayer mp) {
			super(mp);
		}
		
		protected float getVolume(float progress) {
			return startVolume * (1.0f - progress);
		}
		
		protected long calculateDuration() {
			
			//subtract existing fade duration from the total duration
			return DURATION - super.calculateDuration();
		}

		public void onFinish() {
			super.onFinish();
			
			//release media player when fade out is completed
			mp.release();
		}
	}
	
}
