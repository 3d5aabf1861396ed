// Stand-in for BaseRecyclerViewAdapterHelper 2.x: entity.MultiItemEntity, the row type an item reports to
// BaseMultiItemQuickAdapter.
package com.chad.library.adapter.base.entity;

public interface MultiItemEntity {
    int getItemType();
}
