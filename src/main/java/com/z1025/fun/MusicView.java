/*
 * Plays a fixed list of bundled audio clips one at a time and lets the user copy the current clip
 * to external storage and make it the default ringtone, alarm or notification sound. A loader
 * thread builds the list and the first player, then posts message 0 to a main-thread handler that
 * starts playback. Each later track change posts message 1, which releases the old player and
 * creates one for currentIndex. The static index fields and isFinished are shared by the click
 * listeners, the completion callbacks and the handler, and a separate thread copies the player's
 * position to the seek bar until progressRunning is cleared. Setting a sound runs alert, then
 * setRing, which copies the raw resource to a file if it is absent, then setRinged, which updates
 * or inserts the media store row and sets the default.
 */
package com.z1025.fun;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.AdRequest;
import com.google.ads.AdView;
import com.z1025.until.FileUtil;
import com.z1025.until.Ring;
import com.z1025.until.RingVo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Static fields keep their values across instances of this activity, so a new instance starts from
 * what the last one left until onCreate clears isFinished and initRings resets currentIndex and
 * size.
 */
public class MusicView extends Activity {

	/**
	 * Number of entries in the chosen list, set in initRings; the wrap-around and bounds checks
	 * all compare against size - 1.
	 */
	private static int size = 0;

	/**
	 * Only read here: it is private and never assigned, so it stays 0 and message 0 shows the
	 * length of the first entry.
	 */
	private static int index = 0;

	/**
	 * Set by the completion callbacks; cleared in onCreate, by prev/next and after message 1
	 * starts a new track.
	 */
	public  static  boolean isFinished = false;

	/**
	 * Position in items of the current track; static, and reset to 0 by initRings.
	 */
	private  static int currentIndex=0;

	private  Button nextButton;
	private  Button prevButton;

	private SeekBar proBar;

	private ImageButton btn_pause_play;
	//Ringtone type
	private  Button btn_Ringtone;
	private  Button btn_Notification;
	private  Button btn_Alarm;
    private  Button btn_Contact;
    private TextView tv_title;
    private TextView tv_time;
    private AdView adView;
    
