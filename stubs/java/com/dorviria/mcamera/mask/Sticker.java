// Stand-in for the vendor camera SDK (com.dorviria.mcamera): a face sticker.
package com.dorviria.mcamera.mask;

public class Sticker {
}
