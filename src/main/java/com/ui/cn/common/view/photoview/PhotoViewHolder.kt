/*
 * Holds one pager page: the constructor inflates item_view_photo without attaching it, and bind
 * has Glide load the URL into its photoView.
 */
package com.ui.cn.common.view.photoview

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.ui.cn.R

import kotlinx.android.synthetic.main.item_view_photo.view.*

class PhotoViewHolder(val parent: ViewGroup) : RecyclerView.ViewHolder(
    LayoutInflater.from(parent.context).inflate(R.layout.item_view_photo, parent, false)
) {
    fun bind(url: String) {
        Glide.with(parent.context).load(url).into(itemView.photoView)
    }
}
