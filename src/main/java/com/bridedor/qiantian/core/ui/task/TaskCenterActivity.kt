/*
 * Lists the new-user tasks in a vertical RecyclerView built in code, with no layout file. The
 * activity's own NewUserRewardViewModel supplies them through newUserRewardInfoData, and the
 * adapter shows each item list that is posted.
 */
package com.bridedor.qiantian.core.ui.task

import android.os.Bundle
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bridedor.qiantian.core.adapter.TaskAdapter
import com.bridedor.qiantian.viewmodel.NewUserRewardViewModel

/**
 * The task centre: the user's new-user tasks; an unfinished one opens what it names.
 */
class TaskCenterActivity : AppCompatActivity() {
    /**
     * viewModels() scopes this to the activity, so each opening of the screen gets its own
     * instance, which survives configuration changes.
     */
    private val viewModel: NewUserRewardViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val adapter = TaskAdapter()
        setContentView(RecyclerView(this).apply {
            layoutManager = LinearLayoutManager(context)
            this.adapter = adapter
        })
        // Each posted reward info replaces the adapter's whole list with its items. The observer
        // stops with the activity's lifecycle.
        viewModel.newUserRewardInfoData.observe(this) { adapter.setList(it.items) }
    }
}
