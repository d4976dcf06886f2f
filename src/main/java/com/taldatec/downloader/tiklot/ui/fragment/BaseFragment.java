/*
 * Base fragment that inflates the layout named by getLayoutId and keeps the host activity from
 * onAttach until onDestroy. It also owns one lazily created LoadingDialog. Subclasses drive the
 * dialog through showLoadingDialog, setLoadingProgress and dismissLoadingDialog. These calls do
 * nothing when no activity is held or the dialog has not been created yet.
 */
package com.taldatec.downloader.tiklot.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.taldatec.downloader.tiklot.ui.dialog.LoadingDialog;

public abstract class BaseFragment extends Fragment {
    protected volatile AppCompatActivity mActivity;
    private LoadingDialog loadingDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires an AppCompatActivity host; any other host throws ClassCastException
        // here.
        mActivity = (AppCompatActivity) context;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Once cleared, showLoadingDialog and setLoadingProgress stop acting on the dialog.
        mActivity = null;
    }

    protected abstract int getLayoutId();

    protected <T extends View> T findViewById(int id) {
        // getView() is null before onCreateView and after the view is destroyed; the resulting
        // NullPointerException is caught and null returned.
        try {
            return getView().findViewById(id);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    protected boolean isLoadingDialogShowing() {
        if (loadingDialog != null) {
            return loadingDialog.isShowing();
        }
        return false;
    }

    protected void showLoadingDialog(int type) {
        if (mActivity == null) {
            return;
        }
        if (loadingDialog == null) {
            // Created once and reused, bound to the activity held at the first call.
            loadingDialog = new LoadingDialog(mActivity);
        }
        loadingDialog.show(type);
    }


    protected void setLoadingProgress(int progress){
        if (mActivity != null){
            if (loadingDialog != null) {
                loadingDialog.setProgress(progress);
            }
        }
    }

    protected void dismissLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }


}
