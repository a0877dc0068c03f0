/*
 * Covers the three system sound buttons: each click opens a confirm dialog, and the test presses
 * OK or Cancel. The helpers locate the external copy of the first track and the raw file it must
 * match. They also read the single MediaStore row as a string such as "1 1000". The tests check
 * that the first OK copies the track and inserts the row. Later OKs must update that same row and
 * leave an existing copy untouched, and Cancel must write nothing.
 */
package com.z1025.fun;

import static com.z1025.fun.StartAppTest.startPlayer;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.DialogInterface;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/** Set as ringtone / alarm / notification: button, confirm dialog, OK or Cancel. */
@RunWith(RobolectricTestRunner.class)
public class SetRingTest {

	/**
	 * The internal audio collection, answered by the provider registered under the media
	 * authority; a row's uri is this one with its _id appended.
	 */
	static final Uri AUDIO = Uri.parse("content://media/internal/audio/media");

	static File copyOfFirstTrack() {
		// Where the first track, titled Baby.mp3 in the player, is expected to be copied.
		return new File(Environment.getExternalStorageDirectory(), "ringtones/Baby.mp3");
	}

	static byte[] firstTrack() throws Exception {
		// Read from the source tree, relative to the directory the tests run in, as the bytes the
		// copy must equal.
		return Files.readAllBytes(new File("src/main/res/raw/a.mp3").toPath());
	}

	private static void confirm(MusicView player, int button, int answer) {
		player.findViewById(button).performClick();
		// The dialog opened by the click is the latest one, and its positive or negative button is
		// pressed.
		ShadowAlertDialog.getLatestAlertDialog().getButton(answer).performClick();
		ShadowLooper.idleMainLooper();
	}

	/** The flags of the only MediaStore row: _id, ringtone, alarm, notification, music. */
	private static String row(MusicView player) {
		try (Cursor cursor = player.getContentResolver().query(AUDIO, null, null, null, null)) {
			// Exactly one row must exist, so repeated OKs must never insert a duplicate.
			assertEquals(1, cursor.getCount());
			cursor.moveToFirst();
			// The _id comes first, then the four flags joined with no separator; after the
			// ringtone OK, row 1 with only is_ringtone set reads "1 1000".
			return cursor.getString(0) + " " + cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media.IS_RINGTONE))
					+ cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media.IS_ALARM))
					+ cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media.IS_NOTIFICATION))
					+ cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media.IS_MUSIC));
		}
	}

	@Test
	public void firstOkCopiesTheTrackInsertsItAndMakesItTheRingtone() throws Exception {
		MusicView player = startPlayer();
		confirm(player, R.id.btn_setRing, DialogInterface.BUTTON_POSITIVE);
		assertArrayEquals(firstTrack(), Files.readAllBytes(copyOfFirstTrack().toPath()));
		assertEquals("1 1000", row(player));
		// The default ringtone points at row 1 of the audio collection.
		assertEquals(Uri.withAppendedPath(AUDIO, "1"),
				RingtoneManager.getActualDefaultRingtoneUri(player, RingtoneManager.TYPE_RINGTONE));
		assertEquals("Ringtone set", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void laterOksUpdateTheSameRowAndKeepTheCopy() throws Exception {
		MusicView player = startPlayer();
		confirm(player, R.id.btn_setRing, DialogInterface.BUTTON_POSITIVE);
		// Overwriting the copy with a single byte makes any recopy visible, because a recopied
		// file would match the raw track again.
		Files.write(copyOfFirstTrack().toPath(), new byte[] { 1 });

		confirm(player, R.id.btn_setAlarm, DialogInterface.BUTTON_POSITIVE);
		// The alarm OK clears the ringtone flag and sets only is_alarm, still on row 1.
		assertEquals("1 0100", row(player));
		assertEquals(Uri.withAppendedPath(AUDIO, "1"),
				RingtoneManager.getActualDefaultRingtoneUri(player, RingtoneManager.TYPE_ALARM));
		assertEquals("Alarm sound set", ShadowToast.getTextOfLatestToast());

		confirm(player, R.id.btn_setSms, DialogInterface.BUTTON_POSITIVE);
		assertEquals("1 0010", row(player));
		assertEquals(Uri.withAppendedPath(AUDIO, "1"),
				RingtoneManager.getActualDefaultRingtoneUri(player, RingtoneManager.TYPE_NOTIFICATION));
		assertEquals("Notification sound set", ShadowToast.getTextOfLatestToast());
		// The one-byte file survived both OKs, so an existing copy is never rewritten.
		assertArrayEquals(new byte[] { 1 }, Files.readAllBytes(copyOfFirstTrack().toPath()));
	}

	@Test
	public void cancelChangesNothing() {
		MusicView player = startPlayer();
		confirm(player, R.id.btn_setRing, DialogInterface.BUTTON_NEGATIVE);
		assertFalse(copyOfFirstTrack().exists());
		try (Cursor cursor = player.getContentResolver().query(AUDIO, null, null, null, null)) {
			assertEquals(0, cursor.getCount());
		}
		// No default ringtone was written to the system settings.
		assertNull(RingtoneManager.getActualDefaultRingtoneUri(player, RingtoneManager.TYPE_RINGTONE));
		assertNull(ShadowToast.getTextOfLatestToast());
	}
}
