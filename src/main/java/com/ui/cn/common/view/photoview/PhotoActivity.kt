/*
 * Full-screen image viewer. start() packs a list of image URLs and a start index into an Intent.
 * initView reads them back and feeds the list to a ViewPager2 adapter whose pages are
 * PhotoViewHolder instances. A "current/total" text indicator is kept in step with the selected
 * page.
 */
package com.ui.cn.common.view.photoview

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

import com.ui.cn.R
import com.ui.cn.base.AbsNotchFitActivity

import kotlinx.android.synthetic.main.activity_photo.*

class PhotoActivity : AbsNotchFitActivity<PhotoPresenter>() {
    companion object {
        const val KEY_IMAGE_LIST = "key_image_list"
        const val KEY_DEFAULT_POSITION = "key_default_position"

        fun start(context: Context, imageList: ArrayList<String>, jumpPos: Int) {
            val intent = Intent(context, PhotoActivity::class.java)
            intent.putStringArrayListExtra(KEY_IMAGE_LIST, imageList)
            intent.putExtra(KEY_DEFAULT_POSITION, jumpPos)
            context.startActivity(intent)
        }
    }

    var imageList: ArrayList<String> = arrayListOf()
    var defaultPos = 0

    override fun createPresenter(): PhotoPresenter = PhotoPresenter(this)

    override fun getContentViewId(): Int = R.layout.activity_photo

    override fun initData() {

    }

    override fun initView(savedInstanceState: Bundle?) {
        // Must run before the adapter is set, since getItemCount and onBindViewHolder read
        // imageList.
        parseIntent()
        viewPager2.adapter = object : RecyclerView.Adapter<PhotoViewHolder>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PhotoViewHolder {
                return PhotoViewHolder(parent)
            }

            override fun getItemCount(): Int {
                return imageList.size
            }

            override fun onBindViewHolder(holder: PhotoViewHolder, position: Int) {
                val url = imageList[position]
                holder.bind(url)
            }

        }
        // The jump happens before the page callback is registered, so the first indicator is set
        // by hand. The index is zero-based but shown one-based: defaultPos 2 in a list of 5 shows
        // "3/5".
        viewPager2.setCurrentItem(defaultPos, false)
        setIndicator(defaultPos + 1)
        viewPager2.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                setIndicator(position + 1)
            }
        })
    }

    private fun setIndicator(i: Int) {
        photoIndicator.text = "$i/${imageList.size}"
    }

    fun parseIntent() {
        imageList = intent.getStringArrayListExtra(KEY_IMAGE_LIST)
        // Falls back to the first page when no position extra was given.
        defaultPos = intent.getIntExtra(KEY_DEFAULT_POSITION, 0)
    }

}
