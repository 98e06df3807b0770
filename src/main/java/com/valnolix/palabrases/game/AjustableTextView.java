/*
 * Text view that splits a phrase into two lines near its middle and shrinks the font until both
 * lines fit the width. setPhrase stores the split and calls fitTextSize, which also reruns on
 * every size change; fitting is skipped while the view has no size or the first line is empty.
 */
package com.valnolix.palabrases.game;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

public class AjustableTextView extends TextView {
	
	public String[] lines; 

	public AjustableTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		lines = new String[2];
        lines[0] = "";
        lines[1] = "";
		setLines(2);
		this.setTextColor(Color.argb(255,107,78,51));
	}	
	
	public void fitTextSize() {
		
		if(lines[0].length() < 1) return;
		
		int viewWidth = getWidth();
		int viewHeight = getHeight();
		
		if(viewWidth <= 0 || viewHeight <= 0) return;

		// The size starts at a third of the height and drops one pixel at a time until the line
		// fits 95% of the width; the second loop continues from the first loop's result, so the
		// final size fits both lines.
		int textHeight = (viewHeight / 3);
		int textWidth = viewWidth - (viewWidth / 20);	
		
		do {
			setTextSize(TypedValue.COMPLEX_UNIT_PX, textHeight);
			
			if(getPaint().measureText(lines[0]) > textWidth) {
				--textHeight;
			} else {
				break;
			}
		} while(true);
		
		do {
			setTextSize(TypedValue.COMPLEX_UNIT_PX, textHeight);
			
			if(getPaint().measureText(lines[1]) > textWidth) {
				--textHeight;
			} else {
				break;
			}
		} while(true);
		
		setText(lines[0] + "\n" + lines[1]);
	}

	public void setPhrase(String frase) {		
		if(frase!=null && !frase.equalsIgnoreCase("")) {
			// Split at the first space found from the middle of the phrase onwards
			int centerIndex = frase.length()/2;
			int charIndex = frase.length()/2;
			int finalIndex=centerIndex;
				
			// Scans from the middle to the first space: for "hola mundo bien" (length 15) the scan
			// starts at 7 and stops at the space at 10, giving "hola mundo" and " bien".
			while(charIndex < frase.length()) {
				if(frase.charAt(charIndex) == ' ') {
					break;
				}
				
				finalIndex = charIndex;
				++charIndex;
			}
			
			lines = new String[2];
			
			if(finalIndex+1<frase.length()) {
				lines[0] = frase.substring(0, finalIndex+1);
				lines[1] = frase.substring(finalIndex+1, frase.length());
			} else {
				lines[0] = frase;
				lines[1] = "";
			}
			
			lines[0]=lines[0]!=null?lines[0]:"";
			lines[1]=lines[1]!=null?lines[1]:"";
			
			fitTextSize();
		}
	}
	
	@Override
	public void onSizeChanged(int width, int height, int oldw, int oldh) {
		fitTextSize();
	}
}
