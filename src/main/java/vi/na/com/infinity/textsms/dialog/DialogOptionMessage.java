/*
 * Shows a dialog for one conversation summary and lets the user choose how to open it. The
 * constructor builds the window and wires the radios, their labels and the OK button. It then
 * loads that contact's messages through DatabaseManager.getConverstation. The radios and labels
 * all write one shared field, option, which defaults to 1. OK reads it and opens the system SMS
 * app for option 1, MessagerActivity for option 2 or WhatsAppActivity for option 3, passing the
 * loaded messages to the last two, and then dismisses the dialog.
 */
package vi.na.com.infinity.textsms.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import vi.na.com.infinity.textsms.R;
import vi.na.com.infinity.textsms.activity.MessagerActivity;
import vi.na.com.infinity.textsms.activity.WhatsAppActivity;
import vi.na.com.infinity.textsms.common.Const;
import vi.na.com.infinity.textsms.database.DatabaseManager;
import vi.na.com.infinity.textsms.model.ItemConverstation;
import vi.na.com.infinity.textsms.model.ItemListConverstation;

public class DialogOptionMessage extends Dialog implements View.OnClickListener{
	private Context context;
	private ItemListConverstation itemListConverstation;
	private RadioButton rdOption1, rdOption2, rdOption3;
	private TextView tvOption1, tvOption2, tvOption3;
	private Button btnOK;
	private int option;
	private final static int OPTION_1 = 1;
	private final static int OPTION_2 = 2;
	private final static int OPTION_3 = 3;
	private static final String TAGG = DialogOptionMessage.class.getSimpleName();
	private ArrayList<ItemConverstation> arrConver = new ArrayList<>();

	public DialogOptionMessage(@NonNull Context context, ItemListConverstation itemListConverstation) {
		super(context);
		this.itemListConverstation = itemListConverstation;
		this.context = context;
		// Must come before setContentView; Android rejects window feature requests after content
		// is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Replaces the default dialog background with a transparent one, so only the inflated
		// layout's own drawing shows.
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setContentView(R.layout.dialog_option_message);
		initViews();
		queryData();
	}

	private void queryData() {
		// With a null item nothing is loaded and arrConver stays empty, so OK then only dismisses,
		// whichever option is chosen.
		if(null != itemListConverstation){
			arrConver.clear();
			// Only messages stored under exactly this phone are loaded.
			arrConver.addAll(DatabaseManager.getInstance(context).getConverstation(itemListConverstation.getContactPhone()));
			for (ItemConverstation item: arrConver) {
				Log.d(TAGG, item.getContactName() + ", " + item.getContactPhone() + ": " + item.getContent());
			}
		}else {
			Toast.makeText(context, "itemListConverstation:= " + itemListConverstation, Toast.LENGTH_SHORT).show();
		}
	}

	private void initViews() {
		// Rd Button
		rdOption1 = (RadioButton) findViewById(R.id.rd_option_1);
		rdOption2 = (RadioButton) findViewById(R.id.rd_option_2);
		rdOption3 = (RadioButton) findViewById(R.id.rd_option_3);

		rdOption1.setOnClickListener(this);
		rdOption2.setOnClickListener(this);
		rdOption3.setOnClickListener(this);

		// TextView
		tvOption1 = (TextView) findViewById(R.id.tv_option_1);
		tvOption2 = (TextView) findViewById(R.id.tv_option_2);
		tvOption3 = (TextView) findViewById(R.id.tv_option_3);

		// The label sets option itself, because a call to setChecked does not fire the radio's
		// click listener.
		tvOption3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				rdOption3.setChecked(true);
				option = OPTION_3;
			}
		});

		tvOption2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				rdOption2.setChecked(true);
				option = OPTION_2;
			}
		});

		tvOption1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				rdOption1.setChecked(true);
				option = OPTION_1;
			}
		});

		// Default is OPTION_1
		rdOption1.setChecked(true);
		option = OPTION_1;


		// Button
		btnOK = (Button) findViewById(R.id.btn_ok);
		btnOK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (option){
					case OPTION_1:
						if(null != itemListConverstation){
							// Builds an "sms:" URI addressed to the contact's phone for
							// ACTION_VIEW, which opens an SMS app on that number.
							Intent intent = new Intent(Intent.ACTION_VIEW, Uri.fromParts("sms",  itemListConverstation.getContactPhone(), null));
							context.startActivity(intent);
						}
						break;

					case OPTION_2:
						// An empty message list starts nothing, but the dialog is still dismissed
						// below.
						if(null != arrConver && arrConver.size()>0){
							Intent iMessager = new Intent(context, MessagerActivity.class);
							// Passes the list under the key the message screens read, which
							// requires ItemConverstation to be Parcelable.
							iMessager.putParcelableArrayListExtra(Const.KEY_ARRAY_CONVERSTATION, arrConver);
							context.startActivity(iMessager);
						}
						break;

					case OPTION_3:
						if(null != arrConver && arrConver.size()>0){
							Intent iWhatApp = new Intent(context, WhatsAppActivity.class);
							iWhatApp.putParcelableArrayListExtra(Const.KEY_ARRAY_CONVERSTATION, arrConver);
							// WhatsAppActivity loads the messages itself, by the phone under this key.
							iWhatApp.putExtra(Const.KEY_PHONE_QUERY_DB, itemListConverstation.getContactPhone());
							context.startActivity(iWhatApp);
						}
						break;
				}

				// Runs for every option, whether or not an activity was started.
				dismiss();
			}
		});


	}

	/**
	 * Only the three radios register this listener, so the cast holds.
	 */
	@Override
	public void onClick(View view) {
		// Reads the state after the click; option changes only when the click left the radio
		// checked.
		boolean checked = ((RadioButton) view).isChecked();
		switch (view.getId()){
			case R.id.rd_option_1:
				if(checked){
					option = OPTION_1;
				}
				break;

			case R.id.rd_option_2:
				if(checked){
					option = OPTION_2;
				}
				break;

			case R.id.rd_option_3:
				if (checked){
					option = OPTION_3;
				}
				break;
		}
	}
}
