/*
 * Groups one style's settings into five nested sections: metadata, face-shape adjustments, makeup
 * layers, skin smoothing and teeth whitening. The outer class only holds a reference to each
 * section. Each nested static class is a plain mutable bean with a getter and setter per field.
 * Numeric values are doubles, except the float layer intensity and the int order, and none of them
 * is clamped or checked. No method reads across sections, so values that look related, such as the
 * two skin smoothing amounts, are stored independently.
 */
package com.talvetra.camerax.foundation.api.beans;

import java.util.List;

/**
 * Each section reference is null until its setter runs, so a caller walking down, as in
 * getMakeup().getLayerConfigurations(), must check every step.
 */
public class StyleInfoBean {
    private MetadataBean metadata;
    private FaceAdjustmentsBean faceAdjustments;
    private MakeupBean makeup;
    private SkinSmoothingSettingsBean skinSmoothingSettings;
    private TeethWhitenSettingsBean teethWhitenSettings;

    public MetadataBean getMetadata() {
        return metadata;
    }

    public void setMetadata(MetadataBean metadata) {
        this.metadata = metadata;
    }

    public FaceAdjustmentsBean getFaceAdjustments() {
        return faceAdjustments;
    }

    public void setFaceAdjustments(FaceAdjustmentsBean faceAdjustments) {
        this.faceAdjustments = faceAdjustments;
    }

    public MakeupBean getMakeup() {
        return makeup;
    }

    public void setMakeup(MakeupBean makeup) {
        this.makeup = makeup;
    }

    public SkinSmoothingSettingsBean getSkinSmoothingSettings() {
        return skinSmoothingSettings;
    }

    public void setSkinSmoothingSettings(SkinSmoothingSettingsBean skinSmoothingSettings) {
        this.skinSmoothingSettings = skinSmoothingSettings;
    }

    public TeethWhitenSettingsBean getTeethWhitenSettings() {
        return teethWhitenSettings;
    }

    public void setTeethWhitenSettings(TeethWhitenSettingsBean teethWhitenSettings) {
        this.teethWhitenSettings = teethWhitenSettings;
    }

    /**
     * Describes the style as a whole rather than any single adjustment: a filter string, an
     * identifier, a title, a thumbnail address, a sort position and an overall smoothing amount.
     */
    public static class MetadataBean {
        /**
         * Its name carries an is prefix, which is why the class has two accessor pairs for this
         * one field.
         */
        private boolean isAutomaticallyGeneratedAdaptiveConfiguration;
        private String filter;
        /**
         * Kept as a String and never parsed or checked for format, so any text set here is
         * returned unchanged.
         */
        private String UUID;
        private String title;
        /**
         * Stored as text only; nothing here fetches or validates the address.
         */
        private String thumbnailURL;
        /**
         * An int that defaults to 0, so every style whose order was never set shares the same
         * position value.
         */
        private int order;
        /**
         * Held apart from SkinSmoothingSettingsBean's amount; setting one never updates the other.
         */
        private double overallSkinSmoothingAmount;

        public boolean isAutomaticallyGeneratedAdaptiveConfiguration() {
            return isAutomaticallyGeneratedAdaptiveConfiguration;
        }

        /**
         * The parameter lacks the is prefix, so the bare assignment on the next line reaches the
         * field without needing this.
         */
        public void setAutomaticallyGeneratedAdaptiveConfiguration(boolean automaticallyGeneratedAdaptiveConfiguration) {
            isAutomaticallyGeneratedAdaptiveConfiguration = automaticallyGeneratedAdaptiveConfiguration;
        }

        public String getFilter() {
            return filter;
        }

        public void setFilter(String filter) {
            this.filter = filter;
        }

        public String getUUID() {
            return UUID;
        }

