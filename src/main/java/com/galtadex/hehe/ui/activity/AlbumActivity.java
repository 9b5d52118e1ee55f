/*
 * Album screen that puts a search icon in the top bar and fills its fragment container with an
 * album fragment in list mode. The search icon opens the search screen.
 */
package com.galtadex.hehe.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.android.ui.sdk.common.FragmentHelper;
import com.android.ui.sdk.control.DataViewConverterFactory;
import com.galtadex.hehe.R;
import com.galtadex.hehe.ui.fragment.AlbumFragment;

public class AlbumActivity extends NoActionBarActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, so any view lookup made during super.onCreate
		// already sees this layout.
		setContentView(R.layout.activity_album);
		super.onCreate(savedInstanceState);
		// Reuses the right-hand top-bar icon returned by getTop_iv_right as the search button.
		ImageView mSearchView = getTop_iv_right();
		mSearchView.setImageResource(R.drawable.selector_menu_search);
		mSearchView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(AlbumActivity.this, SearchActivity.class);
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(i);
			}
		});
		
		// Hands the list-mode fragment to FragmentHelper.replace with the ll_album_fragment
		// container from this layout.
		AlbumFragment fragment = AlbumFragment.newInstance(DataViewConverterFactory.TYPE_LIST);
		FragmentHelper.replace(getSupportFragmentManager(), fragment, R.id.ll_album_fragment);
	}

}
