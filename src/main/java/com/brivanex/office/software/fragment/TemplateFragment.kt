/*
 * Shows a two-column grid of template covers that it fetches as a Main1Model, and opens
 * Main1ItemDetailsActivity for the tapped item. initData sets the bar title and builds the adapter
 * empty with its click handler. It then attaches the adapter to the RecyclerView, and only then
 * starts the request, whose result replaces the list; a failure shows a short toast.
 */
package com.brivanex.office.software.fragment

import android.view.View
import android.widget.Toast

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.brivanex.office.software.R
import com.brivanex.office.software.ViewIds
import com.brivanex.office.software.activity.Main1ItemDetailsActivity
import com.brivanex.office.software.adapter.CoverListAdapter
import com.brivanex.office.software.base.BaseFragment
import com.brivanex.office.software.entity.Main1Model
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.rxjava.rxlife.RxLife

import io.reactivex.rxjava3.functions.Consumer

import org.jetbrains.anko.startActivity

import rxhttp.wrapper.param.RxHttp

/**
 * 功能：第一页：在线模板，模板服务器的列表
 */
class TemplateFragment : BaseFragment() {
    private lateinit var adapter: CoverListAdapter

    override fun getLayoutId(): Int {
        return R.layout.fragment_main1
    }

    override fun initData() {
        requireView().findViewById<QMUITopBarLayout>(ViewIds.topbar).setTitle("模板")

        // The grid stays empty until the response arrives; this must run before the RecyclerView
        // block below, which reads this lateinit field.
        adapter = CoverListAdapter(mutableListOf())
        adapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // The callback parameter named adapter shadows the field, so the field is reached
                // through the fragment label.
                val item = this@TemplateFragment.adapter.getItem(position)
                requireActivity().startActivity<Main1ItemDetailsActivity>("details" to item)
            }
        })

        requireView().findViewById<RecyclerView>(R.id.recycler_main1).run {
            layoutManager = GridLayoutManager(this@TemplateFragment.context, 2)
            // Inside run, a bare adapter would mean the RecyclerView's own property.
            adapter = this@TemplateFragment.adapter
        }

        RxHttp.get("https://api.templates.example/v1/list")
            .asClass(Main1Model::class.java)
            .to(RxLife.to(this))
            .subscribe(Consumer<Main1Model> {
                adapter.setList(it.data)
            }, Consumer<Throwable> {
                Toast.makeText(context, "模板加载失败", Toast.LENGTH_SHORT).show()
            })
    }
}
