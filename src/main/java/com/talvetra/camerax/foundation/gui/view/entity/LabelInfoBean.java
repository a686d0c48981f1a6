/*
 * Plain holder of four text attributes for a face label, referenced from FaceAnimBean.
 */
package com.talvetra.camerax.foundation.gui.view.entity;

public class LabelInfoBean {
    public String label;
    public String skin;
    public String title;
    public String faceShape;
}
