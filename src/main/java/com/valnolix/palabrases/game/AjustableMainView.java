/*
 * Shows one word at a time from an array, stepping forward or back with wraparound and displaying
 * each word through the inherited phrase splitting. setCadenas must run first, because words is
 * null until then.
 */
package com.valnolix.palabrases.game;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

public class AjustableMainView extends AjustableTextView {
	
	public int index;
	public String[] words;

	
	public AjustableMainView(Context context, AttributeSet attrs) {
		super(context, attrs);
		index = 0;
		lines = new String[2];
        lines[0] = "";
		
		setLines(1);
		this.setTextColor(Color.argb(255,107,78,51));
	}

	
	public void nextWord() {
		index = (index + 1) % words.length;
		setPhrase(words[index]);			
	}
	
	public void previousWord() {
		// Adding the length before subtracting keeps the remainder non-negative: with index 0 and
		// 4 words, (0 + 4 - 1) % 4 gives 3.
		index = (index + words.length);
		index = (index - 1) % words.length;
		setPhrase(words[index]);			
	}
	
	public void setActual(int i) {
		this.index=i;
		setPhrase(words[i]);
	}

	public void setCadenas(String[] cadenas) {
		this.words = cadenas;
		setPhrase(words[index]);
	}
}
