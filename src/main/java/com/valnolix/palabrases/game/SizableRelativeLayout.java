/*
 * Relative layout that notifies one optional listener only when the width or height actually
 * differs from before. The listener receives no dimensions, so it must read them from the layout
 * itself.
 */
package com.valnolix.palabrases.game;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class SizableRelativeLayout extends RelativeLayout {
	public interface OnSizeChangeListener {
		void onSizeChanged();
	}
	public OnSizeChangeListener sizeChangeListener;
	
	public SizableRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
		
	public void setOnSizeChangeListener(OnSizeChangeListener sizeChangeListener) {
		this.sizeChangeListener = sizeChangeListener;
	}
	
	@Override
	public void onSizeChanged(int width, int height, int oldw, int oldh) {
		super.onSizeChanged(width, height, oldw, oldh);
		
		if(width != oldw || height != oldh) {
			if(sizeChangeListener != null) {
				sizeChangeListener.onSizeChanged();
			}
		}
	}
}
