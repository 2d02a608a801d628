/*
 * Binds each AllBean to a popupwindow_list_layout row, showing its name in tv_name and its tel in
 * tv_phone.
 */
package com.pelrevex.plugin.ocr_express.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelrevex.plugin.ocr_express.R;
import com.pelrevex.plugin.ocr_express.bean.AllBean;

import java.util.List;

public class PhoneAdapter extends BaseQuickAdapter<AllBean, BaseViewHolder> {

    public PhoneAdapter(List<AllBean> dataList) {
        super(R.layout.popupwindow_list_layout, dataList);
    }

    @Override
    protected void convert(BaseViewHolder helper, AllBean item) {
        // getName and getTel map null to "", so a bean without them shows blank text.
        helper.setText(R.id.tv_name, item.getName())
                .setText(R.id.tv_phone, item.getTel());
    }
}
