// Stand-in for the AdWhirl banner, which can't be had here: a plain layout that shows the word "Ad".
package com.adwhirl;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class AdWhirlLayout extends RelativeLayout
{
	/**
	 * Shows no ad, unlike AdWhirl's banner.
	 */
	public AdWhirlLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
}
