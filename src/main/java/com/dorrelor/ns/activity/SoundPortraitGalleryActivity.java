/*
 * Shows one sound portrait at a time: its image in an ImageSwitcher, its text fields, a lock
 * marker and a play/pause toggle over an overlay that fades out. It overrides setPortrait and
 * setPlayerState, so every update from the base class redraws these views. Navigation through the
 * buttons, swipes or a catalog pick never sets the views directly; it hands a portrait to the
 * player service. The display then follows when the base class calls setPortrait. Handlers are
 * attached, and playback starts, only once the service is connected. Decoded images are held in a
 * three-slot ring that recycles old bitmaps as new ones are decoded.
 */
package com.dorrelor.ns.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;
import android.widget.ViewSwitcher;

import com.dorrelor.ns.R;
import com.dorrelor.ns.SoundPortrait;
import com.dorrelor.ns.service.PlayerService;

import java.io.IOException;

import roboguice.inject.InjectView;

public class SoundPortraitGalleryActivity extends AbstractPlayerAwareActivity {

	private static final String TAG = "Gallery";
	
	@InjectView(R.id.nextButton) private Button nextButton;
	@InjectView(R.id.prevButton) private Button prevButton;
	@InjectView(R.id.portraitImage) private ImageSwitcher portraitImage;
	
	@InjectView(R.id.portraitTitle) private TextView portraitTitle;
	@InjectView(R.id.portraitLocation) private TextView portraitLocation;
	@InjectView(R.id.portraitDate) private TextView portraitDate;
	@InjectView(R.id.portraitDesc) private TextView portraitDesc;

	@InjectView(R.id.locked) private View locked;

	@InjectView(R.id.galleryOverlay) private ViewGroup overlay;
	
	@InjectView(R.id.descExpandToggle) private ToggleButton descExpandToggle;
	@InjectView(R.id.playPauseButton) private ToggleButton playToggle;
	/**
	 * True only while code sets the play toggle itself, so its listener does not send the change
	 * back to the service.
	 */
	private boolean silentToggle;
	
	private Animation slideInLeft;
	private Animation slideOutLeft;
	private Animation slideInRight;
	private Animation slideOutRight;
	private Animation fadeOutTimed;

	private BitmapManager bm = new BitmapManager();

	private GestureDetector gestureDetector;
	private SharedPreferences prefs;
	
