/*
 * Runs a parcel check-in screen. A scan engine from ScannerFactory fills the waybill and phone
 * fields through onResult, and camera frames arriving in transmitImage are drawn by a GL renderer
 * that is built after the first layout pass. Edits to those fields start HttpHelper lookups: the
 * courier company comes from the waybill number, and the recipient comes from partial or full
 * phone numbers. Shelf and floor pickers fill the storage fields. The confirm button validates the
 * form, posts it with agent_put_storage_v2, then clears per-parcel state and advances the pickup
 * code. The engine is created in onCreate, is given the TextureView and init in onResume, and is
 * released in onPause, while every request shares the one loading-dialog field.
 */
package com.pelrevex.plugin.weiciscanner;

import android.app.Dialog;
import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.Vibrator;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.openglall.opengl.GLFrameRenderer;
import com.android.openglall.type.GLPixelFormat;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;
import com.galtedex.library.IScanResult;
import com.galtedex.library.IScannerInterface;
import com.galtedex.library.ScannerFactory;
import com.galtedex.library.SoundUtils;
import com.galtedex.library.w52.hik.MvidCodeRead;
import com.pelrevex.plugin.ocr_express.adapter.PhoneAdapter;
import com.pelrevex.plugin.ocr_express.bean.AllBean;
import com.pelrevex.plugin.ocr_express.bean.VclassBean;
import com.pelrevex.plugin.weiciscanner.net.HttpHelper;
import com.pelrevex.plugin.weiciscanner.pop.DaoFuPop;
import com.pelrevex.plugin.weiciscanner.pop.OutInRemarkPop;
import com.pelrevex.plugin.weiciscanner.pop.SimpleTextWatcher;
import com.pelrevex.plugin.weiciscanner.utils.DensityUtils;
import com.pelrevex.plugin.weiciscanner.utils.DialogUtils;
import com.pelrevex.plugin.weiciscanner.utils.ParseUtils;
import com.pelrevex.plugin.weiciscanner.utils.PickerUtil;
import com.pelrevex.plugin.ocr_express.view.MyButton;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the scan engine's IScanResult callback; onResult moves its work onto the UI thread
 * with runOnUiThread before it touches any view.
 */
public class ScannerActivity extends AppCompatActivity implements IScanResult {
    // 全部显示屏相关的
    TextView tv_toobar_title;
    // 隐藏和显示的布局标识
    protected RelativeLayout mHomeLayout;
    private RelativeLayout mScanLayout;
    protected RelativeLayout mScanerHandleLayout;
    protected LinearLayout mScanerBottomLayout;
    protected RelativeLayout mScanerRootLayout;

    ImageView mFlashImage;
    MyButton btn_ok_in;

    // 扫描显示局部的控件
    protected TextureView textureView;
    protected GLFrameRenderer glFrameRenderer;
    protected IScannerInterface iScannerInterface;
    ImageView voice_number;
    EditText et_order_num;
    ImageView del_number;
    ImageView voice_phone;
    EditText et_phone_num;
    ImageView del_phone;
    TextView et_order_name;
    EditText et_phone_name;
    TextView btn_re_start_scaner_kuaidi;
    TextView btn_re_start_scaner_phone;

    EditText et_code;
    TextView save_tv_num;
    TextView save_tv_floor;
    TextView tv_new_yonghu;
    TextView save_tv_remark;
    TextView save_tv_daofu;

    /**
     * Chooses how getOrderCom uses its reply. Each scan result sets it false, so the first company
     * is filled in directly; tapping the company field sets it true, so a picker of every match
     * opens instead.
     */
    private boolean isClickCompany; // 是否点击获取公司查看多数还是直接的

    protected HttpHelper mHttpHelper;

    private OutInRemarkPop mOutInRemarkPop;
    private DaoFuPop mDaoFuPop;

