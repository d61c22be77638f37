/*
 * Hosts the puppet game full-screen, lays a banner ad and a control bar over it, and feeds live
 * microphone loudness into the game. onCreate builds the view stack, wires the buttons and calls
 * start(), which opens a MediaRecorder whose audio is thrown away so that only its amplitude is
 * used. PollTask then reads that amplitude every POLL_INTERVALL milliseconds, smooths it and
 * passes it to PuppetGame.AudioPeak, rescheduling itself only while recorder is non-null. stop(),
 * called by the mute button and by onPause, releases the recorder, which ends the polling chain,
 * and turns the game's mouth off.
 */
package com.syvevia.puppet;

import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.IOException;

public class PuppetActivity extends AndroidApplication {
	
	//MIC
	MediaRecorder recorder=null;
	/**
	 * Created during field initialisation, so it posts to the thread that constructs the activity,
	 * the main thread, where PollTask then runs.
	 */
	Handler handler=new Handler();
	/**
	 * Delay in milliseconds for postDelayed; 30 gives about 33 amplitude reads per second.
	 */
	final long POLL_INTERVALL=30;
	
	PuppetGame game;
	
	Animation ani_bot_in;
	Animation ani_bot_out;
	
	RelativeLayout layout_ad;
	AdView view_ad;
	View view_controls;
	
	AdRequest adRequest;
	
	ImageButton but_exit, but_fullscreen;
	ImageButton but_mic_mute, but_mic_use;
	ImageButton but_settings;
	
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView below, which otherwise throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        
        this.setContentView(R.layout.mainlayout);
        game=new PuppetGame();
        
        RelativeLayout layout=this.findViewById(R.id.mainview);
        
        view_controls=this.findViewById(R.id.controls);
        
        // The libGDX surface is inserted at index 0, so it is drawn beneath the controls and the
        // ad layer added after it.
        View gameview = initializeForView(game, false);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        params.weight = 1.0f;
        layout.addView(gameview, 0, params);
        
		view_ad = new AdView(this);
		view_ad.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
		view_ad.setAdSize(AdSize.SMART_BANNER);
		
		layout_ad=new RelativeLayout(this);
		layout_ad.addView(view_ad);
		// Kept in a field so that onBackPressed can reload the banner with the same request.
		adRequest = new AdRequest.Builder().build();
		view_ad.loadAd(adRequest);
		
        RelativeLayout.LayoutParams lpar=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lpar.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        layout.addView(layout_ad, lpar);
        
        ani_bot_in = AnimationUtils.loadAnimation(this, R.anim.slide_bot_in);
        ani_bot_out = AnimationUtils.loadAnimation(this, R.anim.slide_bot_out);
        
        // Only the slide-out needs a listener: the controls stay VISIBLE while it plays and become
        // GONE when it ends, and that visibility is what onBackPressed tests.
        ani_bot_out.setAnimationListener(new Animation.AnimationListener(){
			@Override
			public void onAnimationEnd(Animation arg0) {
				// set viewpane gone
				view_controls.setVisibility(View.GONE);
			}
			@Override
			public void onAnimationRepeat(Animation arg0) { }
			@Override
			public void onAnimationStart(Animation arg0) { }
        });
        
        but_mic_mute=this.findViewById(R.id.btn_mic_mute);
        but_mic_use=this.findViewById(R.id.btn_mic_use);
        but_settings=this.findViewById(R.id.btn_settings);
        
        but_exit=this.findViewById(R.id.btn_exit);
        but_fullscreen=this.findViewById(R.id.btn_fullscreen);
        
        but_exit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
        
        but_fullscreen.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The ad hides at once, but the controls vanish only when the animation finishes.
				view_controls.startAnimation(ani_bot_out);
				layout_ad.setVisibility(View.GONE);
				
