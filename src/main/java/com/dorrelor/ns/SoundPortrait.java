package com.dorrelor.ns;

import java.io.Serializable;

/**
 * One picture with its looping sound. Serializable because it travels in the player's broadcasts;
 * a copy that comes back that way equals the original, since equality compares ids.
 */
public class SoundPortrait
	implements Serializable
{
	/**
	 * Fixed so a copy serialized before a field change still deserializes; a different value makes
	 * the copy fail to read.
	 */
	private static final long serialVersionUID = 1L;
	
	private String title;
	private String location;
	private String date;
	private String description;
	private int audioResourceId;
	private int imageResourceId;
	private int thumbResourceId;
	private boolean locked;
	
	/**
	 * portraits.xml gives no id, so the title is the key.
	 */
	public String getId()
	{
		return title;
	}
	
	public String getTitle()
	{
		return title;
	}
	
	public void setTitle(String title)
	{
		this.title = title;
	}
	
	public String getLocation()
	{
		return location;
	}
	
	public void setLocation(String location)
	{
		this.location = location;
	}
	
	public String getDate()
	{
		return date;
	}
	
	public void setDate(String date)
	{
		this.date = date;
	}
	
	public String getDescription()
	{
		return description;
	}
	
	public void setDescription(String description)
	{
		this.description = description;
	}
	
	public int getAudioResourceId()
	{
		return audioResourceId;
	}
	
	public void setAudioResourceId(int audioResourceId)
	{
		this.audioResourceId = audioResourceId;
	}
	
	public int getImageResourceId()
	{
		return imageResourceId;
	}
	
	public void setImageResourceId(int imageResourceId)
	{
		this.imageResourceId = imageResourceId;
	}
	
	public int getThumbResourceId()
	{
		return thumbResourceId;
	}
	
	public void setThumbResourceId(int thumbResourceId)
	{
		this.thumbResourceId = thumbResourceId;
	}
	
	public boolean isLocked()
	{
		return locked;
	}
	
	public void setLocked(boolean locked)
	{
		this.locked = locked;
	}
	
	@Override
	public boolean equals(Object o)
	{
		return o instanceof SoundPortrait && getId().equals(((SoundPortrait) o).getId());
	}
	
	@Override
	public int hashCode()
	{
		return getId().hashCode();
	}
	
	@Override
	public String toString()
	{
		return getTitle();
	}
}
