/*
 * Final subclass of the details panel that does its own wiring. The constructors fetch the shared
 * data holder and refresh observable for the view's context. The first onFinishInflate inflates
 * the details layout into this view, binds the text fields of both classes by id and then runs
 * initPanel. fillAccountInfo goes through a handler, so the display update runs on the thread
 * whose looper created the view, and a runtime exception there is logged rather than thrown.
 * Instances come either from XML inflation or from the build factories.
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

public final class AccountInfoPanelDetails_ extends AccountInfoPanelDetails
{


    private Context context_;

    public AccountInfoPanelDetails_(Context context) {
        super(context);
        init_();
    }

    public AccountInfoPanelDetails_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    private void init_() {
        context_ = getContext();
        if (context_ instanceof Activity) {
            Activity activity = ((Activity) context_);
        }
        dynData = DataDynamic_.getInstance_(context_);
        accountInfoRefresh = AccountInfoRefreshObservableImpl_.getInstance_(context_);
    }

    private void afterSetContentView_() {
        totalGUV = ((TextView) findViewById(R.id.info_line_total_guv));
        totalMargin = ((TextView) findViewById(R.id.info_line_total_margin));
        posMargin = ((TextView) findViewById(R.id.info_line_pos_margin));
        cash = ((TextView) findViewById(R.id.info_line_cash));
        txtMargin = ((TextView) findViewById(R.id.info_line_margin));
        txtGuv = ((TextView) findViewById(R.id.info_line_guv));
        // cash and txtCash share the info_line_cash id, so both fields refer to the same text
        // view.
        txtCash = ((TextView) findViewById(R.id.info_line_cash));
        ((DataDynamic_) dynData).afterSetContentView_();
        ((AccountInfoRefreshObservableImpl_) accountInfoRefresh).afterSetContentView_();
        // Must come after the bindings above, since initPanel writes into the fields they just
        // set.
        initPanel();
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
            inflate(getContext(), R.layout.account_info_panel_details, this);
            afterSetContentView_();
        }
        super.onFinishInflate();
    }

    public static AccountInfoPanelDetails build(Context context) {
        AccountInfoPanelDetails_ instance = new AccountInfoPanelDetails_(context);
        // Calls onFinishInflate by hand, because a view created in code gets no inflation
        // callback.
        instance.onFinishInflate();
        return instance;
    }

    public static AccountInfoPanelDetails build(Context context, AttributeSet attrs) {
        AccountInfoPanelDetails_ instance = new AccountInfoPanelDetails_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void fillAccountInfo(final RespAccountInfoXml accInfo) {
        handler_.post(new Runnable() {


            public void run() {
                try {
                    // The outer runnable posts a second one, so the superclass update runs on a
                    // later pass through the same queue.
                    handler_.post(new Runnable() {


                        public void run() {
                            try {
                                AccountInfoPanelDetails_.super.fillAccountInfo(accInfo);
                            } catch (final RuntimeException e) {
                                Log.e("AccountInfoPanelDetails_", "A runtime exception was thrown while executing code in a runnable", e);
                            }
                        }

                    }
                    );
                } catch (final RuntimeException e) {
                    Log.e("AccountInfoPanelDetails_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        }
        );
    }

}
