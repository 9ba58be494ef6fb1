/*
 * Shows contacts to invite, read through ContactXmlParser and filtered by a select-all flag and a
 * search keyword, and sends each invitation by SMS or mail with a share URL and the contact id.
 * onCreate builds the views and runs a first load on the calling thread. loadContacts only stores
 * the list and posts a message to the handler; refreshView then gives the stored list to the
 * adapter and shows either the list or the empty text. Calls to the service helper return task ids
 * that are kept in taskId, and onServiceCallback turns callbacks carrying that id into message 6
 * or 7. Static methods that take the activity as an argument read and set its private fields and
 * run its loads from outside the class.
 */
package com.braranor.fun.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.braranor.fun.App;
import com.braranor.read.R;
import com.braranor.read.ContactInfo;
import com.braranor.read.ContactLoadRunnable;
import com.braranor.read.ContactXmlParser;
import com.braranor.read.FunUrlBuilder;
import com.braranor.read.InviteBackClickListener;
import com.braranor.read.InviteHandler;
import com.braranor.read.InviteItemClickListener;
import com.braranor.read.ContactListAdapter;
import com.braranor.read.InviteSearchClickListener;
import com.braranor.read.InviteToggleClickListener;
import com.braranor.read.Logger;
import com.braranor.read.LoggerFactory;

import java.util.List;

public class InviteFriendActivity extends BasicActivity {
    /**
     * Request code for the SMS compose screen. onActivityResult does not check it, so the SMS and
     * mail results are handled the same way.
     */
    private int smsRequestCode = 102;

    private int mailRequestCode = 103;

    /**
     * Id of the latest service task, from getUserContact or updateUserContact. It starts at -1, so
     * no callback matches before the first request.
     */
    private int taskId = -1;

    private Context appContext;

    private ImageButton searchButton;

    private EditText keywordInput;

    private AbsListView contactList = null;

    private TextView emptyView = null;

    private TextView toggleView = null;

    /**
     * Raw list from ContactXmlParser. It can be null until the first load succeeds, and both the
     * adapter and refreshView read it.
     */
    private List contacts = null;

    /**
     * Passed to the parser on every load and read by refreshView to pick the toggle label. Only
     * setSelectedAll changes it.
     */
    private boolean selectedAll = false;

    private LayoutAnimationController listAnimation;
 
    /**
     * Contact chosen for the last invitation. When the SMS or mail screen returns and this is
     * non-null, onActivityResult reports it to the service.
     */
    private String lastContactId = null;

    private ContactListAdapter inviteAdapter;

    private static final Logger logger = LoggerFactory.getLogger();

    private AdapterView.OnItemClickListener itemClickListener = new InviteItemClickListener(this);

    private Handler handler = new InviteHandler(this);

