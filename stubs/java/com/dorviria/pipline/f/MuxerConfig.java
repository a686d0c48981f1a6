// Stand-in for the vendor media SDK (com.dorviria.pipline): muxer settings of a codec.
package com.dorviria.pipline.f;

public class MuxerConfig {
}
