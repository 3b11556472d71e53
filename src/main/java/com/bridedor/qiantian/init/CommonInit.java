/*
 * Holds app-wide screen state in one shared instance, reached through the public static instance
 * field or getInstance. Its fields are plain public values that screens read and write directly.
 * The current activity is not stored; it is asked of ActivityUtils on each call.
 */
package com.bridedor.qiantian.init;

import android.app.Activity;

import com.blankj.utilcode.util.ActivityUtils;

import java.util.HashSet;
import java.util.Set;

/**
 * App-wide state shared by the screens.
 */
public class CommonInit {
    /**
     * Public and non-final, so the shared instance can be reassigned, and getInstance returns
     * whatever it holds at the time.
     */
    public static CommonInit instance = new CommonInit();

    /**
     * Held until setMainActivity is called again.
     */
    private Activity mainActivity;
    /**
     * How many top banners are showing.
     */
    public int DIALOG_COUNT;
    /**
     * Set while every conversation is being marked read.
     */
    public boolean ISCLEARUNREAD;
    /**
     * How the message list is sorted: SORT_TIME, SORT_REPLY, SORT_UNREAD or SORT_ANIMATION.
     */
    public String messageSortType = "SORT_TIME";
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

    /**
     * The activity in front.
     */
    public Activity getCurrentActivity() {
        return ActivityUtils.getTopActivity();
    }

    public void setMessageSortType(String messageSortType) {
        // Accepts any string, with no check against the listed sort types.
        this.messageSortType = messageSortType;
    }

    public void setConversationUnTAG(String conversationId) {
        // A set, so adding the same conversation twice keeps only one entry.
        unTaggedConversations.add(conversationId);
    }
}