    /**
     * Replaces the contact list for the current selectedAll flag and keyword. Message 3 is posted
     * for a non-empty result; a null or empty result logs and posts it too. If the
     * parser throws, the exception is printed and the previous list stays in place.
     */
    private void loadContacts(String keyword) {
        logger.debug("readLocalFile");
        try {
            // onCreate passes a null keyword, so the first load applies only the selectedAll flag.
            // The field is replaced before any check, so a null result stays in contacts.
            contacts = ContactXmlParser.getContactList(selectedAll, keyword);

            if (contacts != null && contacts.size() > 0) {
                logger.infoIfEnabled("contact list count:" + contacts.size());
                if (contacts == null) {
                    handler.sendEmptyMessage(8);
                } else if (contacts.size() <= 0) {
                    handler.sendEmptyMessage(8);
                } else {
                    handler.sendEmptyMessage(3);
                }
            } else {
                logger.infoIfEnabled("no contact list");
                handler.sendEmptyMessage(3);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected final void onServiceConnected() {
        super.onServiceConnected();
        if (App.debugMode)
            logger.infoIfEnabled("onServiceConnected");
             // Only the log call depends on debugMode. The task-id assignment always runs,
             // whatever its indentation suggests.
             taskId = helper.getUserContact();
    }

    @Override
    protected final void onServiceCallback(Bundle param) {
        super.onServiceCallback(param);

        if (App.debugMode) logger.debug("onServiceCallback");

        // A null bundle is ignored and posts no message.
        if (param == null) return;

        String action = param.getString("__action");
        int errCode = param.getInt("errcode", 0);

        if (App.debugMode) logger.debug("action: " + action + ", errCode: " + errCode + ", param: " + param);

        // A bundle without "taskid" reads as -1111, which never equals the -1 start value or an id
        // that was stored.
        int tId = param.getInt("taskid", -1111);

        // Only the callback for the current task is acted on: a non-zero errcode posts 7, a zero
        // or missing errcode posts 6. Other ids are logged and dropped.
        if (tId == taskId) {
            if (errCode != 0) {
                handler.sendEmptyMessage(7);
            } else {
                handler.sendEmptyMessage(6);
            }
        } else {
            logger.warnIfEnabled("taskId:" + tId + "," + taskId);
        }
    }

    @Override
    protected final void setupActivity(Bundle savedInstanceState, boolean remoteServiceIsConnect) {
        super.setupActivity(savedInstanceState, remoteServiceIsConnect);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        logger.verbose("requestCode: " + requestCode + ", resultCode: " + resultCode + ", data: " + data+",mLastContactId:"+lastContactId);
        // This runs for any request code and any result code, including a cancelled compose
        // screen. The new task id replaces the old one, so the callback for the earlier request is
        // no longer matched.
        if (lastContactId != null){
            taskId = helper.updateUserContact(lastContactId);
        }

    }

    @Override
    protected void onCreate(Bundle instance) {
        super.onCreate(instance);

        setContentView(R.layout.invite_activity);
        appContext = this;

        // top text view
        TextView titleText = (TextView) findViewById(R.id.title_text);
        titleText.setText(R.string.invite_title);

        // back
        ImageButton backButton = (ImageButton) findViewById(R.id.back_button);
        backButton.setOnClickListener(new InviteBackClickListener(this));

        // select all text
        toggleView = (TextView) findViewById(R.id.right_extra_text);
        // selectedAll is still false here on a new instance, so the label starts as
        // invite_select_all. refreshView keeps it in step later on.
        if (selectedAll) {
            toggleView.setText(R.string.invite_unselect_all);
        } else {
            toggleView.setText(R.string.invite_select_all);
        }
        toggleView.setOnClickListener(new InviteToggleClickListener(this));

        // search edit
        keywordInput = (EditText) findViewById(R.id.search_edit);
        keywordInput.setFocusable(true);

        // search button
        searchButton = (ImageButton) findViewById(R.id.search_btn);
        searchButton.setOnClickListener(new InviteSearchClickListener(this));

        // empty view
        emptyView = (TextView) findViewById(R.id.empty_view);
        emptyView.setText(R.string.invite_loading);

        // contacts list
        contactList = (AbsListView) findViewById(R.id.invite_list_view);
        // Each row fades in over 50 ms while sliding down from one row height above. The set's
        // duration is its longest child, 100 ms. With a delay of 0.5, each row starts 0.5 × 100 =
        // 50 ms after the previous one, so the third row begins at 100 ms.
        AnimationSet set = new AnimationSet(true);
        Animation animation = new AlphaAnimation(0.0f, 1.0f);
        animation.setDuration(50);
        set.addAnimation(animation);
        animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        animation.setDuration(100);
        set.addAnimation(animation);
        listAnimation = new LayoutAnimationController(set, 0.5f);
        contactList.setLayoutAnimation(listAnimation);
        // load contacts
        loadContacts(null);

        // contacts adapter
        inviteAdapter = new ContactListAdapter(this, appContext, contacts);
        ((AdapterView)contactList).setAdapter(inviteAdapter);
        // The adapter is built from whatever the first load left in contacts, which may be null if
        // the parser failed or found nothing.
        contactList.setOnItemClickListener(itemClickListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (App.debugMode) {
            logger.debug("onResume");
        }
    }

    public static void sendSms(InviteFriendActivity activity, ContactInfo contactInfo) {
        // The text is sms_free_book, two spaces, the share URL, two spaces, then invite_code
        // followed directly by the contact id. For id "42" it ends in the invite_code text plus
        // "42".
        String body = activity.getText(R.string.sms_free_book).toString() + "  "
                + FunUrlBuilder.buildFunShareUrl(contactInfo.contactId) + "  " + activity.getText(R.string.invite_code).toString()
                + contactInfo.contactId;

        // The "smsto:" scheme with ACTION_SENDTO opens an SMS app addressed to the contact's
        // phone. The message text goes in the "sms_body" extra.
        Uri uri = Uri.parse("smsto:" + contactInfo.phone);
        Intent it = new Intent(Intent.ACTION_SENDTO, uri);
        it.putExtra("sms_body", body);
        try {
            // If no app handles the intent, only an error is logged, and lastContactId is left as
            // it was.
            activity.startActivityForResult(it, activity.smsRequestCode);
        } catch (ActivityNotFoundException e) {
            logger.errorIfEnabled("Error");
        }
    }

    public static boolean getSelectedAll(InviteFriendActivity activity) {
        return activity.selectedAll;
    }

    public static boolean setSelectedAll(InviteFriendActivity activity, boolean selectedAll) {
        // The flag is only stored here, and the value passed in is returned. No reload or label
        // change happens until loadContacts and refreshView run.
        activity.selectedAll = selectedAll;
        return selectedAll;
    }

    public static EditText getKeywordInput(InviteFriendActivity activity) {
        return activity.keywordInput;
    }

    public static Logger getLogger() {
        return logger;
    }

    public static void loadContactsFor(InviteFriendActivity activity, String keyword) {
        activity.loadContacts(keyword);
    }

    public static String setLastContactId(InviteFriendActivity activity, String lastContactId) {
        // Store this before calling sendSms or sendMail, so that onActivityResult reports the
        // right contact when the compose screen closes.
        activity.lastContactId = lastContactId;
        return lastContactId;
    }

    public static void sendMail(InviteFriendActivity activity, ContactInfo contactInfo) {
        // ACTION_SENDTO with a "mailto:" URI sends the request only to mail apps. The body has the
        // same layout as the SMS text but uses the mail string resources, and the subject comes
        // from mail_title.
        Uri uri = Uri.parse("mailto:" + contactInfo.email);
        Intent it = new Intent(Intent.ACTION_SENDTO, uri);
        String body = activity.getText(R.string.mail_free_book).toString() + "  "
                + FunUrlBuilder.buildFunShareUrl(contactInfo.contactId) + "  " + activity.getText(R.string.mail_invite_code).toString()
                + contactInfo.contactId;
        it.putExtra(Intent.EXTRA_SUBJECT, activity.getText(R.string.mail_title).toString());
        it.putExtra(Intent.EXTRA_TEXT, body);
        try {
            // Unlike sendSms, this catches any Throwable, not just ActivityNotFoundException, and
            // logs it.
            activity.startActivityForResult(it, activity.mailRequestCode);
        } catch (Throwable t) {
            logger.errorIfEnabled("Error");
        }
    }

    public static AbsListView getContactList(InviteFriendActivity activity) {
        return activity.contactList;
    }

    public static List getContacts(InviteFriendActivity activity) {
        return activity.contacts;
    }

    public static Context getAppContext(InviteFriendActivity activity) {
        return activity.appContext;
    }

    public static void startContactLoad(InviteFriendActivity activity) {
        // Each call starts a new thread running ContactLoadRunnable off the calling thread.
        // Nothing here waits for it or checks whether an earlier one is still running.
        Thread thread = new Thread(new ContactLoadRunnable(activity));
        thread.start();
    }

    public static ContactListAdapter getInviteAdapter(InviteFriendActivity activity) {
        return activity.inviteAdapter;
    }
    
    public static void refreshView(InviteFriendActivity activity) {
        // Call on the UI thread, because it changes views. The toggle label follows selectedAll,
        // so a flip made with setSelectedAll shows up here.
        if (activity.selectedAll) {
            activity.toggleView.setText(R.string.invite_unselect_all);
        } else {
            activity.toggleView.setText(R.string.invite_select_all);
        }

        // The adapter always gets the current list reference, including null.
        activity.inviteAdapter.setItems(activity.contacts);

        // With entries, the empty text is hidden and the list is shown. Otherwise the loading text
        // becomes invite_empty and the list is hidden.
        if (activity.contacts != null && activity.contacts.size() > 0) {
            activity.emptyView.setVisibility(View.INVISIBLE);
            activity.contactList.setVisibility(View.VISIBLE);
        } else {
            activity.emptyView.setText(R.string.invite_empty);
            activity.contactList.setVisibility(View.INVISIBLE);
        }
    }
}
