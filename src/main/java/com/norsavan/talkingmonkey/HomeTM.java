package com.norsavan.talkingmonkey;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.startapp.android.publish.ads.banner.Banner;
import com.startapp.android.publish.adsCommon.StartAppAd;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class HomeTM extends Activity implements View.OnClickListener {
	
	ImageView  monkeyImage ;
	ImageView lionButton,bananaButton,girlfriendButton;
	/**
	 * Playback reads the file in chunks of at most this many bytes.
	 */
	int bufferSize = 421888;
	byte readBuffer[] =new byte[bufferSize];
	AudioTrack audioTrack = null;
	public AdView fbBannerAd;
	public RelativeLayout fbAdContainer;
	public InterstitialAd interstitialAd;
	RecordPlayTask recordTask;
	int audioFormat = AudioFormat.ENCODING_PCM_16BIT; //2 bytes per 1 sample	   
	
	/**
	 * Frees any current player first, so only one clip plays at a time.
	 */
	private void playBanana(){
		
		if(mediaPlayer!=null){
			mediaPlayer.reset();
			mediaPlayer.release();
			mediaPlayer = null;
		}
		mediaPlayer=MediaPlayer.create(HomeTM.this, R.raw.banana);
		mediaPlayer.start();
	}
	
	
	/**
	 * Releases any clip player, then adds one closed/open pair of 100 ms frames per two units of
	 * duration, plus a closing frame. A duration of 5.0 gives pairs for i = 0, 1 and 2, so 7
	 * frames and 700 ms.
	 */
	private void animateMouth(float duration) {

		if(mediaPlayer!=null){
			mediaPlayer.reset();
			mediaPlayer.release();
			mediaPlayer = null;
		}

		animation = new AnimationDrawable();
		for (int i = 0; i < duration / 2; i++) {
			
				animation.addFrame(getResources().getDrawable(R.drawable.first_tm), 100);
				animation.addFrame(getResources().getDrawable(R.drawable.open_mouth), 100);
			
		}
		animation.addFrame(getResources().getDrawable(R.drawable.first_tm), 100);
		animation.setOneShot(true);
		monkeyImage.setBackgroundDrawable(animation);
		animation.start();
	}

	AnimationDrawable animation = null;

	/**
	 * Polls every 300 ms on the main thread until the last frame is showing. It then waits 500 ms
	 * and clears stopped, which lets the record loop take input again.
	 */
	private void animateFrames(final AnimationDrawable frames) {
		final Handler handler = new Handler();
		handler.postDelayed(new Runnable() { 
			
			@Override
			public void run() {
				// keep polling until the last frame is shown, then allow recording again
				if (frames.getCurrent() != frames.getFrame(frames.getNumberOfFrames() - 1)) {
					animateFrames(frames);
				}else{
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							stopped = false;
						}
					}, 500);
				}
			}
		}, 300);
	}
	
	private void playDance(){
		
		if(mediaPlayer!=null){
			mediaPlayer.reset();
			mediaPlayer.release();
		}
		mediaPlayer=MediaPlayer.create(HomeTM.this, R.raw.dance);
		mediaPlayer.start();
	}
	
	private void playLion() {

		if(mediaPlayer!=null){
			mediaPlayer.reset();
			mediaPlayer.release();
			mediaPlayer = null;
		}

		mediaPlayer=MediaPlayer.create(HomeTM.this, R.raw.lion);
		mediaPlayer.start();
	}
	
	protected void playGirlfriend() {
		if(mediaPlayer!=null){
			mediaPlayer.reset();
			mediaPlayer.release();
			mediaPlayer = null;
		}

		mediaPlayer=MediaPlayer.create(HomeTM.this, R.raw.girlfriend);
		mediaPlayer.start();
	}
	
	AudioRecord audioRecord = null;
	
	/**
	 * Listens on the microphone until the input gets loud, keeps the loud blocks until it gets
	 * quiet again, and writes them after a 44-byte WAV header to outputFile. Nothing is recorded
	 * or written when stopped is set or the recorder is not initialised, and a take ends without
	 * writing when a read reports an error, as it does once onPause has released the recorder.
	 */
	public void recordAudio() {
		int totalBytes = 0;
		int numRead = 1;
		float peakSum=0;
		System.out.println("************ this listen function inside **************");
		if (audioRecord != null) {
			audioRecord.release();
		    audioRecord = null;
		}
		int minBufferSize = AudioRecord.getMinBufferSize(sampleRate, channelConfig, audioFormat);   
		audioRecord = new AudioRecord(
		        MediaRecorder.AudioSource.MIC,
		        sampleRate,
		        channelConfig, 
		        audioFormat,
		        minBufferSize);
		if (!stopped && audioRecord.getState() == AudioRecord.STATE_INITIALIZED) {
			audioRecord.startRecording();
			byte[] data=new byte[minBufferSize];
			boolean startFound=false;
			float[] peakArray=new float[3];
			int counter=0;
			
			// Wait for loud input, collect it, and stop once it is quiet again
			while (true) {
				
					try{
						numRead = audioRecord.read(data, 0, minBufferSize); 
					}catch (NullPointerException e) {
						e.printStackTrace();
					}
					if (numRead < 0) {
						return;
					}
					peakSum=0;
					for(int i = 0; i < data.length; i+=2) {
						int sample=(data[i] & 0xff) | (data[i+1] << 8);
				        try{
				        // This is int division by the block's sample count, so peakSum is about
				        // the block's mean absolute sample. A numRead of 0 skips the add, and a
				        // numRead of 1 gives a zero divisor, which the catch absorbs.
				        if(numRead!=0)
				        	peakSum+=Math.abs(sample)/(numRead/2);
				        }catch(ArithmeticException e){
				            e.printStackTrace();
				        }catch (Exception e) {
							e.printStackTrace();
						}
				     }
					// This is a ring of the last three block levels: for example, counter 7 writes
					// slot 1. The first two sums count the still-empty slots as zero.
					int peakTarget=counter%3; 
					peakArray[peakTarget]=peakSum;
					float levelSum=0;
					for(int index=0;index<3;index++){
						levelSum=levelSum+peakArray[index];
					}	
					
					// Capture starts when the sum of the last three block levels first exceeds
					// 350. It stops at the first later sum back in 0..350, and that quiet block is
					// not stored. Blocks before the start are discarded.
					if(levelSum<0 || levelSum>350||(startFound)){
						if(levelSum>350 && (!startFound)){
							startFound=true;
						}
						if(levelSum>=0 && levelSum<=350 && startFound){
							break;
						}
			        	
				        
				        // A capture longer than pcmBuffer throws out of recordAudio. recordLoop
				        // catches it, and no file is written for that take.
				        for(int i=0;i<numRead;i++){
				        	pcmBuffer[totalBytes+i]=data[i]; 
				        }
				        totalBytes += numRead;
					}
					counter++;
		    }
		
		// These give a sample-rate field of 16000 and a byte-rate field of 16000*2*16/8 = 64000.
		// riffLen is the PCM length plus the 36 header bytes after the RIFF size, so 64000 gives
		// 64036. playRecording streams the file raw, header included.
		long byteRate = sampleRate * 2 * bitsPerSample / 8;
		long pcmLen = totalBytes;
		long riffLen = pcmLen + 36;

		byte[] header = new byte[44 + totalBytes];
		// RIFF Chunk
		header[0] = 'R'; // RIFF
		header[1] = 'I';
		header[2] = 'F';
		header[3] = 'F';
		header[4] = (byte) (riffLen & 0xff); // Make file size
		header[5] = (byte) ((riffLen >> 8) & 0xff);
		header[6] = (byte) ((riffLen >> 16) & 0xff);
		header[7] = (byte) ((riffLen >> 24) & 0xff);
		header[8] = 'W'; // WAVE
		header[9] = 'A';
		header[10] = 'V';
		header[11] = 'E';

		// fmt sub-chunk
		header[12] = 'f'; // fmt sub-chunk
		header[13] = 'm';
		header[14] = 't';
		header[15] = ' ';
		
		header[16] = 16; // Length of subchunk
		header[17] = 0;
		header[18] = 0;
		header[19] = 0;
		
		header[20] = 1; // Format A: PCM
		header[21] = 0;
		
		header[22] = 2; // channels
		header[23] = 0;
		
		header[24] = (byte) (sampleRate & 0xff);
		header[25] = (byte) ((sampleRate >> 8) & 0xff);
		header[26] = (byte) ((sampleRate >> 16) & 0xff);
		header[27] = (byte) ((sampleRate >> 24) & 0xff);
		
		header[28] = (byte) (byteRate & 0xff);
		header[29] = (byte) ((byteRate >> 8) & 0xff);
		header[30] = (byte) ((byteRate >> 16) & 0xff);
		header[31] = (byte) ((byteRate >> 24) & 0xff);
		
		header[32] = 4; // block align
		header[33] = 0;
		
		header[34] = bitsPerSample; // bits per sample
		header[35] = 0;

		header[36] = 'd';// Sub Chunk ID
		header[37] = 'a';
		header[38] = 't';
		header[39] = 'a';

		header[40] = (byte) (pcmLen & 0xff);
		header[41] = (byte) ((pcmLen >> 8) & 0xff);
		header[42] = (byte) ((pcmLen >> 16) & 0xff);
		header[43] = (byte) ((pcmLen >> 24) & 0xff);
		
		for (int i = 0; i < totalBytes; i++) {
			header[44 + i] = pcmBuffer[i];
		}

	        // If the file cannot be opened, the method returns and any earlier recording stays in
	        // place for playRecording.
	        FileOutputStream fos = null;
			try {
				fos = new FileOutputStream(outputFile);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				return;
			}
	         try {
	           fos.write(header);
	           fos.close();
	      
	        } catch (IOException e) {
	          e.printStackTrace();
	       }
	}
		
		

      
	}
	
	/**
	 * Each tap pauses recording and vetoes pending playback, then shows a clip with its animation.
	 * animateFrames clears stopped when the animation ends. If loading the frames raises
	 * OutOfMemoryError, it is caught and recording stays paused until the next resume.
	 */
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
			case R.id.lion_tm:
				stopped = true;  //For stop recording
				playAllowed = false;
				
				if(mediaPlayer!=null){
					mediaPlayer.reset();
					mediaPlayer.release();
					mediaPlayer = null;
				}
				try{
					animation = (AnimationDrawable) getResources().getDrawable(R.drawable.lion);
					monkeyImage.clearAnimation();
					monkeyImage.setBackgroundDrawable(animation);
					monkeyImage.post(animation);
					playLion();  //Play background sound
					animateFrames(animation); //Image animation for Lion
				}catch(OutOfMemoryError e){
					e.printStackTrace();
				}
				
				break;
			case R.id.banana_tm:
				stopped = true;  //For stop recording
				playAllowed = false;
				
				if(mediaPlayer!=null){
					mediaPlayer.reset();
					mediaPlayer.release();
					mediaPlayer = null;
				}
				
				try{
					animation = (AnimationDrawable) getResources().getDrawable(R.drawable.banana);
					monkeyImage.clearAnimation();
					monkeyImage.setBackgroundDrawable(animation);
					monkeyImage.post(animation);
					playBanana();  //Play background sound
					animateFrames(animation); //Image animation for banana
				}catch(OutOfMemoryError e){
					e.printStackTrace();
				}
				
				break;
			case R.id.girlfriend_tm:
				stopped = true;  //For stop recording
				playAllowed = false;
				
				if(mediaPlayer!=null){
					mediaPlayer.reset();
					mediaPlayer.release();
					mediaPlayer = null;
				}
				
				try{
					animation = (AnimationDrawable) getResources().getDrawable(R.drawable.gal_friend);
					monkeyImage.clearAnimation();
					monkeyImage.setBackgroundDrawable(animation);
					monkeyImage.post(animation);
					playGirlfriend();  //Play background sound
					animateFrames(animation); //Image animation for girlfriend
				}catch(OutOfMemoryError e){
					e.printStackTrace();
				}
				
				break;
			case R.id.monkey_img:
				stopped = true; //For stop recording
				playAllowed = false;
				
				if(mediaPlayer!=null){
					mediaPlayer.reset();
					mediaPlayer.release();
					mediaPlayer = null;
				}
				try{
					animation = (AnimationDrawable) getResources().getDrawable(R.drawable.dancing);
					monkeyImage.clearAnimation();
					monkeyImage.setBackgroundDrawable(animation);
				    monkeyImage.post(animation);
		            playDance(); //Play background sound
		            animateFrames(animation); //Image animation for dance
				}catch(OutOfMemoryError e){
					e.printStackTrace();
				}
				break;
		}

	}
	/**
	 * This is written on the main thread and read on the task's background thread, hence volatile.
	 */
	volatile Boolean playAllowed = true;
	@Override
	public void onBackPressed() {
        startActivity(new Intent(getApplicationContext(),HomeActivityTM.class));
		finish();
	}
	/**
	 * Runs one record-then-play cycle. An AsyncTask instance runs only once, so each cycle starts
	 * a new one. The cancel in onPause ends the chain, because a cancelled task never gets
	 * onPostExecute.
	 */
	class RecordPlayTask extends AsyncTask<String, Void, String> {
	   @Override
	   protected String doInBackground(String... params) {
	       return recordLoop(params);
	   }
	   @Override
	   protected void onPostExecute(String result) {
		   playAfterRecord(result);
	   }
		 
	   /**
	    * Resets playAllowed before each take, so a tap during recording vetoes only that take, and
	    * then streams the take on this background thread. Exceptions are swallowed to keep the
	    * chain going.
	    */
	   protected String recordLoop(String... params) {
		   if (!stopped) {
			   playAllowed = true;
			   try {
				    recordAudio();
				} catch (Exception e) {
					e.printStackTrace();
				}
		   }
		   if (!stopped && playAllowed) {
		   	System.out.println("back groung record_play function");
			   try {
	            playRecording();
			   } catch (Exception e) {
				   e.printStackTrace();
			   }
		   }

		   return null;
	   }
	
	   /**
	    * Runs on the main thread once the take has been played. The next cycle is always started,
	    * even when stopped is set; recordLoop then returns at once, so cycles repeat until stopped
	    * is cleared.
	    */
	   protected void playAfterRecord(String result) {
           System.out.println("isPlaySound@@@@@@@@@@@@@value" + playAllowed);
		      
		   recordTask = new RecordPlayTask();
		   recordTask.execute();
	   }
	}
	
	/**
	 * Setting this to true pauses recording and playback. It is shared across threads like
	 * playAllowed.
	 */
	volatile Boolean stopped = false;
	
	File outputFile = null;/* will be used to store the file recorded into sd card*/
					   
	
	int sampleRate = 16000;	
	
    int channelConfig = AudioFormat.CHANNEL_CONFIGURATION_STEREO;

    /**
     * This only feeds the WAV header, through the bits-per-sample field and the byte-rate product.
     * Recording uses audioFormat.
     */
    byte bitsPerSample=16;
    
    /**
     * 960000 bytes hold 15 s of capture: 16000 Hz x 2 channels x 2 bytes is 64000 bytes per
     * second.
     */
    byte[] pcmBuffer = new byte[960000];  
    
    /**
     * Restarts the chain only after onPause has cancelled it. On the first resume after onCreate,
     * the task is still running.
     */
    @Override
	protected void onResume() {
    	stopped = false;
    	playAllowed = true;
    	if(recordTask.isCancelled()){
			
	    	recordTask = new RecordPlayTask();
			recordTask.execute();
	    	
		}
    	super.onResume();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		// Window features must be requested before the content is set. Keeping the screen on
		// covers the whole listening session.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		super.onCreate(savedInstanceState);

		setContentView(R.layout.home_tm);
		// recordAudio writes this file and playRecording reads it. Each take overwrites it.
		outputFile = new File(Environment.getExternalStorageDirectory(), "MonkeyRecorder.wav");
		
			
		
		monkeyImage = (ImageView) findViewById(R.id.monkey_img);
		monkeyImage.setOnClickListener(this); 
		
		lionButton = (ImageView) findViewById(R.id.lion_tm);
        lionButton.setOnClickListener(this);
        
        bananaButton = (ImageView) findViewById(R.id.banana_tm);
        bananaButton.setOnClickListener(this);
        
        girlfriendButton = (ImageView) findViewById(R.id.girlfriend_tm);
        girlfriendButton.setOnClickListener(this);
        
		// onResume relies on this task existing.
		recordTask = new RecordPlayTask();
		recordTask.execute();           //Execute the start recording
		
        setupAds();
	}
	
	private void setupAds() {
		
		AdSettings.a("YOUR_DEVICE_ID");
        fbAdContainer = (RelativeLayout) findViewById(R.id.fbadViewContainer);

        fbBannerAd = new AdView(getApplicationContext(), AdKeys.bannerPlacementId, AdSize.a);
        // add the ad view to your activity layout
        fbAdContainer.addView(fbBannerAd);
        fbBannerAd.a();

        fbBannerAd.setAdListener(new AdListener() {
            @Override
            public void a(Ad ad) {
            }

            @Override
            public void b(Ad ad) {
            }

            @Override
            public void c(Ad ad) {
            }

			@Override
			public void onError(Ad ad, AdError adError) {
				final RelativeLayout rl = (RelativeLayout) findViewById(R.id.fbadViewContainer);

				Banner banner = new Banner(getApplicationContext());	
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				params.addRule(RelativeLayout.CENTER_HORIZONTAL);		
				
				rl.addView(banner, params);	
				
			}        	
        });

		AdSettings.a("YOUR_DEVICE_ID");
		interstitialAd = new InterstitialAd(getApplicationContext(), AdKeys.interstitialPlacementId);
		interstitialAd.setAdListener(new InterstitialAdListener() {

			@Override
			public void onError(Ad ad, AdError adError) {
				StartAppAd.showAd(getApplicationContext()); 
	               
			}
			@Override
			public void a(Ad ad) {
				interstitialAd.b();
			}

			@Override
			public void b(Ad ad) {
			
				
			}

			@Override
			public void c(Ad ad) {
				
				
			}

			@Override
			public void d(Ad ad) {
				
				
			}

			@Override
			public void e(Ad ad) {
				
				
			}

		});

		interstitialAd.a();
        
       		
	}
	
	 /**
	  * Releases the microphone, blocks recording and playback, and cancels the task with
	  * interruption before the player is freed.
	  */
	 @Override
		protected void onPause() {
			
			if (audioRecord != null) {
	            audioRecord.release();
	        }
			stopped = true;
			playAllowed = false;
			recordTask.cancel(true);
			if(mediaPlayer!=null){
				mediaPlayer.reset();
				mediaPlayer.release();
				mediaPlayer = null;
			}
			
			super.onPause();
	    }
   
		MediaPlayer mediaPlayer=null;
		/**
		 * Plays outputFile as 16-bit mono at 30000 Hz, header bytes included, while the mouth
		 * animates on the main thread. It runs on the task's background thread, as its writes
		 * block. Nothing plays when stopped is set. The duration is the file's bytes divided by
		 * 30000: a 60044-byte file gives about 2.0.
		 */
		public void playRecording() {
			audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, 30000,
					AudioFormat.CHANNEL_CONFIGURATION_MONO,
					AudioFormat.ENCODING_PCM_16BIT,
					AudioTrack.getMinBufferSize(30000,
							AudioFormat.CHANNEL_CONFIGURATION_STEREO,
							AudioFormat.ENCODING_PCM_16BIT), AudioTrack.MODE_STREAM);
			
			int counter = 0;
			FileInputStream is=null;
			try {
				is = new FileInputStream(outputFile);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			int dataLength = (int) outputFile.length();
			
			final float duration = outputFile.length() / 30000.0f;

			if (!stopped) {

	                runOnUiThread(new Runnable() {
	                    @Override
	                    public void run() {
	                        animateMouth(duration);
	                    }
	                });
	                audioTrack.play();
	                int lastRead = 0;
	                // counter counts the bytes handed to the track, and the loop ends once it
	                // reaches the file length. A failed read reuses the previous count.
	                while (counter < dataLength) {
	                    int n;
	                    
	                    try {
	                        n = is.read(readBuffer, 0, bufferSize);
	                    } catch (IOException e) {
	                        e.printStackTrace();
	                        n = lastRead;
	                    }
	                    if (n != -1) {
	                        
	                        // In stream mode, write blocks until the data is queued, so this loop
	                        // paces itself to playback.
	                        audioTrack.write(readBuffer,0,n);
	                        
	                        counter = counter + n;
	                        lastRead = n;
	                    }
	                    
	                }
				    try {
       					is.close();
       				} catch (IOException e) {
       					e.printStackTrace();
       				}catch(IllegalStateException se){
       					se.printStackTrace();
       					
       				}catch(NullPointerException ne){
       					ne.printStackTrace();
       				}
				audioTrack.stop();
				audioTrack.release();
				
			}
		}

}
