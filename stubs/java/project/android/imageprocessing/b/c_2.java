// Stand-in for the vendor GL renderer framework: GroupFilter, a chain of filters seen from outside as one filter (a BasicFilter itself).
package project.android.imageprocessing.b;

import java.util.ArrayList;
import java.util.List;

import project.android.imageprocessing.d.b_2;

public class c_2 extends a_2 {
    protected List<a_2> initialFilters = new ArrayList<>();
    protected List<a_2> terminalFilters = new ArrayList<>();
    protected List<a_2> filters = new ArrayList<>();
    protected boolean floatTexture;

    public void registerInitialFilter(a_2 filter) {
        initialFilters.add(filter);
        registerFilter(filter);
    }

    public void registerTerminalFilter(a_2 filter) {
        terminalFilters.add(filter);
        registerFilter(filter);
        filter.addTarget(this);
    }

    public void registerFilter(a_2 filter) {
        if (!filters.contains(filter)) {
            filters.add(filter);
        }
    }

    public void removeInitialFilter(a_2 filter) {
        initialFilters.remove(filter);
        filters.remove(filter);
    }

    public void removeTerminalFilter(a_2 filter) {
        terminalFilters.remove(filter);
        filters.remove(filter);
        filter.removeTarget(this);
    }

    public void removeFilter(a_2 filter) {
        filters.remove(filter);
    }

    public List<a_2> getInitialFilters() {
        return initialFilters;
    }

    public List<a_2> getTerminalFilters() {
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
            for (a_2 initialFilter : new ArrayList<>(initialFilters)) {
                initialFilter.newTextureReady(texture, source, newData);
            }
        }
    }

    @Override
    public void releaseFrameBuffer() {
        for (a_2 filter : filters) {
            filter.releaseFrameBuffer();
        }
    }

    @Override
    public void destroy() {
        for (a_2 filter : filters) {
            filter.destroy();
        }
    }
}
