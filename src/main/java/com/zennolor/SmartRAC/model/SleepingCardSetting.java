/*
 * Holds the states of the sleep mode and sleep notice settings. It can be built from enum values,
 * or from strings that are mapped onto the enum.
 */
package com.zennolor.SmartRAC.model;

import com.zennolor.SmartRAC.model.aircon.BaseModel;

public class SleepingCardSetting extends BaseModel {
    public enum State {
        OFF, ON, LEARNING, UNAVAILABLE, ERROR
    }

    /**
     * Both fields can be ERROR when built from strings that do not match a known state.
     */
    private State sleepNotice;  //logic should consider ERROR
    private State sleepMode;    //logic should consider ERROR


    public State getSleepMode() {
        return sleepMode;
    }

    public State getSleepNotice() {
        return sleepNotice;
    }


    /**
     * The arguments come in mode-then-notice order, the same as the enum constructor. Each string
     * is passed through convertStringToState.
     */
    public SleepingCardSetting(String sleepMode, String sleepNotice) {
        this.sleepNotice = convertStringToState(sleepNotice);
        this.sleepMode = convertStringToState(sleepMode);
    }

    public SleepingCardSetting(State sleepMode, State sleepNotice) {
        this.sleepNotice = sleepNotice;
        this.sleepMode = sleepMode;
    }

    public void setSleepMode(State sleepMode) {
        this.sleepMode = sleepMode;
    }

    public void setSleepNotice(State sleepNotice) {
        this.sleepNotice = sleepNotice;
    }

    /**
     * Matches exactly and is case-sensitive: "ON", "OFF" and "LEARNING" map to their states. null
     * and any other text, including "on" and "UNAVAILABLE", map to ERROR. UNAVAILABLE can only be
     * set through the enum constructor or the setters.
     */
    State convertStringToState(String inputString) {
        if (inputString == null) {
            return State.ERROR;
        }
        if (inputString.equals("ON"))
        {
            return State.ON;
        } else if (inputString.equals("OFF"))
        {
            return State.OFF;
        } else if (inputString.equals("LEARNING"))
        {
            return State.LEARNING;
        } else {
            return State.ERROR;
        }
    }
}
