/*
 * Opens the contact picker as soon as the activity is created. When a contact comes back, it
 * copies the bundled raw track into a folder on external storage, unless a file with that name is
 * already there. It then writes that file's uri into the contact's custom ringtone column. The
 * launching intent must carry the "mp3" and "raw_id" extras, since the picker's result supplies
 * only the contact uri. The activity finishes after any result, so cancelling the picker just
 * closes it.
 */
package com.z1025.fun;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.ContactsContract;
import android.widget.Toast;

import com.z1025.until.FileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Lets the user pick a contact and gives it the track handed over by MusicView ("mp3" is
 * the file name, "raw_id" the raw resource) as its ringtone.
 */
public class ContactRing extends Activity {

	/**
	 * Request code that onActivityResult checks; a result for any other code skips the ringtone
	 * work but still finishes.
	 */
	private static final int PICK_CONTACT = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent pick = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
		this.startActivityForResult(pick, PICK_CONTACT);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled picker or a result without data goes straight to finish, leaving both the
		// file and the contact untouched.
		if (requestCode == PICK_CONTACT && resultCode == RESULT_OK && data != null) {
			// The extras come from the intent that started this activity, not from the picker's
			// result.
			Bundle bundle = this.getIntent().getExtras();
			// The same folder as MusicView.setRing, and the track is copied only when absent.
			String root = Environment.getExternalStorageDirectory().getAbsolutePath() + "/"
					+ this.getString(R.string.recommand_dir);
			File file = new File(root + bundle.getString("mp3"));
			try {
				if (FileUtil.folderExistOrCreate(root)) {
					if (!FileUtil.fileExist(file.getPath())) {
						this.copyRaw(bundle.getInt("raw_id"), file);
					}
					ContentValues values = new ContentValues();
					values.put(ContactsContract.Contacts.CUSTOM_RINGTONE, Uri.fromFile(file).toString());
					this.getContentResolver().update(data.getData(), values, null, null);
					Toast.makeText(getApplicationContext(), R.string.setContactSucceed, Toast.LENGTH_SHORT).show();
				}
			} catch (IOException e) {
				// A failed copy removes the partial file; otherwise the exists check above would
				// skip copying next time and keep a truncated track.
				file.delete();
				Toast.makeText(this, e.toString(), Toast.LENGTH_SHORT).show();
			}
		}
		this.finish();
	}

	private void copyRaw(int rawId, File file) throws IOException {
		InputStream in = this.getResources().openRawResource(rawId);
		FileOutputStream out = new FileOutputStream(file);
		try {
			byte[] buffer = new byte[4096];
			// read returns -1 at end of stream, and only the n bytes filled on each pass are
			// written.
			for (int n; (n = in.read(buffer)) != -1;) {
				out.write(buffer, 0, n);
			}
		} finally {
			in.close();
			out.close();
		}
	}
}
