/*
 * Final subclass of the account panel that does its own wiring. The constructors fetch the shared
 * refresh observable and data holder for the view's context. The first onFinishInflate inflates
 * the account layout into this view and binds its three text fields. fillAccountInfo is posted to
 * a handler, so the update runs on the thread that created the view, and a runtime exception from
 * it is logged rather than propagated.
 */
package com.dalvino.cfd.android2.ui.components;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.TextView;

import com.dalvino.cfd.android2.R;
import com.dalvino.cfd.android2.data.DataDynamic_;
import com.dalvino.cfd.android2.refresh.impl.AccountInfoRefreshObservableImpl_;
import com.dalvino.cfd.android2.xml.response.dataownrefreshed.RespAccountInfoXml;

public final class AccountInfoPanel_ extends AccountInfoPanel
{


    private Context context_;

    public AccountInfoPanel_(Context context) {
        super(context);
        init_();
    }

    public AccountInfoPanel_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    private void init_() {
        context_ = getContext();
        if (context_ instanceof Activity) {
            Activity activity = ((Activity) context_);
        }
        accountInfoRefresh = AccountInfoRefreshObservableImpl_.getInstance_(context_);
        dynData = DataDynamic_.getInstance_(context_);
    }

    private void afterSetContentView_() {
        txtMargin = ((TextView) findViewById(R.id.info_line_margin));
        txtGuv = ((TextView) findViewById(R.id.info_line_guv));
        txtCash = ((TextView) findViewById(R.id.info_line_cash));
        ((AccountInfoRefreshObservableImpl_) accountInfoRefresh).afterSetContentView_();
        ((DataDynamic_) dynData).afterSetContentView_();
    }

    private boolean mAlreadyInflated_ = false;

    /**
     * Created with the constructing thread's looper, so every runnable posted here runs on that
     * thread.
     */
    private Handler handler_ = new Handler();

    @Override
    public void onFinishInflate() {
        // The flag lets inflation and binding happen only once, even when both the framework and
        // build call this method.
        if (!mAlreadyInflated_) {
            mAlreadyInflated_ = true;
            inflate(getContext(), R.layout.account_info_panel, this);
            afterSetContentView_();
        }
        super.onFinishInflate();
    }

    public static AccountInfoPanel build(Context context) {
        AccountInfoPanel_ instance = new AccountInfoPanel_(context);
        // Calls onFinishInflate by hand, because a view created in code gets no inflation
        // callback.
        instance.onFinishInflate();
        return instance;
    }

    public static AccountInfoPanel build(Context context, AttributeSet attrs) {
        AccountInfoPanel_ instance = new AccountInfoPanel_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void fillAccountInfo(final RespAccountInfoXml accInfo) {
        handler_.post(new Runnable() {


            public void run() {
                try {
                    // Calls the superclass fill directly; a RuntimeException, such as the one a
                    // null accInfo causes, is caught and logged.
                    AccountInfoPanel_.super.fillAccountInfo(accInfo);
                } catch (final RuntimeException e) {
                    Log.e("AccountInfoPanel_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        }
        );
    }

}
