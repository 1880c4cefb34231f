/*
 * Keeps one shared listener and the last published value in static fields, so publish on any
 * instance reaches the listener set through any instance; passing null detaches it.
 */
package com.studio.champion.notch.overlay;

public class SwitchStateBroadcaster {
    private static int lastValue;
    private static StateListener listener;

    public interface StateListener {
        void onChanged(int state);
    }

    public void publish(int state) {
       lastValue = state;
        if (listener != null) {
            listener.onChanged(state);
        }
    }

    public void setListener(StateListener stateListener) {
        listener = stateListener;
    }

}