    // 获取底部布局视图
    LinearLayout bottomView;
    View popView;
    // 电话弹框
    private RecyclerView phone_rcv;
    /**
     * onCreate replaces this with an adapter over mPhoneList, and the item click handler and
     * getUser always go through the field.
     */
    private PhoneAdapter phoneAdapter = new PhoneAdapter(new ArrayList<>()); //电话搜索适配器
    private List<AllBean> mPhoneList = new ArrayList<>();
    /**
     * Rebuilt by getGoodsShelf on each shelf reply, and read by the shelf picker callback to find
     * the sid for the chosen index.
     */
    private List<VclassBean> mVclassBeanList = new ArrayList<>();
    /**
     * Picker labels shared by getGoodsShelf and getOrderCom. Both clear it before refilling it, so
     * an open picker's callback reads the labels from whichever reply arrived last.
     */
    private List<String> stringList = new ArrayList<>();

    boolean isOpen = false;
    /**
     * "1" asks for shelves and "2" for floors. The click handlers set it before getGoodsShelf,
     * which sends it and also switches on it to pick which field the reply's picker fills.
     */
    private String vCLASS = "1";
    /**
     * Company code sent with the check-in. Only getOrderCom sets it, and a successful check-in
     * clears it.
     */
    private String comcode = "";
    /**
     * Set when a shelf is picked, and sent with the next shelf or floor request; it starts empty.
     */
    private String sid = "";
    /**
     * Remark text pushed in by the remark popup's listener and sent with the check-in.
     */
    private String beizhuxin = "";
    /**
     * Pay-on-delivery amount pushed in by its popup's listener and sent with the check-in.
     */
    private String daofuPrice = "";
    protected String lineNum = "";
    protected String phoneNum = "";

    /**
     * True after the confirm button is pressed and false once a scan result arrives; isAvailable
     * reports it.
     */
    protected boolean isbIsAvailable = true;
    /**
     * Recipient name taken from a picked list row or from an 11-digit lookup, and sent as its own
     * check-in parameter next to the editable name field.
     */
    private String client_name_tmp;

    /**
     * Each showDialog call overwrites this with a new dialog, so dismiss only closes the one
     * created last.
     */
    public Dialog dialog;
    private Dialog mPutawayDialog;

