/*
 * Lets the user keep up to ten phone-book entries, each a display name and a phone number, and
 * send them to a wearable through FissionSdkBleManage. Each slot has a pick button that opens the
 * system contact picker and a delete button that blanks the slot on screen. onClick records the
 * slot in selectedContact before launching the picker, and onActivityResult reads that field to
 * know which slot gets the picked name and first number. Slot text is loaded from the private
 * preferences file "x1DataXee7" when the view is built, and only save-all writes the on-screen
 * slots back to that file and pushes the filled ones to the device. Delete-all clears the file,
 * reloads the screen from it and pushes an empty list.
 */
package com.brimerix.xeefit.Menu.Settings.Contacts;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.fission.wear.sdk.v2.FissionSdkBleManage;
import com.fission.wear.sdk.v2.bean.PhoneBook;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.brimerix.xeefit.MainActivity;
import com.brimerix.xeefit.MainApplication;
import com.brimerix.xeefit.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements View.OnClickListener so the twenty per-slot pick and delete buttons share one
 * handler, onClick, which tells them apart by view id.
 */
public class ContactSettingsFragment extends Fragment implements View.OnClickListener {

    /**
     * Built by initializeViewHolder in each onCreateView. Every other method reaches the slot
     * views through it, so it must be set before init, showLabels or deleteContact run.
     */
    private ViewHolder mViewHolder;

    private KProgressHUD hud;
    /**
     * The slot number, 1 to 10, that the next pick or delete acts on. A value of 0 means no slot,
     * and then showLabels and deleteContact change nothing. onClick sets it, and onActivityResult
     * resets it to 0 after any result with request code 1.
     */
    private int selectedContact = 0;
    /**
     * Log tag that onClick uses for each button press.
     */
    private static final String TAG = "Notification";

    /**
     * Creates the fragment with no arguments; its slot contents come from the preferences file
     * once the view is built.
     */
    public static Fragment newInstance() {
        ContactSettingsFragment fragment = new ContactSettingsFragment();
        return fragment;
    }

