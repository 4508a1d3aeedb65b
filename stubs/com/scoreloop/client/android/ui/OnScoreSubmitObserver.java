// Stand-in for the Scoreloop service.
package com.scoreloop.client.android.ui;

public interface OnScoreSubmitObserver
{
	void onScoreSubmit(int status, Exception error);
}
