/*
 * Shows one notification message in a WebView and reports it as read once the page loads. onCreate
 * reads the message and open type from the intent. For message types outside 2 to 8 it first
 * fetches feedback data on a background task, which may supply the URL; otherwise it loads the
 * message URL at once. The WebView client reads the shared pageError and pendingRetry fields when
 * a page finishes: a failure turns into one of two dialogs, and a clean load of an unread message
 * sends a read transmission. Back, up and the error dialogs leave through exitPage, which acts on
 * openType.
 */
package com.zennolor.SmartRAC.activity;

import app.api.MessageApi;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.HttpAuthHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;

import app.auth.AppUtils;
import app.auth.StringUtils;
import app.auth.UrlOverrideWebViewClient;
import app.auth.WebJsBridge;
import app.auth.SendingProgressHelper;

import app.api2.StartupNavigator;
import app.api2.WeeklyTimerService;

import api.ApiResponse;

import app.error.ApiException;
import app.error.HttpErrorException;

import net.TaskRunner;

import app.errors.ErrorHandlingTask;

import app.dialog.CommonDialog;

import com.zennolor.SmartRAC.R;
import com.zennolor.SmartRAC.model.request.CommonMsgTransmissionRequest;
import com.zennolor.SmartRAC.model.request.PersonalMessageRequest;
import com.zennolor.SmartRAC.model.response.Entity.CommonMsg;
import com.zennolor.SmartRAC.model.response.FeedBackResponse;

import logging.Logger;

