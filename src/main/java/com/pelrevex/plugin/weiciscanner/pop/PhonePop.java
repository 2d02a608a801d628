/*
 * Centered popup that lists AllBean items in a vertical RecyclerView through PhoneAdapter. Callers
 * fill it with setData, listen with setOnItemClickListener and open it with showPop, which dims
 * the activity before showing.
 */
package com.pelrevex.plugin.weiciscanner.pop;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pelrevex.plugin.weiciscanner.R;
import com.pelrevex.plugin.ocr_express.adapter.PhoneAdapter;
import com.pelrevex.plugin.ocr_express.bean.AllBean;

import java.util.ArrayList;
import java.util.List;

public class PhonePop extends BasePop {

    private PhoneAdapter mAdapter;
    RecyclerView mRecyclerView;

    public PhonePop(Context context) {
        super(context);
        // The BasePop constructor has already inflated mContentView from pop_phone2, so the list
        // can be looked up right after super().
        mRecyclerView = mContentView.findViewById(R.id.mRecyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        // Starts with an empty list, so the adapter is valid before setData is called.
        mAdapter = new PhoneAdapter(new ArrayList<AllBean>());
        mRecyclerView.setAdapter(mAdapter);

    }


    @Override
    protected boolean isFullScreenShow() {
        // false keeps the popup from being laid out over the status bar.
        return false;
    }

    @Override
    protected int setWidth() {
        return WindowManager.LayoutParams.WRAP_CONTENT;
    }

    @Override
    protected int setHeight() {
        return WindowManager.LayoutParams.WRAP_CONTENT;
    }

    @Override
    protected int setAnimationStyle() {
        // 0 makes BasePop keep the default animation.
        return 0;
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.pop_phone2;
    }

    public void setData(List<AllBean> data) {
        // Replaces the adapter's whole data set.
        mAdapter.setNewData(data);
    }

    public void setOnItemClickListener(BaseQuickAdapter.OnItemClickListener listener) {
        mAdapter.setOnItemClickListener(listener);
    }

    @Override
    public void showPop() {
        // Dims the activity first; dismissing later restores it.
        super.showPop();
        View contentView = new View(mContext);
        // The popup is centered with no offset, and a newly created View is passed as the parent.
        showAtLocation(contentView, Gravity.CENTER, 0, 0);
    }
}
