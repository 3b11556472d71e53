/*
 * Robolectric tests of the report-records screen. ReportRecordActivity holds two
 * MineReportFragment pages in a ViewPager2: "ActiveParty" for reports the user made, and
 * "PassiveParty" for reports made against them. Each page lists rows through reportAdapter, loads
 * further pages with a load-more module and revokes through its view model. Tests either drive the
 * whole activity, finding pages by their fragment tags, or host one fragment alone through tab.
 * Most call login first, and rows are read only after the data has arrived and a view holder is
 * bound. The chat-history range dialog is checked on its own, against a ChooseChatHistViewModel
 * scoped to its host.
 */
package com.bridedor.qiantian.ui.report

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.bridedor.qiantian.AppTest
import com.bridedor.qiantian.R
import com.bridedor.qiantian.net.Requests
import com.bridedor.qiantian.ui.image.ImageActivity
import com.bridedor.qiantian.viewmodel.ChooseChatHistViewModel
import com.bridedor.qiantian.widgets.HeaderPageView
import com.chad.library.adapter.base.loadmore.LoadMoreStatus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class ReportRecordTest : AppTest() {
    /**
     * An empty Intent, so the screen starts with no extras.
     */
    private fun records() = Robolectric.buildActivity(ReportRecordActivity::class.java, Intent()).setup().get()

    /**
     * ViewPager2's FragmentStateAdapter tags each fragment "f" plus its item id, which by default
     * is the position. The result is null until that page has been created.
     */
    private fun ReportRecordActivity.page(i: Int) = supportFragmentManager.findFragmentByTag("f$i") as MineReportFragment?

    /** A MineReportFragment shown alone in a plain activity. */
    private fun tab(args: Bundle?): MineReportFragment {
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val fragment = MineReportFragment().apply { arguments = args }
        // commitNow makes sure the fragment's view exists when this returns; with a plain commit,
        // requireView would fail until the looper ran.
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        return fragment
    }

    private fun MineReportFragment.list() = requireView().findViewById<RecyclerView>(R.id.recyclerView)

    /** Row i once shown, after the first n rows arrived. */
    private fun MineReportFragment.row(i: Int, n: Int = 1): View {
        // Both conditions are needed, because the data can arrive before the RecyclerView has laid
        // out and bound row i. For example, row(1, 2) waits for at least two rows and a holder at
        // position 1.
        waitUntil("$n rows") { reportAdapter.data.size >= n && list().findViewHolderForAdapterPosition(i) != null }
        return list().findViewHolderForAdapterPosition(i)!!.itemView
    }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * Depth-first search, in child order, for the first TextView whose text equals the given
     * string exactly. Returns null when nothing matches.
     */
    private fun View.withText(text: String): View? = if (this is TextView && this.text == text) this
    else (this as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { g.getChildAt(it).withText(text) } }

    @Test
    fun recordsScreenHasTwoTabsAndBackFinishes() {
        login()
        val activity = records()
        val header = activity.findViewById<View>(R.id.header_view)
        assertTrue(header.withText("举报记录") != null)
        // The first page must be created with TYPE "ActiveParty".
        assertEquals("ActiveParty", activity.page(0)!!.type)
        // Clicking the second indicator label moves the pager, which creates page 1 only then;
        // hence the wait before reading it.
        activity.findViewById<View>(R.id.magic_indicator).withText("被人举报")!!.performClick()
        waitUntil("second tab") { activity.page(1)?.view != null }
        assertEquals(1, activity.findViewById<ViewPager2>(R.id.vp).currentItem)
        assertEquals("PassiveParty", activity.page(1)!!.type)
        (header as HeaderPageView).imageViewBack.performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun bothTabsListTheirReportsAndPicturesOpen() {
        login()
        val activity = records()
        // Values of the first made report, as bound by the adapter.
        val made = activity.page(0)!!.row(0)
        assertEquals("处理中", made.text(R.id.tv_status))
        assertEquals("举报对象: ", made.text(R.id.tv2))
        assertEquals("阿紫", made.text(R.id.tv_reporteduser))
        assertEquals("其他", made.text(R.id.tv_type))
        assertEquals("头像违规", made.text(R.id.tv_desc))
        val withPic = activity.page(0)!!.row(1)
        assertEquals("温柔的她", withPic.text(R.id.tv_reporteduser))
        // Clicking the first picture must start ImageActivity with the full URL list, built from
        // Requests.baseUrl() plus the stored key.
        withPic.findViewById<RecyclerView>(R.id.rv).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val image = shadowOf(activity).nextStartedActivity
        assertEquals(ImageActivity::class.java.name, image.component!!.className)
        assertEquals(arrayListOf(Requests.baseUrl() + "oss/report/8a.png"), image.getStringArrayListExtra("urls"))

        // Sets the pager directly instead of clicking the tab, then waits for page 1's view.
        activity.findViewById<ViewPager2>(R.id.vp).currentItem = 1
        waitUntil("second tab") { activity.page(1)?.view != null }
        val received = activity.page(1)!!.row(0)
        // The trailing spaces belong to the expected label, so the match is exact.
        assertEquals("举报人:   ", received.text(R.id.tv2))
        assertEquals("阿紫", received.text(R.id.tv_reporteduser))
        assertEquals("已处理", received.text(R.id.tv_status))
    }

    @Test
    fun revokingAReportMarksItsRow() {
        login()
        // "TYPE" is the argument key the fragment reads; here it selects the made reports.
        val page = tab(Bundle().apply { putString("TYPE", "ActiveParty") })
        page.row(0).findViewById<View>(R.id.tv_revoke).performClick()
        waitToast("撤销成功")
        // After the toast, idle lets the success result reach the adapter before the row is read
        // again.
        idle()
        val row = page.row(0)
        assertEquals("已撤销", row.text(R.id.tv_status))
        // A revoked row shows the revoked status and hides its revoke button.
        assertEquals(View.GONE, row.findViewById<View>(R.id.tv_revoke).visibility)
    }

    @Test
    fun onlyOwnReportsInProcessingOfferRevoke() {
        login()
        val received = tab(Bundle().apply { putString("TYPE", "PassiveParty") })
        // row(1, 2) waits for two rows. The second received report is still processing but offers
        // no revoke, because it is not the user's own.
        assertEquals("处理中", received.row(1, 2).text(R.id.tv_status))
        assertEquals(View.GONE, received.row(1).findViewById<View>(R.id.tv_revoke).visibility)
        // With no arguments the fragment lists made reports. Its second row is already processed,
        // so it also has no revoke.
        val made = tab(null)
        assertEquals("已处理", made.row(1, 2).text(R.id.tv_status))
        assertEquals(View.GONE, made.row(1).findViewById<View>(R.id.tv_revoke).visibility)
    }

    @Test
    fun choosingThreeDaysTellsTheHost() {
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val dialog = ChatHisTimeFragment()
        dialog.show(host.supportFragmentManager, "range")
        // Idle so that the dialog's view exists before it is clicked.
        idle()
        dialog.requireView().findViewById<View>(R.id.tv_three_days).performClick()
        idle()
        // The choice goes through the host activity's view model, so ViewModelProvider(host)
        // returns the instance the dialog wrote to. The dialog must then dismiss itself.
        assertEquals("Three", ViewModelProvider(host)[ChooseChatHistViewModel::class.java].checkKindType.value)
        assertFalse(dialog.isAdded)
    }

    @Test
    fun withoutATypeTheMadeReportsLoadPageByPageToTheEnd() {
        login()
        val page = tab(null)
        assertEquals("举报对象: ", page.row(0).text(R.id.tv2))
        // Waits for a first page of five rows. Scrolling to the last item then triggers load more,
        // which brings one more row for 6 in all, after which the module reports End.
        page.row(0, 5)
        page.list().scrollToPosition(page.reportAdapter.itemCount - 1)
        waitUntil("second page") { page.reportAdapter.data.size == 6 }
        waitUntil("end") { page.reportAdapter.loadMoreModule.loadMoreStatus == LoadMoreStatus.End }
        // A second scroll after End must load nothing more, so the data stays at six ids in
        // descending order.
        page.list().scrollToPosition(page.reportAdapter.itemCount - 1)
        settle()
        assertEquals(listOf(9L, 8L, 6L, 4L, 2L, 1L), page.reportAdapter.data.map { it.reportId })
    }

    @Test
    fun aRefusedRevokeToastsWhyAndLeavesTheRow() {
        login()
        val page = tab(null)
        page.row(1, 2)
        // Calls revokeReport directly with row 1's id and position. That report is already
        // processed, so it is refused with a toast.
        page.mViewModel.revokeReport(page.reportAdapter.data[1].reportId, 1)
        waitToast("举报已处理，不能撤销")
        // Id 3 is not among the made reports listed above, so this revoke is refused as someone
        // else's report.
        page.mViewModel.revokeReport(3, 0)
        waitToast("只能撤销自己的举报")
        // Neither refusal sets revokeReportSuccess, and row 1 keeps its processed status.
        assertNull(page.mViewModel.revokeReportSuccess.value)
        assertEquals("已处理", page.row(1).text(R.id.tv_status))
    }
}
