/*
 * Keeps one PlayerService bound for the whole application lifetime. onCreate requests the binding,
 * the anonymous connection stores or clears the service reference as the system reports it, and
 * getPlayerService hands that reference out. Callers can receive null before onServiceConnected
 * fires or after a disconnect.
 */
package com.dorrelor.ns;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.dorrelor.ns.service.PlayerService;

import roboguice.application.RoboApplication;

public class NaturalSilenceApplication
	extends RoboApplication
{
	private PlayerService playerService;
	private boolean playerBound = false;
	
	@Override
	public void onCreate()
	{
		super.onCreate();
		
		
		doBindService();
	}

	@Override
	public void onTerminate()
	{
		super.onTerminate();
				
		doUnbindService();
	}
	
	private ServiceConnection playerConnection = new ServiceConnection()
	{
		@Override
		public void onServiceConnected(ComponentName className, IBinder service)
		{
			playerService = ((PlayerService.PlayerBinder) service).getService();
		}
		
		@Override
		public void onServiceDisconnected(ComponentName className)
		{
			playerService = null;
		}
	};
	
	private void doBindService()
	{
		bindService(new Intent(this, PlayerService.class), playerConnection, BIND_AUTO_CREATE);
		// The flag is set as soon as the bind is requested, while the service itself arrives later
		// through the callback.
		playerBound = true;
	}
	
	private void doUnbindService()
	{
		// Guards against unbinding twice or unbinding without a prior bind.
		if (playerBound)
		{
			unbindService(playerConnection);
			playerBound = false;
		}
	}
	
	public PlayerService getPlayerService()
	{
		return playerService;
	}
}
