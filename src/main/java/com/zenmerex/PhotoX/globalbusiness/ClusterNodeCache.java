/*
 * Keeps in-memory ClusterNode entries in two maps, one keyed by user id and one by node uuid, and
 * uses them to draw a cover face into an ImageView. loadCoverFace fills the user-id map on first
 * use from the self node or the ClusterDB table, then calls itself to draw from the cache, falling
 * back to an avatar URL when no node exists. showNodeCoverWithCallback and cacheNode feed the uuid
 * map, and cacheNode also feeds the user-id map. Before a node is cached, the feature fields of
 * its cover face are set to null.
 */
package com.zenmerex.PhotoX.globalbusiness;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.component.localwork.TableCondition;
import com.component.network.ImageLoader;
import com.component.network.callback.ResultCallback;
import com.component.ui.util.ImageLoadHelper;
import com.component.util.PreferenceHelper;
import com.talvetra.www.cluster.bean.ClusterNode;
import com.talvetra.www.cluster.handle.HandlerFactory;
import com.talvetra.www.cluster.support.ClusterUtils;
import com.talvetra.www.cluster.table.ClusterDB;
import com.zenmerex.PhotoX.util.AvatarUrlBuilder;

import java.util.HashMap;
import java.util.List;

public class ClusterNodeCache {
    private static ClusterNodeCache instance = new ClusterNodeCache();
    private HashMap<String, ClusterNode> nodesByUserId = new HashMap<>();
    private HashMap<String, ClusterNode> nodesByUuid = new HashMap<>();
    /**
     * The singleton is built when the class loads, so this id is read from preferences once at
     * that moment and is not refreshed later.
     */
    private String selfUserId = PreferenceHelper.getInstance().getString("USER_ID");

    public static ClusterNodeCache getInstance() {
        return instance;
    }

    /**
     * The callback is handed on only to ImageLoadHelper when a cover face is drawn; the avatar-URL
     * fallbacks never call it.
     */
    public void loadCoverFace(final String userId, final String avatarUrl, final ImageView imageView, final ResultCallback<String, Drawable> callback) {
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ClusterNode node = nodesByUserId.get(userId);
        if (node == null) {
            ClusterNode selfClusterNode = null;
            // For the signed-in user the node comes from the cluster handler instead of the
            // database.
            if (TextUtils.equals(userId, selfUserId)) {
                selfClusterNode = HandlerFactory.fetchClusterHandler().getSelfClusterNode();
            } else {
                // Queries rows whose userId matches; when several match, only the first is parsed.
                List<ClusterDB> clusterDBS = ClusterDB.query(new TableCondition() {
                    @Override
                    public String[] fields() {
                        return new String[]{"userId="};
                    }

                    @Override
                    public String[] values() {
                        return new String[]{userId};
                    }
                });
                if (clusterDBS != null && clusterDBS.size() > 0) {
                    selfClusterNode = clusterDBS.get(0).parse();
                }
            }
            if (selfClusterNode != null) {
                if (selfClusterNode.coverFace != null) {
                    selfClusterNode.coverFace.setFeature3K(null);
                    selfClusterNode.coverFace.setFeature(null);
                    selfClusterNode.coverFace.setFeaureStr(null);
                }
                nodesByUserId.put(userId, selfClusterNode);
                // This call goes back into loadCoverFace and now takes the cached branch. It
                // passes the caller's callback on.
                loadCoverFace(userId, avatarUrl, imageView, callback);
            } else {
                // An empty node is cached so the next call for this userId skips the lookup and
                // goes straight to the cached branch.
                nodesByUserId.put(userId, new ClusterNode());
                ImageLoader.loadUrl(AvatarUrlBuilder.getAvatarUrl(avatarUrl, false), imageView);
            }
        } else {
            if (node.coverFace != null) {
                ImageLoadHelper.loadImage(node.coverFace.getPath(), node.coverFace.getFaceRect(), node.coverFace.getRotationDegree(), imageView, callback);
            } else {
                ImageLoader.loadUrl(AvatarUrlBuilder.getAvatarUrl(avatarUrl, false), imageView);
            }
        }
    }

    public void loadCoverFaceById(String userId, final String avatarUrl, final ImageView imageView) {
        loadCoverFace(userId, avatarUrl, imageView, null);
    }

    public void showNodeCover(ClusterNode node, ImageView imageView) {
        showNodeCoverWithCallback(node, imageView, null);
    }

    public void showNodeCoverWithCallback(ClusterNode node, ImageView imageView, ResultCallback<String, Drawable> callback) {
        // The resolved cover face is written onto the caller's node before any cache check, so the
        // passed object is changed even when a cached node is drawn instead.
        node.coverFace = ClusterUtils.resolveCoverFace(node);
        if (node.coverFace != null) {
            node.coverFace.setFeature3K(null);
            node.coverFace.setFeature(null);
            node.coverFace.setFeaureStr(null);
        }
        //优先使用已缓存的node中的cover face
        ClusterNode cachedNode = nodesByUuid.get(node.getUuid());
        // The first node stored for a uuid stays; later calls with the same uuid draw that entry,
        // e.g. a second node with a different cover face still shows the first one.
        if (cachedNode == null) {
            nodesByUuid.put(node.getUuid(), node);
        } else {
            node = cachedNode;
        }
        // With no cover face nothing is loaded and the callback is not called, so the ImageView
        // keeps its previous content.
        if (node.coverFace == null) {
            return;
        }
        ImageLoadHelper.loadImage(
                node.coverFace.getPath(),
                node.coverFace.getFaceRect(),
                node.coverFace.getRotationDegree(),
                imageView, callback);
    }

    /**
     * Replaces any earlier entry in both maps; an empty or null userId leaves the user-id map
     * untouched, so the node is then found only by uuid.
     */
    public void cacheNode(final String userId, final ClusterNode node) {
        if (node.coverFace != null) {
            node.coverFace.setFeature3K(null);
            node.coverFace.setFeature(null);
            node.coverFace.setFeaureStr(null);
        }
        if (!TextUtils.isEmpty(userId)) {
            nodesByUserId.put(userId, node);
        }
        nodesByUuid.put(node.getUuid(), node);
        new Thread(new Runnable() {
            @Override
            public void run() {
                persistNode(node, true);
            }
        }).start();
    }

    private void persistNode(ClusterNode cnode, boolean replaceOld) {
    }
}
