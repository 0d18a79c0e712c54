// Stand-in for the Baidu Location SDK's LocationClientOption (not served on Maven Central): remembers the options
// the app sets.
package com.baidu.location;

public class LocationClientOption {

    private boolean mOpenGnss;
    private String mCoorType = "gcj02";

    public void setOpenGnss(boolean openGnss) {
        mOpenGnss = openGnss;
    }

    public boolean isOpenGnss() {
        return mOpenGnss;
    }

    public void setCoorType(String coorType) {
        mCoorType = coorType;
    }

    public String getCoorType() {
        return mCoorType;
    }
}
