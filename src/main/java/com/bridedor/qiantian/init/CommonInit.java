package com.bridedor.qiantian.init;

import android.app.Activity;

import java.util.HashSet;
import java.util.Set;

/**
 * App-wide state shared by the screens.
 */
public class CommonInit {
    public static CommonInit instance = new CommonInit();

    private Activity mainActivity;
    /**
     * Conversations whose unread red dot has been cleared.
     */
    public final Set<String> unTaggedConversations = new HashSet<>();

    public static CommonInit getInstance() {
        return instance;
    }

    public Activity getMainActivity() {
        return mainActivity;
    }

    public void setMainActivity(Activity mainActivity) {
        this.mainActivity = mainActivity;
    }

    public void setConversationUnTAG(String conversationId) {
        unTaggedConversations.add(conversationId);
    }
}
