package com.bridedor.qiantian;

import com.bridedor.qiantian.bean.beans.AwardDetailList;
import com.bridedor.qiantian.bean.beans.BlackUserEvent;
import com.bridedor.qiantian.bean.beans.IntimateBean;
import com.bridedor.qiantian.bean.beans.LevelBoxSus;
import com.bridedor.qiantian.bean.beans.LoveCertEvent;
import com.bridedor.qiantian.bean.beans.RemakeName;
import com.bridedor.qiantian.bean.beans.SerchMessageReuslt;
import com.bridedor.qiantian.bean.beans.UserUpLevelBean;
import com.bridedor.qiantian.bean.events.AgreeAutoProtocolServiceEvent;
import com.bridedor.qiantian.bean.events.AliAuthCodeEvent;
import com.bridedor.qiantian.bean.events.BlackStatusResult;
import com.bridedor.qiantian.bean.events.ChangeWheelEvent;
import com.bridedor.qiantian.bean.events.CloseContentEvent;
import com.bridedor.qiantian.bean.events.ConversitionMessageRefreshBean;
import com.bridedor.qiantian.bean.events.DraftEvent;
import com.bridedor.qiantian.bean.events.DyPMDEvent;
import com.bridedor.qiantian.bean.events.DynameTabEvent;
import com.bridedor.qiantian.bean.events.FreshExchangeEvent;
import com.bridedor.qiantian.bean.events.ImagePositionEvent;
import com.bridedor.qiantian.bean.events.LoginEvent;
import com.bridedor.qiantian.bean.events.OpenVipSuccessEvent;
import com.bridedor.qiantian.bean.events.PayResultEvent;
import com.bridedor.qiantian.bean.events.PrivateFateResult;
import com.bridedor.qiantian.bean.events.RPVerifyResult;
import com.bridedor.qiantian.bean.events.RefreshAupStrikeUpEvent;
import com.bridedor.qiantian.bean.events.RefreshBasicEvent;
import com.bridedor.qiantian.bean.events.RefreshChatResult;
import com.bridedor.qiantian.bean.events.RefreshCommentDetailEvent;
import com.bridedor.qiantian.bean.events.RefreshCommentEvent;
import com.bridedor.qiantian.bean.events.RefreshEditInfoEvent;
import com.bridedor.qiantian.bean.events.RefreshHomeListEvent;
import com.bridedor.qiantian.bean.events.RefreshVoiceCardEvent;
import com.bridedor.qiantian.bean.events.RemoveInvalidConversationEvent;
import com.bridedor.qiantian.bean.events.RongConnectEvent;
import com.bridedor.qiantian.bean.events.SendGiftErrorEvent;
import com.bridedor.qiantian.bean.events.SettingTopEvent;
import com.bridedor.qiantian.bean.events.ShareSuccessEvent;
import com.bridedor.qiantian.bean.events.SystemMessageRefreshBean;
import com.bridedor.qiantian.bean.events.SystemUnreadCountEvent;
import com.bridedor.qiantian.bean.events.UnreadCountEvent;
import com.bridedor.qiantian.bean.events.VisitorEvent;
import com.bridedor.qiantian.bean.events.WeiXinCodeEvent;
import com.bridedor.qiantian.bean.events.YHQCancelEvent;
import com.bridedor.qiantian.bean.events.YHQEvent;
import com.bridedor.qiantian.bean.events.zzSuccessfulEvent;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;

/**
 * Maps each subscriber class to its handler methods so EventBus can look them up here instead of
 * scanning the class by reflection at register time. Each method is listed by name, event type and
 * thread mode, and the name and parameter type must match the method declared in that class. A
 * method that is renamed or retyped there without the same change here is not found when the class
 * registers.
 */
public class CoreEventBusIndex implements SubscriberInfoIndex {
    /**
     * Filled only during class initialization and only read after that. Java's
     * class-initialization guarantee makes the entries visible to any thread that calls
     * getSubscriberInfo, with no locking.
     */
    private static final Map<Class<?>, SubscriberInfo> SUBSCRIBER_INDEX;

