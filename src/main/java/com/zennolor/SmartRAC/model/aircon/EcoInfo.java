/*
 * Combines the current electricity-fee figures and the yearly fee histories into one model.
 * setData reads EcoCurrent for the fees, status, error and month, then reads EcoHistory for the
 * two yearly lists. It then writes this month's fee into this year's list at position monthInfo -
 * 1.
 */
package com.zennolor.SmartRAC.model.aircon;

import com.zennolor.SmartRAC.model.response.EcoCurrent;
import com.zennolor.SmartRAC.model.response.EcoHistory;

import java.util.ArrayList;

public class EcoInfo extends BaseModel {
    private boolean error;
    private int monthInfo;
    private int nowFee;
    private int previousMonthFee;
    private ArrayList<Integer> previousYearFeeList;
    private boolean status;
    private int thisMonthFee;
    private ArrayList<Integer> thisYearFeeList;

    public boolean getError() {
        return this.error;
    }

    public int getMonthInfo() {
        return this.monthInfo;
    }

    public int getNowFee() {
        return this.nowFee;
    }

    public int getPreviousMonthFee() {
        return this.previousMonthFee;
    }

    public ArrayList<Integer> getPreviousYearFeeList() {
        return this.previousYearFeeList;
    }

    public boolean getStatus() {
        return this.status;
    }

    public int getThisMonthFee() {
        return this.thisMonthFee;
    }

    public ArrayList<Integer> getThisYearFeeList() {
        return this.thisYearFeeList;
    }

    /**
     * A null ecoCurrent sets the three fees to -1 and leaves status, error and monthInfo at their
     * previous values. A null ecoHistory leaves both lists as they were. The fee step relies on
     * the order: ecoCurrent must be read first so that monthInfo and thisMonthFee are current.
     */
    public void setData(EcoCurrent ecoCurrent, EcoHistory ecoHistory) {

        if (ecoCurrent != null) {

            this.nowFee = ecoCurrent.getNowFee();
            this.previousMonthFee = ecoCurrent.getPreviousMonthFee();
            this.thisMonthFee = ecoCurrent.getThisMonthFee();
            this.status = ecoCurrent.getStatus();
            this.error = ecoCurrent.getError();
            this.monthInfo = ecoCurrent.getMonthInfo();

        } else {
            this.nowFee = -1;
            this.previousMonthFee = -1;
            this.thisMonthFee = -1;
        }

        if (ecoHistory != null) {

            this.previousYearFeeList = ecoHistory.getPreviousYearFeeList();
            this.thisYearFeeList = ecoHistory.getThisYearFeeList();

            // Only a positive monthInfo changes the list, and by this point the list must be
            // non-null. Example: with monthInfo 4, a 3-item list gets thisMonthFee appended as its
            // fourth item, a 12-item list has index 3 overwritten, and a list with fewer than 3
            // items stays unchanged. When ecoCurrent was null, the value written is -1.
            if (this.monthInfo > 0) {

                if (this.thisYearFeeList.size() == monthInfo - 1) {

                    this.thisYearFeeList.add(this.thisMonthFee);

                } else if (this.thisYearFeeList.size() >= monthInfo) {

                    this.thisYearFeeList.set(monthInfo - 1, this.thisMonthFee);
                }
            }
        }
    }

    public void setError(boolean error) {
        this.error = error;
    }

    public void setMonthInfo(int monthInfo) {
        this.monthInfo = monthInfo;
    }

    public void setNowFee(int nowFee) {
        this.nowFee = nowFee;
    }

    public void setPreviousMonthFee(int previousMonthFee) {
        this.previousMonthFee = previousMonthFee;
    }

    public void setPreviousYearFeeList(ArrayList<Integer> previousYearFeeList) {
        this.previousYearFeeList = previousYearFeeList;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public void setThisMonthFee(int thisMonthFee) {
        this.thisMonthFee = thisMonthFee;
    }

    public void setThisYearFeeList(ArrayList<Integer> thisYearFeeList) {
        this.thisYearFeeList = thisYearFeeList;
    }
}
