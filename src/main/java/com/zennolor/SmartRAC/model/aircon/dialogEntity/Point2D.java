/*
 * A float x/y point that can also carry a date string and an int operation status. Which of these
 * are filled depends on the constructor used; the rest can be set later.
 */
package com.zennolor.SmartRAC.model.aircon.dialogEntity;

public class Point2D {
    /**
     * These fields are package-private, so classes in the same package can read them directly
     * without the getters.
     */
    float x, y;
    String date;
    /**
     * This stays 0 unless the four-argument constructor or setOperation_status supplies a value.
     */
    int operation_status;

    public Point2D(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public Point2D(float x, float y, String date) {
        this.x = x;
        this.y = y;
        this.date = date;
    }

    public Point2D(float x, float y, String date, int operation_status) {
        this.x = x;
        this.y = y;
        this.date = date;
        this.operation_status = operation_status;
    }

    public String getDate() {
        return date;
    }

    public int getOperation_status() {
        return operation_status;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setOperation_status(int operation_status) {
        this.operation_status = operation_status;
    }

    public void setX(float x) {
        this.x = x;
    }

    public void setY(float y) {
        this.y = y;
    }
}
