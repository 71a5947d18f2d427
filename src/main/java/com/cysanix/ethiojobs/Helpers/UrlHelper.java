/*
 * Holds a listing base URL and a page number, and builds the paged search link from them. It is
 * Parcelable, so the pair can be stored in a Bundle or Intent.
 */
package com.cysanix.ethiojobs.Helpers;

import android.os.Parcel;
import android.os.Parcelable;

public class UrlHelper implements Parcelable {
    String mainUrl;
    int pageNumber;

    public UrlHelper(String mainUrl, int pageNumber) {
        this.mainUrl = mainUrl;
        this.pageNumber = pageNumber;
    }

    public int getPageNumber() {
        return pageNumber;
    }

    public void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }

    public String getMainUrl() {
        return mainUrl;
    }

    /**
     * For page 3, the query ends with page=3&listings_per_page=20&view=list. mainUrl is expected
     * to carry no query of its own, because this appends one starting with '?'.
     */
    public String getFinalLink() {
        // The search id is fixed; the page size is Utils.ITEMS_PER_PAGE.
        return this.mainUrl + "?searchId=1646929764.3265&action=search&page="+this.pageNumber+"&listings_per_page="+Utils.ITEMS_PER_PAGE+"&view=list";
    }




    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order, string then int, must match the order in which createFromParcel and
        // readFromParcel read the values back.
        dest.writeString(this.mainUrl);
        dest.writeInt(this.pageNumber);
    }

    public void readFromParcel(Parcel source) {
        this.mainUrl = source.readString();
        this.pageNumber = source.readInt();
    }

    public static final Creator<UrlHelper> CREATOR = new Creator<UrlHelper>() {
        @Override
        public UrlHelper createFromParcel(Parcel source) {
            return new UrlHelper(source);
        }

        @Override
        public UrlHelper[] newArray(int size) {
            return new UrlHelper[size];
        }
    };

    protected UrlHelper(Parcel in) {
        this.mainUrl = in.readString();
        this.pageNumber = in.readInt();
    }
}
