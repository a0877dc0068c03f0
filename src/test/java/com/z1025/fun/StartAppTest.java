/*
 * Provides the start-up shared by every player test and checks the player's first screen. Each
 * test calls startPlayer first. It fixes every media source at 29000 ms, mounts external storage
 * and registers DeviceProvider for the media and contacts authorities. It then builds MainActivity
 * and builds MusicView from the intent the launcher started. startPlayer returns only once a title
 * is shown. The other helpers read a TextView's text, fetch the player's currentMediaPlayer field
 * by reflection, and poll a condition while draining the main looper.
 */
package com.z1025.fun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Environment;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import host.DeviceProvider;

/**
 * Starts the app in Robolectric as a user does: the host's part (media, a mounted card, the
 * phone's providers), then the launcher, whose intent opens the player.
 */
@RunWith(RobolectricTestRunner.class)
public class StartAppTest {

	/**
	 * The length in milliseconds given to every media source; it becomes the seek bar's maximum,
	 * and idling this long ends a track.
	 */
	static final int DURATION = 29000;

	static MusicView startPlayer() {
		ShadowMediaPlayer.setMediaInfoProvider(
				(DataSource source) -> new ShadowMediaPlayer.MediaInfo(DURATION, 0));
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Robolectric.setupContentProvider(DeviceProvider.class, "media");
		Robolectric.setupContentProvider(DeviceProvider.class, "com.android.contacts");
		Activity launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The launcher only starts the player and must finish itself.
		assertTrue(launcher.isFinishing());
		Intent intent = shadowOf(launcher).getNextStartedActivity();
		MusicView player = Robolectric.buildActivity(MusicView.class, intent).setup().get();
		// Waits until the title is non-empty; waitFor drains the main looper between polls.
		waitFor(() -> text(player, R.id.music_title).length() > 0);
		return player;
	}

	static void waitFor(BooleanSupplier condition) {
		// At most 100 polls 50 ms apart, about 5 seconds, after which the final check fails with
		// "timed out".
		for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
			ShadowLooper.idleMainLooper();
		}
		assertTrue("timed out", condition.getAsBoolean());
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static MediaPlayer mediaPlayer(MusicView player) {
		// currentMediaPlayer is read by reflection, since the player exposes no getter for it.
		return ReflectionHelpers.getField(player, "currentMediaPlayer");
	}

	@Test
	public void launcherOpensThePlayingFirstTrack() {
		MusicView player = startPlayer();
		assertEquals("(1/16)   Baby.mp3", text(player, R.id.music_title));
		assertEquals("00:29", text(player, R.id.music_time));
		assertTrue(mediaPlayer(player).isPlaying());
		SeekBar bar = player.findViewById(R.id.probar);
		assertEquals(DURATION, bar.getMax());
		// After 5 s of looper time, the bar must reach 5000 out of its 29000 maximum.
		ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
		waitFor(() -> bar.getProgress() >= 5000);
	}

	@Test
	public void adBannerShowsTheKey1KeywordsUntilThePlayerIsDestroyed() {
		MusicView player = startPlayer();
		String banner = text(player, R.id.adView);
		for (String keyword : player.getResources().getStringArray(R.array.key1)) {
			assertTrue(banner, banner.contains(keyword));
		}
		// Destroying the player must clear the banner.
		player.onDestroy();
		assertEquals("", text(player, R.id.adView));
	}
}
