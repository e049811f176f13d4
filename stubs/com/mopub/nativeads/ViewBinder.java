// Stand-in for the MoPub SDK: nothing loads, nothing is sent.
package com.mopub.nativeads;

public class ViewBinder {
    /**
     * Every id given to this builder is ignored, while MoPub's keeps each one for its asset.
     */
    public static class Builder {
        public Builder(int layoutId) {
        }

        public Builder mainImageId(int id) {
            return this;
        }

        public Builder iconImageId(int id) {
            return this;
        }

        public Builder titleId(int id) {
            return this;
        }

        public Builder textId(int id) {
            return this;
        }

        public Builder callToActionId(int id) {
            return this;
        }

        public Builder privacyInformationIconImageId(int id) {
            return this;
        }

        public ViewBinder build() {
            return new ViewBinder();
        }
    }
}
