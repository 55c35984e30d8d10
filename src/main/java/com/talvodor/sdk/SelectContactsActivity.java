/*
 * Lets the user pick phone contacts and send them one SMS invitation. Each text change in the
 * search box, or an Enter key release, calls updateData. updateData queries the contacts provider
 * on a new thread and posts the result back to the UI thread, where it replaces datas and
 * refreshes the list. Tapping a row toggles that contact in selects, which keeps its picks across
 * reloads. send joins the chosen numbers into a single smsto address.
 */
package com.talvodor.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.rokolabs.lib.rokostickers.R;
import com.talvodor.sdk.data.Contact;

import java.util.ArrayList;
import java.util.List;

public class SelectContactsActivity extends Activity {
	private ListView mListView;
	private EditText mEditText;
	private ProgressBar loading;

	private View sendView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_select_contacts);
		loading = (ProgressBar) findViewById(R.id.loading);
		mListView = (ListView) findViewById(R.id.listview);
		sendView = findViewById(R.id.send);
		
		mEditText = (EditText) findViewById(R.id.edit);
		mEditText.addTextChangedListener(new TextWatcher() {

			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				updateData(s.toString());
			}
		});
		mEditText.setOnKeyListener(new View.OnKeyListener() {
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Enter re-runs the current query. Returning false also leaves the key event to
				// the default handling.
				if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
					updateData(mEditText.getText().toString());
				}
				return false;
			}
		});

		datas = new ArrayList<Contact>();
		selects = new ArrayList<Contact>();
		adapter = new ContactAdapter();
		mListView.setAdapter(adapter);
		
		// The box starts empty, so the first load uses the unfiltered contact list and passes the
		// stale-result check below.
		updateData("");
	}

	private void updateData(String text) {
		// The spinner stays up until the result for the current text arrives. A result for older
		// text leaves it visible until the newer one lands.
		loading.setVisibility(View.VISIBLE);
		sendView.setVisibility(View.GONE);
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				final List<Contact> result = getLocalContacts(SelectContactsActivity.this, text);
				// Views may only be touched on the UI thread, hence the post. The adapter reads
				// datas, so the list is replaced there too, together with the refresh.
				mListView.post(new Runnable() {
					
					@Override
					public void run() {
						// A query for older text can finish last; only the current text's
						// result is shown.
						if (!text.equals(mEditText.getText().toString())) {
							return;
						}
						datas = result;
						adapter.notifyDataSetChanged();
						loading.setVisibility(View.GONE);
					}
				});
			}
		}).start();
	}

	/**
	 * Routes clicks by view id: top_left closes the screen and send opens the SMS app. Other ids
	 * do nothing.
	 */
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.top_left) {
			finish();
		} else if (id == R.id.send) {
			send();
		}
	}

	private void send() {
		StringBuffer sb = new StringBuffer();
		for (Contact c : selects) {
			sb.append(c.phone+",");
		}
		// Each number is followed by a comma, so cutting at the last comma drops the trailing one:
		// phones 111 and 222 give "111,222," and then "111,222". selects must be non-empty here,
		// or lastIndexOf returns -1 and substring throws.
		String receiver =sb.toString().substring(0, sb.lastIndexOf(","));
		// The smsto URI with comma-separated numbers addresses all picked contacts at once.
		// sms_body is the extra that carries the prefilled message text.
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + receiver));  
		intent.putExtra("sms_body", "invite you...");  
		startActivity(intent);
	}

	/**
	 * datas holds the rows now shown and is replaced only on the UI thread. selects holds the
	 * picked contacts across searches.
	 */
	private List<Contact> datas;
	private List<Contact> selects;
	private ContactAdapter adapter;

	class ContactAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return datas.size();
		}

		@Override
		public Object getItem(int position) {
			return datas.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Positions serve as ids, so an id does not stay with a contact after a reload.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.item_select_constacts, null);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			final Contact entry = (Contact) getItem(position);

			holder.bindData(entry);
			// The listener is set on every bind because a recycled row may now show a different
			// contact.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					
					// Contacts are equal by name and phone, so a selection outlives a reload.
					if (selects.contains(entry)) {
						selects.remove(entry);
					} else {
						selects.add(entry);
					}
					// Redraws every row so the tick and number visibility follow the new
					// selection.
					notifyDataSetChanged();
					sendView.setVisibility(selects.isEmpty() ? View.GONE : View.VISIBLE);
				}
			});

			return convertView;
		}

	}

	class ViewHolder {
		public TextView name;
		public TextView tel;
		public ImageView select;

		public ViewHolder(View v) {
			name = (TextView) v.findViewById(R.id.name);
			tel = (TextView) v.findViewById(R.id.tel);
			select = (ImageView) v.findViewById(R.id.select);
		}

		public void bindData(Contact entry) {
			name.setText(entry.name);
			tel.setText(entry.phone);

			// Unselected rows show only the name. The number and tick appear once the contact is
			// picked.
			int vis = View.GONE;
			if (selects.contains(entry)) {
				vis = View.VISIBLE;
			}
			tel.setVisibility(vis);
			select.setVisibility(vis);
		}
	}
	
	private List<Contact> getLocalContacts(Context ctx, String filterText)  {
		List<Contact> tempList = new ArrayList<Contact>();
		String[] CONTACTS_SUMMARY_PROJECTION =  new String[] {  
			ContactsContract.Contacts._ID,  
			ContactsContract.Contacts.DISPLAY_NAME,  
			ContactsContract.Contacts.CONTACT_STATUS,  
			ContactsContract.Contacts.CONTACT_PRESENCE,  
			ContactsContract.Contacts.PHOTO_ID,  
			ContactsContract.Contacts.LOOKUP_KEY,  
		};
		String select = "((" + ContactsContract.Contacts.DISPLAY_NAME + " NOTNULL) AND ("
			+ ContactsContract.Contacts.HAS_PHONE_NUMBER + "=1) AND (" // 这个字段是：如果给联系人至少设置过一个电话号码，则返回1，否则返回0
			+ ContactsContract.Contacts.DISPLAY_NAME + " != '' ))";
		
		Uri baseUri;  
		// Non-empty text goes through the provider's filter URI, which matches contacts by name.
		// Encoding keeps characters such as a slash from breaking the path.
		if(!TextUtils.isEmpty(filterText)) {
			baseUri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_FILTER_URI, Uri.encode(filterText));  
		} else {
			baseUri = ContactsContract.Contacts.CONTENT_URI;  
		}
		// Rows are sorted by display name in the locale's collation. This method runs on the
		// worker thread started by updateData, because it issues one extra query per contact.
		Cursor cur =ctx.getContentResolver().query(baseUri, CONTACTS_SUMMARY_PROJECTION, select, null, "display_name COLLATE LOCALIZED ASC");
		if (cur!=null) {
			while (cur.moveToNext()) {
				String name = cur.getString(cur.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
				int id = cur.getInt(cur.getColumnIndex(ContactsContract.Contacts._ID));
				
				// Reads this contact's phone numbers. Each non-empty number becomes its own
				// Contact, so a person with two numbers appears twice.
				Cursor numberCur = ctx.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, "contact_id=" + id, null, null);
				if (numberCur!=null) {
					while (numberCur.moveToNext()) {
						String number = numberCur.getString(numberCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DATA1));
						if(!TextUtils.isEmpty(number)) {
							tempList.add(new Contact(name, number));
						}
					}
					// Each cursor is closed after reading. A null cursor simply yields no rows.
					numberCur.close();
				}
				
			}
			cur.close();
		}
		return tempList;
	}
}
