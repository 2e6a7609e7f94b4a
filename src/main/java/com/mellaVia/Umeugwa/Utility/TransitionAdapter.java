/*
 * Implements every TransitionListener callback with an empty body, so a subclass that only cares
 * about, say, onTransitionEnd overrides that one method and keeps no-ops for the other four.
 */
package com.mellaVia.Umeugwa.Utility;

import android.transition.Transition;

/**
 * Empty TransitionListener, so callers override only the callbacks they need.
 */
public class TransitionAdapter implements Transition.TransitionListener {

    @Override
    public void onTransitionStart(Transition transition) {
    }

    @Override
    public void onTransitionEnd(Transition transition) {
    }

    @Override
    public void onTransitionCancel(Transition transition) {
    }

    @Override
    public void onTransitionPause(Transition transition) {
    }

    @Override
    public void onTransitionResume(Transition transition) {
    }
}
