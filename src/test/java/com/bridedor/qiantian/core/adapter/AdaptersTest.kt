/*
 * Binds each list adapter inside a RecyclerView on a plain AppCompatActivity and checks the rows
 * it lays out. It covers post rows with author, text, photos or video and tap reporting, edit-list
 * placeholders, coin offers, tag chips, tasks, tag editor rows and coupon countdowns. host
 * replaces the activity's content with a new list and lets a frame pass so rows exist; row then
 * reads a laid-out item by position.
 */
package com.bridedor.qiantian.core.adapter

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.Spanned
import android.text.style.ImageSpan
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bridedor.qiantian.AppTest
import com.bridedor.qiantian.bean.beans.*
import com.bridedor.qiantian.core.R
import com.bridedor.qiantian.suger.dp2px
import com.bridedor.qiantian.ui.web.WebActivity
import com.bridedor.qiantian.widgets.StateButton
import com.bridedor.qiantian.widgets.svgaView.SVGAPlayerView
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.time.Duration

class AdaptersTest : AppTest() {
    /**
     * Built on first use, after the backend is up, and shared by every host call within one test.
     */
    private val activity by lazy { Robolectric.buildActivity(AppCompatActivity::class.java).setup().get() }

    /**
     * Advancing the main looper by 100 ms lets the RecyclerView lay out and bind its visible rows.
     */
    private fun frame() = shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(100))

    private fun host(adapter: RecyclerView.Adapter<*>) = RecyclerView(activity).also {
        it.layoutManager = LinearLayoutManager(activity)
        it.adapter = adapter
        // Each call replaces the content view, so only the newest list is attached.
        activity.setContentView(it)
        frame()
    }

    /**
     * The !! fails the test when that position has no laid-out holder, such as an off-screen row.
     */
    private fun RecyclerView.row(i: Int): View = findViewHolderForAdapterPosition(i)!!.itemView

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    private fun View.shown(id: Int) = findViewById<View>(id).visibility == View.VISIBLE

    @Test
    fun postRowsShowTheirAuthorTextMediaAndReportTaps() {
        // Logs in as 10001, the first post's author, so that post counts as the user's own.
        login()
        // Only the first of the four photos carries True in its third field, the flag the real tag
        // follows.
        val photos = (1..4).map { DynamicItemBean.Pic("p$it.png", true, if (it == 1) "True" else "") }
        val adapter = DynamicListAdapter()
        adapter.setList(listOf(
            DynamicItemBean(nickname = "一二三四五六七八九十十一", userId = 10001, vipType = "Vip", isSvga = true,
                picList = photos, attrList = listOf(DynamicItemBean.Attr("25岁")), sex = "Female"),
            DynamicItemBean(nickname = "小雨", userId = 10002, content = "早安[微笑]", city = "杭州", commentNum = 3,
                praiseNum = 12, videoUrl = "v.mp4", videoCover = "c.png", group = DynamicItemBean.Group("读书会")),
        ))
        val photoTaps = ArrayList<String>()
        adapter.mOnItemAdapterListener = object : DynamicListAdapter.OnItemAdapterListener {
            override fun onPhotoClick(index: Int, position: Int, list: MutableList<PhotoBean>) {
                photoTaps += "$index/$position/${list.size}"
            }
        }
        val taps = ArrayList<Pair<Int, Int>>()
        // Each child click is recorded as the view id paired with the adapter position.
        adapter.setOnItemChildClickListener { _, view, position -> taps += view.id to position }
        val rv = host(adapter)

        val own = rv.row(0)
        // A twelve-character nickname is cut to its first ten characters plus an ellipsis.
        assertEquals("一二三四五六七八九十…", own.text(R.id.tv_mkf_name))
        // vipType Vip gives the name the VIP colour.
        assertEquals(ContextCompat.getColor(activity, R.color.vip_nick_name_color),
            own.findViewById<TextView>(R.id.tv_mkf_name).currentTextColor)
        // The user's own post shows no greeting button.
        assertFalse(own.shown(R.id.tv_hello))
        // With no content or city, the text, the expansion toggle and the location all stay
        // hidden.
        assertFalse(own.shown(R.id.tv_dyc_content) || own.shown(R.id.tv_expansion) || own.shown(R.id.tv_location))
        // This post sets no comment or praise count, and those views show label text instead of a
        // number, unlike the 3 on the second post.
        assertEquals("评论", own.text(R.id.tv_pl))
        assertEquals("赞", own.text(R.id.tv_follow_num))
        // isAnimating is true only when the icon holds an SVGADrawable and startAnimation has run,
        // so isSvga must lead to both.
        assertTrue(own.findViewById<SVGAPlayerView>(R.id.svga_icon).isAnimating)
        // tv_attr comes from the app module's R class, not the core R imported above.
        assertEquals("25岁", own.findViewById<RecyclerView>(R.id.rv_dynic_info).row(0).text(com.bridedor.qiantian.R.id.tv_attr))
        val grid = own.findViewById<RecyclerView>(R.id.rv_photos)
        // Four photos lay out in two columns.
        assertEquals(2, (grid.layoutManager as GridLayoutManager).spanCount)
        assertTrue(grid.row(0).shown(R.id.iv_real_tag))
        assertFalse(grid.row(1).shown(R.id.iv_real_tag))
        // Tapping the third photo reports 0/2/4: index 0, position 2, and all four photos in the
        // list.
        grid.row(2).performClick()
        assertEquals(listOf("0/2/4"), photoTaps)

        val other = rv.row(1)
        assertTrue(other.shown(R.id.tv_hello))
        assertEquals("早安[微笑]", other.text(R.id.tv_dyc_content))
        // The bracketed code stays in the text but carries exactly one ImageSpan.
        val text = other.findViewById<TextView>(R.id.tv_dyc_content).text as Spanned
        assertEquals(1, text.getSpans(0, text.length, ImageSpan::class.java).size)
        assertEquals("3", other.text(R.id.tv_pl))
        assertEquals("杭州", other.text(R.id.tv_location))
        assertEquals("读书会", other.text(R.id.tv_circle_name))
        val video = other.findViewById<View>(R.id.fl_video)
        // A video post shows the video frame and hides both photo views.
        assertTrue(video.isShown && !other.shown(R.id.rv_photos) && !other.shown(R.id.sdv_photo))
        // The video frame is sized 150 by 200 dp.
        assertEquals(dp2px(150) to dp2px(200), video.layoutParams.width to video.layoutParams.height)
        other.findViewById<View>(R.id.tv_hello).performClick()
        other.findViewById<View>(R.id.fl_video).performClick()
        // Both taps come from the second post, at position 1.
        assertEquals(listOf(R.id.tv_hello to 1, R.id.fl_video to 1), taps)
    }

    @Test
    fun editListsShowThePlaceholderOnlyForAnEmptyPath() {
        // A non-empty path hides the placeholder, and an empty one shows it.
        val rv = host(EditPicAdapter().apply { setList(listOf("a.jpg", "")) })
        assertFalse(rv.row(0).shown(R.id.sdv_pic_empty))
        assertTrue(rv.row(1).shown(R.id.sdv_pic_empty))
        // EditVideoAdapter follows the same rule for an empty path.
        val video = host(EditVideoAdapter().apply { setList(listOf("")) })
        assertTrue(video.row(0).shown(R.id.sdv_pic_empty))
    }

    @Test
    fun coinOptionsShowPriceBadgeAndDiscount() {
        val adapter = RechargeJinBiAdapter()
        adapter.setList(listOf(
            RechargeTpl(money = 6.9, beans = 60, discountInfo = "多送6", icon = "限时福利"),
            RechargeTpl(money = 30.0, beans = 300, discountInfo = "", icon = "首充"),
        ))
        val rv = host(adapter)
        val limited = rv.row(0)
        // Money 6.9 shows as 6: the fraction is cut off, not rounded.
        assertEquals("¥ 6", limited.text(R.id.tv_price))
        assertEquals("60", limited.text(R.id.tv_jiubi_num))
        // The first offer's icon text shows iv_xsfl and the discount text, and hides the status
        // badge and tv_jb.
        assertTrue(limited.shown(R.id.iv_xsfl) && limited.shown(R.id.tv_discount_info))
        assertFalse(limited.shown(R.id.iv_recharge_discount_status) || limited.shown(R.id.tv_jb))
        // The discount text is coloured #333333.
        assertEquals(Color.parseColor("#333333"), limited.findViewById<TextView>(R.id.tv_discount_info).currentTextColor)
        val plain = rv.row(1)
        // Any other icon text is shown in the status badge itself.
        assertEquals("首充", plain.text(R.id.iv_recharge_discount_status))
        // An empty discountInfo hides the discount text and tv_send.
        assertFalse(plain.shown(R.id.iv_xsfl) || plain.shown(R.id.tv_discount_info) || plain.shown(R.id.tv_send))

        // a recycled row that hid the discount shows it again for a limited offer
        adapter.setList(listOf(RechargeTpl(discountInfo = "", icon = ""), RechargeTpl(discountInfo = "", icon = "")))
        // Lets the blank rows bind first, so the next list rebinds views whose discount was
        // hidden.
        frame()
        adapter.setList(listOf(RechargeTpl(discountInfo = "多送6", icon = "限时福利")))
        frame()
        assertTrue(rv.row(0).shown(R.id.tv_discount_info) && rv.row(0).shown(R.id.tv_send))
    }

    @Test
    fun tagChipsTakeTheirColours() {
        val rv = host(TagAdapter().apply { setList(listOf(HobbyTag("爬山", "#FFEEF4", "#FF4D8A"))) })
        val chip = rv.row(0) as StateButton
        assertEquals("爬山", chip.text.toString())
        // The third HobbyTag field sets the text colour, and the second sets the background.
        assertEquals(Color.parseColor("#FF4D8A"), chip.currentTextColor)
        // current gives the drawable shown for the button's present state, which must be a
        // GradientDrawable holding the chip colour.
        val bg = chip.background.current as GradientDrawable
        assertEquals(Color.parseColor("#FFEEF4"), bg.color!!.defaultColor)
        // The corners are 8 dp, compared within 0.01 pixels.
        assertEquals(dp2px(8).toFloat(), bg.cornerRadius, 0.01f)
    }

    @Test
    fun onlyAnUnfinishedTaskOpensItsTouch() {
        val rv = host(TaskAdapter().apply { setList(listOf(
            NewUserRewardItem(awardValue = "+50", taskDesc = "完善资料", status = "Finished", touchType = "url", touchValue = "https://a"),
            NewUserRewardItem(awardValue = "+80", taskDesc = "上传头像", status = "NotFinish", touchType = "url", touchValue = "https://b"),
        )) })
        assertEquals("+50", rv.row(0).text(R.id.tv_coin))
        assertEquals("完善资料", rv.row(0).text(R.id.tv_task_desc))
        // iv_done is selected only for the unfinished task.
        assertFalse(rv.row(0).findViewById<View>(R.id.iv_done).isSelected)
        assertTrue(rv.row(1).findViewById<View>(R.id.iv_done).isSelected)
        rv.row(0).performClick()
        // A finished task's tap starts nothing, so nextStartedActivity is null.
        assertNull(shadowOf(activity).nextStartedActivity)
        rv.row(1).performClick()
        val web = shadowOf(activity).nextStartedActivity
        assertEquals(WebActivity::class.java.name, web.component!!.className)
        // The url touch opens WebActivity with touchValue passed as web_url.
        assertEquals("https://b", web.getStringExtra("web_url"))
    }

    @Test
    fun tagEditorMixesTitlesAndSelectableTags() {
        val rv = host(UpdateTagAdapter().apply { setList(listOf(
            SingleTag("True", "运动", ""), SingleTag(null, "跑步", "True"), SingleTag("", "游泳", "False"),
        )) })
        // A first field of True makes a title row of type 1; null or empty makes a selectable tag
        // of type 2.
        assertEquals(listOf(1, 2, 2), (0..2).map { rv.findViewHolderForAdapterPosition(it)!!.itemViewType })
        assertEquals("运动", rv.row(0).text(R.id.tv_content))
        // A third field of True selects the tag, and False leaves it unselected.
        assertTrue(rv.row(1).isSelected)
        assertFalse(rv.row(2).isSelected)
    }

    @Test
    fun couponRowsCountDownAndShowTheChoice() {
        val rv = host(WithYHAdapter().apply { setList(listOf(TicketList("提现券", 90061, true), TicketList("新人券", 59))) })
        assertEquals("提现券", rv.row(0).text(R.id.tv_yh_title))
        // 90061 seconds is 1 × 86400 + 3661, shown as a day count of 1 then 01:01:01; under a day,
        // as with 59, the day part is left out.
        assertEquals("1天01:01:01后失效", rv.row(0).text(R.id.tv_yh_time))
        assertEquals("00:00:59后失效", rv.row(1).text(R.id.tv_yh_time))
        // The third field true marks the chosen coupon; the second ticket leaves it out and is not
        // chosen.
        assertTrue(rv.row(0).findViewById<View>(R.id.iv_yh_select).isSelected)
        assertFalse(rv.row(1).findViewById<View>(R.id.iv_yh_select).isSelected)
    }
}