    protected Vibrator vibrator;
    protected PowerManager.WakeLock wakeLock;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scanner2);
        mHomeLayout = findViewById(R.id.previewLayout);
        mScanLayout = findViewById(R.id.rl_scaner_layout);
        mScanerRootLayout = findViewById(R.id.rl_root);
        mScanerBottomLayout = findViewById(R.id.ll_scaner_bottom);
        mScanerHandleLayout = findViewById(R.id.rl_handle_layout);

        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // Keeps the screen bright while held. onResume acquires it and onPause releases it, so
        // each acquire is paired with one release.
        wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "WakeLockActivity");
        // 底部
        mOutInRemarkPop = new OutInRemarkPop(this);
        // The popup hands back its current text; the remark button shows the filled style when the
        // text is non-empty and returns to the plain style when it is empty.
        mOutInRemarkPop.addTextChangedClickListener(beizhuxin -> {
            ScannerActivity.this.beizhuxin = beizhuxin;
            save_tv_remark.setBackgroundResource(TextUtils.isEmpty(beizhuxin) ? R.drawable.shap_edit_huojia : R.drawable.shap_new_people);
            save_tv_remark.setTextColor(TextUtils.isEmpty(beizhuxin) ? getResources().getColor(R.color.text_color) : getResources().getColor(R.color.white));
        });
        mDaoFuPop = new DaoFuPop(this);
        // Same pattern as the remark popup, for the pay-on-delivery amount and its button.
        mDaoFuPop.addTextChangedClickListener(daofuPrice -> {
            ScannerActivity.this.daofuPrice = daofuPrice;
            save_tv_daofu.setBackgroundResource(TextUtils.isEmpty(daofuPrice) ? R.drawable.shap_edit_huojia : R.drawable.shap_new_people);
            save_tv_daofu.setTextColor(TextUtils.isEmpty(daofuPrice) ? getResources().getColor(R.color.text_color) : getResources().getColor(R.color.white));
        });

        mHttpHelper = HttpHelper.getInstance(this);
        LayoutInflater mInflater = getLayoutInflater();
        //全部显示的顶部布局
        RelativeLayout topView = (RelativeLayout) mInflater.inflate(R.layout.view_activity_top_bar_mb2, null, false);
        // The bar is 88dp tall, converted to pixels; setTopMargin(48) then moves the scan and
        // handle layouts 48dp down.
        topView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(getApplicationContext(), 88)));
        mFlashImage = topView.findViewById(R.id.iv_flash);
        setTopMargin(48);
        addView2Root(topView);
        tv_toobar_title = findViewById(R.id.tv_toobar_title);
        //全部显示的底部布局
        bottomView = (LinearLayout) mInflater.inflate(R.layout.view_activity_bottom2, null, false);
        // The bottom bar is 55dp tall and goes into the bottom layout first; the entry panel is
        // later inserted above it at index 0.
        bottomView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(getApplicationContext(), 55)));
        addView2BottomLayout(bottomView);
        // 确定入库
        btn_ok_in = bottomView.findViewById(R.id.btn_ok_in);
        btn_ok_in.setOnClickListener(view -> {
            okScanerNext();
        });
        // Each tap flips isOpen, switches the fill light and swaps the icon, so the icon always
        // reflects the last requested state.
        mFlashImage.setOnClickListener(view -> {
            isOpen = !isOpen;
            openFlash(isOpen);
            mFlashImage.setImageResource(isOpen ? R.mipmap.flash_off_y : R.mipmap.flash_on_y);
        });
        View tvBack = findViewById(R.id.tv_back);
        tvBack.setOnClickListener(view -> {
            finish();
        });

        // Builds the shared entry panel with all its fields and wires every listener that drives
        // lookups and resets.
        if (popView == null) {
            // 公用的顶部布局
            popView = LayoutInflater.from(ScannerActivity.this).inflate(R.layout.view_activity_scaner2, null);
            // 计算自定义界面的宽高
            popView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            popView.getMeasuredWidth();
            int popHeight = popView.getMeasuredHeight();
            popView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, popHeight));

            // 添加公用的顶部布局
            addView2BottomLayout(popView, 0);

            // 弹框控件
            phone_rcv = popView.findViewById(R.id.phone_rcv);
            phone_rcv.setLayoutManager(new LinearLayoutManager(ScannerActivity.this));
            phoneAdapter = new PhoneAdapter(mPhoneList);
            phone_rcv.setAdapter(phoneAdapter);
            // 点击赋值
            phoneAdapter.setOnItemClickListener((adapter, view, position) -> {
                client_name_tmp = phoneAdapter.getData().get(position).getName();
                et_phone_name.setText(phoneAdapter.getData().get(position).getName());
                et_phone_num.setText(phoneAdapter.getData().get(position).getTel());
                phoneAdapter.setNewData(null);
                phone_rcv.setVisibility(View.GONE);
            });

            et_code = popView.findViewById(R.id.et_code);
            // 控件
            btn_re_start_scaner_kuaidi = popView.findViewById(R.id.btn_re_start_scaner_kuaidi);
            btn_re_start_scaner_phone = popView.findViewById(R.id.btn_re_start_scaner_phone);

            // 货架
            save_tv_num = popView.findViewById(R.id.save_tv_num);
            save_tv_floor = popView.findViewById(R.id.save_tv_floor);
            // 图片
            del_number = popView.findViewById(R.id.del_number);
            voice_number = popView.findViewById(R.id.voice_number);
            del_phone = popView.findViewById(R.id.del_phone);
            voice_phone = popView.findViewById(R.id.voice_phone);
            // 逻辑
            et_order_name = popView.findViewById(R.id.et_order_name);
            et_order_num = popView.findViewById(R.id.et_order_num);
            et_phone_name = popView.findViewById(R.id.et_phone_name);
            et_phone_num = popView.findViewById(R.id.et_phone_num);
            tv_new_yonghu = popView.findViewById(R.id.tv_new_yonghu);
            save_tv_remark = popView.findViewById(R.id.save_tv_remark);
            save_tv_daofu = popView.findViewById(R.id.save_tv_daofu);

            // 点击事件
            // 备注
            save_tv_remark.setOnClickListener(view -> {
                mOutInRemarkPop.show();
            });
            //到付
            save_tv_daofu.setOnClickListener(view -> {
                mDaoFuPop.show();
            });
            // 规格货架
            save_tv_num.setOnClickListener(view -> {
                vCLASS = "1";
                getGoodsShelf();
            });
            // A floor can only be requested once a shelf number is shown; otherwise a toast asks
            // for the shelf first.
            save_tv_floor.setOnClickListener(view -> {
                if (TextUtils.isEmpty(save_tv_num.getText().toString())) {
                    DialogUtils.showShortToast(ScannerActivity.this, "请先选择货架号");
                    return;
                }
                vCLASS = "2";
                getGoodsShelf();
            });
            // 清空输入并重新扫描
            btn_re_start_scaner_kuaidi.setOnClickListener(view -> {
                initScaner();
            });
            // 清空输入并重新扫描
            btn_re_start_scaner_phone.setOnClickListener(view -> {
                initScaner();
            });

            //公司
            et_order_name.setOnClickListener(view -> {
                isClickCompany = true;
                showDialog();
                getOrderCom(et_order_num.getText().toString());
            });
            // 清空图标
            del_phone.setOnClickListener(view -> {
                et_phone_num.setText("");
            });
            del_number.setOnClickListener(view -> {
                et_order_num.setText("");
            });
            // 语音图标
            voice_phone.setOnClickListener(view -> {
                VoiceInputNum(view);
            });
            voice_number.setOnClickListener(view -> {
                VoiceInputNum(view);
            });

            //电话失去焦点时，号码不完整则清空，并隐藏搜索列表
            et_phone_num.setOnFocusChangeListener((view, hasFocus) -> {
                onFocusChange(view, hasFocus);
            });
            // 监听电话的输入
            et_phone_num.addTextChangedListener(new SimpleTextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    // Lookups fire only at lengths 4, 8 and 11. For example, typing "1380013"
                    // sends nothing, and reaching "13800138" sends the 8-digit prefix. The stale
                    // list is hidden before each request.
                    if (s.length() == 4 || s.length() == 8 || s.length() == 11) {
                        phoneAdapter.setNewData(null);
                        phone_rcv.setVisibility(View.GONE);
                        getUser(s.toString());// 按手机号请求网络获取用户
                    }
                    if (s.length() > 0) {
                        del_phone.setVisibility(View.VISIBLE);
                        voice_phone.setVisibility(View.GONE);

                        // Under 4 digits every earlier lookup result is cleared, including the
                        // name and the new-user hint.
                        if (s.length() < 4) {
                            tv_new_yonghu.setVisibility(View.GONE);
                            phoneAdapter.setNewData(null);
                            phone_rcv.setVisibility(View.GONE);
                            et_phone_name.setText("");
                        }
                    } else {
                        // An empty field resets the recipient state and starts the scan engine
                        // again.
                        et_phone_name.setText("");
                        phoneAdapter.setNewData(null);
                        phone_rcv.setVisibility(View.GONE);

                        del_phone.setVisibility(View.GONE);
                        voice_phone.setVisibility(View.VISIBLE);
                        tv_new_yonghu.setVisibility(View.GONE);
                        restartScan();
                    }
                }
            });
            // 监听单号的输入
            et_order_num.addTextChangedListener(new SimpleTextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    // Every change that leaves more than 8 characters starts a company lookup, so
                    // typing the 9th and 10th characters sends two requests; these requests show
                    // no loading dialog.
                    if (s.length() > 8) {
                        getOrderCom(s.toString());
                    }
                    if (s.length() > 0) {
                        del_number.setVisibility(View.VISIBLE);
                        voice_number.setVisibility(View.GONE);
                    } else {
                        del_number.setVisibility(View.GONE);
                        voice_number.setVisibility(View.VISIBLE);
                        restartScan();
                    }
                }
            });
        }

        //相机预览的view
        textureView = findViewById(R.id.texture);
        // 初始化相机
        initScanner();
        // 初始化相机的图像
        initGL();
    }

    private void initScanner() {
        // The factory supplies the engine, and this activity becomes the receiver of its results
        // and frames.
        iScannerInterface = ScannerFactory.getiScannerInterface(this);
        iScannerInterface.setCallBack(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first press of F9 starts a scan, while held-key repeats are ignored; the key
        // still goes on to the default handling.
        if (keyCode == KeyEvent.KEYCODE_F9 && event.getRepeatCount() == 0) {
            iScannerInterface.start();
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initGL() {
        // 创建一个GLSurfaceView
        final GLSurfaceView glSurfaceView = new GLSurfaceView(this);
        // 设置到一个布局中
        RelativeLayout.LayoutParams paramsSurface = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        paramsSurface.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        // Index 0 places the surface first in the preview layout, and the z-order calls then draw
        // it above the window.
        mHomeLayout.addView(glSurfaceView, 0, paramsSurface);
        // 设置到最上端
        glSurfaceView.setZOrderOnTop(true);
        glSurfaceView.setZOrderMediaOverlay(true);
        // 设置布局监听
        ViewTreeObserver vto = glSurfaceView.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself so the renderer is created only once. Width and
                // height are first known at this point, and the renderer takes them as its size.
                glSurfaceView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                // The GL ES version has to be set before setRenderer. Render-when-dirty means
                // frames are drawn only as updateImageData requests them.
                glSurfaceView.setEGLContextClientVersion(2);
                glFrameRenderer = new GLFrameRenderer(glSurfaceView, glSurfaceView.getWidth(), glSurfaceView.getHeight(), GLPixelFormat.Mono8);
                glSurfaceView.setRenderer(glFrameRenderer);
                glSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The TextureView must be handed over before init, and both happen on every resume because
        // onPause releases the engine.
        if (wakeLock != null) wakeLock.acquire();
        iScannerInterface.setTextureView(textureView);
        iScannerInterface.init();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releases the wake lock and the engine each time the screen leaves the foreground,
        // matching the acquire and init in onResume.
        if (wakeLock != null) wakeLock.release();
        iScannerInterface.release();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Turns the scan head's fill light off so it is not left on after the screen closes.
        openFlash(false);
    }

    //---------------------------------------------- 须要暴露出来的方法 -----------------------------------------------

    //设置中间区域的顶部距离
    public void setTopMargin(int topMargin) {
        RelativeLayout.LayoutParams paramsSurface = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        paramsSurface.setMargins(0, DensityUtils.dp2px(getApplicationContext(), topMargin), 0, 0);
        mScanLayout.setLayoutParams(paramsSurface);
        mScanerHandleLayout.setLayoutParams(paramsSurface);
    }

    public void addView2Root(View view) {
        mScanerRootLayout.addView(view);
    }

    public void addView2BottomLayout(View view) {
        mScanerBottomLayout.addView(view);
    }

    /**
     * Inserting at an index lets a view go above the ones already added; onCreate puts the entry
     * panel at 0, above the bottom bar.
     */
    public void addView2BottomLayout(View view, int index) {
        mScanerBottomLayout.addView(view, index);
    }

    //扫描确定后的点击事件
    private void okScanerNext() {
        isbIsAvailable = true;
        if (TextUtils.isEmpty(et_order_num.getText().toString())) {
            DialogUtils.showShortToast(this, "请输入快递编号或者扫描");
            return;
        }
        if (TextUtils.isEmpty(et_order_name.getText().toString())) {
            DialogUtils.showShortToast(this, "请选择快递公司");
            return;
        }
        if (TextUtils.isEmpty(et_phone_num.getText().toString())) {
            DialogUtils.showShortToast(this, "请输入收件人电话号码或者扫描");
            return;
        }

        showDialog();
        // Sends the form with the current remark, pay-on-delivery amount, shelf, floor and pickup
        // code; the empty string fills a parameter the form has no field for.
        mHttpHelper.agent_put_storage_v2(comcode, et_phone_name.getText().toString(), et_phone_num.getText().toString(),
                beizhuxin, et_order_num.getText().toString(), "", save_tv_num.getText().toString(),
                save_tv_floor.getText().toString(), daofuPrice, client_name_tmp, et_code.getText().toString(), (response, message, isOk) -> {
                    try {
                        // All per-parcel state, the company included, is cleared before the
                        // response is read, so it is reset even if "pcode" is missing below.
                        comcode = "";
                        et_order_name.setText("");
                        beizhuxin = "";
                        daofuPrice = "";

                        et_phone_name.setText("");
                        et_phone_num.setText("");
                        et_order_num.setText("");
                        client_name_tmp = "";

                        // Advances the pickup code after each success. For example, " 0042" trims
                        // and parses to 42 and becomes "43", so leading zeros are dropped; 99999
                        // clears the field instead, and an empty field stays empty.
                        if (!TextUtils.isEmpty(et_code.getText().toString())) {
                            int tmp = Integer.parseInt(et_code.getText().toString().trim());
                            if (tmp != 99999) {
                                tmp = 1 + tmp;
                                et_code.setText(String.valueOf(tmp));
                            } else {
                                et_code.setText("");
                            }
                        }
                        // Returns both popup buttons to the unfilled style and clears the popups,
                        // so the next parcel starts with no remark and no amount.
                        save_tv_remark.setBackgroundResource(R.drawable.shap_edit_huojia);
                        save_tv_remark.setTextColor(getResources().getColor(R.color.text_color));
                        save_tv_daofu.setBackgroundResource(R.drawable.shap_edit_huojia);
                        save_tv_daofu.setTextColor(getResources().getColor(R.color.text_color));
                        mOutInRemarkPop.clearInfo();
                        mDaoFuPop.clearInfo();

                        // Shows the code from data.pcode in a dialog whose button closes it. If
                        // that key is missing, the JSONException path only closes the loading
                        // dialog.
                        mPutawayDialog = DialogUtils.showPutawayDialog(ScannerActivity.this, response.getJSONObject("data").getString("pcode"), view1 -> {
                            mPutawayDialog.dismiss();
                        });
                        dismiss();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        dismiss();
                    }
                }, (code, message, response) -> {
                    dismiss();
                    DialogUtils.showShortToast(this, message);
                });
    }

    /**
     * 获取货架号
     */
    private void getGoodsShelf() {
        showDialog();
        mHttpHelper.getShelves(vCLASS, sid, (response, message, isOk) -> {
            dismiss();
            mVclassBeanList.clear();
            stringList.clear();

            try {
                List<VclassBean> list = ParseUtils.parseJsonArray(response.getString("data"), VclassBean.class);
                if (list != null && list.size() > 0) {
                    mVclassBeanList.addAll(list);
                    for (VclassBean vclassBean : mVclassBeanList) {
                        stringList.add(vclassBean.getName());
                    }

                    switch (vCLASS) {
                        case "1":
                            PickerUtil.showOptionssPickerView(this, stringList, save_tv_num, (options1, option2, options3, v) -> {
                                // For example, choosing the third label sets the shelf text and
                                // takes sid from the third bean, ready for the floor request.
                                save_tv_num.setText(stringList.get(options1));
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
        }, (code, message, response) -> {
            dismiss();
            DialogUtils.showShortToast(this, message);
        });
    }

    /**
     * Creates a fullscreen, untitled loading dialog that touches and back presses cannot cancel,
     * so only dismiss closes it.
     */
    public Dialog showDialog() {
        dialog = new Dialog(this, R.style.MyDialog);
        //去掉标题栏和状态栏
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.setContentView(R.layout.dialog_loading2);
        dialog.show();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        return dialog;
    }

    /**
     * Both checks make extra calls harmless, which matters because several paths here call dismiss
     * more than once.
     */
    public void dismiss() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

    /**
     * Auto mode takes the first company's name and code. Picker mode lists every comname and reads
     * the code from the reply captured in this call at the chosen index. dismiss runs after both
     * parse success and parse failure.
     */
    private void getOrderCom(String code) {
        mHttpHelper.public_express_company(code, (response, message, isOk) -> {
            try {
                stringList.clear();
                List<AllBean> list = ParseUtils.parseJsonArray(response.getString("data"), AllBean.class);
                if (list != null && list.size() > 0) {
                    if (!isClickCompany) {
                        et_order_name.setText(list.get(0).getComname());
                        comcode = list.get(0).getComcode();
                    } else {
                        for (AllBean allBean : list) {
                            stringList.add(allBean.getComname());
                        }
                        PickerUtil.showOptionssPickerView(this, stringList, et_order_name, (options1, option2, options3, v) -> {
                            et_order_name.setText(stringList.get(options1));
                            comcode = list.get(options1).getComcode();
                        });
                    }

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            dismiss();
        }, (code1, message, response) -> {
            DialogUtils.showShortToast(this, message);
            dismiss();
        });
    }

    /**
     * Sends the number as typed. An 11-digit reply fills the recipient directly, and a shorter one
     * fills the suggestion list the user can tap.
     */
    private void getUser(String tel) {
        mHttpHelper.agent_get_my_user(tel, (response, message, isOk) -> {
            try {
                // A reply for a number the field no longer holds, such as a slow 4-digit one once
                // all 11 digits are in, is dropped.
                if (!tel.equals(et_phone_num.getText().toString())) {
                    return;
                }
                List<AllBean> list = ParseUtils.parseJsonArray(response.getString("data"), AllBean.class);
                // The 11-digit case takes the first entry as the recipient; with none it is a new
                // user, as after a failed lookup.
                if (et_phone_num.length() == 11) {
                    phoneAdapter.setNewData(null);
                    phone_rcv.setVisibility(View.GONE);
                    if (list == null || list.isEmpty()) {
                        tv_new_yonghu.setVisibility(View.VISIBLE);
                        return;
                    }
                    et_phone_name.setText(list.get(0).getName());
                    client_name_tmp = list.get(0).getName();
                } else {
                    phoneAdapter.setNewData(list);
                    phone_rcv.setVisibility(View.VISIBLE);
                }
                tv_new_yonghu.setVisibility(View.GONE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }, (code, message, response) -> {
            // A failed lookup for the number in the field is taken as an unknown recipient and
            // shows the new-user hint.
            if (tel.equals(et_phone_num.getText().toString())) {
                tv_new_yonghu.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * 语音输入，按点击的图标填入电话或单号
     */
    public void VoiceInputNum(View view) {
        StringBuilder mstringBuilder = new StringBuilder();
        iatDialog = new RecognizerDialog(this, null);
        iatDialog.setListener(new RecognizerDialogListener() {
            public void onResult(RecognizerResult results, boolean isLast) {
                try {
                    JSONObject resultJson = new JSONObject(results.getResultString());
                    // Results are parsed only when their "ls" flag is false. Each one appends
                    // every w inside ws→cw, and the field receives the whole text so far with
                    // spaces removed, which also fires that field's watcher.
                    if (!resultJson.getBoolean("ls")) {
                        JSONArray mJSONArray = resultJson.getJSONArray("ws");    //解析完的字符
                        for (int i = 0; i < mJSONArray.length(); i++) {
                            JSONArray temp = mJSONArray.getJSONObject(i)
                                    .getJSONArray("cw");
                            for (int j = 0; j < temp.length(); j++) {
                                JSONObject mJSONObjectTemp = temp.getJSONObject(j);
                                mstringBuilder.append(mJSONObjectTemp.getString("w"));//将每个字符的w叠加
                            }
                        }
                        String str = mstringBuilder.toString().replace(" ", "");//将空格去掉

                        if (view.getId() == R.id.voice_phone) {
                            et_phone_num.setText(str);
                        } else {
                            et_order_num.setText(str);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            public void onError(SpeechError error) {
                error.getPlainDescription(true);
            }
        });
        iatDialog.show();
    }

    private RecognizerDialog iatDialog;

    /**
     * Leaving the phone field with fewer than 11 digits clears it, and the watcher then resets the
     * name and restarts scanning; the suggestion list is hidden in every case.
     */
    private void onFocusChange(View v, boolean hasFocus) {
        if (!hasFocus) {
            if (et_phone_num.length() < 11) {
                et_phone_num.setText("");
            }
            phoneAdapter.setNewData(null);
            phone_rcv.setVisibility(View.GONE);
        }
    }

    /**
     * Clearing the waybill and phone fields already makes their watchers call restartScan, so
     * start can run several times during one reset.
     */
    private void initScaner() {
        et_order_num.setText("");
        et_order_name.setText("");
        et_phone_num.setText("");
        et_phone_name.setText("");

        restartScan();
    }

    public void restartScan() {
        iScannerInterface.start();
    }

    public boolean isAvailable() {
        return isbIsAvailable;
    }

    /**
     * The engine may call from another thread, so view updates are posted to the UI thread. An
     * empty result is ignored.
     */
    @Override
    public void onResult(final String result, final String phone, final int conf, final int[] symbolConf) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!TextUtils.isEmpty(result)) {
                    SoundUtils.PlayD(ScannerActivity.this);

                    lineNum = result;
                    isbIsAvailable = false;
                    // isClickCompany is reset so the company lookup that the waybill text triggers
                    // fills the first match automatically.
                    isClickCompany = false;
                    phoneNum = phone;

                    // Both setText calls run their watchers, which start the company and user
                    // lookups. stop runs last, so it overrides any start a watcher made, such as
                    // when phone is empty.
                    et_order_num.setText(lineNum);
                    et_phone_num.setText(phoneNum);
                    iScannerInterface.stop();
                }
            }
        });
    }

    //暂不做过滤
    private boolean resolveConf(String result, int conf, int[] symbolConf) {
        if (result == null || result.isEmpty()) {
            return false;
        }

        if (result.startsWith("861")) {//运单号
            if (result.length() != 13 || conf < 870)
                return false;
        } else if (result.startsWith("1")) {//手机号
            if (result.length() != 11 || conf < 870) {
                return false;
            }
        } else if (conf < 870) {
            return false;
        }

        for (int tmp : symbolConf) {
            if (tmp != 0 && tmp < 870) {
                return false;
            }
        }
        return true;
    }


    //相机帧数据的回调
    @Override
    public void transmitImage(byte[] image) {
        if (glFrameRenderer != null) glFrameRenderer.updateImageData(image, 1280, 720);
    }

    public void openFlash(boolean isOpen) {
        // The scan head's fill light; without a handle (outside onResume..onPause) nothing changes.
        if (isOpen) {
            MvidCodeRead.getInstance().openFillLight();
        } else {
            MvidCodeRead.getInstance().closeFillLight();
        }
    }
}
