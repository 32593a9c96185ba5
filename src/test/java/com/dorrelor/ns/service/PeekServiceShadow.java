package com.dorrelor.ns.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.dorrelor.ns.Host;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBroadcastReceiver;

/**
 * The host's part that Robolectric leaves out: peekService gives the running PlayerService's
 * binder, as Android does, and null while none runs.
 */
@Implements(BroadcastReceiver.class)
public class PeekServiceShadow extends ShadowBroadcastReceiver {

	@Implementation
	protected IBinder peekService(Context context, Intent service) {
		PlayerService player = Host.player();
		// Receivers reach the running player through this binder without starting a service.
		return player == null ? null : player.onBind(service);
	}
}
