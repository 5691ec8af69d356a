package com.mitavio.sdk.mediation;

import android.view.View;

/**
 * Stand-in for the Mitavio ad SDK: a loaded native ad's assets (title, description, call to
 * action), or the network's finished view when it renders from a template.
 */
public class AdnAdInfo {
    private final String title;
    private final String desc;
    private final String callToActionText;
    private final View view;

    public AdnAdInfo(String title, String desc, String callToActionText, View view) {
        this.title = title;
        this.desc = desc;
        this.callToActionText = callToActionText;
        this.view = view;
    }

    public boolean isTemplateRender() {
        return view != null;
    }

    public View getView() {
        return view;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getCallToActionText() {
        return callToActionText;
    }
}
