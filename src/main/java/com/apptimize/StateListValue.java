package com.apptimize;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

import java.util.List;

/**
 * A state-list drawable a change gives: the states of the given drawable, after the states the base drawable
 * (when there is one) keeps for the state sets the change could not convert.
 */
class StateListValue extends StateListDrawable {
    final List<int[]> keptStateSets;

    StateListValue(Drawable base, StateListDrawable states, List<int[]> keptStateSets) {
        this.keptStateSets = keptStateSets;
        if (base != null) {
            for (int[] stateSet : keptStateSets) {
                base.setState(stateSet);
                addState(stateSet, base.getCurrent());
            }
        }
        for (int i = 0; i < states.getStateCount(); i++) {
            addState(states.getStateSet(i), states.getStateDrawable(i));
        }
    }

    int stateCount() {
        return getStateCount();
    }

    int[] stateSetAt(int index) {
        return getStateSet(index);
    }

    Drawable drawableAt(int index) {
        return getStateDrawable(index);
    }
}
