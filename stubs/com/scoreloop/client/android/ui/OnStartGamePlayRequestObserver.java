// Stand-in for the Scoreloop service.
package com.scoreloop.client.android.ui;

public interface OnStartGamePlayRequestObserver
{
	void onStartGamePlayRequest(Integer mode);
}
