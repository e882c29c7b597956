/*
 * Holds one plan's strings plus a selected flag; there is no constructor, so the strings start
 * null and selected starts false.
 */
package com.lansano.thecinemadosti.model;

/**
 * A plan from plandetails or onetime_plan, as NewSubscriptionActivity lists it. plan_amount is in
 * the smallest currency unit; selected marks the plan last tapped in its list.
 */
public class SubScriptionPlan {

    private String plan_id;
    private String plan_name;
    /**
     * "49900" here is 499.00 in a two-decimal currency. Parse it before comparing, because as text
     * "9900" sorts after "49900".
     */
    private String plan_amount;
    private String interval;
    private String period;
    private String text;
    private String plan_currency;
    /**
     * Nothing in this class clears the other plans, so whoever marks one plan selected must unset
     * the rest to keep a single choice.
     */
    private boolean selected;

    public String getPlan_id() {
        return plan_id;
    }

    public void setPlan_id(String plan_id) {
        this.plan_id = plan_id;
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

    public void setInterval(String interval) {
        this.interval = interval;
    }

    /**
     * period and interval are kept separately; only period has a getter.
     */
    public String getPeriod() {
        return period;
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

    public String getPlan_currency() {
        return plan_currency;
    }

    public void setPlan_currency(String plan_currency) {
        this.plan_currency = plan_currency;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
