/*
 * Base activity that binds to PlayerService when created and unbinds when destroyed, keeping a
 * copy of the service's current portrait and player state in two fields. Every update goes through
 * setPortrait and setPlayerState, so a subclass that overrides them can redraw its views from one
 * place. Updates arrive by three routes: the connection callback, a PlayerListener that is
 * registered only between onResume and onPause, and a fresh read in onResume when the service is
 * already connected. onCreate must run before onResume, because it builds the listener that
 * onResume registers. The shared options menu opens preferences, about and upgrade, and its exit
 * item stops playback.
 */
package com.dorrelor.ns.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;

import com.google.inject.Inject;
import com.dorrelor.ns.R;
import com.dorrelor.ns.SoundPortrait;
import com.dorrelor.ns.SoundPortraitManager;
import com.dorrelor.ns.service.PlayerService;
import com.dorrelor.ns.util.PlayerListener;

import java.util.List;

import roboguice.activity.RoboActivity;

public abstract class AbstractPlayerAwareActivity extends RoboActivity {

	// player and state
	private PlayerService.State playerState;
	private SoundPortrait portrait;
	/**
	 * Set when the bind request is sent, so onDestroy unbinds even if the connection callback has
	 * not run yet.
	 */
	private boolean playerBound = false;

	@Inject protected SoundPortraitManager portraitManager;
	private PlayerListener playerListener;
	
	protected void setPortrait(SoundPortrait portrait) {
		this.portrait = portrait;
	}
	protected SoundPortrait getPortrait() {
		return portrait;
	}

	protected void setPlayerState(PlayerService.State playerState) {
		this.playerState = playerState;
	}
	protected PlayerService.State getPlayerState() {
		return playerState;
	}

	/**
	 * The anonymous connection forwards its connect callback to this activity's overridable
	 * onPlayerConnected. Code in this class checks getPlayerService() for null before using it
	 * outside that callback.
	 */
	private PlayerService.PlayerConnection playerConnection = new PlayerService.PlayerConnection() {
		protected void onPlayerConnected() {
			AbstractPlayerAwareActivity.this.onPlayerConnected();
		};
	};

	public PlayerService getPlayerService() {
		return playerConnection.getPlayerService();
	}
	
	private void doBindService() {
		bindService(new Intent(this, PlayerService.class), playerConnection, Context.BIND_AUTO_CREATE);
		playerBound = true;
	}
	
	private void doUnbindService() {
		if (playerBound) {
			unbindService(playerConnection);
			playerBound = false;
		}
	}
	
	/**
	 * Subclasses that override this must call super so that the portrait and state fields are
	 * filled before they use them.
	 */
	protected void onPlayerConnected() {		
		updateFromPlayer();
	}
	private void updateFromPlayer() {
		portrait = getPlayerService().getPortrait();
		playerState = getPlayerService().getState();
		// Calling the setters, and not only assigning the fields, is what lets subclass overrides
		// refresh their views with the service's values.
		setPortrait(portrait);
		setPlayerState(playerState);
	}
	
	protected void onPlayerStateChanged(Intent i, PlayerService.State state) {
		setPlayerState(state);
	}

	protected void onPortraitChanged(Intent i, SoundPortrait portrait) {
		setPortrait(portrait);
	}
	
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // start services
        doBindService();

        portraitManager.init();
        
        // Both callbacks go through the overridable handlers, which end in setPlayerState or
        // setPortrait.
        playerListener = new PlayerListener() {
			@Override
			protected void onStateChanged(Intent intent,
					PlayerService.State state) {
				AbstractPlayerAwareActivity.this.onPlayerStateChanged(intent, state);
			}
			@Override
			protected void onPortraitChanged(Intent intent,
					SoundPortrait portrait) {
				AbstractPlayerAwareActivity.this.onPortraitChanged(intent, portrait);
			}
        };
        
    }
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	doUnbindService();
    }
    
    @Override
    protected void onResume() {
    	super.onResume();
    	
    	playerListener.register(this);
    	// The listener is unregistered while paused, so changes made in that time are missed;
    	// re-reading the service here brings the views up to date.
    	if (getPlayerService() != null) {
    		updateFromPlayer();
    	}
    }
    
    @Override
    protected void onPause() {
    	super.onPause();
    	
    	playerListener.unregister(this);
    }
    
    protected List<SoundPortrait> getPortraits() {
    	return portraitManager.getPortraits();
    }
    
    protected int getPortraitIndex(SoundPortrait portrait) {
    	return portraitManager.getPortraitIndex(portrait);
    }
    
    protected SoundPortrait getPortraitAt(int index) {
    	return portraitManager.getPortraitAt(index);
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean menuHandled;

        // Handle item selection
        switch (item.getItemId()) {
	        case R.id.menu_preferences:
	        	Intent prefsIntent = new Intent(this, PreferencesActivity.class);
	        	startActivity(prefsIntent);
	        	menuHandled = super.onOptionsItemSelected(item);
	        	break;
	        case R.id.menu_about:
	        	Intent aboutIntent = new Intent(this, AboutActivity.class);
	        	startActivity(aboutIntent);
	        	menuHandled = true;
	        	break;
	        case R.id.menu_exit:
	        	// Playback is stopped before the activity finishes, so leaving through this item
	        	// does not leave sound playing.
	        	stopSound();
	        	finish();
	        	menuHandled = true;
	        	break;
	        case R.id.menu_upgrade:
	        	upgradeApp();
	        	menuHandled = true;
	        	break;
	        default:
	        	menuHandled = super.onOptionsItemSelected(item);
        }
        return menuHandled;
    }
    
    protected void stopSound() {
    	if (getPlayerService() != null) {
    		getPlayerService().stop();
    	}
    }
    
    protected void upgradeApp() {
    	Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.upgradeUri)));
    	startActivity(intent);
    }

    /**
     * Relaunching with the same intent runs onCreate again, which reapplies settings that are read
     * only at creation time.
     */
    protected void restart() {
    	// restart
        Intent intent = getIntent();
        finish();
        startActivity(intent);
    }

}
