/*
 * Exercises the player's controls on a player started the way the launcher opens it. It covers
 * play/pause, previous and next with wraparound across 16 tracks, automatic advance on completion
 * or error, and the back key. After each change of track, assertPlaying checks that a new
 * MediaPlayer replaced the old one and that the old one was released. It also checks that the
 * title and length show the new track. Thread snapshots taken before an action check that skipping
 * adds no progress thread and that closing the player lets its threads end.
 */
package com.z1025.fun;

import static com.z1025.fun.StartAppTest.mediaPlayer;
import static com.z1025.fun.StartAppTest.startPlayer;
import static com.z1025.fun.StartAppTest.text;
import static com.z1025.fun.StartAppTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/** The player screen's controls, through the player as the launcher opens it. */
@RunWith(RobolectricTestRunner.class)
public class PlayerTest {

	private static void press(MusicView player, int id) {
		// performClick runs the click handler, and idling the main looper then runs whatever it
		// posted before the caller asserts.
		player.findViewById(id).performClick();
		ShadowLooper.idleMainLooper();
	}

	/** Checks that the given track plays, is shown, and replaced the previous player. */
	private static MediaPlayer assertPlaying(MusicView player, MediaPlayer previous, String title,
			String time) {
		MediaPlayer current = mediaPlayer(player);
		assertNotSame(previous, current);
		// END is the shadow's state after release, so this shows the previous track was released,
		// not merely stopped.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(previous).getState());
		assertTrue(current.isPlaying());
		assertEquals(title, text(player, R.id.music_title));
		assertEquals(time, text(player, R.id.music_time));
		return current;
	}

	private static int background(MusicView player) {
		// getCreatedFromResId gives the drawable resource the button's background was loaded from,
		// which tells the play icon from the pause icon.
		return shadowOf(player.findViewById(R.id.btn_pause_play).getBackground()).getCreatedFromResId();
	}

	private static void assertPauseAndResume(MusicView player, MediaPlayer track) {
		press(player, R.id.btn_pause_play);
		assertFalse(track.isPlaying());
		// While paused the button shows s_play; while playing it shows pause.
		assertEquals(R.drawable.s_play, background(player));
		press(player, R.id.btn_pause_play);
		assertTrue(track.isPlaying());
		assertEquals(R.drawable.pause, background(player));
	}

	/** The live threads, other than the earlier ones, that run MusicView's code, such as its progress loop. */
	private static Set<Thread> playerThreadsBesides(Set<Thread> earlier) {
		Set<Thread> threads = new HashSet<>();
		Thread.getAllStackTraces().forEach((thread, stack) -> {
			for (StackTraceElement frame : stack) {
				// A thread counts when any frame of its stack belongs to MusicView or a nested or
				// anonymous class of it, whose names start with MusicView's name. Threads already
				// in the earlier snapshot are skipped.
				if (!earlier.contains(thread) && frame.getClassName().startsWith(MusicView.class.getName())) {
					threads.add(thread);
				}
			}
		});
		return threads;
	}

	@Test
	public void playPauseTogglesAlsoAfterATrackEndedByItself() {
		MusicView player = startPlayer();
		MediaPlayer first = mediaPlayer(player);
		assertPauseAndResume(player, first);
		// Every source is 29000 ms long, so advancing the clock by DURATION plays track 1 to its
		// end and the player moves on to track 2 by itself.
		ShadowLooper.idleMainLooper(StartAppTest.DURATION, TimeUnit.MILLISECONDS);
		MediaPlayer second = assertPlaying(player, first, "(2/16)   Baby ringtone.mp3", "00:28");
		assertPauseAndResume(player, second);
	}

	@Test
	public void previousAndNextStepAndWrapAtBothEnds() {
		MusicView player = startPlayer();
		// Snapshot taken after start-up, so the progress thread already running is excluded from
		// the check below.
		Set<Thread> threads = Thread.getAllStackTraces().keySet();
		MediaPlayer track = mediaPlayer(player);
		press(player, R.id.to_lef_ring);
		// Previous from track 1 wraps to track 16.
		track = assertPlaying(player, track, "(16/16)   Vilon Ringtone.mp3", "00:07");
		press(player, R.id.to_lef_ring);
		track = assertPlaying(player, track, "(15/16)   Very Funny Ringtone.mp3", "00:14");
		press(player, R.id.to_right_ring);
		track = assertPlaying(player, track, "(16/16)   Vilon Ringtone.mp3", "00:07");
		press(player, R.id.to_right_ring);
		// Next from track 16 wraps to track 1.
		assertPlaying(player, track, "(1/16)   Baby.mp3", "00:29");
		// Four track changes must not leave any extra thread running player code.
		assertEquals("one progress thread serves every track", Collections.emptySet(),
				playerThreadsBesides(threads));
	}

	@Test
	public void aCompletedOrFailedTrackStartsTheNextAndTheLastWrapsToTheFirst() {
		MusicView player = startPlayer();
		MediaPlayer track = mediaPlayer(player);
		shadowOf(track).invokeCompletionListener();
		ShadowLooper.idleMainLooper();
		track = assertPlaying(player, track, "(2/16)   Baby ringtone.mp3", "00:28");
		// An error is handled like a completion: track 2 moves on to track 3.
		shadowOf(track).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
		ShadowLooper.idleMainLooper();
		assertPlaying(player, track, "(3/16)   Baby laugh.mp3", "00:20");
		// Three presses from track 3 go to 2, then 1, then wrap to 16.
		for (int i = 0; i < 3; i++) {
			press(player, R.id.to_lef_ring);
		}
		// Read again after the presses, since each press replaced the MediaPlayer.
		track = mediaPlayer(player);
		assertEquals("(16/16)   Vilon Ringtone.mp3", text(player, R.id.music_title));
		shadowOf(track).invokeCompletionListener();
		ShadowLooper.idleMainLooper();
		assertPlaying(player, track, "(1/16)   Baby.mp3", "00:29");
	}

	@Test
	public void backStopsAndReleasesThePlayingTrackAndClosesThePlayer() {
		MusicView player = startPlayer();
		MediaPlayer track = mediaPlayer(player);
		player.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(track).getState());
		assertTrue(player.isFinishing());
	}

	@Test
	public void aPausedPlayerIsReleasedWhenClosedAndOtherKeysArePassedOn() {
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		MusicView player = startPlayer();
		MediaPlayer track = mediaPlayer(player);
		// false means the activity did not consume volume-up, leaving it to the system.
		assertFalse(player.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
		press(player, R.id.btn_pause_play);
		player.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(player.isFinishing());
		// Finishing alone does not destroy the activity here, so onDestroy is called directly to
		// check that the paused track is released.
		player.onDestroy();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(track).getState());
		// Polls because the player's threads may still be running when onDestroy returns.
		waitFor(() -> playerThreadsBesides(before).isEmpty());
	}
}
