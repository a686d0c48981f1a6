package com.talvetra.camerax.foundation.api.beans;

import java.util.ArrayList;
import java.util.List;

/**
 * The EXIF maker note of a saved photo, as JSON: the image size and, for each face, who it is, its
 * feature data, bounds, angles and the beauty configuration it was taken with.
 */
public class ImageMakerNoteBean {

    public int version;
    public List<FacesBean> faces;
    public List<Integer> imageSize;
    public String installationID;

    public static class FacesBean {
        public String localIdentifier;
        public byte[] rawFaceData;
        public String name;
        public ArrayList<ArrayList<Float>> faceBounds;
        public RawFaceInfo rawFaceInfo;
        public ConfigurationBean configuration;

        public static class RawFaceInfo {
            public Float pitch;
            public Float roll;
            public Float yaw;
        }

        public static class ConfigurationBean {
            public MetadataBean metadata;
            public MakeupBean makeup;
            public FaceAdjustmentsBean faceAdjustments;
            public TeethWhitenSettingsBean teethWhitenSettings;
            public SkinSmoothingSettingsBean skinSmoothingSettings;

            public static class MetadataBean {
                public String origin;
                public String title;
                public float intensity;
                public String uuid;
            }

            public static class MakeupBean {
                public List<LayerConfigurationsBean> layerConfigurations;

                public static class LayerConfigurationsBean {
                    public String layerIdentifier;
                    public float intensity;
                }
            }

            public static class FaceAdjustmentsBean {
                public float chinLength;
                public float jawWidth;
                public float shortenFace;
                public float eyeHeight;
                public float forehead;
                public float noseLift;
                public float noseWidth;
                public float mouthSize;
                public float eyeTilt;
                public float eyeSize;
                public float noseSize;
                public float jawShape;
                public float noseTipSize;
                public float noseRidgeWidth;
                public float thinFace;
                public float lipThickness;
                public float faceWidth;
                public float eyebrowThickness;
                public float eyeDistance;
            }

            public static class TeethWhitenSettingsBean {
                public float amount;
            }

            public static class SkinSmoothingSettingsBean {
                public float amount;
                public float eyesAreaAmount;
                public float nasolabialFoldsAreaAmount;
            }
        }
    }
}
