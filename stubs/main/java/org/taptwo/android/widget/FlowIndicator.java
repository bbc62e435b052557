// A small stand-in written for this project for the android-viewflow library, which can't be had here.
package org.taptwo.android.widget;

import android.view.View;

/**
 * Something that shows which page of a ViewFlow is on screen.
 */
public interface FlowIndicator {
	/**
	 * Called when the indicator is attached to a ViewFlow.
	 */
	void setViewFlow(ViewFlow view);

	/**
	 * Called when the ViewFlow has settled on the page at position.
	 */
	void onSwitched(View view, int position);
}
