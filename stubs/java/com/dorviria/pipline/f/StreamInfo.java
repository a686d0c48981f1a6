// Stand-in for the vendor media SDK (com.dorviria.pipline): extra stream information of a codec.
package com.dorviria.pipline.f;

public class StreamInfo {
}