    static {
        SUBSCRIBER_INDEX = new HashMap<Class<?>, SubscriberInfo>();

        // The true argument tells EventBus to also look up the superclasses of this class, so
        // handlers inherited from a base class are still registered. Every entry in this index
        // passes true. MAIN means the handler runs on the Android main thread, whatever thread
        // posted the event.
        putIndex(new SimpleSubscriberInfo(com.bridedor.qiantian.core.ui.main.eldhome.EldHomeTabFragmentNew.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onRefreshHomeListEvent", RefreshHomeListEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.bridedor.qiantian.core.ui.main.dynamic_square.DynamicTabFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("RefreshCode", DynameTabEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("shareSuccess", ShareSuccessEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("receiveLoginCode", LoginEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("CloseContentCode", CloseContentEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("RefreshEventCode", RefreshCommentEvent.class, ThreadMode.MAIN),
        }));

        // Message_REPLY, Message_UNREAD and Message_ANIMATION list the same three handlers. Adding
        // a handler to one of them does not add it to the others.
        putIndex(new SimpleSubscriberInfo(com.bridedor.qiantian.core.ui.message.fragment.Message_REPLY_Fragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("settingTop", SettingTopEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("loginChange", LoginEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("draftChange", DraftEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.bridedor.qiantian.core.ui.message.fragment.Message_UNREAD_Fragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("settingTop", SettingTopEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("loginChange", LoginEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("draftChange", DraftEvent.class, ThreadMode.MAIN),
        }));

        // The name shareSuccess here is bound to DyPMDEvent, not to ShareSuccessEvent as it is in
        // DynamicTabFragment. The lookup needs both name and type, so this entry must follow the
        // parameter type of this class's own method.
        putIndex(new SimpleSubscriberInfo(com.bridedor.qiantian.core.ui.main.dynamic_square.DynamicSquareFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("shareSuccess", DyPMDEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.bridedor.qiantian.core.ui.vip.VipCenterActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("receivePayResult", PayResultEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onOpenVipSuccessEvent", OpenVipSuccessEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onAgreeAutoProtocolServiceEvent", AgreeAutoProtocolServiceEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.bridedor.qiantian.core.ui.call.phone.PhoneCallActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("showPayResult", AwardDetailList.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onSendGiftErrorEvent", SendGiftErrorEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.bridedor.qiantian.core.ui.vip.VipCenterDialogFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("receivePayResult", PayResultEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onOpenVipSuccessEvent", OpenVipSuccessEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onAgreeAutoProtocolServiceEvent", AgreeAutoProtocolServiceEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.bridedor.qiantian.core.ui.withdraw.WithDrawFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("YHQCode", YHQCancelEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("SetYHQCode", YHQEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("receiveWeiXinCode", WeiXinCodeEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("receiveAliCode", AliAuthCodeEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.bridedor.qiantian.core.ui.withdraw.JFZZActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("receiveresult", zzSuccessfulEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.bridedor.qiantian.core.ui.message.fragment.Message_ANIMATION_Fragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("settingTop", SettingTopEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("loginChange", LoginEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("draftChange", DraftEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.bridedor.qiantian.core.ui.homepage.EditInfoActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onRefreshEditInfoEvent", RefreshEditInfoEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.bridedor.qiantian.core.ui.homepage.HomePageActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("receiveImagePosition", ImagePositionEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("showPayResult", AwardDetailList.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.bridedor.qiantian.core.ui.withdraw.ExchangeFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("toLoginEvent", FreshExchangeEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.bridedor.qiantian.core.ui.recharge.RechargeCenterActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("receivePayResult", PayResultEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.bridedor.qiantian.core.ui.fate.LuckWheelActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("ChangeWheelCode", ChangeWheelEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.bridedor.qiantian.core.ui.main.dynamic_square.DynamicDetailActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("RefreshEventCode", RefreshCommentDetailEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.bridedor.qiantian.core.ui.message.activity.PrivateMessageSettingActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("SerchMessageResult", SerchMessageReuslt.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("BlackEventBus", BlackUserEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.bridedor.qiantian.core.ui.message.fragment.MessageFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("receivePayResult", PayResultEvent.class, ThreadMode.MAIN),
        }));

        // Here loginChange receives LoveCertEvent, while the Message_* fragments bind the same
        // name to LoginEvent. Each entry is read only for its own class, so equal names in
        // different classes do not clash.
        putIndex(new SimpleSubscriberInfo(com.bridedor.qiantian.core.ui.message.fragment.MessageParentFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("loginChange", LoveCertEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.bridedor.qiantian.core.ui.message.activity.WeiguiBackActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("receivePayResult", PayResultEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.bridedor.qiantian.core.ui.message.fragment.Message_ALL_Fragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("refreshSystemMsg", SystemMessageRefreshBean.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("settingTop", SettingTopEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("loginChange", LoginEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("syncSystemMessageReceive", SystemUnreadCountEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("connectSuccess", RongConnectEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("draftChange", DraftEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("refreshConversation", ConversitionMessageRefreshBean.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("refreshAupStrikeUpEvent", RefreshAupStrikeUpEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.bridedor.qiantian.core.ui.message.fragment.SendGiftFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("levelUp", UserUpLevelBean.class, ThreadMode.MAIN),
        }));

        // The unReadCount entry is the only sticky one, at priority 0. On register it receives the
        // last UnreadCountEvent posted before the activity existed, so it can show a count it
        // never saw posted. Every other entry uses the default priority and is not sticky. This
        // class also listens for LoveCertEvent under the name loginChange, not for LoginEvent.
        putIndex(new SimpleSubscriberInfo(com.bridedor.qiantian.core.ui.message.activity.PrivateConversationActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("BlackStatusChange", BlackStatusResult.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("RefreshChatHistory", RefreshChatResult.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("RefreshRemake", RemakeName.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("SerchMessageResult", SerchMessageReuslt.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("invalidConversation", RemoveInvalidConversationEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onSendGiftErrorEvent", SendGiftErrorEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("intimateChange", IntimateBean.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("unReadCount", UnreadCountEvent.class, ThreadMode.MAIN, 0, true),
            new SubscriberMethodInfo("refreshVoiceCard", RefreshVoiceCardEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("levelUp", UserUpLevelBean.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("connectSuccess", RongConnectEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("realNameChange", RPVerifyResult.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("FateResult", PrivateFateResult.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("RefreshBasicData", RefreshBasicEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("showPayResult", AwardDetailList.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("LevelBoxget", LevelBoxSus.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("loginChange", LoveCertEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.bridedor.qiantian.core.ui.recharge.RechargeFastDialogFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("receivePayResult", PayResultEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.bridedor.qiantian.core.ui.message.activity.SysRechargeActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("receivePayResult", PayResultEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.bridedor.qiantian.core.ui.recharge.GiftBagRechargeFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("receivePayResult", PayResultEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.bridedor.qiantian.core.ui.message.activity.VisParentActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("checkNextUnReadMsg", VisitorEvent.class, ThreadMode.MAIN),
        }));

    }

    /**
     * Keyed by the exact subscriber class. A second entry for the same class replaces the first
     * rather than merging the two method lists, so all handlers of one class must sit in a single
     * entry.
     */
    private static void putIndex(SubscriberInfo info) {
        SUBSCRIBER_INDEX.put(info.getSubscriberClass(), info);
    }

    /**
     * Returns null for any class not listed, and also for a null argument, since HashMap.get
     * accepts null keys. A subclass is not matched through its parent's entry here; EventBus steps
     * up the superclass chain itself. When this returns null, EventBus by default finds that
     * class's handlers by reflection instead.
     */
    @Override
    public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
        SubscriberInfo info = SUBSCRIBER_INDEX.get(subscriberClass);
        if (info != null) {
            return info;
        } else {
            return null;
        }
    }
}