    /**
     * Looks up the ten slot rows and the two bulk buttons in the inflated layout and wires their
     * click handlers. The layout must contain every id used here, because each found view is
     * dereferenced when its listener is set.
     */
    private void initializeViewHolder(View view) {
        mViewHolder = new ViewHolder();
        mViewHolder.name1 = (TextView) view.findViewById(R.id.tv_fragment_settings_contact_name_1);
        mViewHolder.number1 = (TextView) view.findViewById(R.id.tv_fragment_settings_contact_number_1);
        mViewHolder.get1 = (ImageView) view.findViewById(R.id.bt_fragment_settings_contact_get_1);
        mViewHolder.del1 = (ImageView) view.findViewById(R.id.bt_fragment_settings_contact_del_1);
        mViewHolder.name2 = (TextView) view.findViewById(R.id.tv_fragment_settings_contact_name_2);
        mViewHolder.number2 = (TextView) view.findViewById(R.id.tv_fragment_settings_contact_number_2);
        mViewHolder.get2 = (ImageView) view.findViewById(R.id.bt_fragment_settings_contact_get_2);
        mViewHolder.del2 = (ImageView) view.findViewById(R.id.bt_fragment_settings_contact_del_2);
        mViewHolder.name3 = (TextView) view.findViewById(R.id.tv_fragment_settings_contact_name_3);
        mViewHolder.number3 = (TextView) view.findViewById(R.id.tv_fragment_settings_contact_number_3);
        mViewHolder.get3 = (ImageView) view.findViewById(R.id.bt_fragment_settings_contact_get_3);
        mViewHolder.del3 = (ImageView) view.findViewById(R.id.bt_fragment_settings_contact_del_3);
        mViewHolder.name4 = (TextView) view.findViewById(R.id.tv_fragment_settings_contact_name_4);
        mViewHolder.number4 = (TextView) view.findViewById(R.id.tv_fragment_settings_contact_number_4);
        mViewHolder.get4 = (ImageView) view.findViewById(R.id.bt_fragment_settings_contact_get_4);
        mViewHolder.del4 = (ImageView) view.findViewById(R.id.bt_fragment_settings_contact_del_4);
        mViewHolder.name5 = (TextView) view.findViewById(R.id.tv_fragment_settings_contact_name_5);
        mViewHolder.number5 = (TextView) view.findViewById(R.id.tv_fragment_settings_contact_number_5);
        mViewHolder.get5 = (ImageView) view.findViewById(R.id.bt_fragment_settings_contact_get_5);
        mViewHolder.del5 = (ImageView) view.findViewById(R.id.bt_fragment_settings_contact_del_5);
        mViewHolder.name6 = (TextView) view.findViewById(R.id.tv_fragment_settings_contact_name_6);
        mViewHolder.number6 = (TextView) view.findViewById(R.id.tv_fragment_settings_contact_number_6);
        mViewHolder.get6 = (ImageView) view.findViewById(R.id.bt_fragment_settings_contact_get_6);
        mViewHolder.del6 = (ImageView) view.findViewById(R.id.bt_fragment_settings_contact_del_6);
        mViewHolder.name7 = (TextView) view.findViewById(R.id.tv_fragment_settings_contact_name_7);
        mViewHolder.number7 = (TextView) view.findViewById(R.id.tv_fragment_settings_contact_number_7);
        mViewHolder.get7 = (ImageView) view.findViewById(R.id.bt_fragment_settings_contact_get_7);
        mViewHolder.del7 = (ImageView) view.findViewById(R.id.bt_fragment_settings_contact_del_7);
        mViewHolder.name8 = (TextView) view.findViewById(R.id.tv_fragment_settings_contact_name_8);
        mViewHolder.number8 = (TextView) view.findViewById(R.id.tv_fragment_settings_contact_number_8);
        mViewHolder.get8 = (ImageView) view.findViewById(R.id.bt_fragment_settings_contact_get_8);
        mViewHolder.del8 = (ImageView) view.findViewById(R.id.bt_fragment_settings_contact_del_8);
        mViewHolder.name9 = (TextView) view.findViewById(R.id.tv_fragment_settings_contact_name_9);
        mViewHolder.number9 = (TextView) view.findViewById(R.id.tv_fragment_settings_contact_number_9);
        mViewHolder.get9 = (ImageView) view.findViewById(R.id.bt_fragment_settings_contact_get_9);
        mViewHolder.del9 = (ImageView) view.findViewById(R.id.bt_fragment_settings_contact_del_9);
        mViewHolder.name10 = (TextView) view.findViewById(R.id.tv_fragment_settings_contact_name_10);
        mViewHolder.number10 = (TextView) view.findViewById(R.id.tv_fragment_settings_contact_number_10);
        mViewHolder.get10 = (ImageView) view.findViewById(R.id.bt_fragment_settings_contact_get_10);
        mViewHolder.del10 = (ImageView) view.findViewById(R.id.bt_fragment_settings_contact_del_10);

        mViewHolder.saveAll = (Button) view.findViewById(R.id.bt_fragment_settings_contact_save_all);
        mViewHolder.deleteAll = (Button) view.findViewById(R.id.bt_fragment_settings_contact_del_all);

        // Writes all ten slots to preferences and builds the list sent to the device. A slot
        // counts as filled only when its name text is non-empty; an empty name stores both name
        // and number as empty strings, even if the number view holds text. Filled slots keep slot
        // order in the list, so with only slots 1 and 3 filled the list has two entries and slot 3
        // sits at index 1.
        mViewHolder.saveAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                SharedPreferences.Editor editor;
                // Same file and keys that init reads, so the next time the view is built the slots
                // come back as saved here.
                editor = MainApplication.getInstance().getSharedPreferences("x1DataXee7", Context.MODE_PRIVATE).edit();
                List<PhoneBook> phoneBooks = new ArrayList<>();

                if (!mViewHolder.name1.getText().toString().equals(""))
                {
                    // Each put is followed by apply(), which commits the editor's pending change
                    // to the in-memory preferences at once and writes it to disk in the
                    // background.
                    editor.putString("name1", mViewHolder.name1.getText().toString()).apply();
                    editor.putString("number1", mViewHolder.number1.getText().toString()).apply();
                    // The name text is passed as both the first and the second PhoneBook argument,
                    // with the number third.
                    phoneBooks.add(new PhoneBook(mViewHolder.name1.getText().toString(), mViewHolder.name1.getText().toString(), mViewHolder.number1.getText().toString()));
                }
                else
                {
                    // Empty strings are stored instead of removing the keys, so contains() stays
                    // true in init and the reloaded view shows a blank slot rather than the
                    // layout's own text.
                    editor.putString("name1", "").apply();
                    editor.putString("number1", "").apply();
                }
                if (!mViewHolder.name2.getText().toString().equals(""))
                {
                    editor.putString("name2", mViewHolder.name2.getText().toString()).apply();
                    editor.putString("number2", mViewHolder.number2.getText().toString()).apply();
                    phoneBooks.add(new PhoneBook(mViewHolder.name2.getText().toString(), mViewHolder.name2.getText().toString(), mViewHolder.number2.getText().toString()));
                }
                else
                {
                    editor.putString("name2", "").apply();
                    editor.putString("number2", "").apply();
                }
                if (!mViewHolder.name3.getText().toString().equals("")) {editor.putString("name3", mViewHolder.name3.getText().toString()).apply();
                    editor.putString("number3", mViewHolder.number3.getText().toString()).apply();
                    phoneBooks.add(new PhoneBook(mViewHolder.name3.getText().toString(), mViewHolder.name3.getText().toString(), mViewHolder.number3.getText().toString()));
                }
                else
                {
                    editor.putString("name3", "").apply();
                    editor.putString("number3", "").apply();
                }
                if (!mViewHolder.name4.getText().toString().equals(""))
                {
                    editor.putString("name4", mViewHolder.name4.getText().toString()).apply();
                    editor.putString("number4", mViewHolder.number4.getText().toString()).apply();
                    phoneBooks.add(new PhoneBook(mViewHolder.name4.getText().toString(), mViewHolder.name4.getText().toString(), mViewHolder.number4.getText().toString()));
                }
                else
                {
                    editor.putString("name4", "").apply();
                    editor.putString("number4", "").apply();
                }
                if (!mViewHolder.name5.getText().toString().equals(""))
                {
                    editor.putString("name5", mViewHolder.name5.getText().toString()).apply();
                    editor.putString("number5", mViewHolder.number5.getText().toString()).apply();
                    phoneBooks.add(new PhoneBook(mViewHolder.name5.getText().toString(), mViewHolder.name5.getText().toString(), mViewHolder.number5.getText().toString()));
                }
                else
                {
                    editor.putString("name5", "").apply();
                    editor.putString("number5", "").apply();
                }
                if (!mViewHolder.name6.getText().toString().equals(""))
                {
                    editor.putString("name6", mViewHolder.name6.getText().toString()).apply();
                    editor.putString("number6", mViewHolder.number6.getText().toString()).apply();
                    phoneBooks.add(new PhoneBook(mViewHolder.name6.getText().toString(), mViewHolder.name6.getText().toString(), mViewHolder.number6.getText().toString()));
                }
                else
                {
                    editor.putString("name6", "").apply();
                    editor.putString("number6", "").apply();
                }
                if (!mViewHolder.name7.getText().toString().equals(""))
                {
                    editor.putString("name7", mViewHolder.name7.getText().toString()).apply();
                    editor.putString("number7", mViewHolder.number7.getText().toString()).apply();
                    phoneBooks.add(new PhoneBook(mViewHolder.name7.getText().toString(), mViewHolder.name7.getText().toString(), mViewHolder.number7.getText().toString()));
                }
                else
                {
                    editor.putString("name7", "").apply();
                    editor.putString("number7", "").apply();
                }
                if (!mViewHolder.name8.getText().toString().equals(""))
                {
                    editor.putString("name8", mViewHolder.name8.getText().toString()).apply();
                    editor.putString("number8", mViewHolder.number8.getText().toString()).apply();
                    phoneBooks.add(new PhoneBook(mViewHolder.name8.getText().toString(), mViewHolder.name8.getText().toString(), mViewHolder.number8.getText().toString()));
                }
                else
                {
                    editor.putString("name8", "").apply();
                    editor.putString("number8", "").apply();
                }
                if (!mViewHolder.name9.getText().toString().equals(""))
                {
                    editor.putString("name9", mViewHolder.name9.getText().toString()).apply();
                    editor.putString("number9", mViewHolder.number9.getText().toString()).apply();
                    phoneBooks.add(new PhoneBook(mViewHolder.name9.getText().toString(), mViewHolder.name9.getText().toString(), mViewHolder.number9.getText().toString()));
                }
                else
                {
                    editor.putString("name9", "").apply();
                    editor.putString("number9", "").apply();
                }
                if (!mViewHolder.name10.getText().toString().equals(""))
                {
                    editor.putString("name10", mViewHolder.name10.getText().toString()).apply();
                    editor.putString("number10", mViewHolder.number10.getText().toString()).apply();
                    phoneBooks.add(new PhoneBook(mViewHolder.name10.getText().toString(), mViewHolder.name10.getText().toString(), mViewHolder.number10.getText().toString()));
                }
                else
                {
                    editor.putString("name10", "").apply();
                    editor.putString("number10", "").apply();
                }

                // Sends the whole list in one call; if every name is empty the list is empty, the
                // same as delete-all sends.
                FissionSdkBleManage.getInstance().setPhoneBooks(phoneBooks);
            }
        });
        // Clears every slot in the preferences, refreshes the views from them and then sends an
        // empty phone book to the device.
        mViewHolder.deleteAll.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                SharedPreferences.Editor editor;
                editor = MainApplication.getInstance().getSharedPreferences("x1DataXee7", Context.MODE_PRIVATE).edit();

                // Keys are set to empty strings rather than removed, so init below finds each key
                // and blanks its slot view.
                editor.putString("name1", "").apply();
                editor.putString("number1", "").apply();
                editor.putString("name2", "").apply();
                editor.putString("number2", "").apply();
                editor.putString("name3", "").apply();
                editor.putString("number3", "").apply();
                editor.putString("name4", "").apply();
                editor.putString("number4", "").apply();
                editor.putString("name5", "").apply();
                editor.putString("number5", "").apply();
                editor.putString("name6", "").apply();
                editor.putString("number6", "").apply();
                editor.putString("name7", "").apply();
                editor.putString("number7", "").apply();
                editor.putString("name8", "").apply();
                editor.putString("number8", "").apply();
                editor.putString("name9", "").apply();
                editor.putString("number9", "").apply();
                editor.putString("name10", "").apply();
                editor.putString("number10", "").apply();

                // Runs after the puts. apply() has already updated the in-memory preferences, so
                // init reads the empty values and clears all twenty text views.
                init();

                // Sent after the views are cleared, so the device gets the same empty state that
                // the screen and the preferences now hold.
                List<PhoneBook> phoneBooks = new ArrayList<>();
                FissionSdkBleManage.getInstance().setPhoneBooks(phoneBooks);
            }
        });

        // All twenty per-slot buttons route to this fragment's onClick, which picks the slot and
        // the action from the view id.
        mViewHolder.get1.setOnClickListener(this);
        mViewHolder.del1.setOnClickListener(this);
        mViewHolder.get2.setOnClickListener(this);
        mViewHolder.del2.setOnClickListener(this);
        mViewHolder.get3.setOnClickListener(this);
        mViewHolder.del3.setOnClickListener(this);
        mViewHolder.get4.setOnClickListener(this);
        mViewHolder.del4.setOnClickListener(this);
        mViewHolder.get5.setOnClickListener(this);
        mViewHolder.del5.setOnClickListener(this);
        mViewHolder.get6.setOnClickListener(this);
        mViewHolder.del6.setOnClickListener(this);
        mViewHolder.get7.setOnClickListener(this);
        mViewHolder.del7.setOnClickListener(this);
        mViewHolder.get8.setOnClickListener(this);
        mViewHolder.del8.setOnClickListener(this);
        mViewHolder.get9.setOnClickListener(this);
        mViewHolder.del9.setOnClickListener(this);
        mViewHolder.get10.setOnClickListener(this);
        mViewHolder.del10.setOnClickListener(this);
    }
    /**
     * Copies stored names and numbers into the slot views. A slot is touched only when its name
     * key exists; its number is then read with an empty default, so a missing number key shows as
     * blank. With no saved data the views keep their layout text. Called when the view is built
     * and by delete-all; it reads preferences and writes nothing.
     */
    void init()
    {
        // Reads the same private file that save-all and delete-all write.
        SharedPreferences sharedPreferences = MainApplication.getInstance().getSharedPreferences("x1DataXee7", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor;
        editor = sharedPreferences.edit();

        // Presence is checked on the name key only, and the number is read along with it.
        if (sharedPreferences.contains("name1"))
        {
            mViewHolder.name1.setText(sharedPreferences.getString("name1", ""));
            mViewHolder.number1.setText(sharedPreferences.getString("number1", ""));
        }
        if (sharedPreferences.contains("name2"))
        {
            mViewHolder.name2.setText(sharedPreferences.getString("name2", ""));
            mViewHolder.number2.setText(sharedPreferences.getString("number2", ""));
        }
        if (sharedPreferences.contains("name3"))
        {
            mViewHolder.name3.setText(sharedPreferences.getString("name3", ""));
            mViewHolder.number3.setText(sharedPreferences.getString("number3", ""));
        }
        if (sharedPreferences.contains("name4"))
        {
            mViewHolder.name4.setText(sharedPreferences.getString("name4", ""));
            mViewHolder.number4.setText(sharedPreferences.getString("number4", ""));
        }
        if (sharedPreferences.contains("name5"))
        {
            mViewHolder.name5.setText(sharedPreferences.getString("name5", ""));
            mViewHolder.number5.setText(sharedPreferences.getString("number5", ""));
        }
        if (sharedPreferences.contains("name6"))
        {
            mViewHolder.name6.setText(sharedPreferences.getString("name6", ""));
            mViewHolder.number6.setText(sharedPreferences.getString("number6", ""));
        }
        if (sharedPreferences.contains("name7"))
        {
            mViewHolder.name7.setText(sharedPreferences.getString("name7", ""));
            mViewHolder.number7.setText(sharedPreferences.getString("number7", ""));
        }
        if (sharedPreferences.contains("name8"))
        {
            mViewHolder.name8.setText(sharedPreferences.getString("name8", ""));
            mViewHolder.number8.setText(sharedPreferences.getString("number8", ""));
        }
        if (sharedPreferences.contains("name9"))
        {
            mViewHolder.name9.setText(sharedPreferences.getString("name9", ""));
            mViewHolder.number9.setText(sharedPreferences.getString("number9", ""));
        }
        if (sharedPreferences.contains("name10"))
        {
            mViewHolder.name10.setText(sharedPreferences.getString("name10", ""));
            mViewHolder.number10.setText(sharedPreferences.getString("number10", ""));
        }
    }

    /**
     * Fills the slot views from preferences; the view argument is not read.
     */
    private void initializeViewData(View view)
    {
        init();
    }

    /**
     * Handles the contact picker that onClick starts with request code 1. On RESULT_OK it queries
     * the picked contact URI and, for each row, reads the contact's id and display name, then the
     * first phone number stored for that id. A contact with no phone number leaves its slot
     * unchanged. selectedContact is reset to 0 for every request-code-1 result, a cancelled pick
     * included, so a later result with no fresh pick fills no slot.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK)
            {
                // The picker returns the chosen contact as a content URI in the result intent's
                // data.
                Uri contactData = data.getData();
                Cursor c = MainActivity.getInstance().getContentResolver()
                        .query(contactData, null, null, null, null);

                // Every row the cursor returns is handled. Each row with a phone number overwrites
                // the same selected slot, so when there are several rows the last one with a
                // number stays on screen.
                if (c != null && c.getCount() > 0)
                {
                    while (c.moveToNext())
                    {
                        // Column indices are looked up by name for each row; getColumnIndex
                        // returns -1 when a column is absent.
                        String id = c.getString(c.getColumnIndex(ContactsContract.Contacts._ID));
                        String name = c.getString(c.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                        Log.i("Names", name);

                        // Stays empty when the contact has no phone rows, which skips the slot
                        // update below.
                        String no = "";
                        // Query the first phone number of the contact
                        Cursor phones = MainActivity.getInstance().getContentResolver()
                                .query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{id}, null);
                        // Only the first phone row is read, and no sort order is passed, so a
                        // contact with several numbers gives whichever one the provider returns
                        // first.
                        if (phones.moveToNext())
                        {
                            no = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                            Log.i("Number", no);
                        }
                        // Closed for each contact row before the next phone query is made.
                        phones.close();

                        // The picked values reach only the screen here; they are not stored or
                        // sent until save-all is pressed.
                        if (!no.equals(""))
                               showLabels(name, no);
                    }
                }
                // Closed outside the count check, so an empty cursor is released too.
                if (c != null)
                    c.close();
            }
            selectedContact = 0;
        }
    }

    /**
     * Writes a picked name and number into the slot numbered by selectedContact. Values outside 1
     * to 10, including the reset value 0, match no branch and change nothing.
     */
    void showLabels(String n, String num)
    {
        if (selectedContact == 1)
        {
            mViewHolder.name1.setText(n);
            mViewHolder.number1.setText(num);
        }
        else if (selectedContact == 2)
        {
            mViewHolder.name2.setText(n);
            mViewHolder.number2.setText(num);
        }
        else if (selectedContact == 3)
        {
            mViewHolder.name3.setText(n);
            mViewHolder.number3.setText(num);
        }
        else if (selectedContact == 4)
        {
            mViewHolder.name4.setText(n);
            mViewHolder.number4.setText(num);
        }
        else if (selectedContact == 5)
        {
            mViewHolder.name5.setText(n);
            mViewHolder.number5.setText(num);
        }
        else if (selectedContact == 6)
        {
            mViewHolder.name6.setText(n);
            mViewHolder.number6.setText(num);
        }
        else if (selectedContact == 7)
        {
            mViewHolder.name7.setText(n);
            mViewHolder.number7.setText(num);
        }
        else if (selectedContact == 8)
        {
            mViewHolder.name8.setText(n);
            mViewHolder.number8.setText(num);
        }
        else if (selectedContact == 9)
        {
            mViewHolder.name9.setText(n);
            mViewHolder.number9.setText(num);
        }
        else if (selectedContact == 10)
        {
            mViewHolder.name10.setText(n);
            mViewHolder.number10.setText(num);
        }
    }

    /**
     * Blanks the name and number views of the slot in selectedContact. Only the screen changes:
     * the stored values stay until save-all writes the blank slot or delete-all clears them.
     * Unlike a finished pick, this leaves selectedContact set.
     */
    void deleteContact()
    {
        if (selectedContact == 1)
        {
            mViewHolder.name1.setText("");
            mViewHolder.number1.setText("");
        }
        else if (selectedContact == 2)
        {
            mViewHolder.name2.setText("");
            mViewHolder.number2.setText("");
        }
        else if (selectedContact == 3)
        {
            mViewHolder.name3.setText("");
            mViewHolder.number3.setText("");
        }
        else if (selectedContact == 4)
        {
            mViewHolder.name4.setText("");
            mViewHolder.number4.setText("");
        }
        else if (selectedContact == 5)
        {
            mViewHolder.name5.setText("");
            mViewHolder.number5.setText("");
        }
        else if (selectedContact == 6)
        {
            mViewHolder.name6.setText("");
            mViewHolder.number6.setText("");
        }
        else if (selectedContact == 7)
        {
            mViewHolder.name7.setText("");
            mViewHolder.number7.setText("");
        }
        else if (selectedContact == 8)
        {
            mViewHolder.name8.setText("");
            mViewHolder.number8.setText("");
        }
        else if (selectedContact == 9)
        {
            mViewHolder.name9.setText("");
            mViewHolder.number9.setText("");
        }
        else if (selectedContact == 10)
        {
            mViewHolder.name10.setText("");
            mViewHolder.number10.setText("");
        }
    }

    /**
     * One handler for all twenty slot buttons. Each case first stores the slot number in
     * selectedContact, because deleteContact reads it at once and onActivityResult reads it when
     * the picker returns.
     */
    @Override
    public void onClick(View v)
    {
        // Built on every click, though only the pick cases use it; ACTION_PICK on the contacts URI
        // opens the system contact chooser.
        Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
        switch (v.getId())
        {
            // Delete cases blank the slot on screen right away; nothing is saved or sent to the
            // device.
            case R.id.bt_fragment_settings_contact_del_1:
                selectedContact = 1;
                Log.i(TAG, "bt_fragment_settings_contact_del_1");
                deleteContact();
                break;
            case R.id.bt_fragment_settings_contact_del_10:
                selectedContact = 10;
                Log.i(TAG, "bt_fragment_settings_contact_del_10");
                deleteContact();
                break;
            case R.id.bt_fragment_settings_contact_del_2:
                selectedContact = 2;
                Log.i(TAG, "bt_fragment_settings_contact_del_2");
                deleteContact();
                break;
            case R.id.bt_fragment_settings_contact_del_3:
                selectedContact = 3;
                Log.i(TAG, "bt_fragment_settings_contact_del_3");
                deleteContact();
                break;
            case R.id.bt_fragment_settings_contact_del_4:
                selectedContact = 4;
                Log.i(TAG, "bt_fragment_settings_contact_del_4");
                deleteContact();
                break;
            case R.id.bt_fragment_settings_contact_del_5:
                selectedContact = 5;
                Log.i(TAG, "bt_fragment_settings_contact_del_5");
                deleteContact();
                break;
            case R.id.bt_fragment_settings_contact_del_6:
                selectedContact = 6;
                Log.i(TAG, "bt_fragment_settings_contact_del_6");
                deleteContact();
                break;
            case R.id.bt_fragment_settings_contact_del_7:
                selectedContact = 7;
                Log.i(TAG, "bt_fragment_settings_contact_del_7");
                deleteContact();
                break;
            case R.id.bt_fragment_settings_contact_del_8:
                selectedContact = 8;
                Log.i(TAG, "bt_fragment_settings_contact_del_8");
                deleteContact();
                break;
            case R.id.bt_fragment_settings_contact_del_9:
                selectedContact = 9;
                Log.i(TAG, "bt_fragment_settings_contact_del_9");
                deleteContact();
                break;
            // Pick cases use request code 1, the value onActivityResult checks for, so the two
            // must change together.
            case R.id.bt_fragment_settings_contact_get_1:
                selectedContact = 1;
                Log.i(TAG, "bt_fragment_settings_contact_get_1");
                startActivityForResult(intent, 1);
                break;
            case R.id.bt_fragment_settings_contact_get_10:
                selectedContact = 10;
                Log.i(TAG, "bt_fragment_settings_contact_get_10");
                startActivityForResult(intent, 1);
                break;
            case R.id.bt_fragment_settings_contact_get_2:
                selectedContact = 2;
                Log.i(TAG, "bt_fragment_settings_contact_get_2");
                startActivityForResult(intent, 1);
                break;
            case R.id.bt_fragment_settings_contact_get_3:
                selectedContact = 3;
                Log.i(TAG, "bt_fragment_settings_contact_get_3");
                startActivityForResult(intent, 1);
                break;
            case R.id.bt_fragment_settings_contact_get_4:
                selectedContact = 4;
                Log.i(TAG, "bt_fragment_settings_contact_get_4");
                startActivityForResult(intent, 1);
                break;
            case R.id.bt_fragment_settings_contact_get_5:
                selectedContact = 5;
                Log.i(TAG, "bt_fragment_settings_contact_get_5");
                startActivityForResult(intent, 1);
                break;
            case R.id.bt_fragment_settings_contact_get_6:
                selectedContact = 6;
                Log.i(TAG, "bt_fragment_settings_contact_get_6");
                startActivityForResult(intent, 1);
                break;
            case R.id.bt_fragment_settings_contact_get_7:
                selectedContact = 7;
                Log.i(TAG, "bt_fragment_settings_contact_get_7");
                startActivityForResult(intent, 1);
                break;
            case R.id.bt_fragment_settings_contact_get_8:
                selectedContact = 8;
                Log.i(TAG, "bt_fragment_settings_contact_get_8");
                startActivityForResult(intent, 1);
                break;
            case R.id.bt_fragment_settings_contact_get_9:
                selectedContact = 9;
                Log.i(TAG, "bt_fragment_settings_contact_get_9");
                startActivityForResult(intent, 1);
                break;
        }

    }

    /**
     * Inflates the layout and then runs setup in a fixed order: the view holder must exist before
     * initializeViewData loads the saved slots into it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        /* Inflate the layout for this fragment */
        View view = inflater.inflate(R.layout.fragment_contact_settings, container, false);

        initializeViewHolder(view);
        initializeViewData(view);
        initializeViewListeners(view);

        return view;
    }

    private void initializeViewListeners(View view) {
    }

    /**
     * Holds the views of the ten slots. Slot i is made of nameI, numberI, getI, which opens the
     * picker, and delI, which blanks the slot. The suffix matches the selectedContact value for
     * that slot.
     */
    private class ViewHolder {
        TextView name1, name2, name3,name4, name5, name6, name7, name8, name9, name10, number1, number2,
                number3,number4, number5,number6, number7, number8, number9, number10;
        ImageView get1, get2, get3,get4, get5,get6, get7, get8, get9, get10, del1, del2,
                del3,del4, del5,del6, del7, del8, del9, del10;
        Button saveAll, deleteAll;
    }

}
