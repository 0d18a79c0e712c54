// Stand-in for the Baidu Map SDK's ReverseGeoCodeResult (not served on Maven Central): the answer to a reverse
// geocode. The stand-in GeoCoder only gives "no result" answers: error RESULT_NOT_FOUND, adcode 0, no address.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class ReverseGeoCodeResult extends SearchResult {

    public static class AddressComponent {
        public String province;
        public String city;
        public String district;
        public String street;
        public String town;
    }

    private int mAdcode;
    private AddressComponent mAddressDetail;

    public ReverseGeoCodeResult() {
    }

    ReverseGeoCodeResult(ERRORNO error, int adcode, AddressComponent addressDetail) {
        this.error = error;
        mAdcode = adcode;
        mAddressDetail = addressDetail;
    }

    /** The administrative division code of the place, 0 when not found. */
    public int getAdcode() {
        return mAdcode;
    }

    /** The address parts of the place, null when not found. */
    public AddressComponent getAddressDetail() {
        return mAddressDetail;
    }
}