				Toast.makeText(getApplicationContext(), "Press BACK to show Controls again", Toast.LENGTH_SHORT).show();
			}
		});
        
        but_mic_mute.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				use_mic=false;
				stop();
			}
		});
        
        but_mic_use.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				use_mic=true;
			    start();
			}
		});
        
		start();
    }
    
    boolean use_mic=true;
    
    /**
     * Builds and starts a recorder only when none exists, so a second call leaves a running
     * recorder alone. It then shows the mute button and turns on the game's mouth.
     */
    void start() {
    	if(recorder==null) {
    	    recorder = new MediaRecorder();
    	    recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
    	    recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
    	    recorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);
    	    // Writing to /dev/null discards the audio; the recorder serves only as a level meter
    	    // through getMaxAmplitude.
    	    recorder.setOutputFile("/dev/null");
    	    
    	    try {
    			recorder.prepare();
    			recorder.start();   // Recording is now started
        		// The first poll is scheduled only after prepare and start have both returned.
        		handler.postDelayed(PollTask, POLL_INTERVALL);
    		} catch (IllegalStateException e) {
    			e.printStackTrace();
    			// If the mic cannot be prepared or started, the recorder is released and the
    			// activity closes; stop() then has no unstarted recorder to stop.
    			recorder.release();
    			recorder=null;
    			finish();
    		} catch (IOException e) {
    			e.printStackTrace();
    			recorder.release();
    			recorder=null;
    			finish();
    		}
    	}
    	
    	
    	but_mic_use.setVisibility(View.GONE);
    	but_mic_mute.setVisibility(View.VISIBLE);
    	
    	game.use_mic=true;
    	
    	Toast.makeText(getApplicationContext(), "Mic activated", Toast.LENGTH_SHORT).show();
    }
    
    /**
     * Back either exits or leaves fullscreen. During the slide-out animation the controls still
     * count as visible, so Back then exits.
     */
    @Override
    public void onBackPressed() {
    	//show ads when fullscreen
    	if(view_controls.getVisibility()==View.VISIBLE)
            this.finish();
    	else {
    		view_controls.startAnimation(ani_bot_in);
    		view_controls.setVisibility(View.VISIBLE);
    		layout_ad.setVisibility(View.VISIBLE);
    		// The banner is requested again each time the controls return from fullscreen.
    		view_ad.loadAd(adRequest);
    	}
    }
    
    /**
     * With no recorder it skips the stop and release and only updates the buttons, the game flag
     * and the toast, so onPause can call it whether or not the mic is on.
     */
    void stop() {
		  if(recorder!=null) {
		    recorder.stop();
		    recorder.release();
		    recorder=null;
		  }
		  
		  but_mic_use.setVisibility(View.VISIBLE);
		  but_mic_mute.setVisibility(View.GONE);
		  
		  game.use_mic=false;
	      Toast.makeText(getApplicationContext(), "Mic de-activated", Toast.LENGTH_SHORT).show();
		  
	}
    
    @Override
    protected void onPause() {
		  // onResume does not call start(), so after a pause the mic stays off until the mic
		  // button is tapped.
		  stop();
		  
		super.onPause();
    }
    
    @Override
    protected void onResume() {
    	super.onResume();
    }
    
    /**
     * Weight given to the newest sample in the moving average; the older average keeps 0.4.
     */
    private static final double EMA_FILTER = 0.6;
    private double mEMA = 0.0;
    
    private Runnable PollTask=new Runnable() {
    	public void run() {
		  if(recorder!=null) {
		    // getMaxAmplitude gives the peak since the previous call, from 0 to 32767; a peak of
		    // 5400 gives 2.0, which AudioPeak later clamps to 1.
		    double amp = recorder.getMaxAmplitude()/2700.0;
		    // Example: from mEMA 0, two samples of 1.0 give 0.6 and then 0.84.
		    mEMA = EMA_FILTER * amp + (1.0 - EMA_FILTER) * mEMA;
		    
		    game.AudioPeak(mEMA);
		    
		    // Rescheduling happens only inside the null check, so once stop() clears recorder the
		    // chain ends at its next tick.
		    handler.postDelayed(PollTask, POLL_INTERVALL);
		  }
    	}
    };
}
