package com.valnolix.palabrases.game;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import app.pyramid.PyramidGame;

import java.text.DecimalFormat;

/**
 * Timer view based on {@link SystemClock#elapsedRealtime()}.
 * <p>
 * It counts up from the base set with {@link #setBase(long)}, or counts down
 * from the maximum time when the mode is -1. The text size is fitted to the
 * view. The {@link #stop()} method stops the clock.
 * </p>
 */
public class ChronometerBerni extends TextView {
    /**
     * This is the elapsedRealtime() value that elapsed time is measured from.
     */
    public long base;
    public boolean running,started;
    public boolean windowVisible;
    public PyramidGame board;
    /**
     * modo -1 counts down. Any other value, including the default -5, counts up.
     */
    public int modo=-5, maxTime;
    public boolean stopped=false;
    public OnChronometerTickListener tickListener;

    /**
     * A callback that notifies when the chronometer has incremented on its own.
     */
    public static interface OnChronometerTickListener {

        /**
         * Notification that the chronometer has changed.
         */
        void onTick(ChronometerBerni chronometer);

    }

    /**
     * Initialize this Chronometer object.
     */
    public ChronometerBerni(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    /**
     * Set the time that the count-up timer is in reference to.
     * 
     * @param base
     *            Use the {@link SystemClock#elapsedRealtime} time base.
     */
    public void setBase(long base) {
        this.base = base;
        notifyTick();
        updateText(SystemClock.elapsedRealtime());
    }

    /**
     * Return the base time as set through {@link #setBase}.
     */
    public long getBase() {
        return base;
    }

    /**
     * Stop counting. This does not affect the base as set from
     * {@link #setBase}, just the view display.
     * 
     * This stops the messages to the handler, effectively releasing resources
     * that would be held as the chronometer is running.
     */
    public void stop() {
       // This only clears started; base is kept and stopped is not changed.
       this.setStarted(false);
    }

    /**
     * Shows now - base. For example, 3,725,000 ms is 1 h, 2 min, 5 s, shown as "01:02:05", and the
     * hours part is omitted while zero. Once stopped is set, this does nothing.
     */
    public final synchronized void updateText(long now) {
    	
        String text;
        
        if(stopped) return;
        
        long elapsed= now - base;
     
        DecimalFormat nf = new DecimalFormat( "00" );
        int hours=0;
        hours = (int) (elapsed / 3600000);
        elapsed = elapsed - hours * 3600000L;
        int minutes = (int) (elapsed / 60000);
        elapsed -= minutes * 60000;
        int seconds = (int) (elapsed / 1000);
        
        if(modo==-1) {
        	minutes=(maxTime/61)-minutes;
        	seconds=59-seconds;
        	// In the last 30 seconds of the final minute the text turns red and toggles bold on
        	// odd seconds, so it blinks once per second.
        	if(minutes==0 && (seconds<31)) {
        		this.setTextColor(Color.RED);
        		if(seconds%2==1) {
    				this.setTypeface(null, Typeface.BOLD);
        		} else {
    				this.setTypeface(null, Typeface.NORMAL);        			
        		}
        	}
        	
        	// This fires on every update while both parts are at or below zero, not just once.
        	if(minutes<=0 && seconds<=0) {
        		if(board!=null) {
        			board.onPyramidsCompleted(this);
        		}
        	}
        }
        
        text = (hours>0?nf.format(hours)+":":"")+nf.format(minutes)+":";
        text+= nf.format( seconds );

        int viewWidth = getWidth();
		int viewHeight = getHeight();
		
		// Before layout the method returns without setting any text.
		if(viewWidth <= 0 || viewHeight <= 0) return;

		// The size starts at half the height and shrinks 1 px at a time until the text fits in 80%
		// of the width.
		int textHeight = (viewHeight / 2);
		int textWidth = viewWidth - (viewWidth / 5);	
		
		do {
			setTextSize(TypedValue.COMPLEX_UNIT_PX, textHeight);
			
			if(getPaint().measureText(text) > textWidth) {
				--textHeight;
			} else {
				break;
			}
		} while(true);
		
		setText(text);
    }
    
    public void notifyTick() {
        if (tickListener != null)
            tickListener.onTick(this);
    }
    
    @Override
    public void onDetachedFromWindow() {
        // Detach is treated as hidden, so pending tick messages are removed.
        super.onDetachedFromWindow();
        windowVisible = false;
        updateTicking();
    }
    
    @Override
    public void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        windowVisible = (visibility == VISIBLE);
        updateTicking();
    }

    /**
     * Ticking runs only while the window is visible and started is true, and work happens only
     * when that state flips. The first tick is posted after 1000 ms, and removal must use the same
     * message code 2.
     */
    public final void updateTicking() {
        if(stopped) return;
        boolean shouldRun = windowVisible && started;
        
        if (shouldRun != running) {
            if (shouldRun) {
                updateText(SystemClock.elapsedRealtime());
                notifyTick();
                handler.sendMessageDelayed(Message.obtain(handler, 2), 1000);
            } else {
                handler.removeMessages(2);
            }
            
            running = shouldRun;
        }
    }

    public Handler handler = new Handler() {
    	
        public void handleMessage(Message m) {
            if (running) {
                updateText(SystemClock.elapsedRealtime());
                notifyTick();
                // While running, this reposts itself every 100 ms, so the listener is notified ten
                // times per displayed second.
                sendMessageDelayed(Message.obtain(this, 2), 100);
            }
        }
    };

    public int getIntTime() {
        // Returns milliseconds since base, cast to int. Past Integer.MAX_VALUE, about 24.8 days,
        // the result wraps negative.
        return (int) (SystemClock.elapsedRealtime()-base);
    }

    public OnChronometerTickListener getOnChronometerTickListener() {
        return tickListener;
    }

    public void setOnChronometerTickListener(
            OnChronometerTickListener listener) {
        tickListener = listener;
    }

    public void setStarted(boolean started) {
        this.started = started;
        updateTicking();
    }

	public void setModo(int modo) {
		this.modo = modo;
		// Any mode other than countdown resets the colour to light grey. Countdown keeps the
		// current colour until the red warning.
		if(modo!=-1)
			this.setTextColor(Color.argb(255,241,241,241));
	}

	public void setMaxTime(int maxTime) {
		this.maxTime=maxTime;
	}

	public void setTablero(PyramidGame board) {
		this.board=board;
	}
	
}