        public void setUUID(String UUID) {
            this.UUID = UUID;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        /**
         * A second accessor pair for the same boolean field; a value written through either setter
         * is returned by both getters, so the two names never disagree.
         */
        public boolean isIsAutomaticallyGeneratedAdaptiveConfiguration() {
            return isAutomaticallyGeneratedAdaptiveConfiguration;
        }

        public void setIsAutomaticallyGeneratedAdaptiveConfiguration(boolean isAutomaticallyGeneratedAdaptiveConfiguration) {
            this.isAutomaticallyGeneratedAdaptiveConfiguration = isAutomaticallyGeneratedAdaptiveConfiguration;
        }

        public String getThumbnailURL() {
            return thumbnailURL;
        }

        public void setThumbnailURL(String thumbnailURL) {
            this.thumbnailURL = thumbnailURL;
        }

        public int getOrder() {
            return order;
        }

        public void setOrder(int order) {
            this.order = order;
        }

        public double getOverallSkinSmoothingAmount() {
            return overallSkinSmoothingAmount;
        }

        public void setOverallSkinSmoothingAmount(double overallSkinSmoothingAmount) {
            this.overallSkinSmoothingAmount = overallSkinSmoothingAmount;
        }
    }

    /**
     * Twenty double adjustments, each 0.0 until set; no range, sign or scale is enforced, so a
     * getter returns exactly what its setter last received.
     */
    public static class FaceAdjustmentsBean {
        private double eyeSparkle;
        private double chinLength;
        private double jawWidth;

        private double shortenFace;
        private double eyeHeight;

        private double forehead;

        private double noseLift;
        private double noseWidth;
        private double mouthSize;
        private double eyeTilt;
        private double eyeSize;
        private double noseSize;
        private double jawShape;
        private double noseRidgeWidth;
        private double noseTipSize;
        /**
         * thinFace, faceWidth, jawWidth and shortenFace are separate fields with no shared total,
         * so setting one leaves the others as they were.
         */
        private double thinFace;
        private double lipThickness;
        private double faceWidth;
        private double eyebrowThickness;
        private double eyeDistance;

        public double getEyeSparkle() {
            return eyeSparkle;
        }

        public void setEyeSparkle(double eyeSparkle) {
            this.eyeSparkle = eyeSparkle;
        }

        public double getChinLength() {
            return chinLength;
        }

        public void setChinLength(double chinLength) {
            this.chinLength = chinLength;
        }

        public double getJawWidth() {
            return jawWidth;
        }

        public void setJawWidth(double jawWidth) {
            this.jawWidth = jawWidth;
        }

        public double getShortenFace() {
            return shortenFace;
        }

        public void setShortenFace(double shortenFace) {
            this.shortenFace = shortenFace;
        }

        public double getEyeHeight() {
            return eyeHeight;
        }

        public void setEyeHeight(double eyeHeight) {
            this.eyeHeight = eyeHeight;
        }

        public double getForehead() {
            return forehead;
        }

        public void setForehead(double forehead) {
            this.forehead = forehead;
        }

        public double getNoseLift() {
            return noseLift;
        }

        public void setNoseLift(double noseLift) {
            this.noseLift = noseLift;
        }

        public double getNoseWidth() {
            return noseWidth;
        }

        public void setNoseWidth(double noseWidth) {
            this.noseWidth = noseWidth;
        }

        public double getMouthSize() {
            return mouthSize;
        }

        public void setMouthSize(double mouthSize) {
            this.mouthSize = mouthSize;
        }

        public double getEyeTilt() {
            return eyeTilt;
        }

        public void setEyeTilt(double eyeTilt) {
            this.eyeTilt = eyeTilt;
        }

        public double getEyeSize() {
            return eyeSize;
        }

        public void setEyeSize(double eyeSize) {
            this.eyeSize = eyeSize;
        }

        public double getNoseSize() {
            return noseSize;
        }

        public void setNoseSize(double noseSize) {
            this.noseSize = noseSize;
        }

        public double getJawShape() {
            return jawShape;
        }