    /**
     * Maps a Ring constant's name to its track list; initRings fills only the Fashion key.
     */
    private HashMap<String , List<RingVo>> rings = null;
    /**
     * First the list under construction, then the list looked up for the chosen type; message 1
     * builds every later player from it.
     */
    private List<RingVo> items;
    private String currentType = null;
	/**
	 * True from initRings until onDestroy or Back; the progress thread loops while it holds.
	 */
	public boolean progressRunning = false;
	/**
	 * Guards goOn so that only one progress thread is started per activity.
	 */
	private boolean progressStarted = false;
	private MediaPlayer currentMediaPlayer = null;
	@SuppressWarnings("deprecation")
	private ProgressDialog progressDialog = null;
	/**
	 * Runs on the loader thread. Precondition: the launching intent's "type" extra must equal
	 * Ring.Fashion's name, the only key put in rings; otherwise items becomes null and size()
	 * throws. It ends with a player prepared for entry 0 but not started, which message 0 then
	 * starts.
	 */
	public void initRings(){
		
		rings = new HashMap<String,List<RingVo>>();
		items = new ArrayList<RingVo>();
		items.add(this.setRingVo(R.raw.a, "00:29","455KB","a.MP3","Baby.mp3"));
		items.add(this.setRingVo(R.raw.b, "00:28","450KB","b.MP3","Baby ringtone.mp3"));
		items.add(this.setRingVo(R.raw.c, "00:20","322KB","c.MP3","Baby laugh.mp3"));
		items.add(this.setRingVo(R.raw.d, "00:08","129KB","d.MP3","Change That Ringtone"));
		items.add(this.setRingVo(R.raw.e, "00:29","455KB","e.MP3","Crazy Police Alarm.mp3"));
		items.add(this.setRingVo(R.raw.f, "00:22","346KB","f.MP3","Funny Ringtone.mp3"));
		items.add(this.setRingVo(R.raw.g, "00:02","31KB","g.MP3","Horn Sms Tone.mp3"));
		items.add(this.setRingVo(R.raw.h, "00:17","267KB","h.MP3","Mama Mama Mms.mp3"));
		items.add(this.setRingVo(R.raw.i, "00:16","252KB","i.MP3","Motorbike Tone.mp3"));
		items.add(this.setRingVo(R.raw.j, "00:09","150KB","j.MP3","New Ringtone.mp3"));
		
		items.add(this.setRingVo(R.raw.k, "00:22","359KB","k.MP3","Nokia Funny Tone.mp3"));
		items.add(this.setRingVo(R.raw.l, "00:18","283KB","l.MP3","Nokia Tamil.mp3"));
		items.add(this.setRingVo(R.raw.m, "00:16","35KB","m.MP3","Text Msg New.mp3"));
		items.add(this.setRingVo(R.raw.n, "00:28","439KB","n.MP3","Titanichindi.mp3"));
		items.add(this.setRingVo(R.raw.o, "00:14","299KB","o.MP3","Very Funny Ringtone.mp3"));
		items.add(this.setRingVo(R.raw.p, "00:07","116KB","p.MP3","Vilon Ringtone.mp3"));
		
		
	
		
        
		rings.put(Ring.Fashion.name(), items);
		progressRunning = true;
        currentIndex = 0;
        currentType = this.getIntent().getExtras().getString("type");
        items = rings.get(currentType);
        size = items.size();
        // MediaPlayer.create returns a prepared player, so message 0 can call start on it
        // directly.
        currentMediaPlayer = MediaPlayer.create(this, items.get(currentIndex).get_id());
        currentMediaPlayer.setOnCompletionListener(new OnCompletionListener() {
            public void onCompletion(MediaPlayer mp) {

				// This listener belongs only to the first player; message 1 replaces it with one
				// that wraps from the last entry back to 0.
				isFinished = true;
                if (currentIndex < size - 1) {
                    currentIndex = currentIndex + 1;
                    myHandler.sendEmptyMessage(1);
                }

            }
        });
        currentMediaPlayer.setOnErrorListener(new OnErrorListener() {
			
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				
				// Returning false marks the error as not handled, so MediaPlayer then calls the
				// completion listener, which moves to the next track.
				return false;
			}
		});

	}
	/**
	 * Builds one entry: raw resource id, length text, size text, file name, and the remark that
	 * serves both as the display title and as the saved file name.
	 */
	private RingVo setRingVo(int _id,String _len,String _size,String _name,String _remark){
		RingVo ringVo = new RingVo();
		ringVo.set_id(_id);
		ringVo.set_len(_len);
		ringVo.set_name(_name);
		ringVo.set_remark(_remark);
		ringVo.set_size(_size);
		return ringVo;
	}
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
		WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.player_view);

		// Dismissed right after the loader thread starts, so the dialog does not wait for loading
		// to finish.
		progressDialog = ProgressDialog.show(this,
				this.getResources().getString(R.string.note),
				this.getResources().getString(R.string.oneconfig), true);

		// Calls initRings once, then polls every 400 ms until the player exists and posts message
		// 0, so playback starts on the main thread. initPending keeps a later pass from rebuilding
		// the list.
		new Thread(new Runnable() {
			boolean initPending = true;
			public void run() {
				
					while (currentMediaPlayer == null) {
						try {
							if (initPending) {							
								initRings();
								initPending = false;
							}
							Thread.sleep(400);	
						} catch (InterruptedException e) {
							
						}
					}
					myHandler.sendEmptyMessage(0);
				
			}
		}).start();

		isFinished = false;
		progressDialog.dismiss();
        proBar = (SeekBar)this.findViewById(R.id.probar);

        btn_pause_play = (ImageButton)this.findViewById(R.id.btn_pause_play);
        btn_pause_play.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            	// Play and pause are ignored while isFinished is set by a completion, until the
            	// next track starts playing.
            	if (index<=size-1 && isFinished == false) {
            		if (currentMediaPlayer.isPlaying()) {
                        currentMediaPlayer.pause();
                        btn_pause_play.setBackgroundResource(R.drawable.s_play);
                    } else {
                        currentMediaPlayer.start();
                        btn_pause_play.setBackgroundResource(R.drawable.pause);
                    }
				}
            }
        });
        prevButton = (Button)this.findViewById(R.id.to_lef_ring);
        prevButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            	// Stepping back from entry 0 wraps to the last: with 16 entries, 0 goes to 15. The
            	// wrap branch neither stops the player nor clears isFinished; message 1 releases
            	// the old player and clears the flag after starting the new one.
            	if (currentIndex > 0) {
                    if (currentMediaPlayer != null && currentMediaPlayer.isPlaying()) {
                        currentMediaPlayer.stop();
                    }
                	currentIndex = currentIndex -1;
					isFinished = false;
                	myHandler.sendEmptyMessage(1);
				}else{
					currentIndex = size-1;
                	myHandler.sendEmptyMessage(1);
				}
            }
        });
        nextButton= (Button)this.findViewById(R.id.to_right_ring);
        nextButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stepping past the last entry wraps to 0: with 16 entries, 15 goes to 0. Message
                // 1 swaps the player in both branches.
                if (currentIndex<size-1) {
                    if (currentMediaPlayer != null && currentMediaPlayer.isPlaying()) {
                        currentMediaPlayer.stop();
                    }
                	currentIndex = currentIndex +1;
					isFinished = false;
                	myHandler.sendEmptyMessage(1);
				}else{
					currentIndex = 0;
                	myHandler.sendEmptyMessage(1);
				}
            }
        });
        this.btn_Ringtone = (Button)this.findViewById(R.id.btn_setRing);
        this.btn_Ringtone.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The kind is passed as "Ring", "Alarm" or "Sms", the strings that alert and
				// setRinged compare; the entry's remark becomes the saved file name.
				MusicView.this.alert(MusicView.this.getString(R.string.cub), MusicView.this.getString(R.string.isSetRing), "Ring", rings.get(currentType).get(currentIndex).get_id(),rings.get(currentType).get(currentIndex).get_remark());
			}
		});
        this.btn_Alarm=(Button)this.findViewById(R.id.btn_setAlarm);
        this.btn_Alarm.setOnClickListener(new OnClickListener() {
    	    @Override
    	    public void onClick(View v) {
    		    MusicView.this.alert(MusicView.this.getString(R.string.cub), MusicView.this.getString(R.string.isSetAlarm), "Alarm", rings.get(currentType).get(currentIndex).get_id(),rings.get(currentType).get(currentIndex).get_remark());
    	    }
        });
        this.btn_Notification =(Button)this.findViewById(R.id.btn_setSms);
        this.btn_Notification.setOnClickListener(new OnClickListener() {
    	    @Override
    	    public void onClick(View v) {
    		    MusicView.this.alert(MusicView.this.getString(R.string.cub), MusicView.this.getString(R.string.isSetNotification), "Sms", rings.get(currentType).get(currentIndex).get_id(),rings.get(currentType).get(currentIndex).get_remark());
    	    }
        });
        this.btn_Contact=(Button)this.findViewById(R.id.btn_setContact);
        this.btn_Contact.setOnClickListener(new OnClickListener() {

		@Override
		public void onClick(View v) {
			 // Hands the current entry's remark and raw id to ContactRing, with type set to "raw".
			 Intent  intent = new Intent ();
             Bundle  bundle = new Bundle();
             
             bundle.putString("type", "raw");
             bundle.putString("mp3", rings.get(currentType).get(currentIndex).get_remark());
             bundle.putInt("raw_id",  rings.get(currentType).get(currentIndex).get_id());
             intent.putExtras(bundle);
             intent.setClass(MusicView.this, ContactRing.class);
             MusicView.this.startActivity(intent);
		}
 	});	
        adView = (AdView)this.findViewById(R.id.adView);
        // Keywords come from the key1 string array, and the set drops duplicate entries.
        AdRequest request = new AdRequest();
        Set<String> keywords = new HashSet<String>();
        String[] keys = this.getResources().getStringArray(R.array.key1);
     	for(int i=0; i<keys.length; i++){
     		keywords.add(keys[i]);
     	}
        request.setKeywords(keywords);
        request.setTesting(false);
        adView.loadAd(request); 

	}
	@Override
	public void onDestroy(){
		// The ad view is destroyed before the activity's own teardown runs. The progress loop
		// ends and the player is released whether it plays or is paused.
		adView.destroy();
		progressRunning = false;
		if (currentMediaPlayer != null) {
			currentMediaPlayer.release();
		}
		super.onDestroy();
	}
	/**
	 * The bar's maximum is set only if the player is already playing. The first call starts the
	 * one thread that refreshes progress of the current player every 800 ms until
	 * progressRunning is cleared.
	 */
	public void goOn() {
		if (this.currentMediaPlayer != null && this.currentMediaPlayer.isPlaying()) {
        proBar.setMax(this.currentMediaPlayer.getDuration());
		}
		if (progressStarted) {
			return;
		}
		progressStarted = true;
		new Thread(new Runnable() {
			public void run() {
				// If a player call throws, for example on a player another thread has just
				// released, the sleep is skipped and the next pass runs at once.
				while (progressRunning) {
					try {
					    if (currentMediaPlayer != null && currentMediaPlayer.isPlaying()) {
                            proBar.setProgress(currentMediaPlayer.getCurrentPosition());
                        }

						Thread.sleep(800);
					} catch (Exception e) {
					}
				}
			}
		}).start();

	}

	public Handler myHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Message 0 comes once, from the loader thread. It is the only place that looks up
			// tv_title and tv_time, so message 1 depends on message 0 having run first.
			if (msg.what == 0) {

				Log.v("msg", "currentMediaPlayoer");

				currentMediaPlayer.start();

				goOn();

                tv_title = (TextView)MusicView.this.findViewById(R.id.music_title);
                // With 16 entries and currentIndex 2, the title reads "(3/16)   " followed by the
                // remark.
                tv_title.setText("(" + (currentIndex + 1) + "/" + items.size() + ")   " +rings.get(currentType).get(currentIndex).get_remark());
                tv_time =(TextView)MusicView.this.findViewById(R.id.music_time);
                tv_time.setText(rings.get(currentType).get(index).get_len());
			} else if (msg.what == 1) {
                // Message 1 swaps players: the old one is released before a new one is created for
                // currentIndex and started, then the labels and the bar maximum are refreshed.
                if (currentMediaPlayer != null) {
                    currentMediaPlayer.release();
                }

                currentMediaPlayer = MediaPlayer.create(MusicView.this,items.get(currentIndex).get_id());


                currentMediaPlayer.setOnCompletionListener(new OnCompletionListener() {
                    public void onCompletion(MediaPlayer mp) {

						isFinished = true;
                        if (currentIndex < size - 1) {
                            currentIndex = currentIndex + 1;
                            myHandler.sendEmptyMessage(1);
                        }else{
                        	currentIndex = 0;
                        	myHandler.sendEmptyMessage(1);
                        }

                    }
                });
                currentMediaPlayer.setOnErrorListener(new OnErrorListener() {
					
					@Override
					public boolean onError(MediaPlayer mp, int what, int extra) {

						
						return false;
					}
				});

				currentMediaPlayer.start();
				isFinished = false;
                tv_title.setText("(" + (currentIndex + 1) + "/" +items.size() + ")   " +rings.get(currentType).get(currentIndex).get_remark());
                tv_time.setText(rings.get(currentType).get(currentIndex).get_len());

                // Only resets the bar maximum now; the progress thread started on the first call
                // keeps running.
                goOn();

			}
		}
	};

	// set the ring
	public void setRing(int raw_id,String name ,String type) {

		// With no mounted card getSDPath gives "", so root starts at "/". The name is appended to
		// root with no separator, so any separator must come from the directory string.
		String root = this.getSDPath()+"/" + this.getString(R.string.recommand_dir);

		boolean exist = FileUtil.folderExistOrCreate(root);
		if (exist) {
			String filepath = root + name;
			// The copy is made only once; an existing file is reused as it is.
			if(!FileUtil.fileExist(filepath)){
				this.saveRawRingTocard(raw_id, filepath);
			}
			// A failed copy leaves no file, and then nothing is set.
			if (FileUtil.fileExist(filepath)) {
				this.setRinged(filepath,  type);
			}
		}

	}

	/**
	 * The three kinds follow the same steps. Look up the media row whose DATA column equals the
	 * path; if one exists, rewrite its flags so only the chosen kind is true, build its URI from
	 * the id in column 0 and make it the default. If none exists, insert a row for the file with
	 * those flags and make the returned URI the default. Any other type string does nothing and
	 * shows no toast.
	 */
	public void setRinged(String pathmp3,String type) {
		File sdfile = new File(pathmp3);
		ContentValues values;
		Uri newUri;
		Uri uri;
		Cursor cur;
		values = new ContentValues();
		// The audio table is chosen from the path, so a file on external storage maps to the
		// external table.
		uri = MediaStore.Audio.Media.getContentUriForPath(sdfile
				.getAbsolutePath());

		if (type.equals("Ring")) {
			cur = this.getContentResolver().query(
							uri,
							null,
							MediaStore.MediaColumns.DATA + "=?",
							new String[] { pathmp3 },
							null);

            String _id=null;

			if (cur.moveToFirst() && cur.getCount() > 0) {

				// Column 0 of the full projection is read as the row id.
				_id = cur.getString(0);

				values.put(MediaStore.Audio.Media.IS_RINGTONE, true);

				values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);

				values.put(MediaStore.Audio.Media.IS_ALARM, false);

				values.put(MediaStore.Audio.Media.IS_MUSIC, false);

				getContentResolver().update(uri,values,MediaStore.MediaColumns.DATA + "=?",new String[] { pathmp3 });
				// The row id is appended to the table URI: id 42 gives the table URI followed by
				// /42.
				newUri = ContentUris.withAppendedId(uri, Long.valueOf(_id));
				RingtoneManager.setActualDefaultRingtoneUri(MusicView.this,RingtoneManager.TYPE_RINGTONE, newUri);

			} else {
				values.put(MediaStore.MediaColumns.DATA, sdfile.getAbsolutePath());

				values.put(MediaStore.MediaColumns.TITLE, sdfile.getName());

				values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*");

				values.put(MediaStore.Audio.Media.IS_RINGTONE, true);

				values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);

				values.put(MediaStore.Audio.Media.IS_ALARM, false);

				values.put(MediaStore.Audio.Media.IS_MUSIC, false);

				// The URI returned by insert already names the new row, so no id lookup is needed.
				newUri = getContentResolver().insert(uri, values);

				RingtoneManager.setActualDefaultRingtoneUri(
						MusicView.this , RingtoneManager.TYPE_RINGTONE ,
						newUri);
			}
			cur.close();
			Toast.makeText(getApplicationContext(),R.string.setRingtoneSucceed, Toast.LENGTH_SHORT).show();

		} else if (type.equals("Alarm")) {

			// Same as the ringtone branch, but only IS_ALARM is true and the default set is
			// TYPE_ALARM.
			cur = this.getContentResolver().query(
							uri,
							null,
							MediaStore.MediaColumns.DATA + "=?",
							new String[] { pathmp3 },
							null);

            String _id = null;

			if (cur.moveToFirst() && cur.getCount() > 0) {
				_id = cur.getString(0);

				values.put(MediaStore.Audio.Media.IS_RINGTONE, false);
				values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
				values.put(MediaStore.Audio.Media.IS_ALARM, true);
				values.put(MediaStore.Audio.Media.IS_MUSIC, false);

				getContentResolver().update(uri, values,
						MediaStore.MediaColumns.DATA + "=?",
						new String[] { pathmp3 });
				newUri = ContentUris.withAppendedId(uri, Long.valueOf(_id));


				RingtoneManager.setActualDefaultRingtoneUri(
						MusicView.this, RingtoneManager.TYPE_ALARM,
						newUri);

			}else{
				values.put(MediaStore.MediaColumns.DATA,
						sdfile.getAbsolutePath());

				values.put(MediaStore.MediaColumns.TITLE, sdfile.getName());

				values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*");

				values.put(MediaStore.Audio.Media.IS_RINGTONE, false);

				values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);

				values.put(MediaStore.Audio.Media.IS_ALARM, true);

				values.put(MediaStore.Audio.Media.IS_MUSIC, false);

				newUri = getContentResolver().insert(uri, values);

				RingtoneManager.setActualDefaultRingtoneUri(
						MusicView.this , RingtoneManager.TYPE_ALARM ,
						newUri);
			}
			cur.close();
			Toast.makeText(getApplicationContext(),R.string.setAlarmSucceed,
					Toast.LENGTH_SHORT).show();
		} else if (type.equals("Sms")) {

			// "Sms" maps to the notification flag and to TYPE_NOTIFICATION.
			cur = this.getContentResolver().query(
							uri,
							null,
							MediaStore.MediaColumns.DATA + "=?",
							new String[] { pathmp3 },
							null);

            String _id=null;

			if (cur.moveToFirst() && cur.getCount() > 0) {
				_id = cur.getString(0);
				values.put(MediaStore.Audio.Media.IS_RINGTONE, false);
				values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
				values.put(MediaStore.Audio.Media.IS_ALARM, false);
				values.put(MediaStore.Audio.Media.IS_MUSIC, false);

				getContentResolver().update(
						uri,
						values,
						MediaStore.MediaColumns.DATA + "=?",
						new String[] { pathmp3 });
				newUri = ContentUris.withAppendedId(uri, Long.valueOf(_id));

				RingtoneManager
						.setActualDefaultRingtoneUri(
								MusicView.this,
								RingtoneManager.TYPE_NOTIFICATION, newUri);
			}else{
				values.put(MediaStore.MediaColumns.DATA,
						sdfile.getAbsolutePath());

				values.put(MediaStore.MediaColumns.TITLE, sdfile.getName());

				values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*");

				values.put(MediaStore.Audio.Media.IS_RINGTONE, false);

				values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);

				values.put(MediaStore.Audio.Media.IS_ALARM, false);

				values.put(MediaStore.Audio.Media.IS_MUSIC, false);

				newUri = getContentResolver().insert(uri, values);

				RingtoneManager.setActualDefaultRingtoneUri(
						MusicView.this, RingtoneManager.TYPE_NOTIFICATION,
						newUri);
			}
			cur.close();
			Toast.makeText(getApplicationContext(),R.string.setNotificationSucceed, Toast.LENGTH_SHORT).show();

		}

	}

	// get the sdcard path
	public String getSDPath() {
		// Returns the external storage root only when its state is MEDIA_MOUNTED, and the empty
		// string otherwise.
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
		String path = "";
		if (sdCardExist) {
			path = Environment.getExternalStorageDirectory().getAbsolutePath();
		}

		return path;
	}

	/**
	 * Back is consumed: it stops and releases the player and ends the progress loop while it is
	 * playing, and the activity finishes either way. Other keys, such as volume, are passed on.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (currentMediaPlayer != null
					&& currentMediaPlayer.isPlaying()) {
				currentMediaPlayer.stop();
				progressRunning = false;
				currentMediaPlayer.release();
			}
			MusicView.this.finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Shows a confirm dialog; OK passes the raw id and the file name to setRing with the same type
	 * string, so any type other than the three does nothing. Cancel only closes the dialog.
	 */
	public void alert(String msgTitle, String msgString,final String type,final int mp3,final String filename) {
		new AlertDialog.Builder(this)
		.setTitle(msgTitle)
		.setMessage(msgString)
		.setPositiveButton(MusicView.this.getResources().getString(R.string.ok),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (type.equals("Ring")) {
							MusicView.this.setRing(mp3,filename, "Ring");
						}
						if (type.equals("Alarm")) {
							MusicView.this.setRing(mp3, filename, "Alarm");
						}
						if (type.equals("Sms")) {
							MusicView.this
									.setRing(mp3,filename, "Sms");
						}
					}
				})
				.setNegativeButton(MusicView.this.getResources().getString(R.string.cancel),
						new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,
							int whichButton) {
					}
				}).show();
	}
	//save the file
	public void saveRawRingTocard(int raw_id,String saveFile){

	    // The buffer is sized by available() before reading, the loop reads until end of stream,
	    // and writefile then writes the whole array. IO failures show a toast and are logged, and
	    // the stream is closed in finally either way.
	    InputStream inputStream = null;
        try {
            inputStream = this.getResources().openRawResource(raw_id);
            byte[] data = new byte[inputStream.available()];

            while(( inputStream.read(data)) != -1){

            }
            this.writefile(data, saveFile);
        } catch (IOException e) {
            DisplayToast(e.toString());
            Log.i("setring", e.getMessage());
        }
        finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    Log.i("setring", e.getMessage());
                }
            }
        }

	}
	//write file
	public void writefile(byte[] data,String path){
		   FileOutputStream out;
		      try {
		         File file = new File(path);
		         // createNewFile leaves an existing file in place, and the stream then overwrites
		         // it. Failures are shown as a toast, and a partly written file is removed.
		         file.createNewFile();
		         out = new FileOutputStream(file);
		         try {
		            out.write(data);
		         } finally {
		            // Closing in finally keeps the stream from staying open when write throws; the
		            // outer catch then runs.
		            out.close();
		         }
		      } catch (IOException e) {
		         new File(path).delete();
		         DisplayToast(e.toString());
		      }
		   }
	//Text prompt
	public void DisplayToast(String message){
		// Shows the message briefly; used here for the IO errors of the copy and the write.
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}
}
