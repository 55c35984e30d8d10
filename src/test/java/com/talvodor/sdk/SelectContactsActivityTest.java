/*
 * Drives the invite-friends flow from start to finish. ROKOReferral opens SelectContactsActivity,
 * which loads contacts from the nested provider, filters them as text is typed and builds an SMS
 * intent for the picked numbers. The provider answers both contact queries and phone-number
 * queries. It can also hold one filtered query on its own thread, so the test can check that a
 * slow, stale search does not overwrite the result of a newer one.
 */
package com.talvodor.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.rokolabs.lib.rokostickers.R;
import com.talvodor.sdk.data.Contact;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SelectContactsActivityTest extends StartedSdk {

	/** The device's contacts: id, name, then its numbers. */
	public static class Contacts extends ContentProvider {
		static final String[][] PEOPLE = { { "1", "Ann", "111", "222" }, { "2", "Bob", "333" }, { "3", "Cy" } };
		/**
		 * Every Uri asked for, in order; read at the end to prove that a filter query for "Bo" was
		 * made.
		 */
		static final List<Uri> queried = new ArrayList<Uri>();
		/** Queries filtered by "A" wait for this, on the thread kept here. */
		static final CountDownLatch heldA = new CountDownLatch(1);
		/**
		 * volatile because it is written on the loader's worker thread and read by the test thread
		 * inside await.
		 */
		static volatile Thread heldThread;

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			queried.add(uri);
			// Phone queries are recognised by their path and matched on a selection of the exact
			// form "contact_id=<id>". Any other form returns no numbers, and the selection must
			// not be null on this path.
			if (uri.getPath().startsWith("/data/phones")) {
				MatrixCursor numbers = new MatrixCursor(new String[] { "data1" });
				for (String[] p : PEOPLE) {
					if (selection.equals("contact_id=" + p[0])) {
						for (int i = 2; i < p.length; i++) {
							numbers.addRow(new Object[] { p[i] });
						}
					}
				}
				return numbers;
			}
			// A filter Uri supplies a name prefix in its last segment. Any other contacts Uri
			// lists everyone, since the empty prefix matches every name.
			String filter = uri.getPath().startsWith("/contacts/filter/") ? uri.getLastPathSegment() : "";
			// Only the exact filter "A" blocks, for up to ten seconds. This lets the test start a
			// newer "Bo" search while the "A" search is still running.
			if (filter.equals("A")) {
				heldThread = Thread.currentThread();
				try {
					heldA.await(10, TimeUnit.SECONDS);
				} catch (InterruptedException e) {
					throw new AssertionError(e);
				}
			}
			MatrixCursor people = new MatrixCursor(projection);
			for (String[] p : PEOPLE) {
				// Rows with no number, such as Cy, are left out. The filter is a plain prefix on
				// the name, so "An" keeps only Ann.
				if (p.length > 2 && p[1].startsWith(filter)) {
					Object[] row = new Object[projection.length];
					// Values are placed by column name into whatever projection the activity asks
					// for. A projection without _id or display_name gives index -1, and the row
					// write throws.
					row[Arrays.asList(projection).indexOf("_id")] = p[0];
					row[Arrays.asList(projection).indexOf("display_name")] = p[1];
					people.addRow(row);
				}
			}
			return people;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/**
	 * Renders the adapter as name/phone pairs. A contact with two numbers appears once per number,
	 * for example Ann/111 Ann/222.
	 */
	private String listed(ListView list) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Contact c = (Contact) list.getAdapter().getItem(i);
			sb.append(c.name).append('/').append(c.phone).append(' ');
		}
		return sb.toString().trim();
	}

	private void tap(ListView list, int position) {
		// A fresh row view is built and clicked, so any selection it makes has to be held outside
		// the view.
		list.getAdapter().getView(position, null, list).performClick();
	}

	@Test
	public void invitePageListsFiltersAndTextsPickedContacts() throws InterruptedException {
		// Registered under the contacts authority before the page opens, so every query the
		// activity makes reaches this provider.
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
		new ROKOReferral().inviteFriendsPage(app);
		Intent started = nextStarted();
		assertEquals(SelectContactsActivity.class.getName(), started.getComponent().getClassName());
		SelectContactsActivity a = Robolectric.buildActivity(SelectContactsActivity.class, started).setup().get();
		ListView list = a.findViewById(R.id.listview);
		// Loading is asynchronous, so await runs the main looper until the list matches. Cy is
		// absent because he has no number.
		await(() -> listed(list).equals("Ann/111 Ann/222 Bob/333"));
		View send = a.findViewById(R.id.send);
		// Send stays hidden until at least one contact is picked.
		assertEquals(View.GONE, send.getVisibility());
		tap(list, 0);
		assertEquals(View.VISIBLE, send.getVisibility());
		EditText edit = a.findViewById(R.id.edit);
		edit.setText("An");
		await(() -> listed(list).equals("Ann/111 Ann/222"));
		// After filtering, a rebuilt row for Ann/111 still shows as selected, so the pick survives
		// the new list.
		assertEquals(View.VISIBLE, list.getAdapter().getView(0, null, list).findViewById(R.id.select).getVisibility());

		// "A" is typed and at once replaced by "Bo". The "A" query blocks in the provider while
		// the "Bo" query finishes first.
		edit.setText("A");
		edit.setText("Bo");
		await(() -> listed(list).equals("Bob/333"));
		await(() -> Contacts.heldThread != null);
		// Releasing the held "A" query and joining its thread lets its late result reach the main
		// looper. The list must still read Bob/333, which shows the stale result was dropped.
		Contacts.heldA.countDown();
		Contacts.heldThread.join(10000);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Bob/333", listed(list));
		assertTrue(Contacts.queried.contains(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_FILTER_URI, "Bo")));
		tap(list, 0);
		send.performClick();
		Intent sms = nextStarted();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		// Ann's first number, picked before filtering, and Bob's number, picked after, are joined
		// with commas.
		assertEquals("smsto:111,333", sms.getDataString());
		assertNotNull(sms.getStringExtra("sms_body"));

		// The top-left control is expected to close the page.
		a.findViewById(R.id.top_left).performClick();
		assertTrue(a.isFinishing());
	}
}
