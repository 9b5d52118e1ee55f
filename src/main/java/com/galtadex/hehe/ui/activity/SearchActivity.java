/*
 * Search entry screen: every way of starting a search goes through OnStartSearch. Those ways are
 * the search button, the keyboard's editor action, and a tap on a hot keyword in the hosted
 * fragment. OnStartSearch saves the term in the session and opens SearchResultActivity with it. A
 * watcher on the box shows the clear icon only while there is text.
 */
package com.galtadex.hehe.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.ui.sdk.common.FragmentHelper;
import com.android.ui.sdk.common.UiUtils;
import com.galtadex.hehe.R;
import com.galtadex.hehe.Session;
import com.galtadex.hehe.adapter.SearchHotAdapter;
import com.galtadex.hehe.ui.activity.base.TitleBaseFragmentActivity;
import com.galtadex.hehe.ui.fragment.SearchHotFragment;

public class SearchActivity extends TitleBaseFragmentActivity {
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	
		// The layout is set before super.onCreate, so the base class already has this content view
		// when it runs.
		setContentView(R.layout.activity_search);
		super.onCreate(savedInstanceState);
		mSession = Session.get(getApplicationContext());
		mSearch = (EditText) findViewById(R.id.et_search);
		iv_id = (ImageView) findViewById(R.id.iv_id);
		iv_id.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mSearch.setText("");
			}
		});
		View btn_search = findViewById(R.id.btn_search);
		btn_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				OnStartSearch(mSearch.getText().toString());
			}
		});
		mSearch.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Typing a first character shows the clear icon, and deleting the last one hides
				// it again.
				UiUtils.show(iv_id, !TextUtils.isEmpty(mSearch.getText().toString()));
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		mSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// A hardware Enter comes as key down and then key up: the search starts on the down alone.
				if (event != null && event.getAction() != KeyEvent.ACTION_DOWN) {
					return false;
				}
				OnStartSearch(mSearch.getText().toString());
				// It returns false even after starting a search, so the action is not reported as
				// handled.
				return false;
			}
		});
		// A tap on a hot keyword searches straight away for that keyword, without reading the box.
		mSearchHotFragment = SearchHotFragment.newInstance(1004, new SearchHotAdapter.OnItemClickListener() {
			@Override
			public void onClick(String key) {
				OnStartSearch(key);
			}
		});
		FragmentHelper.replace(getSupportFragmentManager(), mSearchHotFragment, R.id.ll_search_fragment);
	}
	
	private void OnStartSearch(String query) {
		// An empty query only shows a toast: nothing is stored and no screen opens.
		if (TextUtils.isEmpty(query)) {
			Toast.makeText(SearchActivity.this, getString(R.string.search_input_empty), Toast.LENGTH_LONG).show();
		} else {
			mSession.addSearchKey(query);
			// The term is written back into the box, so a hot keyword also shows there when the
			// user comes back.
			mSearch.setText(query);
			Intent intent = new Intent(SearchActivity.this, SearchResultActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// SearchResultActivity reads the term back under this same "query_string" key.
			intent.putExtra("query_string", query);
			startActivity(intent);
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// This puts the cursor after any existing text, for example at 3 for "tea", so typing
		// continues at the end.
		if (!TextUtils.isEmpty(mSearch.getText().toString()))
			mSearch.setSelection(mSearch.getText().toString().length());
	}
	
	EditText mSearch;
	ImageView iv_id;
	/* Fragments Area */
	SearchHotFragment mSearchHotFragment;
	Session mSession;
}
