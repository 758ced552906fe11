/*
 * Sets the owning WeeklyTimerFragment's loadFailed flag when the timeout callback's onDone fires.
 */
package app.dialog;

import app.auth.AppUtils;

class TimerReadyListener implements AppUtils.Callback {
    final WeeklyTimerFragment owner;

    TimerReadyListener(final WeeklyTimerFragment ownerIn){
        owner = ownerIn;
    }

    @Override
    public void onDone(){
        owner.loadFailed = true;
    }
}
