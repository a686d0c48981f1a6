package com.business.user.bean;

import java.util.List;

/**
 * The provinces and their cities of assets/hometown.json, read with Gson.
 */
public class AddressBean {

    private List<Province> provinces;

    public List<Province> getProvinces() {
        return provinces;
    }

    public static class Province {
        private String name;
        private List<City> citys;

        public String getName() {
            return name;
        }

        public List<City> getCitys() {
            return citys;
        }

        public static class City {
            private String name;

            public String getName() {
                return name;
            }
        }
    }
}
