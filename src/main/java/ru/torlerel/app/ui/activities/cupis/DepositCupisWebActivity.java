/*
 * Runs a CUPIS deposit inside a WebView. start packs the sum, payment method, phone and email into
 * the Intent, and onCreate reads them back along with the login and currency from the account
 * manager. onResume then launches GetUrlTask to request a redirect URL from the API. The task
 * prompts and retries on SMS-confirmation error 89, and onPostExecute either loads the URL through
 * setUrl or shows the error. The WebViewClient reports a completed payment on success redirects,
 * and mUrlSetted, shared by onResume and setUrl, keeps requesting until one URL has loaded.
 */
package ru.torlerel.app.ui.activities.cupis;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import java.math.BigDecimal;

import javax.inject.Inject;

import ru.torlerel.app.TorlerelApplication;
import ru.torlerel.app.R;
import ru.torlerel.app.api.TorlerelApi;
import ru.torlerel.app.api.data.Cupis.CupisPaymentMethod;
import ru.torlerel.app.api.response.api2.cps.CpsInMoneyResponse;
import ru.torlerel.app.helpers.askHelper.AuthHelper;
import ru.torlerel.app.ui.activities.BaseTorlerelActivity;
import ru.torlerel.app.utils.reports.Reports;

public class DepositCupisWebActivity extends BaseTorlerelActivity {

    /**
     * Extra keys used by start; onCreate reads the same names as string literals, so a renamed key
     * must be changed in both places.
     */
    public static final String KEY_SUM = "sum";
    public static final String KEY_PAYMENT_METHOD = "method";
    public static final String KEY_PHONE_NUMBER = "phone";
    public static final String KEY_EMAIL = "email";

    private WebView mWebView;
    /**
     * Set once the first redirect URL loads; while it is false, each onResume starts another
     * GetUrlTask.
     */
    private boolean mUrlSetted = false;
    private int mSum;
    private CupisPaymentMethod mMethod;
    private String mPhone;
    private String mEmail;
    private String mLogin;
    private String mCurrency;
    private String mUrl;

    @Inject
    TorlerelApi api;

    @Inject
    AuthHelper authHelper;

    @Inject
    Reports reports;

    /**
     * The method goes in as a Serializable extra because onCreate reads it back with
     * getSerializable and casts it.
     */
    public static void start(Context context, CupisPaymentMethod method, int sum, String phoneNumber, String email) {
        Intent starter = new Intent(context, DepositCupisWebActivity.class);
        starter.putExtra(KEY_SUM, sum);
        starter.putExtra(KEY_PAYMENT_METHOD, method);
        starter.putExtra(KEY_PHONE_NUMBER, phoneNumber);
        starter.putExtra(KEY_EMAIL, email);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.title_deposit);
        TorlerelApplication.Companion.getComponent().inject(this);
        setContentView(R.layout.activity_web);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Intent intent = getIntent();
        if (intent != null && intent.getExtras() != null && intent.getExtras().containsKey("sum")) {
            mSum = intent.getExtras().getInt("sum");
        }
        if (intent != null && intent.getExtras() != null && intent.getExtras().containsKey("method")) {
            mMethod = (CupisPaymentMethod) intent.getExtras().getSerializable("method");
        }
        if (intent != null && intent.getExtras() != null && intent.getExtras().containsKey("phone")) {
            mPhone = intent.getExtras().getString("phone");
        }
        mEmail = intent.getExtras().getString("email");

        // Missing user or balance info falls back to empty strings, so the reports below always
        // receive a non-null login and currency.
        if (torlerelAccountManager.getUserInfo().getValue() != null && torlerelAccountManager.getUserInfo().getValue().getLogin() != null) {
            mLogin = torlerelAccountManager.getUserInfo().getValue().getLogin();
        } else {
            mLogin = "";
        }

        if (torlerelAccountManager.getBalanceInfo().getValue() != null && torlerelAccountManager.getBalanceInfo().getValue().getCurrency() != null) {
            mCurrency = torlerelAccountManager.getBalanceInfo().getValue().getCurrency();
        } else {
            mCurrency = "";
        }

