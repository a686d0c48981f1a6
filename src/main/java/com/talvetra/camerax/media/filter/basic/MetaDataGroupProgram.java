package com.talvetra.camerax.media.filter.basic;

import com.core.glcore.cv.FaceDetectInterface;
import com.core.glcore.cv.MMCVInfo;
import com.talvetra.camerax.media.entity.FaceParameter;
import com.talvetra.camerax.media.entity.MakeupLayer;

import java.util.ArrayList;
import java.util.List;

/**
 * The programs of one makeup layer (its metadata and resources), drawn as one program. The face,
 * frame and intensity set on the group reach every program in it. maxValue is the layer's full
 * strength: setting it gives the programs that intensity until setValue changes it.
 */
public class MetaDataGroupProgram implements AbsBasicProgram, IntensityInterface, SingleFaceParameterInterface,
        FaceDetectInterface {

    private final List<AbsBasicProgram> programs = new ArrayList<>();
    private String id;
    private float maxValue = 1f;
    private float defaultValue;
    private MakeupLayer makeupLayer;
    private int width;
    private int height;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public float getMaxValue() {
        return maxValue;
    }

    public void setMaxValue(float maxValue) {
        this.maxValue = maxValue;
        for (AbsBasicProgram program : programs) {
            if (program instanceof IntensityInterface) {
                ((IntensityInterface) program).setValue(maxValue);
            }
        }
    }

    public float getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(float defaultValue) {
        this.defaultValue = defaultValue;
    }

    public void resetDefaultValue() {
        setMaxValue(getDefaultValue());
    }

    public MakeupLayer getMakeupLayer() {
        return makeupLayer;
    }

    /**
     * Subclasses build the programs of the layer here.
     */
    public void setMakeupLayer(MakeupLayer makeupLayer) {
        this.makeupLayer = makeupLayer;
    }

    public List<AbsBasicProgram> getPrograms() {
        return programs;
    }

    public void addProgram(AbsBasicProgram program) {
        if (!programs.contains(program)) {
            programs.add(program);
        }
    }

    public void clearProgram() {
        for (AbsBasicProgram program : programs) {
            program.destroy();
        }
        programs.clear();
    }

    @Override
    public void setValue(float value) {
        for (AbsBasicProgram program : programs) {
            if (program instanceof IntensityInterface) {
                ((IntensityInterface) program).setValue(value);
            }
        }
    }

    @Override
    public void setFaceParameter(FaceParameter faceParameter) {
        for (AbsBasicProgram program : programs) {
            if (program instanceof SingleFaceParameterInterface) {
                ((SingleFaceParameterInterface) program).setFaceParameter(faceParameter);
            }
        }
    }

    @Override
    public void setMMCVInfo(MMCVInfo mmcvInfo) {
        for (AbsBasicProgram program : programs) {
            if (program instanceof FaceDetectInterface) {
                ((FaceDetectInterface) program).setMMCVInfo(mmcvInfo);
            }
        }
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    public void setHeight(int height) {
        this.height = height;
        for (AbsBasicProgram program : programs) {
            program.setHeight(height);
        }
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public void setWidth(int width) {
        this.width = width;
        for (AbsBasicProgram program : programs) {
            program.setWidth(width);
        }
    }

    @Override
    public boolean isDrawable() {
        for (AbsBasicProgram program : programs) {
            if (program.isDrawable()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void setRenderSize(int height, int width) {
        this.width = width;
        this.height = height;
        for (AbsBasicProgram program : programs) {
            program.setRenderSize(height, width);
        }
    }

    @Override
    public void drawFrame() {
        for (AbsBasicProgram program : programs) {
            if (program.isDrawable()) {
                program.drawFrame();
            }
        }
    }

    @Override
    public void destroy() {
        for (AbsBasicProgram program : programs) {
            program.destroy();
        }
    }
}
