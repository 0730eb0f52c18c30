package com.oz.bumimi.ui.player;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The rate label of the player's title bar.
 */
public class CustomSinnper extends TextView {
	public CustomSinnper(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
