/*
 * Shows a full-screen, portrait records screen with three tabs (easy, normal, hard), each listing
 * the best scores read from the private "misRecords" preferences store. onCreate does all the work
 * in one pass: window setup, tab creation, a tab-change listener that slides the old and new tab
 * contents in opposite directions, exit buttons that finish the activity, and then one read per
 * score key. A score of zero or less counts as no record, so its view keeps whatever text the
 * layout gives it.
 */
package com.valnolix.palabrases.activities;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TabHost;
import android.widget.TextView;

import com.valnolix.palabrases.R;

public class RecordsActivity extends Activity {
	/**
	 * The tab that was showing before the latest change; the listener compares it with the new
	 * index to pick the slide direction, so it must be set before the listener is attached.
	 */
	public TabHost tabHost;
	public int previousTab;
	/**
	 * The content view of that earlier tab, which gets the outgoing animation; it is replaced
	 * after every change so the next change animates the right view.
	 */
	public View previousView;
	
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT );
		// Window features must be requested before setContentView, which is why the title and
		// fullscreen requests come first; Android rejects a feature request once content has been
		// set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
			      WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.records);
		
		tabHost = findViewById(R.id.tabhostSopa);
		// A TabHost found by ID must have setup() called before any tab is added, or adding tabs
		// fails.
		tabHost.setup();
		
		// The order in which tabs are added fixes their indices (easy 0, normal 1, hard 2), and
		// the slide direction depends on these indices, so reordering the tabs reverses some of
		// the animations.
		TabHost.TabSpec spec=tabHost.newTabSpec("tab_test1");  
		spec.setIndicator("FÁCIL");
		spec.setContent(R.id.tabviewMenuEasy);  
		tabHost.addTab(spec);
		
		spec=tabHost.newTabSpec("tab_test2");  
		spec.setIndicator("NORMAL");
		spec.setContent(R.id.tabviewMenuNormal);  
		tabHost.addTab(spec);
		
		spec=tabHost.newTabSpec("tab_test3");  
		spec.setIndicator("DIFÍCIL");
		spec.setContent(R.id.tabviewMenuHard);  
		tabHost.addTab(spec);
		
		tabHost.setCurrentTab(0);
		
		// Seeded from tab 0 after it is selected, so the first switch has a valid view to animate
		// out.
		previousTab=tabHost.getCurrentTab();
		previousView=tabHost.getCurrentView();
		tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
	        
	        public void onTabChanged(String tabId) {
	                View newView = tabHost.getCurrentView();
	                // A move to a higher index, such as 0 to 2, brings the new view in from the
	                // right and pushes the old one out to the left; any other move uses the
	                // mirrored pair.
	                if (tabHost.getCurrentTab() > previousTab) {
	                	
	                        // The arguments run fromX, toX, fromY, toY, each relative to the
	                        // parent, so +1.0 starts one full parent width to the right and 0.0
	                        // ends in place, with no vertical motion.
	                        Animation inFromRight = new TranslateAnimation(
	                                        Animation.RELATIVE_TO_PARENT, +1.0f, 
	                                        Animation.RELATIVE_TO_PARENT,  0.0f, 
	                                        Animation.RELATIVE_TO_PARENT,  0.0f, 
	                                        Animation.RELATIVE_TO_PARENT,  0.0f 
	                        );
	                        // Both views get the same 240 ms and the same interpolator so they
	                        // move in step and no gap opens between them.
	                        inFromRight.setDuration(240);
	                        inFromRight.setInterpolator(new AccelerateInterpolator());
	                    	newView.setAnimation(inFromRight);
	                    	
	                        
	                        Animation outToLeft = new TranslateAnimation(
	                        		Animation.RELATIVE_TO_PARENT,  0.0f,
	                        		Animation.RELATIVE_TO_PARENT, -1.0f,
	                        		Animation.RELATIVE_TO_PARENT,  0.0f,
	                        		Animation.RELATIVE_TO_PARENT,  0.0f
	                        );
	                        outToLeft.setDuration(240);
	                        outToLeft.setInterpolator(new AccelerateInterpolator());
	                        previousView.setAnimation(outToLeft);
	                } else {
	                	
	                        // Mirror case: the new view starts one parent width to the left
	                        // (-1.0), and the old one leaves toward +1.0.
	                        Animation inFromLeft = new TranslateAnimation(
	                                        Animation.RELATIVE_TO_PARENT, -1.0f,
	                                        Animation.RELATIVE_TO_PARENT,  0.0f,
	                                        Animation.RELATIVE_TO_PARENT,  0.0f,
	                                        Animation.RELATIVE_TO_PARENT,  0.0f
	                        );
	                        inFromLeft.setDuration(240);
	                        inFromLeft.setInterpolator(new AccelerateInterpolator());
	                    	newView.setAnimation(inFromLeft);
	                    	
	                        
	                        Animation outToRight = new TranslateAnimation(
	                        		Animation.RELATIVE_TO_PARENT,  0.0f,
	                        		Animation.RELATIVE_TO_PARENT, +1.0f,
	                        		Animation.RELATIVE_TO_PARENT,  0.0f,
	                        		Animation.RELATIVE_TO_PARENT,  0.0f
	                        );
	                        outToRight.setDuration(240);
	                        outToRight.setInterpolator(new AccelerateInterpolator());
	                        previousView.setAnimation(outToRight);
	                }
	                // Read after the animations are set, so the next change compares against the
	                // tab that is showing now.
	                previousTab = tabHost.getCurrentTab();
	                previousView = tabHost.getCurrentView();
	        }
	});
		
		// Each tab layout has its own exit button; all three close the screen in the same way.
		findViewById(R.id.button_salirEasy).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				RecordsActivity.this.finish();
			}
		});
		
		findViewById(R.id.button_salirNormal).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				RecordsActivity.this.finish();
			}
		});
		
		findViewById(R.id.button_salirHard).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				RecordsActivity.this.finish();
			}
		});
		
		// A key that was never written returns the default of 0, which the checks below treat as
		// no record.
		SharedPreferences settings = getSharedPreferences("misRecords", MODE_PRIVATE);
		String tiempo;
		
		// The key joins into "Easy5m60"; the trailing number grows with the view name, 60 for 1m,
		// 120 for 2m and so on up to 600 for 10m.
		int recordEasy1m = settings.getInt("Easy"+"5"+"m"+"60", 0);
		TextView recordEasy1mView=findViewById(R.id.recordEasy1m);
		// Zero or negative values leave the view untouched instead of writing "0 pirámide".
		if (recordEasy1m > 0) {
			tiempo = recordEasy1m + " pirámide";

			// Adds the plural only above one: a value of 1 shows "1 pirámide", and 3 shows "3
			// pirámides".
			if (recordEasy1m>1) {				
				tiempo += "s";
			} 
			
			recordEasy1mView.setText(tiempo);
		} 

		int recordEasy2m = settings.getInt("Easy"+"5"+"m"+"120", 0);
		TextView recordEasy2mView=findViewById(R.id.recordEasy2m);
		if (recordEasy2m > 0) {
			tiempo = recordEasy2m + " pirámide";
			
			if (recordEasy2m>1) {				
				tiempo += "s";
			} 
			
			recordEasy2mView.setText(tiempo);
		} 
		
		int recordEasy3m = settings.getInt("Easy"+"5"+"m"+"180", 0);
		TextView recordEasy3mView=findViewById(R.id.recordEasy3m);
		if (recordEasy3m > 0) {
			tiempo = recordEasy3m + " pirámide";
			
			if (recordEasy3m>1) {				
				tiempo += "s";
			} 
			
			recordEasy3mView.setText(tiempo);
		} 
		
		int recordEasy4m = settings.getInt("Easy"+"5"+"m"+"240", 0);
		TextView recordEasy4mView=findViewById(R.id.recordEasy4m);
		if (recordEasy4m > 0) {
			tiempo = recordEasy4m + " pirámide";
			
			if (recordEasy4m>1) {				
				tiempo += "s";
			} 
			
			recordEasy4mView.setText(tiempo);
		} 
		
		int recordEasy5m = settings.getInt("Easy"+"5"+"m"+"300", 0);
		TextView recordEasy5mView=findViewById(R.id.recordEasy5m);
		if (recordEasy5m > 0) {
			tiempo = recordEasy5m + " pirámide";
			
			if (recordEasy5m>1) {				
				tiempo += "s";
			} 
			
			recordEasy5mView.setText(tiempo);
		} 
		
		int recordEasy10m = settings.getInt("Easy"+"5"+"m"+"600", 0);
		TextView recordEasy10mView=findViewById(R.id.recordEasy10m);
		if (recordEasy10m > 0) {
			tiempo = recordEasy10m + " pirámide";
			
			if (recordEasy10m>1) {				
				tiempo += "s";
			} 
			
			recordEasy10mView.setText(tiempo);
		} 
		
		// This key has no "5m" part and joins into "EasyInfi".
		int recordEasyInfi = settings.getInt("Easy"+"Infi", 0);
		TextView recordEasyInfiView=findViewById(R.id.recordEasyInfi);
		if (recordEasyInfi > 0) {
			tiempo = recordEasyInfi + " pirámide";
			
			if (recordEasyInfi>1) {				
				tiempo += "s";
			} 
			
			recordEasyInfiView.setText(tiempo);
		} 
		
		// The normal tab repeats the easy pattern with the "Normal" prefix, so the first key is
		// "Normal5m60".
		int recordNormal1m = settings.getInt("Normal"+"5"+"m"+"60", 0);
		TextView recordNormal1mView=findViewById(R.id.recordNormal1m);
		if (recordNormal1m > 0) {
			tiempo = recordNormal1m + " pirámide";
			
			if (recordNormal1m>1) {				
				tiempo += "s";
			}
			
			recordNormal1mView.setText(tiempo);
		} 
		
		int recordNormal2m = settings.getInt("Normal"+"5"+"m"+"120", 0);
		TextView recordNormal2mView=findViewById(R.id.recordNormal2m);
		if (recordNormal2m > 0) {
			tiempo = recordNormal2m + " pirámide";
			
			if (recordNormal2m>1) {				
				tiempo += "s";
			} 
			
			recordNormal2mView.setText(tiempo);
		} 
		
		int recordNormal3m = settings.getInt("Normal"+"5"+"m"+"180", 0);
		TextView recordNormal3mView=findViewById(R.id.recordNormal3m);
		if (recordNormal3m > 0) {
			tiempo = recordNormal3m + " pirámide";
			
			if (recordNormal3m>1) {				
				tiempo += "s";
			} 
			
			recordNormal3mView.setText(tiempo);
		} 
		
		int recordNormal4m = settings.getInt("Normal"+"5"+"m"+"240", 0);
		TextView recordNormal4mView=findViewById(R.id.recordNormal4m);
		if (recordNormal4m > 0) {
			tiempo = recordNormal4m + " pirámide";
			
			if (recordNormal4m>1) {				
				tiempo += "s";
			} 
			
			recordNormal4mView.setText(tiempo);
		} 
		
		int recordNormal5m = settings.getInt("Normal"+"5"+"m"+"300", 0);
		TextView recordNormal5mView=findViewById(R.id.recordNormal5m);
		if (recordNormal5m > 0) {
			tiempo = recordNormal5m + " pirámide";
			
			if (recordNormal5m>1) {				
				tiempo += "s";
			} 
			
			recordNormal5mView.setText(tiempo);
		} 
		
		int recordNormal10m = settings.getInt("Normal"+"5"+"m"+"600", 0);
		TextView recordNormal10mView=findViewById(R.id.recordNormal10m);
		if (recordNormal10m > 0) {
			tiempo = recordNormal10m + " pirámide";
			
			if (recordNormal10m>1) {				
				tiempo += "s";
			} 
			
			recordNormal10mView.setText(tiempo);
		} 
		
		// Joins into "NormalInfi".
		int recordNormalInfi = settings.getInt("Normal"+"Infi", 0);
		TextView recordNormalInfiView=findViewById(R.id.recordNormalInfi);
		if (recordNormalInfi > 0) {
			tiempo = recordNormalInfi + " pirámide";
			
			if (recordNormalInfi>1) {				
				tiempo += "s";
			} 
			
			recordNormalInfiView.setText(tiempo);
		} 
		
		// The hard tab uses the same pattern with the "Hard" prefix, starting at "Hard5m60".
		int recordHard1m = settings.getInt("Hard"+"5"+"m"+"60", 0);
		TextView recordHard1mView=findViewById(R.id.recordHard1m);
		if (recordHard1m > 0) {
			tiempo = recordHard1m + " pirámide";
			
			if (recordHard1m>1) {				
				tiempo += "s";
			} 
			
			recordHard1mView.setText(tiempo);
		} 

		int recordHard2m = settings.getInt("Hard"+"5"+"m"+"120", 0);
		TextView recordHard2mView=findViewById(R.id.recordHard2m);
		if (recordHard2m > 0) {
			tiempo = recordHard2m + " pirámide";
			
			if (recordHard2m>1) {				
				tiempo += "s";
			} 
			
			recordHard2mView.setText(tiempo);
		} 
		
		int recordHard3m = settings.getInt("Hard"+"5"+"m"+"180", 0);
		TextView recordHard3mView=findViewById(R.id.recordHard3m);
		if (recordHard3m > 0) {
			tiempo = recordHard3m + " pirámide";
			
			if (recordHard3m>1) {				
				tiempo += "s";
			} 
			
			recordHard3mView.setText(tiempo);
		} 
		
		int recordHard4m = settings.getInt("Hard"+"5"+"m"+"240", 0);
		TextView recordHard4mView=findViewById(R.id.recordHard4m);
		if (recordHard4m > 0) {
			tiempo = recordHard4m + " pirámide";
			
			if (recordHard4m>1) {				
				tiempo += "s";
			} 
			
			recordHard4mView.setText(tiempo);
		} 
		
		int recordHard5m = settings.getInt("Hard"+"5"+"m"+"300", 0);
		TextView recordHard5mView=findViewById(R.id.recordHard5m);
		if (recordHard5m > 0) {
			tiempo = recordHard5m + " pirámide";
			
			if (recordHard5m>1) {				
				tiempo += "s";
			} 
			
			recordHard5mView.setText(tiempo);
		} 
		
		int recordHard10m = settings.getInt("Hard"+"5"+"m"+"600", 0);
		TextView recordHard10mView=findViewById(R.id.recordHard10m);
		if (recordHard10m > 0) {
			tiempo = recordHard10m + " pirámide";
			
			if (recordHard10m>1) {				
				tiempo += "s";
			} 
			
			recordHard10mView.setText(tiempo);
		} 
		
		// Joins into "HardInfi", the last score on the screen; like the others, it is only written
		// when it is above zero.
		int recordHardInfi = settings.getInt("Hard"+"Infi", 0);
		TextView recordHardInfiView=findViewById(R.id.recordHardInfi);
		if (recordHardInfi > 0) {
			tiempo = recordHardInfi + " pirámide";
			
			if (recordHardInfi>1) {				
				tiempo += "s";
			} 
			
			recordHardInfiView.setText(tiempo);
		} 
	}
}
