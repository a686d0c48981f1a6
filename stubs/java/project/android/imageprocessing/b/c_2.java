// Stand-in for the vendor GL renderer framework: GroupFilter, a chain of filters seen from outside as one filter (a BasicFilter itself).
package project.android.imageprocessing.b;

import java.util.ArrayList;
import java.util.List;

import project.android.imageprocessing.d.b_2;

public class c_2 extends a_2 {
    protected List<b_2> initialFilters = new ArrayList<>();
    protected List<b_2> terminalFilters = new ArrayList<>();
    protected List<b_2> filters = new ArrayList<>();
    protected boolean floatTexture;

    public void registerInitialFilter(b_2 filter) {
        initialFilters.add(filter);
        registerFilter(filter);
    }

    public void registerTerminalFilter(b_2 filter) {
        terminalFilters.add(filter);
        registerFilter(filter);
        filter.addTarget(this);
    }

    public void registerFilter(b_2 filter) {
        if (!filters.contains(filter)) {
            filters.add(filter);
        }
    }

    public void removeInitialFilter(b_2 filter) {
        initialFilters.remove(filter);
        filters.remove(filter);
    }

    public void removeTerminalFilter(b_2 filter) {
        terminalFilters.remove(filter);
        filters.remove(filter);
        filter.removeTarget(this);
    }

    public void removeFilter(b_2 filter) {
        filters.remove(filter);
    }

    public List<b_2> getInitialFilters() {
        return initialFilters;
    }

    public List<b_2> getTerminalFilters() {
        return terminalFilters;
    }

    public void setFloatTexture(boolean floatTexture) {
        this.floatTexture = floatTexture;
    }

    @Override
    public int getTextOutID() {
        return terminalFilters.isEmpty() ? 0 : terminalFilters.get(0).getTextOutID();
    }

    @Override
    public void newTextureReady(int texture, b_2 source, boolean newData) {
        if (terminalFilters.contains(source)) {
            setWidth(source.getWidth());
            setHeight(source.getHeight());
            synchronized (listLock) {
                for (project.android.imageprocessing.f.b_2 target : new ArrayList<>(targets)) {
                    target.newTextureReady(texture, this, newData);
                }
            }
        } else {
            for (b_2 initialFilter : new ArrayList<>(initialFilters)) {
                if (initialFilter instanceof project.android.imageprocessing.f.b_2) {
                    ((project.android.imageprocessing.f.b_2) initialFilter).newTextureReady(texture, source, newData);
                }
            }
        }
    }

    @Override
    public void releaseFrameBuffer() {
        for (b_2 filter : filters) {
            filter.releaseFrameBuffer();
        }
    }

    @Override
    public void destroy() {
        for (b_2 filter : filters) {
            filter.destroy();
        }
    }
}