        public void setJawShape(double jawShape) {
            this.jawShape = jawShape;
        }

        public double getNoseRidgeWidth() {
            return noseRidgeWidth;
        }

        public void setNoseRidgeWidth(double noseRidgeWidth) {
            this.noseRidgeWidth = noseRidgeWidth;
        }

        public double getNoseTipSize() {
            return noseTipSize;
        }

        public void setNoseTipSize(double noseTipSize) {
            this.noseTipSize = noseTipSize;
        }

        public double getThinFace() {
            return thinFace;
        }

        public void setThinFace(double thinFace) {
            this.thinFace = thinFace;
        }

        public double getLipThickness() {
            return lipThickness;
        }

        public void setLipThickness(double lipThickness) {
            this.lipThickness = lipThickness;
        }

        public double getFaceWidth() {
            return faceWidth;
        }

        public void setFaceWidth(double faceWidth) {
            this.faceWidth = faceWidth;
        }

        public double getEyebrowThickness() {
            return eyebrowThickness;
        }

        public void setEyebrowThickness(double eyebrowThickness) {
            this.eyebrowThickness = eyebrowThickness;
        }

        public double getEyeDistance() {
            return eyeDistance;
        }

        public void setEyeDistance(double eyeDistance) {
            this.eyeDistance = eyeDistance;
        }
    }

    /**
     * Wraps the list of makeup layers. The setter stores the caller's list reference and the
     * getter returns that same reference, so changes made to the list after setting are visible
     * here. The list is null until set, and an empty list holds no layers.
     */
    public static class MakeupBean {
        private List<LayerConfigurationsBean> layerConfigurations;

        public List<LayerConfigurationsBean> getLayerConfigurations() {
            return layerConfigurations;
        }

        public void setLayerConfigurations(List<LayerConfigurationsBean> layerConfigurations) {
            // Passing null here clears the layers, and callers then read null rather than an empty
            // list.
            this.layerConfigurations = layerConfigurations;
        }

        /**
         * Pairs a layer identifier with a float intensity; nothing checks that identifiers are
         * unique, so one list can hold two entries for the same layer.
         */
        public static class LayerConfigurationsBean {
            private String layerIdentifier;
            /**
             * A float, unlike the double amounts elsewhere in this class, so values converted to
             * or from doubles may lose precision.
             */
            private float intensity;

            public String getLayerIdentifier() {
                return layerIdentifier;
            }

            public void setLayerIdentifier(String layerIdentifier) {
                this.layerIdentifier = layerIdentifier;
            }

            public float getIntensity() {
                return intensity;
            }

            public void setIntensity(float intensity) {
                this.intensity = intensity;
            }
        }
    }

    /**
     * One overall amount plus two area amounts, all independent doubles; the area amounts are not
     * derived from or limited by the overall one.
     */
    public static class SkinSmoothingSettingsBean {
        private double amount;
        private double eyesAreaAmount;
        private double nasolabialFoldsAreaAmount;

        public double getAmount() {
            return amount;
        }

        public void setAmount(double amount) {
            this.amount = amount;
        }

        public double getEyesAreaAmount() {
            return eyesAreaAmount;
        }

        public void setEyesAreaAmount(double eyesAreaAmount) {
            this.eyesAreaAmount = eyesAreaAmount;
        }

        public double getNasolabialFoldsAreaAmount() {
            return nasolabialFoldsAreaAmount;
        }

        public void setNasolabialFoldsAreaAmount(double nasolabialFoldsAreaAmount) {
            this.nasolabialFoldsAreaAmount = nasolabialFoldsAreaAmount;
        }
    }

    /**
     * A single whitening amount; its getAmount is unrelated to the skin smoothing getAmount
     * despite the shared name.
     */
    public static class TeethWhitenSettingsBean {
        private double amount;

        public double getAmount() {
            return amount;
        }

        public void setAmount(double amount) {
            this.amount = amount;
        }
    }
}
