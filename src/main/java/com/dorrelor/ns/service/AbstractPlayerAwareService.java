/*
 * Base for background services that follow the player. On creation it binds to PlayerService and
 * registers a PlayerListener, and both the connection and later broadcasts feed the portrait and
 * state fields through setPortrait and setPlayerState. Subclasses override those setters to react
 * to every change. onDestroy unregisters the listener and then unbinds, the reverse of onCreate's
 * order.
 */
package com.dorrelor.ns.service;

import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.dorrelor.ns.SoundPortrait;
import com.dorrelor.ns.util.PlayerListener;

import roboguice.service.RoboService;

public abstract class AbstractPlayerAwareService extends RoboService {

	private SoundPortrait portrait;
	private PlayerService.State playerState;
	/**
	 * Clients that bind to this service get this bare Binder, which gives them no reference to the
	 * service itself.
	 */
	private final Binder binder = new Binder();
	/**
	 * Guards doUnbindService so unbindService is called only after doBindService, and only once
	 * per bind.
	 */
	private boolean playerBound = false;
	/**
	 * getPlayerService delegates to this connection, and its connect callback hands control to
	 * onPlayerConnected below.
	 */
	private PlayerService.PlayerConnection playerConnection =
		new PlayerService.PlayerConnection() {
			@Override
			protected void onPlayerConnected() {
				AbstractPlayerAwareService.this.onPlayerConnected();
			}
		};
	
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

	public IBinder onBind(Intent intent) {
		return binder;
	}
	
	public PlayerService getPlayerService() {
		return playerConnection.getPlayerService();
	}
	
	private void doBindService() {
		bindService(
				new Intent(this, PlayerService.class),
				playerConnection, Context.BIND_AUTO_CREATE);
		playerBound = true;
	}
	
	private void doUnbindService() {
		if (playerBound) {
			unbindService(playerConnection);
			playerBound = false;
		}
	}
		
	/**
	 * Both fields are assigned before either setter runs, so an override triggered by setPortrait
	 * already sees the new state rather than the old one.
	 */
	protected void onPlayerConnected() {
		// Load the current state now that we're connected to the player.
		portrait = getPlayerService().getPortrait();
		playerState = getPlayerService().getState();
		setPortrait(portrait);
		setPlayerState(playerState);		
	}
	
	/**
	 * The broadcast hooks also go through the setters, so subclass overrides see later changes
	 * just as they see the initial load.
	 */
	protected void onPlayerStateChanged(Intent intent, PlayerService.State state) {
		setPlayerState(state);
	}
	
	protected void onPortraitChanged(Intent intent, SoundPortrait portrait) {
		setPortrait(portrait);
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		
		// Binding comes before the listener registers, but broadcasts may still arrive before the
		// connection is up; those are skipped, since onPlayerConnected loads the current state.
		doBindService();

		playerListener = 
			new PlayerListener() {
				@Override
				public void onReceive(Context context, Intent intent) {
					if (getPlayerService() != null) {
						super.onReceive(context, intent);
					}
				}
				
				@Override
				protected void onStateChanged(Intent intent, PlayerService.State state) {
					onPlayerStateChanged(intent, state);
				}
				
				@Override
				protected void onPortraitChanged(Intent intent, SoundPortrait portrait) {
					AbstractPlayerAwareService.this.onPortraitChanged(intent, portrait);
				}
			};
		playerListener.register(this);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		playerListener.unregister(this);
		
		doUnbindService();
	}
}
