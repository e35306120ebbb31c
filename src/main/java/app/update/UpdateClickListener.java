/*
 * Serves several buttons through one click handler chosen by action. 0 presses back on the
 * UpdateFragment's activity, 1 opens a web page through an ACTION_VIEW intent, and any other value
 * presses back on a SearchFragment's activity. The SearchFragment constructor always uses action
 * 2.
 */
package app.update;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import java.util.Objects;

import fragments.SearchFragment;

public final class UpdateClickListener implements View.OnClickListener {
	public final int action;
	public final Object target;
	public UpdateClickListener(UpdateFragment fragment, int action) {
		this.action = action;
		this.target = fragment;
	}
	public UpdateClickListener(SearchFragment fragment) {
		this.action = 2;
		this.target = fragment;
	}
	@Override
	public final void onClick(View view) {
		switch (action) {
			case 0: Objects.requireNonNull(((UpdateFragment) target).getActivity()).onBackPressed(); break;
			case 1: Objects.requireNonNull(((UpdateFragment) target).getActivity()).startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://updates.example"))); break;
			default: Objects.requireNonNull(((SearchFragment) target).getActivity()).onBackPressed(); break;
		}
	}
}
