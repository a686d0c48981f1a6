/*
 * Declares photo interaction actions. Comment and praise share one signature; the three poke
 * variants take the poke site as a float array, doPokeByUid adds a wait flag, and doPokeNoUpload
 * keeps doPoke's parameters.
 */
package com.business.router.protocol;

public interface IImageBrowserSubscriber {

    void doComment(String uuid, String pic_url, String photo_id, String origin, String comment_content);

    void doPraise(String uuid, String pic_url, String photo_id, String origin, String comment_content);

    void doPoke(String from, String target, float[] pokeSite, int pokeSrc, String path, String group_id, String pic_url);

    void doPokeByUid(String from, String target, float[] pokeSite, int pokeSrc, String path, String group_id, boolean wait, String pic_url);

    void doPokeNoUpload(String from, String target, float[] pokeSite, int pokeSrc, String path, String group_id, String pic_url);
}
