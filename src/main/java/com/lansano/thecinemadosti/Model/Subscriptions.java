/*
 * Holds one plan's fields as strings set one at a time; only the id, text, name and amount can be
 * read back.
 */
package com.lansano.thecinemadosti.Model;

/**
 * A one-time plan from onetime_plan, as SubscriptionActivity lists it. plan_amount is in the
 * smallest currency unit.
 */
public class Subscriptions {

    private String plan_id;
    /**
     * interval and period are stored exactly as received and have setters only.
     */
    private String interval;
    private String period;
    private String text;
    private String plan_name;
    /**
     * Because the amount is in the smallest unit, "49900" means 499.00 in a currency with two
     * decimal places. Parse it before doing any maths, and divide by 100 for display in such a
     * currency.
     */
    private String plan_amount;
    private String plan_currency;

    public String getPlan_id() {
        return plan_id;
    }

    public void setPlan_id(String plan_id) {
        this.plan_id = plan_id;
    }

    public void setInterval(String interval) {
        this.interval = interval;
    }

    public void setPeriod(String period) {
        this.period = period;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getPlan_name() {
        return plan_name;
    }

    public void setPlan_name(String plan_name) {
        this.plan_name = plan_name;
    }

    public String getPlan_amount() {
        return plan_amount;
    }

    public void setPlan_amount(String plan_amount) {
        this.plan_amount = plan_amount;
    }

    public void setPlan_currency(String plan_currency) {
        this.plan_currency = plan_currency;
    }
}
