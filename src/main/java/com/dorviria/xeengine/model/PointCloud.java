/*
 * Plain container holding a list of 3D points with float coordinates.
 */
package com.dorviria.xeengine.model;

import java.util.List;

public class PointCloud {
	public List<Point3D> points;

	public static class Point3D {
		public float x;
		public float y;
		public float z;
	}
}
