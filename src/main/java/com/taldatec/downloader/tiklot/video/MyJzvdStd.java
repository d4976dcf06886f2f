/*
 * Extends the JzvdStd player so that each overridden state hook, plus onPrepared, runs the
 * superclass first. It then passes the inherited state field to one optional listener. Because the
 * superclass runs first, the listener gets the state that hook has just set, not the previous one.
 */
package com.taldatec.downloader.tiklot.video;

import android.content.Context;
import android.util.AttributeSet;

import cn.jzvd.JzvdStd;

/**
 * JzvdStd that reports each player state (Jzvd.STATE_*, e.g. 3 prepared, 6 completed, 7 error)
 * to a listener.
 */
public class MyJzvdStd extends JzvdStd {
    private OnStateChangedListener mOnStateChangedListener;

    public MyJzvdStd(Context context) {
        super(context);
    }

    public MyJzvdStd(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Holds a single listener: a new call replaces the old one, and null turns notifications off.
     */
    public void setOnStateChangedListener(OnStateChangedListener listener) {
        mOnStateChangedListener = listener;
    }

    /**
     * Reads state after the superclass has updated it; with no listener set, the change is
     * dropped.
     */
    private void notifyStateChanged() {
        if (mOnStateChangedListener != null) {
            mOnStateChangedListener.onStateChanged(state);
        }
    }

    @Override
    public void onStateNormal() {
        super.onStateNormal();
        notifyStateChanged();
    }

    @Override
    public void onStatePreparing() {
        super.onStatePreparing();
        notifyStateChanged();
    }

    /**
     * Prepared (state 3) is set here without an onState call of its own.
     */
    @Override
    public void onPrepared() {
        super.onPrepared();
        notifyStateChanged();
    }

    @Override
    public void onStatePlaying() {
        super.onStatePlaying();
        notifyStateChanged();
    }

    @Override
    public void onStatePause() {
        super.onStatePause();
        notifyStateChanged();
    }

    @Override
    public void onStateError() {
        super.onStateError();
        notifyStateChanged();
    }

    @Override
    public void onStateAutoComplete() {
        super.onStateAutoComplete();
        notifyStateChanged();
    }

    public interface OnStateChangedListener {
        void onStateChanged(int state);
    }
}
