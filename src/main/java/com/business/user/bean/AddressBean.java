package com.business.user.bean;

import com.contrarywind.interfaces.IPickerViewData;

import java.util.List;

/**
 * The provinces and their cities of assets/hometown.json, read with Gson; the city picker shows
 * their names.
 */
public class AddressBean {

    private List<Province> provinces;

    public List<Province> getProvinces() {
        return provinces;
    }

    public static class Province implements IPickerViewData {
        private String name;
        private List<City> citys;

        public String getName() {
            return name;
        }

        public List<City> getCitys() {
            return citys;
        }

        @Override
        public String getPickerViewText() {
            return name;
        }

        public static class City implements IPickerViewData {
            private String name;

            public String getName() {
                return name;
            }

            @Override
            public String getPickerViewText() {
                return name;
            }
        }
    }
}
