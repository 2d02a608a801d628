/*
 * Turns the inherited scanner screen into a parcel check-in form, with a manual-entry panel added
 * below the camera view. Recognition results go to either the tracking-number field or the phone
 * field, chosen by the inherited isQrCodeOne flag, which scan results, text watchers and buttons
 * keep flipping. Typing or scanning starts courier-company and user lookups through HttpHelper,
 * and their replies fill fields or open pickers. Shelf and floor pickers, the remark and
 * cash-on-delivery popups and the lookups all leave values in fields, and okScanerNext sends them
 * in one storage request. A successful submit resets the form for the next parcel.
 */
package com.pelrevex.plugin.ocr_express;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.common.zxing.BeepManager;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;
import com.brivovan.engine.RecogResult;
import com.brivovan.phonenumer.general.CGlobal;
import com.brivovan.phonenumer.ui.ScanerActivity;
import com.brivovan.phonenumer.utils.Tools;
import com.pelrevex.plugin.ocr_express.adapter.PhoneAdapter;
import com.pelrevex.plugin.ocr_express.bean.AllBean;
import com.pelrevex.plugin.ocr_express.bean.VclassBean;
import com.pelrevex.plugin.weiciscanner.net.HttpHelper;
import com.pelrevex.plugin.weiciscanner.pop.DaoFuPop;
import com.pelrevex.plugin.weiciscanner.pop.OutInRemarkPop;
import com.pelrevex.plugin.weiciscanner.pop.SimpleTextWatcher;
import com.pelrevex.plugin.weiciscanner.utils.DialogUtils;
import com.pelrevex.plugin.weiciscanner.utils.ParseUtils;
import com.pelrevex.plugin.weiciscanner.utils.PickerUtil;
import com.pelrevex.plugin.ocr_express.view.MyButton;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScannerActivity extends ScanerActivity {

    /**
     * Manual-entry panel. onCreate inflates it once, behind a null check, and every form widget
     * below is looked up inside it.
     */
    View popView;

    /**
     * Sent on submit. After a successful submit a numeric value is raised by one, and 99999 is
     * cleared instead.
     */
    EditText et_code;
    LinearLayout bottomView;
    MyButton btn_ok_in;

    /**
     * Shows user suggestions from getUser, only while the phone number is shorter than 11
     * characters.
     */
    private RecyclerView phone_rcv;

    ImageView mFlashImage;
    TextView tv_toobar_title;
    protected HttpHelper mHttpHelper;

    //控件
    TextView btn_re_start_scaner_kuaidi, btn_re_start_scaner_phone, save_tv_num, save_tv_floor;
    EditText et_order_num, et_phone_name, et_phone_num;
    ImageView del_number, voice_number, del_phone, voice_phone;
    TextView et_order_name, tv_new_yonghu, save_tv_remark, save_tv_daofu;

    /**
     * Loading dialog. Each showDialog call replaces it, so dismiss only closes the most recent
     * one.
     */
    public Dialog dialog;

    private BeepManager beepManager;
    private OutInRemarkPop mOutInRemarkPop;
    private DaoFuPop mDaoFuPop;
    private PhoneAdapter phoneAdapter = new PhoneAdapter(new ArrayList<>());
    private List<AllBean> mPhoneList = new ArrayList<>();
    /**
     * Holds the last shelf or floor reply, so a picker index maps back to the bean whose sid it
     * needs.
     */
    private List<VclassBean> mVclassBeanList = new ArrayList<>();
    private Dialog mPutawayDialog;
    /**
     * True after the company label is tapped, so a company reply opens a picker; false after a
     * tracking-number scan, so the first company is filled in directly.
     */
    private boolean isClickCompany;
    boolean isOpen = false;
    /**
     * Sent to getShelves and read again in its reply: "1" asks for shelves and "2" asks for floors
     * of the shelf in sid.
     */
    private String vCLASS = "1";
    private String comcode = "";
    /**
     * Set only when a shelf is picked, so the first shelf request sends an empty sid.
     */
    private String sid = "";
    private String beizhuxin = "";
    private String daofuPrice = "";
    private String client_name_tmp; //联系人名字
    /**
     * Picker labels shared by the company and shelf replies. Each reply clears and refills it, and
     * picker callbacks read it when an item is chosen.
     */
    private List<String> stringList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each popup reports its text back. The value is kept for submit, and the label is
        // highlighted while the value is non-empty and restored to the default style when it is
        // empty.
        mOutInRemarkPop = new OutInRemarkPop(this);
        mOutInRemarkPop.addTextChangedClickListener((key) -> {
            beizhuxin = key;
            save_tv_remark.setBackgroundResource(TextUtils.isEmpty(key) ? R.drawable.shap_edit_huojia : R.drawable.shap_new_people);
            save_tv_remark.setTextColor(TextUtils.isEmpty(key) ? getResources().getColor(R.color.text_color) : getResources().getColor(R.color.white));
        });
        mDaoFuPop = new DaoFuPop(this);
        mDaoFuPop.addTextChangedClickListener((key) -> {
            daofuPrice = key;
            save_tv_daofu.setBackgroundResource(TextUtils.isEmpty(key) ? R.drawable.shap_edit_huojia : R.drawable.shap_new_people);
            save_tv_daofu.setTextColor(TextUtils.isEmpty(key) ? getResources().getColor(R.color.text_color) : getResources().getColor(R.color.white));
        });
        mHttpHelper = HttpHelper.getInstance(this);


        // Loads beep preferences once. playSound uses the manager and onDestroy closes it.
        beepManager = new BeepManager(this);
        beepManager.updatePrefs();

        // 添加顶部工具条
        RelativeLayout topBar = (RelativeLayout) getLayoutInflater().inflate(R.layout.view_activity_top_bar_mb, null, false);
        topBar.setLayoutParams(new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                Tools.dip2px(getApplicationContext(), 88)));
        mFlashImage = topBar.findViewById(R.id.iv_flash);
        this.setTopMargin(48);
        this.addView2Root(topBar);

        tv_toobar_title = findViewById(R.id.tv_toobar_title);

        // 添加底部确定选择按钮
        bottomView = (LinearLayout) getLayoutInflater().inflate(R.layout.view_activity_bottom, null, false);
        bottomView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                Tools.dip2px(getApplicationContext(), 55)));
        addView2BottomLayout(bottomView);

        // 确定按钮
        btn_ok_in = bottomView.findViewById(R.id.btn_ok_in);
        // Submit goes through okScanerNext, which checks the required fields before any request.
        btn_ok_in.setOnClickListener(v -> {
            okScanerNext();
        });

        // 闪光灯开关
        mFlashImage.setOnClickListener(v -> {
            // isOpen mirrors the flash state. The icon shows flash_off while the light is on, so a
            // tap shows the action it would take next.
            isOpen = !isOpen;
            openFlash(isOpen);
            mFlashImage.setImageResource(isOpen ? R.mipmap.flash_off_y : R.mipmap.flash_on_y);
        });

       findViewById(R.id.tv_back).setOnClickListener(v -> finish());

        //手动输出框
        if (popView == null){
            popView = LayoutInflater.from(this).inflate(R.layout.view_activity_scaner,null);
            // UNSPECIFIED lets the measured height be the layout's natural height; the width is
            // not used.
            popView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            int height = popView.getMeasuredHeight();
            popView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,height));
            addView2BottomLayout(popView, 0);

            phone_rcv = popView.findViewById(R.id.phone_rcv);
            phone_rcv.setLayoutManager(new LinearLayoutManager(this));
            phoneAdapter = new PhoneAdapter(mPhoneList);
            phone_rcv.setAdapter(phoneAdapter);
            // Picking a suggestion fills name and number and hides the list. Setting the number
            // fires the phone watcher again, so an 11-digit pick runs one more lookup that fills
            // the name from its first match.
            phoneAdapter.setOnItemClickListener((adapter, view, position) -> {
                client_name_tmp = phoneAdapter.getData().get(position).getName();
                et_phone_name.setText(phoneAdapter.getData().get(position).getName());
                et_phone_num.setText(phoneAdapter.getData().get(position).getTel());
                phoneAdapter.setNewData(null);
                phone_rcv.setVisibility(View.GONE);
            });
            //中间控件
            et_code = popView.findViewById(R.id.et_code);
            btn_re_start_scaner_kuaidi = popView.findViewById(R.id.btn_re_start_scaner_kuaidi);
            btn_re_start_scaner_phone = popView.findViewById(R.id.btn_re_start_scaner_phone);
            save_tv_num = popView.findViewById(R.id.save_tv_num);
            save_tv_floor = popView.findViewById(R.id.save_tv_floor);
            del_number = popView.findViewById(R.id.del_number);
            voice_number = popView.findViewById(R.id.voice_number);
            del_phone = popView.findViewById(R.id.del_phone);
            voice_phone = popView.findViewById(R.id.voice_phone);
            et_order_name = popView.findViewById(R.id.et_order_name);
            et_order_num = popView.findViewById(R.id.et_order_num);
            et_phone_name = popView.findViewById(R.id.et_phone_name);
            et_phone_num = popView.findViewById(R.id.et_phone_num);
            tv_new_yonghu = popView.findViewById(R.id.tv_new_yonghu);
            save_tv_remark = popView.findViewById(R.id.save_tv_remark);
            save_tv_daofu = popView.findViewById(R.id.save_tv_daofu);
            //监听
            save_tv_remark.setOnClickListener(v -> mOutInRemarkPop.show());
            save_tv_daofu.setOnClickListener(v -> mDaoFuPop.show());
            // Shelf and floor share getGoodsShelf; vCLASS tells the reply which picker to open.
            save_tv_num.setOnClickListener(v -> {
                vCLASS = "1";
                getGoodsShelf();
            });
            save_tv_floor.setOnClickListener(v -> {
                // A floor list needs the sid of a chosen shelf, so a floor request is refused
                // until the shelf label has text.
                if (TextUtils.isEmpty(save_tv_num.getText().toString())){
                    DialogUtils.showShortToast(this,"请先选择货架号");
                    return;
                }
                vCLASS = "2";
                getGoodsShelf();
            });

            // Both re-scan buttons set the target first, because initScaner clears the field that
            // matches isQrCodeOne.
            btn_re_start_scaner_kuaidi.setOnClickListener(v -> {
                isQrCodeOne = true;
                initScaner();
            });
            btn_re_start_scaner_phone.setOnClickListener(v -> {
                isQrCodeOne = false;
                initScaner();
            });


            // Tapping the company label always opens the loading dialog and asks for companies for
            // whatever order number is present, including an empty one.
            et_order_name.setOnClickListener(v -> {
                isClickCompany = true;
                showDialog();
                getOrderCom(et_order_num.getText().toString());
            });

            // Clearing a field fires its watcher, which swaps the delete icon for the voice icon
            // and restarts scanning.
            del_phone.setOnClickListener(v -> {
                et_phone_num.setText("");
            });

            del_number.setOnClickListener(v -> {
                et_order_num.setText("");
            });

            voice_phone.setOnClickListener(v -> {
                VoiceInputNum(v);
            });
            voice_number.setOnClickListener(v -> {
                VoiceInputNum(v);
            });

            // On losing focus an incomplete number is cleared; see onFocusChange.
            et_phone_num.setOnFocusChangeListener((v, hasFocus) -> {
                onFocusChange(v, hasFocus);
            });

            et_phone_num.addTextChangedListener(new SimpleTextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    // A lookup runs when the phone number reaches 4, 8 or 11 characters. Old
                    // suggestions are hidden first; a reply for an earlier number is dropped.
                    if (s.length() == 4 || s.length() == 8 || s.length() == 11){
                        phoneAdapter.setNewData(null);
                        phone_rcv.setVisibility(View.GONE);
                        getUser(s.toString());
                    }
                    if (s.length() > 0){
                        del_phone.setVisibility(View.VISIBLE);
                        voice_phone.setVisibility(View.GONE);
                        // Under 4 characters no lookup has run for this input, so earlier
                        // suggestions, the name and the new-user label are cleared.
                        if (s.length() < 4){
                            tv_new_yonghu.setVisibility(View.GONE);
                            phoneAdapter.setNewData(null);
                            phone_rcv.setVisibility(View.GONE);
                            et_phone_name.setText("");
                        }
                    }else {
                        et_phone_name.setText("");
                        phoneAdapter.setNewData(null);
                        phone_rcv.setVisibility(View.GONE);
                        del_phone.setVisibility(View.GONE);
                        voice_phone.setVisibility(View.VISIBLE);
                        tv_new_yonghu.setVisibility(View.GONE);
                        // An empty phone field points the scanner back at the tracking number if
                        // that is still missing, and at the phone otherwise.
                        isQrCodeOne = TextUtils.isEmpty(et_order_num.getText());
                        restartScan();
                    }
                }
            });
            et_order_num.addTextChangedListener(new SimpleTextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    // A company lookup runs for each change that leaves more than 8 characters.
                    // For example, typing a 12-character number sends four requests, at lengths 9
                    // through 12.
                    if (s.length() > 8){
                        getOrderCom(s.toString());
                    }
                    if (s.length() > 0){
                        del_number.setVisibility(View.VISIBLE);
                        voice_number.setVisibility(View.GONE);
                    }else {
                        del_number.setVisibility(View.GONE);
                        voice_number.setVisibility(View.VISIBLE);
                        // An empty order field always makes the tracking number the next scan
                        // target.
                        isQrCodeOne = true;
                        restartScan();
                    }
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        CGlobal.Scantype = false;
    }

    @Override
    protected void onDestroy() {
        // The flash is turned off before the beep manager is released, so the light does not stay
        // on after the screen closes.
        super.onDestroy();
        openFlash(false);
        beepManager.close();
    }

    public void playSound(){
        beepManager.playBeepSoundAndVibrate();
    }

    public void setScanText(String text){
        mQrCodeFinderView.setScanText(text);
    }

    /**
     * 处理视频识别结果
     *
     * @param res 识别结果
     */
    @Override
    protected void handlerRes(RecogResult res, Bitmap rotateBmp) {
        // The superclass handles the result first. This override then routes it by the current
        // target.
        super.handlerRes(res, rotateBmp);

            if (isQrCodeOne){
                // Tracking-number results with a missing or shorter-than-8 line number are dropped
                // without a beep. For example, a 7-character read leaves the field as it was.
                if (res == null || res.m_lineNumber == null || res.m_lineNumber.length() < 8){
                    return;
                }
                lineNum = res.m_lineNumber;
                // A scanned tracking number should get its company filled in directly, so picker
                // mode is turned off before setText fires the order watcher. An exactly
                // 8-character number is filled in but starts no lookup, because the watcher needs
                // more than 8.
                isClickCompany = false;
                et_order_num.setText(lineNum);
                // Once both fields have values, the scanner is not restarted and
                // setIsAvailable(false) is called. While one is missing, the target switches to
                // the other field.
                if (TextUtils.isEmpty(et_phone_num.getText())) {
                    isQrCodeOne = false;
                    scanPhoneTime = System.currentTimeMillis();
                    restartScan();
                }else {
                    setIsAvailable(false);
                }
            }else {
                // The formatted number goes into the phone field, whose watcher starts user
                // lookups at 4, 8 or 11 characters.
                phoneNum = CGlobal.MakePhoneNumberTypeString(res.m_szNumber);
                et_phone_num.setText(phoneNum);
                if (TextUtils.isEmpty(et_order_num.getText())) {
                    isQrCodeOne = true;
                    restartScan();
                }else {
                    setIsAvailable(false);
                }
            }

            // Reached for each result that was not dropped above, in both modes.
            playSound(); //识别成功后播放声音
    }

    /**
     * The reply handling depends on isClickCompany, read when the reply arrives. Both outcomes end
     * in dismiss, which does nothing when no loading dialog is showing.
     */
    private void getOrderCom(String orderNum){
        mHttpHelper.public_express_company(orderNum, (response, message, code) -> {
            try {
                stringList.clear();
                List<AllBean> list = ParseUtils.parseJsonArray(response.getString("data"), AllBean.class);
                if (list != null && list.size() > 0){
                    if (!isClickCompany){
                        et_order_name.setText(list.get(0).getComname());
                        comcode = list.get(0).getComcode();
                    }else {
                        for (AllBean bean : list){
                            stringList.add(bean.getComname());
                        }
                        // Labels are added in reply order, so the picked index options1 also
                        // selects the matching comcode.
                        PickerUtil.showOptionssPickerView(this, stringList, et_order_name, (options1, option2, options3, v) -> {
                            et_order_name.setText(stringList.get(options1));
                            comcode = list.get(options1).getComcode();
                        });
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Placed after the try block, so the loading dialog also closes when the reply cannot
            // be parsed.
            dismiss();
        }, (httpcode, errorMessage, response) -> {
            DialogUtils.showShortToast(this,errorMessage);
            dismiss();
        });
    }

    /**
     * Called from the phone watcher at 4, 8 and 11 characters. Replies and failures are checked
     * against the field's current text, so several calls in flight cannot overwrite each other.
     */
    private void getUser(String phone){
        mHttpHelper.agent_get_my_user(phone, (response, message, code) -> {
            try {
                // A reply for a number the field no longer holds, such as a slow 4-digit one once
                // all 11 digits are in, is dropped.
                if (!phone.equals(et_phone_num.getText().toString())){
                    return;
                }
                List<AllBean> list = ParseUtils.parseJsonArray(response.getString("data"), AllBean.class);
                // At 11 digits the first match fills the name directly, and no match shows the
                // new-user label as a failed lookup does; shorter input shows all matches to pick
                // from.
                if (et_phone_num.length() == 11){
                    phoneAdapter.setNewData(null);
                    phone_rcv.setVisibility(View.GONE);
                    if (list == null || list.isEmpty()){
                        tv_new_yonghu.setVisibility(View.VISIBLE);
                        return;
                    }
                    et_phone_name.setText(list.get(0).getName());
                    client_name_tmp = list.get(0).getName();
                }else {
                    phoneAdapter.setNewData(list);
                    phone_rcv.setVisibility(View.VISIBLE);
                }
                // Reached when a full number has a match or a shorter number returns a list. In
                // both cases the recipient is not treated as new.
                tv_new_yonghu.setVisibility(View.GONE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }, (httpcode, errorMessage, response) -> {
            // A failed user lookup for the number in the field is treated as an unknown
            // recipient and shows the new-user label.
            if (phone.equals(et_phone_num.getText().toString())){
                tv_new_yonghu.setVisibility(View.VISIBLE);
            }
        });
    }

    private void getGoodsShelf(){
        // Every reply, whether it succeeds or fails, dismisses this loading dialog.
        showDialog();
        mHttpHelper.getShelves(vCLASS,sid,(response, message, code) -> {
            dismiss();
            // Both lists are cleared before parsing, so an empty or unreadable reply opens no
            // picker and keeps no stale entries.
            mVclassBeanList.clear();
            stringList.clear();
            try {
                List<VclassBean> list = ParseUtils.parseJsonArray(response.getString("data"), VclassBean.class);
                if (list != null && list.size() > 0){
                    mVclassBeanList.addAll(list);
                    for (VclassBean bean : mVclassBeanList){
                        stringList.add(bean.getName());
                    }
                    switch (vCLASS){
                        case "1":
                            PickerUtil.showOptionssPickerView(this, stringList, save_tv_num, (options1, option2, options3, v) -> {
                                save_tv_num.setText(stringList.get(options1));
                                // Only a shelf pick sets sid, which the next floor request ("2")
                                // then sends. A floor pick only changes its label.
                                sid = mVclassBeanList.get(options1).getSid();
                            });
                            break;
                        case "2":
                            PickerUtil.showOptionssPickerView(this, stringList, save_tv_floor, (options1, option2, options3, v) -> {
                                save_tv_floor.setText(stringList.get(options1));
                            });
                            break;
                    }

                }
            } catch (JSONException e) {
                e.printStackTrace();
                dismiss();
            }

        },(httpcode, errorMessage, response) -> {
            dismiss();
            DialogUtils.showShortToast(this,errorMessage);
        });
    }

    private RecognizerDialog iatDialog;

    /**
     * 语音输入
     * @param v 对应控件
     */
    public void VoiceInputNum(View v){
        // One builder serves all callbacks of this dialog, so each accepted result appends to
        // earlier words. The target field is rewritten with the whole text so far.
        StringBuilder sb = new StringBuilder();
        iatDialog = new RecognizerDialog(this,null);
        iatDialog.setListener(new RecognizerDialogListener() {
            @Override
            public void onResult(RecognizerResult results, boolean isLast) {
                try {
                    JSONObject reader = new JSONObject(results.getResultString());
                    // Only results whose "ls" flag is false are read. Their words, taken from each
                    // ws entry's cw list, are joined, and spaces are removed before the text is
                    // written.
                    boolean ls = reader.getBoolean("ls");
                    if (!ls){
                        JSONArray ws = reader.getJSONArray("ws");
                        for (int i = 0; i < ws.length(); i++) {
                            JSONArray cw = ws.getJSONObject(i).getJSONArray("cw");
                            for (int j = 0; j < cw.length(); j++) {
                                JSONObject object = cw.getJSONObject(j);
                                sb.append(object.getString("w"));
                            }
                        }
                        String replace = sb.toString().replace(" ","");
                        // The tapped icon's id chooses the field. Any view other than voice_phone
                        // fills the order number.
                        if (v.getId() == R.id.voice_phone){
                            et_phone_num.setText(replace);
                        }else {
                            et_order_num.setText(replace);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(SpeechError error) {
                error.getPlainDescription(true);
            }
        });
        iatDialog.show();
    }

    /**
     * 时间戳转换
     */
    public String convertTimestamp2Date (Long timestamp, String pattern) {
        // Builds a new formatter on each call, with the default locale, and formats the
        // millisecond timestamp with the given pattern.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);
        return simpleDateFormat.format(new Date(timestamp));
    }

    /**
     * 重新扫描
     */
    private void initScaner() {
        // Clears the field for the current target. Clearing fires its watcher: clearing the phone
        // sets the target to the tracking number when that field is empty, so re-scanning the
        // phone with no order number moves the scanner to the order number.
        if(isQrCodeOne){
            et_order_num.setText("");
            et_order_name.setText("");
            lineNum = "";
        }else{
            phoneNum = "";
            et_phone_num.setText("");
            et_phone_name.setText("");
        }

        restartScan();
    }

    /**
     * 提交入库
     */
    private void okScanerNext() {
        // Checks order number, company and phone, in that order, and stops with a toast at the
        // first empty one. Name, remark, price, shelf, floor and code may be empty.
        if (TextUtils.isEmpty(et_order_num.getText().toString())){
            DialogUtils.showShortToast(this,"请输入快递编号或者扫描");
            return;
        }
        if (TextUtils.isEmpty(et_order_name.getText().toString())){
            DialogUtils.showShortToast(this,"请选择快递公司");
            return;
        }
        if (TextUtils.isEmpty(et_phone_num.getText().toString())) {
            DialogUtils.showShortToast(this, "请输入收件人电话号码或者扫描");
            return;
        }
        showDialog();
        mHttpHelper.agent_put_storage_v2(comcode, et_phone_name.getText().toString(), et_phone_num.getText().toString(),beizhuxin,
                et_order_num.getText().toString(),"", save_tv_num.getText().toString(),save_tv_floor.getText().toString(),
                daofuPrice,client_name_tmp,et_code.getText().toString(),(response, message, code) -> {
                    try {
                        // After a successful submit, the order, company, phone, remark and
                        // collect-on-delivery values are reset. The shelf and floor selections are
                        // kept for the next parcel.
                        comcode = "";
                        et_order_name.setText("");
                        beizhuxin = "";
                        daofuPrice = "";
                        et_phone_name.setText("");
                        // The phone is cleared before the order number. The phone watcher sets
                        // isQrCodeOne to false, because the order field still has text; clearing
                        // the order then sets it true. The next scan therefore targets the
                        // tracking number.
                        et_phone_num.setText("");
                        et_order_num.setText("");
                        client_name_tmp = "";
                        if (!TextUtils.isEmpty(et_code.getText().toString())){
                            // For example, "105" becomes "106", while "99999" empties the field
                            // instead of reaching 100000.
                            int code_tmp = Integer.parseInt(et_code.getText().toString().trim());
                            if (code_tmp != 99999){
                                et_code.setText(String.valueOf(code_tmp + 1));
                            }else {
                                et_code.setText("");
                            }
                        }
                        save_tv_remark.setBackgroundResource(R.drawable.shap_edit_huojia);
                        save_tv_remark.setTextColor(getResources().getColor(R.color.text_color));
                        save_tv_daofu.setBackgroundResource(R.drawable.shap_edit_huojia);
                        save_tv_daofu.setTextColor(getResources().getColor(R.color.text_color));
                        mOutInRemarkPop.clearInfo();
                        mDaoFuPop.clearInfo();
                        // The form is already reset before pcode is read. A reply without it still
                        // ends with the loading dialog closed in the catch block.
                        mPutawayDialog = DialogUtils.showPutawayDialog(this, response.getJSONObject("data").getString("pcode"), (v) -> {
                            mPutawayDialog.dismiss();
                        });
                        dismiss();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        dismiss();
                    }
        },(httpcode,errorMessage,response) ->{
            dismiss();
            DialogUtils.showShortToast(this,errorMessage);
        });
    }

    /**
     * 加载动画
     */
    public Dialog showDialog() {
        // Each call builds a new full-screen loading dialog that cannot be dismissed by touch or
        // the back key, so only dismiss closes it.
        dialog = new Dialog(this, R.style.MyDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.setContentView(R.layout.dialog_loading);
        dialog.show();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        return dialog;
    }

    public void dismiss() {
        // Only the dialog from the latest showDialog call is checked and closed.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    private void onFocusChange(View v, boolean hasFocus) {
        if (!hasFocus){
            // Leaving the phone field with fewer than 11 characters empties it. The watcher's
            // empty branch then resets the name and restarts scanning.
            if (et_phone_num.length() < 11){
                et_phone_num.setText("");
            }
            phoneAdapter.setNewData(null);
            phone_rcv.setVisibility(View.GONE);
        }
    }

    @Override
    protected void outTimeWarning() {
        // Warns once per two minutes without a read: the clock restarts here.
        lastSuccessTime = System.currentTimeMillis();
        DialogUtils.showShortToast(this, "长时间未识别，请对准面单");
    }
}
