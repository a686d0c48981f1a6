/*
 * Holds ten independent String settings as a mutable bean whose getters and setters store and
 * return each value unchanged, with no validation, defaults or rules linking one field to another.
 */
package com.talvetra.camerax.foundation.api.beans;

public class MakeupConfig {
    /**
     * Every field starts as null, so a reader sees null for any setting that was never set.
     */
    private String sceneClassify;
    private String bodyLandmark;
    /**
     * The underscored names carry into the accessors, such as getHair_sg_model, so renaming a
     * field leaves its getter and setter names as they were.
     */
    private String hair_sg_model;
    private String sg_model;
    /**
     * Age and gender are Strings, so no numeric range or allowed value is checked here.
     */
    private String age;
    private String gender;
    private String features;
    private String fa;
    private String fd;
    private String fd_small;

    public String getSceneClassify() {
        return sceneClassify;
    }

    public void setSceneClassify(String sceneClassify) {
        this.sceneClassify = sceneClassify;
    }

    public String getBodyLandmark() {
        return bodyLandmark;
    }

    public void setBodyLandmark(String bodyLandmark) {
        this.bodyLandmark = bodyLandmark;
    }

    public String getHair_sg_model() {
        return hair_sg_model;
    }

    public void setHair_sg_model(String hair_sg_model) {
        this.hair_sg_model = hair_sg_model;
    }

    public String getSg_model() {
        return sg_model;
    }

    public void setSg_model(String sg_model) {
        this.sg_model = sg_model;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getFeatures() {
        return features;
    }

    public void setFeatures(String features) {
        this.features = features;
    }

    public String getFa() {
        return fa;
    }

    public void setFa(String fa) {
        this.fa = fa;
    }

    public String getFd() {
        return fd;
    }

    public void setFd(String fd) {
        this.fd = fd;
    }

    public String getFd_small() {
        return fd_small;
    }

    public void setFd_small(String fd_small) {
        this.fd_small = fd_small;
    }
}
