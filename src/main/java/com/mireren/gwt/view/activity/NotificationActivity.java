/*
 * Shows a full-screen popup that pages through stored notification messages. Messages live in the
 * "Status_Notification" preferences under keys that are integer indexes written as strings. Each
 * value is JSON with title and description, or plain text. The start index comes from the "sta"
 * extra. Next walks the other indexes upward and cancels the system notification with the same id
 * as each one is shown. Clear, back, and reaching a missing index all wipe the stored messages and
 * close the activity.
 */
package com.mireren.gwt.view.activity;

import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.mireren.gwt.R;
import com.mireren.gwt.base.App;
import com.mireren.gwt.utils.ToastUtil;

import org.json.JSONObject;

public class NotificationActivity extends FragmentActivity implements View.OnClickListener {
	SharedPreferences sp = App.getContext().getSharedPreferences("Status_Notification", 0);

	/**
	 * Fallback title used when a message has no parsable title.
	 */
	String titles = "云帆";
	String title = "";
	String description = "";
	/**
	 * Next index to read on the Next button; counting starts at 1, not at the start index.
	 */
	int currentIndex = 1;
	int startIndex = 0;
	private TextView tv_title;
	private TextView tv_description;
	NotificationManager mNotificationManager;

	private Context mContext;
	private String descriptions;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		this.setContentView(R.layout.pop_notification);
		mContext = this;
		tv_title = (TextView) this.findViewById(R.id.n_title);
		tv_description = (TextView) this.findViewById(R.id.description);
		findViewById(R.id.btn_clear).setOnClickListener(this);
		findViewById(R.id.btn_next).setOnClickListener(this);
		mNotificationManager = (NotificationManager) this.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
		startIndex = this.getIntent().getIntExtra("sta", 0);
		descriptions = sp.getString("" + startIndex, "");
		// No stored message for the start index means nothing to show, so the user is told and the
		// activity closes.
		if ("".equals(descriptions)) {
			ToastUtil.makeText(mContext, getString(R.string.read_massage)).show();
			finish();
		} else
			createDialog(descriptions);
	}

	/**
	 * A parse failure leaves title empty, so the fallback title is shown with the raw stored
	 * string as the text.
	 */
	public void createDialog(String descriptions) {
		if (!TextUtils.isEmpty(descriptions)) {
			try {
				JSONObject json = new JSONObject(descriptions);
				title = json.getString("title");
				description = json.getString("description");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		tv_title.setText(("".equals(title) ? titles : title) + "");
		tv_description.setText(("".equals(title) ? descriptions : description) + "");

	}

	@Override
	public void onClick(View v) {
		String descriptions;
		switch (v.getId()) {
		case R.id.btn_next:
			// Skips the entry already shown at start. With sta=3, successive Next presses show 1,
			// 2, then 4.
			if (currentIndex == startIndex) {
				currentIndex = startIndex + 1;
			}
			descriptions = sp.getString("" + currentIndex, "");
			// The notification id equals the preference index, so viewing a message also removes
			// its notification.
			mNotificationManager.cancel(currentIndex);
			currentIndex++;
			if (!TextUtils.isEmpty(descriptions)) {
				// Reset so that a failed parse does not keep the previous message's title.
				title = description = "";
				try {
					JSONObject json = new JSONObject(descriptions);
					title = json.getString("title");
					description = json.getString("description");
				} catch (Exception e) {
					e.printStackTrace();
				}
				tv_title.setText(("".equals(title) ? titles : title) + "");
				tv_description.setText(("".equals(title) ? descriptions : description) + "");
			} else {
				// The first missing index ends paging, so a gap stops the sequence even if later
				// entries exist; all stored messages are then deleted.
				ToastUtil.makeText(mContext, getString(R.string.no_massage)).show();
				sp.edit().clear().commit();
				finish();
			}
			break;
		case R.id.btn_clear:
			ToastUtil.makeText(mContext, getString(R.string.clear_massage)).show();
			mNotificationManager.cancelAll();
			sp.edit().clear().commit();
			finish();
			break;
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// The back key is consumed on both down and up, but back() runs only on the first
		// non-repeating down event.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
				back();
			}
			return true;
		} else {
			return super.dispatchKeyEvent(event);
		}
	}

	/**
	 * Behaves like the clear button without the toast.
	 */
	private void back() {
		sp.edit().clear().commit();
		mNotificationManager.cancelAll();
		finish();
	}

}
