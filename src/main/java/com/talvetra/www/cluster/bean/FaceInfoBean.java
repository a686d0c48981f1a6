/*
 * Serializable copy of one face's attributes taken from a ScanAidlResultBean: gender, expression,
 * beauty score, age and face position.
 */
package com.talvetra.www.cluster.bean;

import java.io.Serializable;

/**
 *
 * 人脸信息
 */


public class FaceInfoBean implements Serializable {

    /**
     * A fixed value, so serialized instances stay readable while the fields are unchanged.
     */
    static final long serialVersionUID = 124292714321L;
    public int gender;
    public int expression;
    public float beautyscore;
    public int age;
    public float[] position;

    public FaceInfoBean(ScanAidlResultBean scanAidlResult){
        this.gender = scanAidlResult.netUsedGender;
        this.expression = scanAidlResult.express;
        this.beautyscore = scanAidlResult.beautyScore;
        this.age = scanAidlResult.age;
        // Shares the result's array instead of copying it.
        this.position = scanAidlResult.faceRange;
    }
}
