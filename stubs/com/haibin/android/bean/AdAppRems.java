// Stand-in for a cross-promotion SDK: the promoted app's details (nothing is shown or sent).
package com.haibin.android.bean;

public class AdAppRems {
    public final String packageName;
    public final String title;
    public final String description;
    public final String icon;
    public final int weight;

    public AdAppRems(String packageName, String title, String description, String icon, int weight) {
        this.packageName = packageName;
        this.title = title;
        this.description = description;
        this.icon = icon;
        this.weight = weight;
    }
}
