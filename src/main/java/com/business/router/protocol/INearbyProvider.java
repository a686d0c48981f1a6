/*
 * Declares two ways to open the nearby people page, one with a target and fixed coordinates.
 */
package com.business.router.protocol;

public interface INearbyProvider {
    /**
     * 去附近的人
     */
    void goToNearbyPeoplePage();

    /**
     * 去附近的人
     */
    void goToNearbyPeoplePage(String targetUid, String jobType, double fixLat, double fixLon);
}
