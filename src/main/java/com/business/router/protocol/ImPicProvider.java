/*
 * Declares picture fetches by uuid and size with one or two Result callbacks, a fetch by url and
 * JSON body, and an original-picture cache call returning a String.
 */
package com.business.router.protocol;

public interface ImPicProvider {

    void fetchPic(String uuid, int size, Result<String[]> resultb);

    void fetchPic(String uuid, int size, Result<String[]> resultb,Result<String[]> result);

    void fetchPic(String url, String json_body, Result<String[]> result1);

    String fetchOriginPicToCache(String path, String guid);
}
