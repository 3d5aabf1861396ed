// Stand-in for BaseRecyclerViewAdapterHelper 2.x: the provider registry of MultipleItemRvAdapter, mapping each
// BaseItemProvider's viewType() to the provider.
package com.chad.library.adapter.base;

import android.util.SparseArray;

import com.chad.library.adapter.base.provider.BaseItemProvider;

public class ProviderDelegate {
    private final SparseArray<BaseItemProvider> providers = new SparseArray<>();

    public void registerProvider(BaseItemProvider provider) {
        providers.put(provider.viewType(), provider);
    }

    BaseItemProvider get(int viewType) {
        return providers.get(viewType);
    }
}