	/**
	 * The value read in onCreate; onResume compares it with the current preference to detect a
	 * change.
	 */
	private boolean fullScreen = false;
	
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // no title bar.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        // get fullscreen pref
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        fullScreen = prefs.getBoolean("useFullscreen", fullScreen);
        if (fullScreen) {
        	// fullscreen
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);        	
        }
        
        // The window feature and flags are set first, because Android requires
        // requestWindowFeature to be called before the content view is set.
        setContentView(R.layout.gallery);

        // set portrait image view factory
        portraitImage.setFactory(new ViewSwitcher.ViewFactory() {
            public View makeView() {
                ImageView imgView = new ImageView(SoundPortraitGalleryActivity.this);
                // CENTER_CROP fills the whole frame and crops the image to keep its aspect ratio.
                imgView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imgView.setLayoutParams(new FrameLayout.LayoutParams(
                		FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));
                return imgView;
            }
        });
        
        initAnimations();
        
        // Shows the updates dialog once per installed version code; see showUpdatesDialog.
        showUpdatesDialog();
    }
    
    @Override
    protected void onResume() {
    	super.onResume();

    	// restart if fullscreen setting changed
    	if (fullScreen != prefs.getBoolean("useFullscreen", fullScreen)) {
    		// Fullscreen is applied only in onCreate, so the activity restarts to apply a changed
    		// preference.
    		restart();
    	}
    }
    
    @Override
    protected void onPause() {
    	super.onPause();
    	System.gc();
    }

    private void initAnimations() {
		// get left slide in animation
        slideInLeft = AnimationUtils.loadAnimation(this, R.anim.slide_in_left);
        slideOutLeft = AnimationUtils.loadAnimation(this, R.anim.slide_out_left);

		// get right slide in animation
        slideInRight = AnimationUtils.loadAnimation(this, R.anim.slide_in_right);
        slideOutRight = AnimationUtils.loadAnimation(this, R.anim.slide_out_right);
        
        // set the overlay to fade out
        fadeOutTimed = AnimationUtils.loadAnimation(this, R.anim.fade_out_timed);
        fadeOutTimed.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation animation) {}
			public void onAnimationRepeat(Animation animation) {}
			public void onAnimationEnd(Animation animation) {
				// The overlay stays hidden after the timed fade; showOverlay makes it visible
				// again and restarts the fade.
				overlay.setVisibility(View.INVISIBLE);
			}
        });
    }
    
	@Override
    protected void onPlayerConnected() {	
		// super fills the portrait and state first, so the views are already drawn when the
		// handlers go live and play is called.
		super.onPlayerConnected();
		
		// init event handlers
		initHandlers();
		
		// display overlay
		showOverlay();

		// start playing
		getPlayerService().play();
	}
	
	private void toggleSilently(boolean toggle) {
		silentToggle = true;
		playToggle.setChecked(toggle);
		silentToggle = false;
	}
	
	private void showOverlay() {
		overlay.setVisibility(View.VISIBLE);
		overlay.startAnimation(fadeOutTimed);
	}
	
	private void initHandlers() {
		
		// Until this runs, onTouchEvent returns false, so swipes made before the service connects
		// are ignored.
		gestureDetector = new GestureDetector(new SwipeDetector());
		
        descExpandToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					portraitDesc.setVisibility(View.VISIBLE);
				} else {
					portraitDesc.setVisibility(View.GONE);
				}
			}
		});
        playToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// don't toggle if silently set.
				if (!silentToggle) {
					// The toggle's meaning is reversed: unchecked means play and checked means
					// pause. This matches setPlayerState, which unchecks it only for PLAYING.
					if (!isChecked) {
						getPlayerService().play();
					} else {
						getPlayerService().pause();
					}
				}
			}
		});
        prevButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				prev();
			}
		});
        nextButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				next();
			}
		});
	}
	
	@Override
	protected void setPortrait(SoundPortrait portrait) {
		// portrait is dereferenced below, so it must not be null.
		super.setPortrait(portrait);
		
		// set portrait image
		try {
			// If decoding runs out of memory, the image is cleared and logged, but the text and
			// lock views below are still updated.
			Bitmap bitmap = bm.getBitmap(portrait.getImageResourceId());
			BitmapDrawable d = new BitmapDrawable(bitmap);
			portraitImage.setImageDrawable(d);
		} catch (OutOfMemoryError e) {
			System.gc();
			portraitImage.setImageDrawable(null);
	        Log.e(TAG, "OOM: portrait image");
		}
		
		portraitTitle.setText(portrait.getTitle());
		portraitLocation.setText(portrait.getLocation());
		portraitDate.setText(portrait.getDate());
		portraitDesc.setText(portrait.getDescription());
		
		// set play toggle button and lock image states
		if (portrait.isLocked()) {
			// A locked portrait disables the play toggle and shows the lock view; an unlocked one
			// reverses both.
			playToggle.setEnabled(false);
			locked.setVisibility(View.VISIBLE);
		} else {
			playToggle.setEnabled(true);
			locked.setVisibility(View.GONE);
		}
	}

	@Override
	protected void setPlayerState(PlayerService.State playerState) {
		super.setPlayerState(playerState);

		// Every state other than PLAYING shows the toggle checked, in its paused look.
		// toggleSilently keeps the service from being told again.
		switch (playerState) {
		case PLAYING:
			toggleSilently(false);
			break;
		default:
			toggleSilently(true);
			break;
		}
	}
	
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.gallery_menu, menu);
        return true;
    }
    
    @Override 
    protected void onDestroy() {
    	portraitImage = null;
    	// Frees every bitmap still held by the ring.
    	bm.recycleAll();
    	super.onDestroy();
    }

    protected void next() {
		// set slide out animations for next image
        portraitImage.setInAnimation(slideInRight);
        portraitImage.setOutAnimation(slideOutRight);
        int index = getPortraitIndex(getPortrait());
        // Wraps from the end back to the start: with 5 portraits, index 4 becomes (4 + 1) % 5 = 0.
        index = (index + 1) % getPortraits().size();
        
        SoundPortrait portrait = getPortraitAt(index);
		// Only the service is told here; the views change when setPortrait is called, and the
		// animations set above play then.
		getPlayerService().setPortrait(portrait);
	}
	
	protected void prev() {
		// set slide out animations for prev image
        portraitImage.setInAnimation(slideInLeft);
        portraitImage.setOutAnimation(slideOutLeft);
        int index = getPortraitIndex(getPortrait());
        // Adding the size before the modulo keeps the result non-negative: index 0 with 5
        // portraits gives (0 - 1 + 5) % 5 = 4.
        index = (index - 1 + getPortraits().size()) % getPortraits().size();

        SoundPortrait portrait = getPortraitAt(index);        
		getPlayerService().setPortrait(portrait);
	}
	
	@Override 
	public boolean onTouchEvent(MotionEvent e) {
		return gestureDetector != null && gestureDetector.onTouchEvent(e);
	}
	@Override
	public void onUserInteraction() {
		// Every touch or key press makes the overlay visible again and restarts its fade-out
		// timer.
		super.onUserInteraction();

		// show overlay any interaction
		showOverlay();
	}
	
    public class SwipeDetector extends GestureDetector.SimpleOnGestureListener {
    	
    	/**
    	 * Thresholds for a fling: at least 100 pixels of horizontal travel and a horizontal speed
    	 * above 200 pixels per second.
    	 */
    	private static final int SWIPE_MIN_DISTANCE = 100;
        private static final int SWIPE_THRESHOLD_VELOCITY = 200;

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                float velocityY) {

            // A start at x=400 and an end at x=250 is 150 pixels leftward; with velocityX of -600
            // (absolute value 600 > 200) it counts as next. Vertical movement is not checked.
            if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE
                && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                // right to left swipe
            	next();
            } else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE
                    && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                // left to right swipe
            	prev();
            }
            return super.onFling(e1, e2, velocityX, velocityY);
        }
        
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean menuHandled;

        // Handle item selection
        switch (item.getItemId()) {
	        case R.id.menu_catalog:
	            Intent intent = new Intent(this, SoundPortraitListActivity.class);
	            // The catalog's chosen portrait comes back through onActivityResult, which does
	            // not look at this request code.
	            startActivityForResult(intent, 0);
	        	menuHandled = true;
	        	break;
	        case R.id.menu_wallpaper:
	            setWallpaper();
	        	menuHandled = true;
	        	break;
	        default:
	        	menuHandled = super.onOptionsItemSelected(item);
        }
        return menuHandled;
    }
    
    /**
     * The ring works as follows. Each getBitmap stores the new bitmap, advances currIndex, and
     * then recycles whatever is in the slot it advanced to. After the third call that slot is 0,
     * so slot 0 is freed and slots 1 and 2 remain. At most the newest and the previous bitmap are
     * kept after each call.
     */
    private class BitmapManager {
    	private int lastIndex = 0;
		private int currIndex = 0;
    	private Bitmap[] bitmaps = new Bitmap[3];

    	public Bitmap getBitmap(int id) {
    		Bitmap bitmap = BitmapFactory.decodeResource(getResources(), id);
    		bitmaps[currIndex] = bitmap;
    		// lastIndex records the slot just filled, which getCurrent returns.
    		lastIndex = currIndex;
    		currIndex = (currIndex + 1) % bitmaps.length;
    		
    		// recycle the oldest bitmap in the ring
    		if (bitmaps[currIndex] != null) {
    			bitmaps[currIndex].recycle();
        		bitmaps[currIndex] = null;
        		System.gc();
    		}
    		
    		return bitmap;
    	}
    	
    	public void recycleAll() {
    		for (int i = 0; i < bitmaps.length; i++) {
    			if (bitmaps[i] != null) {
        			bitmaps[i].recycle();
        			bitmaps[i] = null;
    			}
    		}
    	}
    	
    	/**
    	 * Returns the most recently decoded bitmap, or null if none has been decoded yet or after
    	 * recycleAll.
    	 */
    	public Bitmap getCurrent() {
			return bitmaps[lastIndex];
    	}
    }
    
    private void setWallpaper() {
		try {
			// Uses whichever image was decoded last, which is the one for the portrait currently
			// shown.
			setWallpaper(bm.getCurrent());
		} catch (IOException e) {
			Log.e(TAG, "Error setting wallpaper");
		}
    }
    
    private void showUpdatesDialog() {
    	int versionCode = 0;
    	try {
    		versionCode = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_CONFIGURATIONS).versionCode;
    	} catch (PackageManager.NameNotFoundException e) {
    		Log.e(TAG, "Error getting package info.");
    		return;
    	}
    	// The key includes the version code, so the dialog appears once for each new version.
    	final String key = getString(R.string.pref_update_shown_prefix) + versionCode;
		boolean updateShown = prefs.getBoolean(key, false);
		if (!updateShown) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			AlertDialog alert = builder
				.setTitle(getString(R.string.updatesTitle))
				.setMessage(getString(R.string.updates))
				.setPositiveButton(getString(R.string.close), new DialogInterface.OnClickListener() {
			           public void onClick(DialogInterface dialog, int id) {
			        	   SharedPreferences.Editor editor = prefs.edit();
			        	   // The flag is saved only when Close is pressed; if the dialog is
			        	   // dismissed any other way, it shows again the next time the activity is
			        	   // created.
			        	   editor.putBoolean(key, true);
			        	   editor.commit();
			           }
			       })
				.create();
			alert.show();
		}
    }
    
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// data is null when the list activity finished without setting a result, for example
		// through its gallery menu item.
		if (data != null && data.getStringExtra("portraitId") != null) {
	    	String portraitId = data.getStringExtra("portraitId");
	    	SoundPortrait portrait = portraitManager.getPortrait(portraitId);
			getPlayerService().setPortrait(portrait);
		}
	}
    
}