        mWebView = (WebView) findViewById(ru.torlerel.app.cupis.R.id.webview);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setLoadsImagesAutomatically(true);
        mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.d(getClass().getSimpleName(), "Redirecting URL: " + url);
                // "fail" is checked first, so a URL containing both words is only logged as a
                // failure; a success match calls onPayCompleted on every such redirect.
                if (url.contains("fail")) {
                    Log.d(getClass().getSimpleName(), "Redirect on fail");
                } else if (url.contains("success")) {
                    Log.d(getClass().getSimpleName(), "Redirect on success");
                    reports.onPayCompleted(mLogin, mMethod.provider, BigDecimal.valueOf(mSum), mCurrency);
                }
                // Returning false lets the WebView load every URL itself; the client only observes
                // the redirects.
                return false;
            }
        });

        // A payment attempt is reported on each onCreate, before any URL has been requested.
        reports.onPayTry(mLogin, mMethod.provider, BigDecimal.valueOf(mSum));
    }

    @Override
    protected void onResume() {
        // Because of this guard, coming back to the activity after the page has loaded does not
        // request a new deposit URL.
        if (!mUrlSetted) {
            new GetUrlTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
        super.onResume();
    }

    private class GetUrlTask extends AsyncTask<Void, Void, CpsInMoneyResponse> {
        @Override
        protected CpsInMoneyResponse doInBackground(Void... params) {
            CpsInMoneyResponse result;
            // This runs on the thread pool; the result goes through checkSms before it reaches
            // onPostExecute on the main thread.
            result = api.getCall().cpsDeposit(mSum, mMethod.provider, mPhone, mEmail);
            return checkSms(result, 2);
        }

        // Error 89 asks for SMS confirmation; confirm and retry the deposit a limited number of times
        private CpsInMoneyResponse checkSms(CpsInMoneyResponse result, int count) {
            // Traced with count 2: each 89 prompts, repeats the deposit call and recurses while
            // count-- > 0 (2, then 1). That allows up to three prompts and four deposit calls in
            // all before a remaining 89 is returned.
            if (result != null && result.err_code == 89) {
                authHelper.askSms();
                result = api.getCall().cpsDeposit(mSum, mMethod.provider, mPhone, mEmail);
                if (count-- > 0)
                    return checkSms(result, count);
            }
            return result;
        }

        @Override
        protected void onPostExecute(CpsInMoneyResponse result) {
            if (result == null) {
                Toast.makeText(DepositCupisWebActivity.this, R.string.error_network, Toast.LENGTH_LONG).show();
            } else if (result.err_code == 403) {
                Toast.makeText(DepositCupisWebActivity.this, result.err_code + " " + result.err_desc, Toast.LENGTH_LONG).show();
                finish();
            } else if (result.err_code == 89) {
                authHelper.askSms();
                new GetUrlTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else if (result.err_code == 0) {
                // Code 0 without data or redirect_url counts as a parse error, so nothing loads
                // and mUrlSetted stays false for the next onResume.
                if (result.data != null && result.data.redirect_url != null) {
                    setUrl(result.data.redirect_url);
                } else {
                    Toast.makeText(DepositCupisWebActivity.this, R.string.error_parser, Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(DepositCupisWebActivity.this, result.err_code + " " + result.err_desc, Toast.LENGTH_LONG).show();
            }
        }
    }

    public void setUrl(String url) {
        // Only the first URL is loaded; later calls, such as one from a second task finishing, are
        // ignored.
        if (!mUrlSetted) {
            mWebView.loadUrl(url);
            mUrlSetted = true;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up arrow enabled in onCreate simply closes this screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onPause() {
        // Refreshes the balance each time the screen leaves the foreground, so it can reflect a
        // deposit made in the page.
        torlerelAccountManager.updateUserBalance();
        super.onPause();
    }

}
