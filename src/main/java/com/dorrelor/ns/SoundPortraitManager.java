/*
 * Loads the sound portrait catalog once from the portraits XML resource, sorts it, and answers
 * lookups by index, id or equality against that list. init must run before any other method, since
 * it sets both the preferences and the list; later calls only refresh prefs. Per-portrait
 * preferred flags live in the default shared preferences and default to true.
 */
package com.dorrelor.ns;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.XmlResourceParser;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.inject.Inject;
import com.google.inject.Singleton;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

@Singleton
public class SoundPortraitManager
{
	private static final String TAG = "SoundPortraitManager";
	
	@Inject
	private Context context;
	private List<SoundPortrait> portraits;
	private boolean initialized = false;
	private SharedPreferences prefs;
	
	public List<SoundPortrait> getPortraits()
	{
		return portraits;
	}
	
	public void init()
	{
		// Runs on every call, outside the guard, so prefs is set even if another instance already
		// loaded the list.
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
		
		if (!initialized)
		{
			loadPortraits();
			initialized = true;
		}
	}
	
	private void loadPortraits()
	{
		XmlResourceParser xpp = context.getResources().getXml(R.xml.portraits);
		portraits = new ArrayList<SoundPortrait>();
		
		try
		{
			int eventType = xpp.getEventType();
			SoundPortrait portrait;
			
			// Only START_TAG events named portrait build an entry; all other events are skipped.
			// Missing resource attributes become 0 and a missing locked attribute becomes false.
			while (eventType != XmlPullParser.END_DOCUMENT)
			{
				if (eventType == XmlPullParser.START_TAG)
				{
					if (xpp.getName().equals("portrait"))
					{
						portrait = new SoundPortrait();
						
						portrait.setTitle(xpp.getAttributeValue(null, "title"));
						portrait.setLocation(xpp.getAttributeValue(null, "location"));
						portrait.setDate(xpp.getAttributeValue(null, "date"));
						portrait.setDescription(xpp.getAttributeValue(null, "desc"));
						portrait.setAudioResourceId(xpp.getAttributeResourceValue(null, "audioResId", 0));
						portrait.setImageResourceId(xpp.getAttributeResourceValue(null, "imageResId", 0));
						portrait.setThumbResourceId(xpp.getAttributeResourceValue(null, "thumbResId", 0));
						portrait.setLocked(xpp.getAttributeBooleanValue(null, "locked", false));
						
						Log.i(TAG, "Loading sound portrait: " + portrait);
						
						portraits.add(portrait);
					}
				}
				
				eventType = xpp.next();
			}
		} catch (Exception e)
		{
			// On any parse failure, initialized stays false, so a later init call retries. The
			// finally block still closes the parser.
			throw new RuntimeException("Error loading sound portraits!", e);
		}
		finally
		{
			xpp.close();
		}
		
		Collections.sort(portraits, new SPComparator());
	}
	
	public int getPortraitIndex(SoundPortrait portrait)
	{
		// Returns the first match, or -1 when none is found.
		int index = -1;
		
		for (int i = 0; i < portraits.size(); i++)
		{
			if (portraits.get(i).equals(portrait))
			{
				index = i;
				break;
			}
		}
		
		return index;
	}
	
	public SoundPortrait getPortraitAt(int index)
	{
		return portraits.get(index);
	}
	
	public SoundPortrait getPortrait(String id)
	{
		SoundPortrait p;
		
		for (int i = 0; i < portraits.size(); i++)
		{
			p = portraits.get(i);
			
			if (p.getId().equals(id))
			{
				return p;
			}
		}
		
		// Null means no portrait carries that id.
		return null;
	}
	
	public List<SoundPortrait> getPreferredPortraits()
	{
		List<SoundPortrait> preferred = new ArrayList<SoundPortrait>();
		
		for (SoundPortrait portrait : portraits)
		{
			// Locked portraits are left out even if they are flagged preferred.
			if (isPreferred(portrait) && !portrait.isLocked())
			{
				preferred.add(portrait);
			}
		}
		
		return preferred;
	}
	
	public void setPreferred(SoundPortrait portrait, boolean preferred)
	{
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(getPreferenceKey(portrait), preferred);
		editor.commit();
	}
	
	public boolean isPreferred(SoundPortrait portrait)
	{
		// An unset key counts as preferred, so every portrait starts out preferred.
		return prefs.getBoolean(getPreferenceKey(portrait), true);
	}
	
	private String getPreferenceKey(SoundPortrait portrait)
	{
		// Keyed by title, so portraits that share a title also share one flag.
		return context.getString(R.string.pref_portrait_starred_prefix) + portrait.getTitle();
	}
	
	// Unlocked portraits first, then by title
	private class SPComparator
		implements Comparator<SoundPortrait>
	{
		/**
		 * Example: a locked portrait against an unlocked one returns 1, so the unlocked one sorts
		 * first. Two portraits that are both locked or both unlocked fall back to title order.
		 */
		@Override
		public int compare(SoundPortrait portrait1, SoundPortrait portrait2)
		{
			return (portrait1.isLocked()&&!portrait2.isLocked())
				?
				1
				:
				(portrait2.isLocked()&&!portrait1.isLocked())
					?
					-1
					:
					portrait1.getTitle().compareTo(portrait2.getTitle());
		}
		
	}
}
