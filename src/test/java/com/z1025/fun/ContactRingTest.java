/*
 * Drives the contact flow end to end on a started player. A contact row is inserted through the
 * contacts provider, and the player's contact button starts ContactRing. The test then answers
 * ContactRing's pick request with that contact's uri. pickContact reads the contact's
 * custom_ringtone column back, so each test checks the stored value, the copied file and the
 * latest toast. One test accepts the pick and the other cancels it.
 */
package com.z1025.fun;

import static com.z1025.fun.SetRingTest.copyOfFirstTrack;
import static com.z1025.fun.SetRingTest.firstTrack;
import static com.z1025.fun.StartAppTest.startPlayer;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract.Contacts;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;

/** Set as a contact's ringtone: the player's contact button, then the contact picker. */
@RunWith(RobolectricTestRunner.class)
public class ContactRingTest {

	/** Presses btn_setContact, opens ContactRing and answers its picker; returns the contact's ringtone. */
	private static String pickContact(int result) {
		MusicView player = startPlayer();
		ContentValues values = new ContentValues();
		values.put(Contacts.DISPLAY_NAME, "Ann");
		// insert returns a uri ending in the new _id, which the provider treats as one row on
		// query and update; that uri is handed back as the picked contact.
		Uri contact = player.getContentResolver().insert(Contacts.CONTENT_URI, values);
		player.findViewById(R.id.btn_setContact).performClick();
		// The intent the button started carries the extras ContactRing reads, and it is replayed
		// into a freshly built ContactRing.
		Intent intent = shadowOf(player).getNextStartedActivity();
		Activity contactRing = Robolectric.buildActivity(ContactRing.class, intent).setup().get();
		Intent pick = shadowOf(contactRing).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// receiveResult delivers this result to onActivityResult under the request code the picker
		// was started with.
		shadowOf(contactRing).receiveResult(pick, result, new Intent().setData(contact));
		// ContactRing must finish whether the pick was accepted or cancelled.
		assertTrue(contactRing.isFinishing());
		try (Cursor cursor = player.getContentResolver().query(contact, null, null, null, null)) {
			cursor.moveToFirst();
			// Null when the column was never written, which is what a cancelled pick must leave.
			return cursor.getString(cursor.getColumnIndex(Contacts.CUSTOM_RINGTONE));
		}
	}

	@Test
	public void thePickedContactGetsTheCopiedTrack() throws Exception {
		assertEquals(Uri.fromFile(copyOfFirstTrack()).toString(), pickContact(Activity.RESULT_OK));
		// The copy must hold exactly the bytes of raw a.mp3, the first track.
		assertArrayEquals(firstTrack(), Files.readAllBytes(copyOfFirstTrack().toPath()));
		assertEquals("Contact ringtone set", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void cancellingThePickerChangesNothing() {
		// Cancelling must also skip the copy, so no file appears under ringtones and no toast is
		// shown.
		assertNull(pickContact(Activity.RESULT_CANCELED));
		assertFalse(copyOfFirstTrack().exists());
		assertNull(ShadowToast.getTextOfLatestToast());
	}
}
