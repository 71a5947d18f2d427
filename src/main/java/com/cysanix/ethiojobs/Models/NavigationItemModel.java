/*
 * Holds three strings, set by the constructor and read back through getters; there are no setters,
 * and nothing here parses or checks the values.
 */
package com.cysanix.ethiojobs.Models;

public class NavigationItemModel {
    String categoryName,badgeNumberString,categoryLink;

    public NavigationItemModel(String categoryName, String badgeNumberString, String categoryLink){
        this.categoryName = categoryName;
        this.badgeNumberString = badgeNumberString;
        this.categoryLink = categoryLink;
    }
    public String getCategoryName(){
        return categoryName;
    }
    public String getBadgeNumberString(){
        return badgeNumberString;
    }
    public String getCategoryLink(){
        return categoryLink;
    }
}
