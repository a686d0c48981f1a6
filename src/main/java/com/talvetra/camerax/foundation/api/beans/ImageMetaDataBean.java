package com.talvetra.camerax.foundation.api.beans;

/**
 * What a saved photo carries in EXIF: the make and software tags and the maker note.
 */
public class ImageMetaDataBean {

    private String make;
    private String softWare;
    private ImageMakerNoteBean imageMakerNoteBean;

    public String getMake() {
        return make;
    }

    public void setMake(String make) {
        this.make = make;
    }

    public String getSoftWare() {
        return softWare;
    }

    public void setSoftWare(String softWare) {
        this.softWare = softWare;
    }

    public ImageMakerNoteBean getImageMakerNoteBean() {
        return imageMakerNoteBean;
    }

    public void setImageMakerNoteBean(ImageMakerNoteBean imageMakerNoteBean) {
        this.imageMakerNoteBean = imageMakerNoteBean;
    }
}
