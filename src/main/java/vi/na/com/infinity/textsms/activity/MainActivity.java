/*
 * Runs the start screen. Four text fields describe a contact and a reply delay, and create hands
 * them to InputConverstationActivity. A RecyclerView lists the saved conversations that
 * DatabaseManager returns. onCreate wires the views and creates the adapter once in listAdapter,
 * and onResume fills it, so onResume relies on onCreate having run first. A tap on a row opens
 * DialogOptionMessage for that row's item.
 */
package vi.na.com.infinity.textsms.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import vi.na.com.infinity.textsms.PermissionUtils;
import vi.na.com.infinity.textsms.R;
import vi.na.com.infinity.textsms.adapter.ListAdapter;
import vi.na.com.infinity.textsms.common.Const;
import vi.na.com.infinity.textsms.database.DatabaseManager;
import vi.na.com.infinity.textsms.dialog.DialogOptionMessage;
import vi.na.com.infinity.textsms.model.ItemContact;

/**
 * The start screen: a contact and a reply delay for a new conversation, and the saved
 * conversations, each opened through DialogOptionMessage.
 */
public class MainActivity extends AppCompatActivity
        implements View.OnClickListener, ListAdapter.OnItemWhatAppClickListener {
    /**
     * These are read only when create is tapped, so whatever the fields hold at that moment goes
     * into the intent, unchanged and untrimmed.
     */
    private EditText edtContactName, edtContactPhone, edtAvatarPath, edtTimeDelay;
    private ListAdapter listAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        edtContactName = (EditText) findViewById(R.id.edt_contact_name);
        edtContactPhone = (EditText) findViewById(R.id.edt_contact_phone);
        edtAvatarPath = (EditText) findViewById(R.id.edt_avatar_path);
        edtTimeDelay = (EditText) findViewById(R.id.edt_time_delay);
        findViewById(R.id.btn_create).setOnClickListener(this);
        findViewById(R.id.btn_list_whatsapp).setOnClickListener(this);

        listAdapter = new ListAdapter(this, R.layout.item_list_whatsapp);
        // The activity is the row listener, so row taps arrive in onClickItemConverstation below.
        listAdapter.setOnItemWhatAppClickListener(this);
        RecyclerView rcList = (RecyclerView) findViewById(R.id.rc_list_converstation);
        rcList.setLayoutManager(new LinearLayoutManager(this));
        rcList.setAdapter(listAdapter);

        // Avatars are image files on the phone's storage.
        String[] needPermissions = PermissionUtils.checkNeedPermission(this,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        // An empty array means nothing is missing, and then no request is made.
        if (needPermissions.length > 0) {
            ActivityCompat.requestPermissions(this, needPermissions, 0);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A conversation saved on the compose screen shows once this screen comes back.
        listAdapter.setArr(DatabaseManager.getInstance(this).getListConver());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_create:
                Intent input = new Intent(this, InputConverstationActivity.class);
                input.putExtra(Const.KEY_ITEM_CONTACT, new ItemContact(edtContactName.getText().toString(),
                        edtContactPhone.getText().toString(), edtAvatarPath.getText().toString()));
                // The delay travels as raw text, not as a number, so an empty field arrives as an
                // empty string.
                input.putExtra(Const.KEY_TIME_DELAY, edtTimeDelay.getText().toString());
                startActivity(input);
                break;
            case R.id.btn_list_whatsapp:
                startActivity(new Intent(this, ListWhatappActivity.class));
                break;
        }
    }

    @Override
    public void onClickItemConverstation(int pos) {
        // pos is the adapter position of the tapped row, and getItem turns it into the saved
        // conversation the dialog acts on.
        new DialogOptionMessage(this, listAdapter.getItem(pos)).show();
    }
}
