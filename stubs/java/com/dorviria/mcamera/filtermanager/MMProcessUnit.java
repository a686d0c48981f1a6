// Stand-in for the vendor camera SDK (com.dorviria.mcamera): one unit of a preset filter (filter class name, settings, textures).
package com.dorviria.mcamera.filtermanager;

import java.util.Map;

public class MMProcessUnit {
    public boolean isDecoration;
    public String filterName;
    public Map<String, Object> filterMap;
    public String texturePath1;
    public String texturePath2;
}
