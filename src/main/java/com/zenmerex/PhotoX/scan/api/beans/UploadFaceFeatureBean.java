/*
 * API response model whose data part carries a single integer success field.
 */
package com.zenmerex.PhotoX.scan.api.beans;

import com.component.network.bean.RootApiBean;

import java.io.Serializable;

public class UploadFaceFeatureBean extends RootApiBean {

    public DataBean data;

    public static class DataBean implements Serializable {

        public int success;
    }
}
