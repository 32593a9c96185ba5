/*
 * Lists every portrait with its thumbnail and title, and returns the chosen one to the caller as a
 * "portraitId" extra before finishing. Each row's star toggle reads and writes the preferred flag
 * through portraitManager. For locked portraits the toggle is replaced by a lock image. The list
 * scrolls to the current portrait when the service connects and whenever the portrait changes.
 */
package com.dorrelor.ns.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.dorrelor.ns.R;
import com.dorrelor.ns.SoundPortrait;

import roboguice.inject.InjectView;

public class SoundPortraitListActivity extends AbstractPlayerAwareActivity {

	@InjectView(R.id.list) private ListView list;
	    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list); 

        // The adapter is backed by getPortraits(), so a row position is also an index into that
        // list.
        list.setAdapter(new SoundPortraitAdapter());
        list.setItemsCanFocus(true);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> list, View view, int position, long id) {
				// The position indexes the same list the adapter shows, so it names the tapped
				// portrait.
				SoundPortrait portrait = getPortraits().get(position);

				Intent intent = new Intent();
				// The gallery's onActivityResult reads this key to look up the portrait and hand
				// it to the player service.
				intent.putExtra("portraitId", portrait.getId());
				setResult(RESULT_OK, intent);
				finish();
			}
        });		
	}

	@Override
	protected void onPlayerConnected() {
		super.onPlayerConnected();

        // Scrolls the list so that the current portrait's row is in view.
        list.setSelection(getPortraitIndex(getPortrait()));
	}
	
	@Override
	protected void onPortraitChanged(Intent i, SoundPortrait portrait) {
		super.onPortraitChanged(i, portrait);

        list.setSelection(getPortraitIndex(getPortrait()));
	}
	
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.list_menu, menu);
        return true;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean menuHandled;

        // Handle item selection
        switch (item.getItemId()) {
	        case R.id.menu_gallery:
	            finish();
	        	menuHandled = true;
	        	break;
	        default:
	        	menuHandled = super.onOptionsItemSelected(item);
        }
        return menuHandled;
    }
	
    private class SoundPortraitAdapter extends ArrayAdapter<SoundPortrait> {

        public SoundPortraitAdapter() {
            // The resource id is 0 because getView inflates its own row layout and never uses it.
            super(SoundPortraitListActivity.this, 0, getPortraits());
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final SoundPortrait portrait = getPortraits().get(position);

            View view;
            // Recycled rows are reused, so every field below is reset for the new portrait.
            if (convertView == null) {
                view = ((LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.list_item, parent, false);
            } else {
                view = convertView;
            }

            TextView textView = (TextView)view.findViewById(R.id.portraitTitle);
            textView.setText(portrait.getTitle());
            ImageView imageView = (ImageView)view.findViewById(R.id.portraitThumb);
            imageView.setImageResource(portrait.getThumbResourceId());

        	ToggleButton preferred = (ToggleButton)view.findViewById(R.id.preferred);

        	// A recycled row still carries the listener for its previous portrait. Without
        	// clearing it first, setChecked would write this row's state into the old portrait's
        	// preference.
        	preferred.setOnCheckedChangeListener(null);
            preferred.setChecked(portraitManager.isPreferred(portrait));
            preferred.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					portraitManager.setPreferred(portrait, isChecked);
				}
			});
            
            // view lock image or toggle button
        	ImageView lockImage = (ImageView)view.findViewById(R.id.locked);
            // A locked portrait shows the lock image and hides the preferred toggle; an unlocked
            // one does the opposite.
            if (portrait.isLocked()) {
            	lockImage.setVisibility(View.VISIBLE);
            	preferred.setVisibility(View.GONE);
            } else {
            	lockImage.setVisibility(View.GONE);
            	preferred.setVisibility(View.VISIBLE);
            }

            return view;
        }
    }

}
