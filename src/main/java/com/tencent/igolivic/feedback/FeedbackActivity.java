/*
 * Collects a feedback message and an optional contact, checks the message length, then either
 * hands the text to a mail app or uploads it to the server. An empty contact selects the mail
 * route: with no mail app it falls back to upload, with one it launches that app directly, and
 * with several it opens FeedbackDialog for a choice. The upload route builds
 * UploadFeedbackRequest, whose getParams reads the message and contact from static fields set just
 * before dispatch. The response reaches feedbackCallback, which finishes the screen on errno 0 or
 * resets the sending flag so the user can retry.
 */
package com.tencent.igolivic.feedback;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ludashi.framework.utils.ContextUtils;
import com.ludashi.framework.utils.NetworkUtils;
import com.ludashi.framework.utils.ScreenUtils;
import com.tencent.igolivic.R;
import com.tencent.igolivic.application.SuperBoostApplication;
import com.tencent.igolivic.util.DeviceCpu;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import ad.preload.AdAnalytics;
import ad.preload.AppSettings;
import common.BindView;
import ad.preload.ExceptionLogger;
import ad.preload.HttpModule;
import ad.preload.AdLogger;
import common.ResultCallback;
import ad.preload.ServerApiClient;
import common.ViewInjector;

public class FeedbackActivity extends AppCompatActivity
        implements View.OnClickListener, FeedbackDialog.OnItemSelectedListener {
    /**
     * Static so that the static nested request can read them when it builds its parameters; they
     * hold the last dispatched message and contact.
     */
    private static String feedbackMessage;
    private static String feedbackContact;

    @BindView(id = R.id.nav_back)
    View navBack;
    @BindView(id = R.id.editor)
    EditText editor;
    @BindView(id = R.id.editor_contact)
    EditText contactEditor;
    @BindView(id = R.id.btn_send)
    Button sendButton;
    @BindView(id = R.id.ll_sending_tips)
    View sendingTips;
    @BindView(id = R.id.iv_circle)
    ImageView circleIcon;
    @BindView(id = R.id.tv_facebook_join)
    TextView facebookJoin;

    /**
     * Created lazily, the first time several mail apps are found, and reused afterwards.
     */
    private FeedbackDialog mailChooser;
    /**
     * Set once a valid message is dispatched by either route and cleared only by a failed upload
     * response; while set, back finishes without the discard prompt.
     */
    private boolean sending;
    /**
     * sendFeedback picks TYPE_MAIL when the contact is empty and TYPE_SELF otherwise.
     */
    private static final int TYPE_MAIL = 1;
    private static final int TYPE_SELF = 2;

    /**
     * Read by UploadFeedbackRequest.getParams when it puts the message into the request.
     */
    static String getFeedbackMessage() {
        return feedbackMessage;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        // Injection must follow setContentView so the annotated fields find their views, and
        // initViews needs those fields non-null.
        ViewInjector.inject(this);
        initViews();
    }

    private void initViews() {
        // The link text is built as HTML with a coloured, underlined span, which Html.fromHtml
        // turns into styled text.
        String text = getString(R.string.feedback_gz_facebook) + "<font color='#19affe'> <u>";
        text += "Dualspace</u></font>";
        facebookJoin.setText(Html.fromHtml(text));
        // Pre-fills the contact saved by the last valid send.
        String contact = AppSettings.getFeedbackContact();
        if (!TextUtils.isEmpty(contact)) {
            contactEditor.setText(contact);
        }
        navBack.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        facebookJoin.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.nav_back:
                onBackPressed();
                break;
            case R.id.btn_send:
                sendFeedback();
                break;
            case R.id.tv_facebook_join:
                openFacebook(this);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Stops the spinner whenever the screen returns to the front, for example after a send
        // left it running.
        hideSendingTips();
    }

    @Override
    public void onBackPressed() {
        // The discard prompt appears only when nothing is being sent and the trimmed text is
        // non-empty; otherwise back finishes straight away.
        String message = editor.getText().toString().trim();
        if (!sending && !TextUtils.isEmpty(message)) {
            new AlertDialog.Builder(this).setMessage(R.string.feedback_exit_prompt_msg).setPositiveButton(R.string
                     .yes, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                // Cancel does nothing, so the dialog closes and the typed text stays.
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            }).create().show();
        } else {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        // The hardware back key goes through onBackPressed so it gets the same prompt, and
        // returning true consumes the event.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    /**
     * The intent is built from the application context, which is not an activity, so
     * FLAG_ACTIVITY_NEW_TASK is needed to start it.
     */
    public static Intent createIntent() {
        Intent intent = new Intent(SuperBoostApplication.getInstance(), FeedbackActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    private void showSendingTips() {
        sendingTips.setVisibility(View.VISIBLE);
        // Pivots of 0.5 relative to the view rotate the icon around its centre, one full turn per
        // 1000 ms, repeated without end at constant speed.
        Animation rotateAnimation = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(1000);
        rotateAnimation.setRepeatMode(Animation.RESTART);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        circleIcon.startAnimation(rotateAnimation);
    }

    private void hideSendingTips() {
        if (circleIcon != null) {
            circleIcon.clearAnimation();
        }
        if (sendingTips != null) {
            sendingTips.setVisibility(View.GONE);
        }
    }

    void sendFeedback() {
        // Connectivity is checked before any validation, so an offline user sees the network error
        // even for an empty message.
        if (!NetworkUtils.isAvailable()) {
            Toast.makeText(this, getString(R.string.network_send_error), Toast.LENGTH_SHORT).show();
            return;
        }
        String message = editor.getText().toString().trim();
        String contact = contactEditor.getText().toString().trim();
        if (TextUtils.isEmpty(message)) {
            Toast.makeText(this, getString(R.string.empty_feedback), Toast.LENGTH_SHORT).show();
        } else if (message.length() < 20) {
            int count = 20 - message.length();
            String toast = String.format(getString(R.string.feedback_lack_words), count);
            Toast.makeText(this,  toast, Toast.LENGTH_SHORT).show();
        } else if (message.length() > 1000) {
            Toast.makeText(this, getString(R.string.feedback_limit_words), Toast.LENGTH_SHORT).show();
        } else {
            // The static fields are set before dispatch because the asynchronous request reads
            // them later; the contact is saved even if the send then fails.
            sending = true;
            feedbackMessage = message;
            feedbackContact = contact;
            AppSettings.setFeedbackContact(feedbackContact);

            // Hides the soft keyboard using the decor view's window token.
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                View decor = getWindow().getDecorView();
                imm.hideSoftInputFromWindow(decor.getWindowToken(), 0);
            }

            // An empty contact sends through a mail app; a non-empty one uploads directly with the
            // contact attached.
            int defaultMethod = TextUtils.isEmpty(contact) ? TYPE_MAIL : TYPE_SELF;
            switch (defaultMethod) {
                case TYPE_MAIL:
                    sendViaMailApp();
                    break;
                case TYPE_SELF:
                    sendSelfFeedback();
                    break;
                default:
                    break;
            }
        }
    }

    private void sendViaMailApp() {
        // findMailApps rebuilds the finder's shared list, and the dialog later reads that same
        // list through getMailApps, so this scan must come before showMailChooser.
        List<MailAppInfo> mailApps = MailAppFinder.getInstance().findMailApps();
        if (null == mailApps || 0 == mailApps.size()) {
            sendSelfFeedback();
        } else if (mailApps.size() == 1) {
            MailAppFinder.getInstance().sendFeedbackEmail(mailApps.get(0), feedbackMessage);
        } else {
            showMailChooser();
        }
    }

    private void sendSelfFeedback() {
        AdAnalytics.getInstance().track("FEEDBACK", "self_feedback_click", false);
        // The wrapper reads feedbackCallback when the response arrives; once onDestroy has nulled
        // it, a late response is dropped.
        UploadFeedbackRequest request = new UploadFeedbackRequest(new ResultCallback<JSONObject, Void>() {
            @Override
            public Void onResult(JSONObject response) {
                if (feedbackCallback != null) {
                    feedbackCallback.onResult(response);
                }
                return null;
            }
        });
        // The request runs asynchronously, and the spinner is shown right after dispatch; the
        // click event is tracked before it and the submit event after it.
        ServerApiClient.getInstance().requestModuleAsync(request);
        AdAnalytics.getInstance().track("FEEDBACK", "feedback_submit", false);
        showSendingTips();
    }

    /**
     * Opens the page in the native app if its package is installed; otherwise
     * NameNotFoundException switches to the web URL. Other exceptions from the first
     * startActivity, such as no matching activity, are logged by the general catch.
     */
    public static void openFacebook(Context context) {
        AdAnalytics.getInstance().track("FEEDBACK", "gz_feedback_click", false);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        try {
            PackageManager pm = context.getPackageManager();
            pm.getPackageInfo("com.facebook.katana", 0);
            intent.setData(Uri.parse("fb://page/1000000000000000"));
            context.startActivity(intent);
        } catch (PackageManager.NameNotFoundException e) {
            String url = "https://www.facebook.com/exampleapp/";
            intent.setData(Uri.parse(url));
            context.startActivity(intent);
        } catch (Exception e) {
            ExceptionLogger.log(e);
        }

    }

    /**
     * Runs when the upload response arrives and is skipped if the screen is already finishing.
     */
    ResultCallback<JSONObject, Void> feedbackCallback = new ResultCallback<JSONObject, Void>() {
        @Override
        public Void onResult(JSONObject response) {
            if (!isFinishing()) {
                hideSendingTips();
                // Only an errno of 0 counts as success.
                if (null != response && response.optInt("errno", -1) == 0) {
                    String tips = getString(R.string.feedback_suc);
                    Toast.makeText(SuperBoostApplication.getInstance(), tips, Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    // Clears the static message on failure while the editor keeps its text for a
                    // retry, which back asks about again.
                    feedbackMessage = "";
                    sending = false;
                    String tips = getString(R.string.feedback_fail);
                    Toast.makeText(SuperBoostApplication.getInstance(), tips, Toast.LENGTH_SHORT).show();
                }
            }
            return null;
        }
    };

    /**
     * Called by FeedbackDialog when a grid item is tapped, and a null item is ignored. The dialog
     * is not closed here; onStop closes it once the mail app covers this screen.
     */
    @Override
    public void onMailAppSelected(MailAppInfo mailAppInfo) {
        if (null != mailAppInfo) {
            MailAppFinder.getInstance().sendFeedbackEmail(mailAppInfo, feedbackMessage);
        }
    }

    /**
     * Toggles: a second call while the dialog is showing closes it.
     */
    private void showMailChooser() {
        if (mailChooser == null) {
            mailChooser = new FeedbackDialog(this);
            mailChooser.setListener(this);
        }
        if (mailChooser.isShowing()) {
            mailChooser.dismiss();
        } else {
            mailChooser.show();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Closes the chooser when another activity, such as the launched mail app, hides this
        // screen.
        dismissMailChooser();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Nulling the callback makes any response arriving after destruction do nothing, because
        // the request wrapper checks it for null.
        feedbackCallback = null;
    }

    private void dismissMailChooser() {
        if (mailChooser != null && mailChooser.isShowing()) {
            mailChooser.dismiss();
        }
    }

    /**
     * Describes the upload call to ServerApiClient: the API name, a parameter object built when
     * getParams is called, and a response hook that forwards the JSON to the callback.
     */
    public static class UploadFeedbackRequest implements HttpModule {
        private ResultCallback<JSONObject, Void> callback;

        public UploadFeedbackRequest(ResultCallback<JSONObject, Void> callback) {
            this.callback = callback;
        }

        @Override
        public String getApiName() {
            return ACTION_NAME;
        }

        public static final String ACTION_NAME = "uploadUserFeedback";

        @Override
        public JSONObject getParams() {
            JSONObject params = new JSONObject();
            try {
                // firmware_info and gpu are sent as empty strings. The resolution is formatted in
                // the ENGLISH locale as width x height, e.g. "1080x1920". A JSONException leaves
                // the params partly filled, but they are still returned.
                params.put("firmware_info", "");
                params.put("sys_version", Build.VERSION.RELEASE);
                params.put("screen_resolution", String.format(Locale.ENGLISH, "%dx%d",
                        ScreenUtils.getScreenWidth(ContextUtils.getContext()),
                        ScreenUtils.getScreenHeight(ContextUtils.getContext())));
                params.put("cpu_core", DeviceCpu.getCoreCount());
                params.put("cpu_model", DeviceCpu.getModel());
                params.put("cpu_freq", DeviceCpu.getFrequency());
                params.put("cpu_hd", DeviceCpu.getHardware());
                params.put("message", getFeedbackMessage());
                params.put("contact", feedbackContact);
                params.put("gpu", "");
            } catch (JSONException e) {
                AdLogger.log(LOG_TAG, Log.getStackTraceString(e));
            }
            return params;
        }

        @Override
        public boolean onResponse(boolean success, JSONObject json) {
            // The success flag is not passed on; the activity's callback judges the result from
            // errno alone.
            if (callback != null) {
                callback.onResult(json);
            }
            return true;
        }

        private static final String LOG_TAG = "FeedbackModule";
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface SourceRetention {
    }
}