import callback.LoadCallback;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class NotificationDetailActivityV6 extends BaseActivity {
    private final static String TAG = NotificationDetailActivityV6.class.getSimpleName();
    /**
     * Intent extra keys are prefixed with the full class name; EXTRA_CONTENTS is read into
     * contents and EXTRA_TITLE becomes the header title.
     */
    public static final String EXTRA_CONTENTS = NotificationDetailActivityV6.class.getName() + "CONTENTS";
    public static final String EXTRA_TITLE = NotificationDetailActivityV6.class.getName() + "TITLE";
    public static final String EXTRA_INVISIBLE = NotificationDetailActivityV6.class.getName() + "INVISIBLE";
    CommonMsg message;
    WebView webView;
    String contents;
    String msgId = "";
    String messageUrl = "";
    /**
     * Comes from the "type" extra; exitPage opens the main screen for 2 and finishes with result 1
     * for 1 or 3.
     */
    int openType;
    boolean isRead;
    /**
     * Set by main-frame load errors, by the loadWebUrl callback, by non-URL contents and by the
     * AppUtils callback; onPageFinished reads it and resets it.
     */
    boolean pageError;
    /**
     * Set only together with pageError, by the AppUtils callback; it selects the T0004 dialog
     * instead of T0306 and is cleared when used.
     */
    boolean pendingRetry;
    /**
     * HTTP status from the loadWebUrl callback; it is only logged, when the T0306 dialog is shown.
     */
    int errorCode;

    /**
     * Created on each sendFeedback call and kept here so onDestroy can clear it; the running
     * PersonalMessageTask holds the same instance.
     */
    private SendingProgressHelper progressHelper;


    /**
     * 画面の表示処理
     */
    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The early return after super.onCreate leaves every field unset; nothing below may run
        // when restartAppIfNeeded reports true.
        Logger.debug(TAG, "onCreate START");
        super.onCreate(savedInstanceState);
        if (AppUtils.restartAppIfNeeded(this)) {
            return;
        }
        webView = findViewById(R.id.wv_message_detail);
        message = (CommonMsg) this.getIntent().getSerializableExtra("noticeMsg");
        contents = this.getIntent().getStringExtra(EXTRA_CONTENTS);
        // Defaults to 2 when the caller omits "type", which makes exitPage return to the main
        // screen.
        openType = this.getIntent().getIntExtra("type", 2);
        // Without a message, msgId and messageUrl stay empty strings and isRead stays false; no
        // read transmission is sent, as there is no message to mark read.
        if (message != null) {
            messageUrl = message.getMsgUrl();
            isRead = message.isRead();
            msgId = message.getMsgId();
        }
        initToolbar();
        // WebView初期化
        webView.setWebViewClient(new UrlOverrideWebViewClient(this) {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The pending WebView timeout is cancelled on every page finish, successful or
                // not, before the flags are read.
                AppUtils.cancelWebViewTimeout();

                if (pageError) {
                    // pendingRetry takes priority over an ordinary error, so when both flags are
                    // set only the T0004 dialog is shown.
                    if (pendingRetry) {
                        pendingRetry = false;
                        // T0004用ダイアログを表示
                        showT0004Dialog();
                    } else {
                        // T0306用ダイアログを表示
                        showT0306Dialog();
                        Logger.debug(TAG, "WebViewの表示に失敗しました。（ステータスコード：" + errorCode + "）");
                    }
                    // Resetting pageError here means a later page finish with no new error shows
                    // the view again instead of repeating the dialog.
                    pageError = false;
                    // WebViewを非表示にする
                    webView.setVisibility(View.INVISIBLE);
                    NotificationDetailActivityV6.this.hideProgress();
                } else {
                    webView.setVisibility(View.VISIBLE);
                    // With no message, or one already read, there is nothing to send, so the
                    // spinner stops now; otherwise it stays up until MessageTransmissionTask hides
                    // it.
                    if (isRead || message == null) {
                        NotificationDetailActivityV6.this.hideProgress();
                    } else {
                        // isRead is set before the request goes out, so further page finishes on
                        // this screen send no more transmissions.
                        isRead = true;
                        sendMessageTransmission(msgId);
                    }
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Only the main document counts; failed subresources leave pageError untouched.
                if (request.isForMainFrame()) {
                    pageError = true;
                }
            }

            @Override
            public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
                super.onReceivedHttpAuthRequest(view, handler, host, realm);
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
            }

            @Override
            public boolean shouldOverrideUrlLoadingEolia(WebView view, String url) {
                Logger.debug(TAG, "shouldOverrideUrlLoading = " + url);
                // With no message, or for types 2, 3, 4 and 8, any http or https link stops the
                // current load and goes to openLink instead of loading here; a type 1 message with
                // an https link skips this branch.
                if (((message == null || message.type == 8 || message.type == 2 || message.type == 3 || message.type == 4) && (url.startsWith("http:") || url.startsWith("https:")))) {
                    webView.stopLoading();
                    super.openLink(url);
                    return true;
                }
                // URLs that the base client does not consume load inside this WebView through
                // loadMessageUrl, so they get the same error handling as the first page.
                if (super.shouldOverrideUrlLoadingEolia(view, url)) return true;
                loadMessageUrl(url);
                return true;
            }
        });

        // WebViewの設定
        webView.getSettings().setJavaScriptEnabled(true); // JavaScriptを有効にする
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE); // キャッシュを使用しない
        webView.getSettings().setAllowFileAccess(false);
        webView.getSettings().setAllowFileAccessFromFileURLs(false);
        webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        webView.getSettings().setAllowContentAccess(false);
        // Page scripts can call the WebJsBridge methods under the name AndroidWebView.
        webView.addJavascriptInterface(new WebJsBridge(this), "AndroidWebView");

        this.setHeaderTitle(this.getIntent().getStringExtra(EXTRA_TITLE));

        // This spinner is hidden by onPageFinished, by a task's error path or by the feedback
        // fallback.
        this.showProgress();
        // A message whose type is outside 2 to 8, such as 1, first fetches feedback data that may
        // supply the URL; types 2 to 8 and a missing message load messageUrl at once.
        if (this.message != null && this.message.type != 2 && this.message.type != 3 && this.message.type != 4
                && this.message.type != 5 && this.message.type != 6 && this.message.type != 7 && this.message.type != 8) {
            TaskRunner.execute(new FeedbackTask(this), message);
        } else {
            reloadMessage();
        }

        // The callback sets both flags, so the next onPageFinished shows the T0004 dialog and
        // hides the WebView.
        AppUtils.setCallback(new AppUtils.Callback() {
            @Override
            public void onDone() {
                pageError = true;
                pendingRetry = true;
            }
        });

        Logger.debug(TAG, "onCreate END");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reported on every resume, not only on first display.
        reportDetailScreen();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // progressHelper stays null unless sendFeedback ran.
        if (progressHelper != null) {
            progressHelper.clear();
            progressHelper = null;
        }
    }

    @Override
    protected int getBaseLayoutId() {
        return R.layout.activity_notification_detail_v6;
    }

    /**
     * メッセージコンテンツのURLを再読み込み
     */
    private void reloadMessage() {
        // Loads whatever messageUrl holds at the time of the call; after FeedbackTask this may be
        // the feedback's URL.
        loadMessageUrl(messageUrl);
    }

    /**
     * メッセージ送信処理
     */
    private void sendMessageTransmission(String msgId) {
        Logger.debug(TAG, "netWorkMsgTransmission START");

        // Only the message id is set; MessageTransmissionTask picks the endpoint from the message
        // type.
        CommonMsgTransmissionRequest request = new CommonMsgTransmissionRequest();
        request.setMessage_id(msgId);
        TaskRunner.execute(new MessageTransmissionTask(this), request);

        Logger.debug(TAG, "netWorkMsgTransmission END");
    }

    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.tb_default);
        toolbar.setTitle(getString(R.string.title_advice_detail));
        toolbar.setNavigationIcon(getDrawable(R.drawable.toolbar_back));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    private void loadMessageUrl(String url) {
        // The StringUtils result decides the path: an http or https string is loaded as a URL,
        // anything else as inline HTML.
        String loadUrl = new StringUtils().emptyIfNoUrl(url, "message_url");

        if (new StringUtils().isHttpOrHttps(loadUrl)) {
            new AppUtils().loadWebUrl(this, webView, loadUrl, new LoadCallback() {
                @Override
                public void onLoaded(boolean isError, int statusCode) {
                    // The callback records the outcome before calling loadUrl, so onPageFinished
                    // for this load sees pageError and errorCode already set.
                    pageError = isError;
                    errorCode = statusCode;
                    webView.loadUrl(loadUrl);
                }
            });
        } else {
            // Non-URL text is shown as HTML data with no base URL. pageError is set so the
            // following onPageFinished raises the T0306 dialog and hides the view.
            webView.loadDataWithBaseURL(null, loadUrl, "text/HTML", getString(R.string.default_msg), null);
            pageError = true;
        }
    }

    /**
     * T0004用ダイアログを表示
     */
    private void showT0004Dialog() {
        Logger.debug(TAG, "showT0004 START");
        CommonDialog dialog = CommonDialog.newNotice(
                getString(R.string.title_alert1),
                getString(R.string.dialog_ot_t0004),
                null
        );
        dialog.setTitle(getString(R.string.dialog_ot_t0001));
        dialog.show(getFragmentManager(), null);
        // The listener is attached after show; confirming leaves through exitPage, and onResult
        // does nothing.
        dialog.setListener(new CommonDialog.ResultListener() {
            @Override
            public void onResult(boolean isPositive) {}
            @Override
            public void onConfirm(Dialog dialog) {
                exitPage();
            }
        });
        Logger.debug(TAG, "showT0004 END");
    }

    /**
     * T0306用ダイアログを表示
     */
    private void showT0306Dialog() {
        Logger.debug(TAG, "showT0306 START");
        CommonDialog dialog = CommonDialog.newNotice(
                getString(R.string.title_alert1),
                getString(R.string.dialog_ot_t0306),
                null
        );
        dialog.setTitle(getString(R.string.dialog_ot_t0301));
        dialog.show(getFragmentManager(), null);
        // As with T0004, confirming leaves through exitPage.
        dialog.setListener(new CommonDialog.ResultListener() {
            @Override
            public void onResult(boolean isPositive) {}
            @Override
            public void onConfirm(Dialog dialog) {
                exitPage();
            }
        });
        Logger.debug(TAG, "showT0306 END");
    }

    private void exitPage() {
        // openType 2 opens the main screen and 1 or 3 finish with result code 1; any other value
        // leaves this screen open, so back presses then do nothing.
        if (openType == 2) StartupNavigator.openMain(this);
        else if (openType == 1 || openType == 3) {
            setResult(1);
            finish();
        }
    }
    /**
     * 個別メッセージ送信 API
     *
     */
    private static class PersonalMessageTask extends ErrorHandlingTask<PersonalMessageRequest, Void, ApiResponse> {
        /**
         * Static, with a weak reference, so the pending request does not keep the activity alive;
         * handleResponse drops the result when the activity is gone.
         */
        private final WeakReference<NotificationDetailActivityV6> activityRef;
        private final SendingProgressHelper progressHelper;

        public PersonalMessageTask(NotificationDetailActivityV6 context, SendingProgressHelper helper) {
            super(context, false);
            activityRef = new WeakReference<>(context);
            progressHelper = helper;
        }

        @Override
        protected ApiResponse doInBackground(PersonalMessageRequest param) throws ApiException {
            return requestPersonalMessage(param);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog shown here ends with dismiss on failure, or with sendSuccess and the sent
            // message on success.
            progressHelper.showDialog();
        }

        @Override
        protected void handleResult(ApiResponse response) {
            handleResponse(response);
        }

        @Override
        protected ApiResponse catchException(Exception ex) {
            progressHelper.dismiss();
            return super.catchException(ex);
        }

        protected ApiResponse requestPersonalMessage(PersonalMessageRequest param) throws ApiException {
            return new MessageApi(activityRef.get()).putPersonalMessage(param);
        }

        protected void handleResponse(ApiResponse response) {
            NotificationDetailActivityV6 activity = activityRef.get();
            if (activity == null) return;

            String message = activity.getString(R.string.msg_succeed_to_send);
            progressHelper.sendSuccess(message, null);
        }
    }

    /**
     * フィードバック API
     *
     */
    class FeedbackTask extends ErrorHandlingTask<CommonMsg, Void, FeedBackResponse> {
        /**
         * An inner class, so it reads and writes the activity's messageUrl and calls exitPage and
         * hideProgress directly.
         */
        Context c;

        public FeedbackTask(Context context) {
            super(context, false);
            c = context;
        }

        @Override
        protected FeedBackResponse doInBackground(CommonMsg param) throws ApiException {
            return fetchFeedback(param);
        }

        @Override
        protected void handleResult(FeedBackResponse response) {
            applyFeedback(response);
        }

        @Override
        protected FeedBackResponse catchException(Exception ex) {
            // For HTTP errors, codes E-21291-07001 and E-21291-07002 make the dialog's positive
            // button open the main screen, and other codes add no listener. Non-HTTP failures make
            // the negative button run exitPage. The spinner is hidden in every case before the
            // base class handles the error.
            if (ex instanceof HttpErrorException) {
                HttpErrorException httpErrorException = (HttpErrorException) ex;
                switch (httpErrorException.getErrorInfo().getCode()) {
                    case "E-21291-07001":
                    case "E-21291-07002":
                        setPositiveListener(new CommonDialog.ResultListener() {
                            @Override
                            public void onResult(boolean isPositive) {}
                            @Override
                            public void onConfirm(Dialog dialog) {
                                StartupNavigator.openMain(NotificationDetailActivityV6.this);
                            }
                        });
                        break;
                }
            } else {
                setNegativeListener(new CommonDialog.ResultListener() {
                    @Override
                    public void onResult(boolean isPositive) {}
                    @Override
                    public void onConfirm(Dialog dialog) {
                        exitPage();
                    }
                });
            }
            NotificationDetailActivityV6.this.hideProgress();
            return super.catchException(ex);
        }

        protected FeedBackResponse fetchFeedback(CommonMsg param) throws ApiException {
            try {
                return new WeeklyTimerService().fetchWeeklyTimerInfo(c, "ai", param.getMsgId());
            } catch (Exception ex) {
                // An HttpErrorException with code E-21291-00020 and any status other than 406 is
                // swallowed and returns null, which applyFeedback treats as a reason to leave;
                // every other failure reaches catchException.
                if ((ex instanceof HttpErrorException) && "E-21291-00020".equals(((HttpErrorException) ex).getErrorInfo().getCode())
                        && ((HttpErrorException) ex).getStatusCode() != 406) {
                    return null;
                } else {
                    throw ex;
                }
            }
        }

        protected void applyFeedback(FeedBackResponse feedBack) {
            if (feedBack != null) {
                // The feedback URL fills messageUrl only when it is null; a URL taken from the
                // message, or the initial empty string, is kept.
                if (messageUrl == null) messageUrl = feedBack.message_url;
                Logger.debug(TAG, "user-visible version === " + Build.VERSION.RELEASE + "\nSDK === " + Build.VERSION.SDK_INT);
                reloadMessage();
            } else {
                // A null result from fetchFeedback stops the spinner and leaves through exitPage
                // without loading anything.
                NotificationDetailActivityV6.this.hideProgress();
                exitPage();
            }
        }
    }

    /**
     * メッセージ送信 API
     *
     */
    class MessageTransmissionTask extends ErrorHandlingTask<CommonMsgTransmissionRequest, Void, Void> {
        /**
         * An inner class, so sendTransmission and onTransmissionSent read the activity's message;
         * it is present, because onPageFinished sends only when message is non-null.
         */
        Context c;

        public MessageTransmissionTask(Context context) {
            super(context, false);
            c = context;
        }

        @Override
        protected Void doInBackground(CommonMsgTransmissionRequest param) throws ApiException {
            return sendTransmission(param);
        }

        @Override
        protected void handleResult(Void response) {
            onTransmissionSent(response);
        }

        @Override
        protected Void catchException(Exception ex) {
            // Only HTTP code E-21291-03803 gets a listener, which makes the dialog's positive
            // button run exitPage.
            if (ex instanceof HttpErrorException) {
                HttpErrorException httpErrorException = (HttpErrorException) ex;
                switch (httpErrorException.getErrorInfo().getCode()) {
                    case "E-21291-03803":
                        setPositiveListener(new CommonDialog.ResultListener() {
                            @Override
                            public void onResult(boolean isPositive) {}
                            @Override
                            public void onConfirm(Dialog dialog) {
                                exitPage();
                            }
                        });
                        break;
                }
            }
            NotificationDetailActivityV6.this.hideProgress();
            return super.catchException(ex);
        }

        protected Void sendTransmission(CommonMsgTransmissionRequest param) throws ApiException {
            String type;
            // Type 8 marks the message read through the personal endpoint with read set to true.
            // Every other type goes to the common endpoint with a category string: type 3 sends
            // "air_letter", and type 1 falls to the default "ai".
            if (message.type == 8) {
                PersonalMessageRequest personalTransmission = new PersonalMessageRequest();
                personalTransmission.setMessageId(param.getMessage_id());
                personalTransmission.setRead(true);
                new MessageApi(c).putPersonalMessage(personalTransmission);
            } else {
                switch (message.type) {
                    case 2:
                        type = "service";
                        break;
                    case 3:
                        type = "air_letter";
                        break;
                    case 4:
                        type = "air_concerge";
                        break;
                    case 5:
                        type = "approach_home";
                        break;
                    case 6:
                        type = "ai_rest";
                        break;
                    case 7:
                        type = "ready_learning";
                        break;
                    default:
                        type = "ai";
                }
                new MessageApi(c).putCommonMessage(type, param);
            }
            return null;
        }

        protected void onTransmissionSent(Void response) {
            // Once the request succeeds, AppUtils.markMessageRead records the read by message id,
            // and then the spinner stops.
            new AppUtils().markMessageRead(message.getMsgId());
            NotificationDetailActivityV6.this.hideProgress();
        }
    }

    @Override
    protected void navigateBack() {
        exitPage();
    }

    @Override
    public void onBackPressed() {
        exitPage();
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();
        // Home runs exitPage but still falls through to the base handler.
        if (id == android.R.id.home) {
            exitPage();
        }

        return super.onOptionsItemSelected(item);
    }

    public void sendFeedback(String feedback) {
        // Reads the id from message, so this needs a message from the intent.
        Logger.debug(TAG, "msgId === " + message.getMsgId());
        PersonalMessageRequest personalRequest = new PersonalMessageRequest();
        personalRequest.setMessageId(message.getMsgId());
        personalRequest.setFeedback(feedback);

        // A fresh helper replaces any earlier one in the field; the task gets this instance and
        // runs on the shared thread pool.
        progressHelper = new SendingProgressHelper(this);
        TaskRunner.executeOnExecutor(new PersonalMessageTask(this, progressHelper), AsyncTask.THREAD_POOL_EXECUTOR, new PersonalMessageRequest[]{personalRequest});
    }

    /**
     * 画面表示をレポートする
     */
    public void reportDetailScreen() {
        String msgSend = "お知らせ詳細画面";
        Bundle bundle = new Bundle();
        String wa_msgId;
        // The screen name starts with the fixed label and gains a type suffix: types 2 to 4 append
        // the message id, while types 1, 5, 6 and 7 append only a category.
        if (message != null) {
            if (1 == message.type) {
                msgSend = msgSend + "(ai)";
            } else if (2 == message.type) {
                msgSend = msgSend + "(service)" + message.getMsgId();
            } else if (3 == message.type) { // エアレター
                msgSend = msgSend + "(air_letter)" + message.getMsgId();
            } else if (4 == message.type) { // エアコンシェルジュ
                msgSend = msgSend + "(air_concerge)" + message.getMsgId();
            } else if (7 == message.type) {
                msgSend = msgSend + "(ready_learning)";
            } else if (6 == message.type) {
                msgSend = msgSend + "(ai_rest)";
            } else if (5 == message.type) {
                msgSend = msgSend + "(approach_home)";
            } else if (8 == message.type) { // 個別メッセージ
                // Type 8 ids are split on underscores and need at least six parts, and part 1 must
                // parse as a long. For "p_123_x_dev_ab_cd", wa_msgId is "ab_cd", p_info_post_start
                // is 123 and appliance_id is "dev".
                wa_msgId = message.getMsgId().split("_")[4] + "_" +message.getMsgId().split("_")[5];
                msgSend += "(personal)_" + wa_msgId;
                // openType 3 appends the push-notification-opened marker.
                if (openType == 3) {
                    msgSend += "(Push通知開封)";
                }
                bundle.putLong("p_info_post_start", Long.parseLong(message.getMsgId().split("_")[1]));
                bundle.putString("appliance_id", message.getMsgId().split("_")[3]);
            }
        } else {
            Logger.debug(TAG, "notice is null");
        }
        Logger.info(TAG, "msgSend = " + msgSend);
        Map<String, String> dimension = new HashMap<>();
        dimension.put("NOTIFICATION_DETAIL_INFO", msgSend);
        // The same screen name is sent twice: as an event dimension under
        // NOTIFICATION_DETAIL_INFO, and as a screen view with the bundle, which holds values only
        // for type 8.
        EoliaApplication.getInstance().getAnalyticsTracker().send(AppUtils.buildAnalyticsEvent("NOTIFICATION_DETAIL_INFO", dimension).build());
        AppUtils.sendScreenAnalyticsWithBundle(this, msgSend, bundle);

    }

}
