/*
 * Holds a reverse-geocoding reply as nested lists: the reply has results, each result has a
 * formatted address and a list of components, and each component has a long name, a short name and
 * a list of type tags. A component's role is given only by its types list, so picking out a
 * country or a city means scanning the components for the matching tag.
 */
package com.evmero.hband.httputil.bean;

import java.util.List;

/**
 * Reverse-geocoding reply: each result lists its address components, each with its long name and
 * types ("country", "administrative_area_level_1", "locality", "sublocality"...).
 */
public class TGoogleAddressResult {
    /**
     * Status text of the reply; it has a getter but no setter.
     */
    private String status;
    /**
     * The getter hands back this list itself, so changes made through it change this object.
     */
    private List<ResultsBean> results;

    public String getStatus() {
        return status;
    }

    public List<ResultsBean> getResults() {
        return results;
    }

    public void setResults(List<ResultsBean> results) {
        this.results = results;
    }

    public static class ResultsBean {
        private String formatted_address;
        /**
         * Order is kept as in the list, and one result may hold several components.
         */
        private List<AddressComponentsBean> address_components;

        public String getFormatted_address() {
            return formatted_address;
        }

        public List<AddressComponentsBean> getAddress_components() {
            return address_components;
        }

        public void setAddress_components(List<AddressComponentsBean> address_components) {
            this.address_components = address_components;
        }

        public static class AddressComponentsBean {
            private String long_name;
            private String short_name;
            /**
             * One component may carry several tags at once, so a match on one tag does not rule
             * out the others.
             */
            private List<String> types;

            public String getLong_name() {
                return long_name;
            }

            public void setLong_name(String long_name) {
                this.long_name = long_name;
            }

            public String getShort_name() {
                return short_name;
            }

            public List<String> getTypes() {
                return types;
            }

            public void setTypes(List<String> types) {
                this.types = types;
            }
        }
    }
}
