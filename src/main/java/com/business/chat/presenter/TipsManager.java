/*
 * Process-wide registry of pending tips, one per conversation pair key built from each tip
 * message's sender and receiver; registering another tip for the same pair replaces the entry. A
 * chat screen asks the manager to show, flush or remove the tips whose key matches its self uid
 * and target id, and a tip sends or cancels itself through it. Every removal also dismisses the
 * tip.
 */
package com.business.chat.presenter;

import android.app.Activity;

import com.business.chat.ChatMesManager;
import com.business.chat.activity.ImDetailActivity;
import com.business.chat.data.ChatMessage;
import com.business.chat.helper.MessageHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

public class TipsManager {
    static TipsManager instance = new TipsManager();
    Map<String, TipsView> tipsByKey = new HashMap<>();


    private TipsManager() {
    }

    public static TipsManager getInstance() {

        return instance;
    }

    public void register(TipsView tips) {
        // The key is computed once here from the message's sender and receiver; a later change of
        // message keeps the old key.
        String key = MessageHelper.pairConversationKey(tips.getMessage().getFrom(), tips.getMessage().getTo());
        tipsByKey.put(key, tips);
    }


    public void flushFor(ImDetailActivity imDetailActivity) {
        // Walks with the iterator so matching entries can be removed mid-loop; each one is sent
        // and dismissed first.
        Iterator<Map.Entry<String, TipsView>> iterator = tipsByKey.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, TipsView> tipsEntry = iterator.next();
            if (tipsEntry.getKey().equals(MessageHelper.pairConversationKey(imDetailActivity.selfUser.uid, imDetailActivity.targetId))) {
                ChatMesManager.getMesHandler().sendMes(tipsEntry.getValue().getMessage());
                tipsEntry.getValue().dismiss();
                iterator.remove();
            }
        }
    }

    public void showFor(ImDetailActivity imDetailActivity) {
        for (String key : tipsByKey.keySet()) {
            if (key.equals(MessageHelper.pairConversationKey(imDetailActivity.selfUser.uid, imDetailActivity.targetId))) {
                tipsByKey.get(key).show(imDetailActivity);
            }
        }
    }

    public void sendAndRemove(TipsView tipsView) {
        for (String key : tipsByKey.keySet()) {
            // Tips are matched by identity, so a tip not in the map is neither sent nor dismissed.
            if (tipsByKey.get(key) == tipsView) {
                ChatMesManager.getMesHandler().sendMes(tipsByKey.get(key).getMessage());
            }
        }
        remove(tipsView);
    }

    public void removeFor(ImDetailActivity imDetailActivity) {
        // Iterates a copy of the keys because remove changes the map.
        for (String key : new HashSet<>(tipsByKey.keySet())) {
            if (key.equals(MessageHelper.pairConversationKey(imDetailActivity.selfUser.uid, imDetailActivity.targetId))) {
                if(tipsByKey.get(key)!=null)
                remove(tipsByKey.get(key));
            }
        }
    }

    public void remove(TipsView tipsView) {
        Iterator<Map.Entry<String, TipsView>> iterator = tipsByKey.entrySet().iterator();
        while (iterator.hasNext()) {
            // Matched by identity; the entry is removed before dismiss is called.
            if (iterator.next().getValue() == tipsView) {
                iterator.remove();
                tipsView.dismiss();

            }
        }


    }

    public interface TipsView {
        ChatMessage getMessage();

        void show(Activity activity);

        void dismiss();
    }

}
