/*
 * Collects an email address and a suggestion, and on submit posts them with app and device details
 * as one parameter map to the feedback service. initView wires the submit button and close icon to
 * onClick. onClick checks that both fields are filled, disables submit and calls requestFeedBack.
 * The asynchronous callback of requestFeedBack re-enables submit, and then either clears the
 * fields and closes or shows the error. dismiss clears both fields, so the next opening starts
 * empty.
 */
package com.taldatec.downloader.tiklot.ui.dialog;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.google.gson.JsonElement;
import com.taldatec.downloader.tiklot.R;
import com.taldatec.downloader.tiklot.business.network.CommonCallback;
import com.taldatec.downloader.tiklot.business.network.RetrofitNetwork;
import com.taldatec.downloader.tiklot.common.MD5Util;
import com.taldatec.downloader.tiklot.common.SystemUtils;

import java.util.LinkedHashMap;
import java.util.Map;

public class FeedbackDialog extends BaseDialog implements View.OnClickListener{

    private Button mSubmit;
    private EditText mEmail;
    private EditText mSuggestion;

    public FeedbackDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_feedback);
        initView();
    }

    private void initView() {
        mSubmit =  findViewById(R.id.btn_submit);
        mEmail =  findViewById(R.id.et_email);
        mSuggestion =  findViewById(R.id.et_suggestion);
        mSubmit.setOnClickListener(this);
        findViewById(R.id.iv_close).setOnClickListener(this);
    }

    @Override
    public void dismiss() {
        // Every close path (close icon, back, successful send) goes through here, so the dialog
        // never reopens with old text.
        if (mEmail.length() != 0 || mSuggestion.length() != 0) {
            mEmail.setText(null);
            mSuggestion.setText(null);
        }
        super.dismiss();
    }

    private void requestFeedBack(String email, String content) {
        // LinkedHashMap keeps insertion order, so the parameters reach postFeedBack in the order
        // they are put below.
        Map<String, String> params = new LinkedHashMap<>();
        Context context = getContext();
        params.put("pkgname", context.getPackageName());
        params.put("version", SystemUtils.getVersionName(context));
        params.put("vercode", String.valueOf(SystemUtils.getVersionCode(context)));
        // The device id sent is the MD5 hash of the Android ID, not the raw value.
        params.put("did", MD5Util.getStringMD5(SystemUtils.getAndroidId(context)));
        params.put("deviceModel", Build.MODEL);
        params.put("os", Build.VERSION.RELEASE);
        params.put("language", SystemUtils.getCurrentLanguage());
        params.put("country", SystemUtils.getCurrentCountry());
        params.put("channelId", SystemUtils.getChannelId(context));
        params.put("resolution", String.valueOf(SystemUtils.getWindowHeight(context)));
        params.put("cpu", Build.BOARD);
        params.put("email", email);
        params.put("message", content);
        // The call is queued asynchronously. Submit stays disabled from onClick until one of the
        // two callbacks below turns it back on.
        RetrofitNetwork.INSTANCE.getService().postFeedBack(params).enqueue(new CommonCallback<JsonElement>() {

            @Override
            public void onResponse(JsonElement data) {
                Toast.makeText(getContext(), "We have received your feedback , thanks !", Toast.LENGTH_SHORT).show();
                Log.d("FeedbackResponse", "onResponse: " + data);
                // The fields are cleared here as well as in dismiss, so the success path leaves
                // them empty whichever runs first.
                mSubmit.setEnabled(true);
                mEmail.setText(null);
                mSuggestion.setText(null);
                dismiss();
            }

            @Override
            public void onFailure(Throwable error, boolean isServerError) {
                // On failure the typed text is kept and submit is re-enabled, so the user can
                // retry without retyping.
                mSubmit.setEnabled(true);
                Log.d("FeedbackResponse", "onFailure: " + error.getMessage());
                Toast.makeText(getContext(), "feedback failed " + error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back goes through dismiss so the fields are cleared on this path too.
        dismiss();
    }

    @Override
    public void onClick(View view) {
       switch (view.getId()){
           case R.id.iv_close:
               dismiss();
               break;
           case R.id.btn_submit:
               String email = mEmail.getText().toString();
               String suggestion = mSuggestion.getText().toString();
               // TextUtils.isEmpty only checks for null or zero length, so whitespace-only text
               // passes and the email format is not checked.
               if(!TextUtils.isEmpty(email) && !TextUtils.isEmpty(suggestion)){
                   // Disabling before the request stops a second tap from sending a duplicate
                   // while the first is in flight.
                   mSubmit.setEnabled(false);
                   requestFeedBack(email, suggestion);
               }else{
                   Toast.makeText(getContext(), "Email and Suggestions are all need to fill in",Toast.LENGTH_SHORT ).show();
               }
               break;
               default:
                   break;
       }
    }
}
