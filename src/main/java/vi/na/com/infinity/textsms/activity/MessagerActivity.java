/*
 * Shows one conversation as a chat list. getData copies the parcelled messages from the intent,
 * picks the avatar path and builds the adapter. initViews then titles the screen with the first
 * message's contact name and attaches that adapter to a vertical RecyclerView. getData must run
 * before initViews, because initViews reads the arrConver and messagerAdapter that getData fills.
 */
package vi.na.com.infinity.textsms.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import vi.na.com.infinity.textsms.R;
import vi.na.com.infinity.textsms.adapter.MessagerAdapter;
import vi.na.com.infinity.textsms.common.Const;
import vi.na.com.infinity.textsms.model.ItemConverstation;

/**
 * Shows one conversation Messenger-style, from the messages passed under
 * Const.KEY_ARRAY_CONVERSTATION.
 */
public class MessagerActivity extends AppCompatActivity implements View.OnClickListener {
    private ImageView imvBack;
    private TextView tvNameContact;
    private RecyclerView rcMessager;
    private ArrayList<ItemConverstation> arrConver = new ArrayList<>();
    private MessagerAdapter messagerAdapter;
    /**
     * This stays empty when no message carries an image, and that empty value is what the adapter
     * then receives.
     */
    private String imagePath = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_messager);
        getData();
        initViews();
    }

    private void getData() {
        arrConver.addAll(getIntent().<ItemConverstation>getParcelableArrayListExtra(Const.KEY_ARRAY_CONVERSTATION));
        // As in WhatsAppActivity, the last row that has an image wins.
        for (ItemConverstation conver : arrConver) {
            // Example: the paths "a.png", "", "b.png" leave imagePath as "b.png", because an empty
            // path never overwrites an earlier one.
            if (!conver.getPathImage().equals("")) {
                imagePath = conver.getPathImage();
            }
        }
        messagerAdapter = new MessagerAdapter(this, arrConver, imagePath);
    }

    private void initViews() {
        imvBack = (ImageView) findViewById(R.id.imv_back);
        imvBack.setOnClickListener(this);
        tvNameContact = (TextView) findViewById(R.id.tv_name_contact);
        // The title comes from the first message, so the intent must carry at least one message.
        tvNameContact.setText(arrConver.get(0).getContactName());
        rcMessager = (RecyclerView) findViewById(R.id.rc_messager);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        rcMessager.setLayoutManager(manager);
        rcMessager.setItemAnimator(new DefaultItemAnimator());
        rcMessager.setAdapter(messagerAdapter);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imv_back:
                // Back only closes this screen; nothing is saved or returned to the caller.
                finish();
                break;
        }
    }
}
