/*
 * Shows the contact list kept on the connected device and lets the user add, delete, reorder and
 * SOS-flag entries. Every change is sent through ContactHandler, and the answers come back through
 * the listener set in initData. After a successful add or delete, that listener asks for the whole
 * list again. A read result replaces mListData in place, and saveContact then renumbers the
 * entries and caches them in preferences as JSON with a CRC16. New contacts come from the system
 * phone picker once READ_CONTACTS is granted, and the picked number and name are filtered before
 * sending. A contactType of 2 switches on the SOS tips, the SOS call-times row and the SOS flag on
 * new contacts.
 */
package com.evmero.hband.activity.contact;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.orhanobut.logger.Logger;
import com.evmero.hband.HBandApplication;
import com.evmero.hband.R;
import com.evmero.hband.activity.BaseActivity;
import com.evmero.hband.activity.callback.OnRecycleViewClickCallback;
import com.evmero.hband.adapter.ContactAdapter;
import com.evmero.hband.adapter.DividerItemDecoration;
import com.evmero.hband.handler.ContactHandler;
import com.evmero.hband.modle.Contact;
import com.evmero.hband.permission.OnAllPermissionsGranted;
import com.evmero.hband.permission.PermissionRequestUtil;
import com.evmero.hband.util.AlarmCrcUtil;
import com.evmero.hband.util.ConvertHelper;
import com.evmero.hband.util.DoubleClickCheckUtil;
import com.evmero.hband.util.SettingUtil;
import com.evmero.hband.util.SpUtil;
import com.evmero.hband.util.TintImgUtils;
import com.evmero.hband.util.ToastUtils;
import com.evmero.hband.view.CustomProgressDialog;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import solid.ren.skinlibrary.utils.SkinResourcesUtils;

public class ContactActivity extends BaseActivity implements OnRecycleViewClickCallback {

    /**
     * Request code handed to PermissionRequestUtil for the READ_CONTACTS request.
     */
    public final static int REQ_CONTACT = 21;//联系人权限请求Code
    private String TAG = "ContactActivity";

    @BindView(R.id.home_contact_head)
    RelativeLayout mHomeLayout;
    @BindView(R.id.btnAdd)
    Button btnAdd;
    @BindView(R.id.ivEmpty)
    ImageView ivEmpty;
    @BindString(R.string.please_contact)
    String mContact;
    @BindString(R.string.multialarm_over_count)
    String mLimitStr;
    @BindString(R.string.permission_notify_request)
    String mPermissionRequestStr;
    @BindString(R.string.permission_phone)
    String mStrPhone;
    @BindString(R.string.permission_sms)
    String mStrSms;
    @BindString(R.string.permission_read_contact)
    String mStrContact;
    @BindString(R.string.ai_agress)
    String mKnowStr;

    @BindString(R.string.ai_nick_null_tip)
    String mStrNameNull;
    @BindString(R.string.ai_phone_number_null_tip)
    String mStrPhoneNull;
    @BindString(R.string.ai_phone_number_long_tip)
    String mStrPhoneLengthLimit;
    @BindString(R.string.ai_contact_already_exists)
    String strContactExists;
    @BindView(R.id.tvTips)
    TextView tvTips;
    @BindView(R.id.tvSOSCallTime)
    TextView tvSOSCallTime;
    @BindView(R.id.vSOSSetting)
    ConstraintLayout vSOSSetting;
    /**
     * Application context set in initVew; preferences, toasts and getContactList all go through
     * it.
     */
    private Context mContext;
    /**
     * The same list object is passed to ContactAdapter, so it is cleared and refilled in place and
     * never reassigned. After saveContact, index i holds the contact with id i + 1.
     */
    private List<Contact> mListData;
    private ContactAdapter mAdapter;
    private RecyclerView recyclerView;

    CustomProgressDialog dialog;

    /**
     * Counts onResume calls; initSOSData reads the contact list from the device only when this is
     * 1.
     */
    private int count = 0;
    /**
     * 2 selects SOS mode and any other value the plain list. initData overwrites this from the
     * "contact_type" preference, which defaults to 1.
     */
    private int contactType = 2;

    @Override
    public View initVew() {
        mContext = ContactActivity.this.getApplicationContext();
        return LayoutInflater.from(mContext).inflate(R.layout.activity_contact, null);
    }

    @Override
    public void onThemeUpdate() {
        super.onThemeUpdate();
        boolean isGreen = TintImgUtils.Companion.getInstance().isGreenTheme();
        // The green theme swaps the add button background; initData applies the same check once at
        // start.
        if (isGreen) {
            btnAdd.setBackgroundDrawable(SkinResourcesUtils.getDrawable(R.drawable.login_buttons));
        }
    }

    /** Hands the band's contact answers ("contact_oprate") to ContactHandler while this screen lives. */
    private final BroadcastReceiver mContactReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ContactHandler.Companion.getInstance().handler(intent.getByteArrayExtra("ble_cmd"));
        }
    };

    @Override
    public void initData() {
        dialog = new CustomProgressDialog(this);
        LocalBroadcastManager.getInstance(this).registerReceiver(mContactReceiver, new IntentFilter("contact_oprate"));
        // Read results replace the list. A successful ADD or DELETE starts a fresh read with -1,
        // so the loading dialog stays up until that read succeeds or fails. Any other successful
        // operation closes the dialog at once.
        ContactHandler.Companion.getInstance().setContactOptListener(new ContactHandler.OnContactOptListener() {
            @Override
            public void onContactReadSuccess(List<Contact> contactList) {
                ToastUtils.showDebug("联系人读取成功");
                Logger.t(TAG).d("联系人读取成功 联系人个数：" + contactList.size());
                for (Contact contact : contactList) {
                    Logger.t(TAG).d("联系人读取成功：" + contact);
                }
                // Clearing and refilling keeps the adapter's list reference valid.
                mListData.clear();
                mListData.addAll(contactList);
                mAdapter.notifyDataSetChanged();
                // Renumbers ids to match the order the device returned, and rewrites the cache and
                // CRC.
                saveContact();
                dismissLoadingDialog();
            }

            @Override
            public void onContactReadFailed() {
                ToastUtils.showDebug("联系人读取失败");
                dismissLoadingDialog();
            }

            @Override
            public void onContactSettingSuccess(ContactHandler.ContactOpt opt) {
                ToastUtils.showDebug(opt.getDes() + "联系人成功");
                // After an add or delete the device's positions have shifted, so the local list is
                // not patched but read again in full.
                if (opt == ContactHandler.ContactOpt.ADD || opt == ContactHandler.ContactOpt.DELETE) {
                    ContactHandler.Companion.getInstance().readContactList(-1);
                } else {
                    dismissLoadingDialog();
                }
            }

            @Override
            public void onContactSettingFailed(ContactHandler.ContactOpt opt) {
                ToastUtils.showDebug(opt.getDes() + "联系人失败");
                dismissLoadingDialog();
            }
        });
        // The preference value decides between SOS mode (2) and plain mode before any view is set
        // up.
        contactType = SpUtil.getInt(this, "contact_type", 1);
        initHeadView();

        if (contactType == 2) {
            tvTips.setVisibility(View.VISIBLE);
            vSOSSetting.setVisibility(View.VISIBLE);
            String tips = getString(R.string.ai_add_sos_contact_tips);
            tvTips.setText(String.format(Locale.CHINA, tips, "10", "5"));

        } else {
            tvTips.setText(R.string.ai_add_contact_size_tips);
            tvTips.setVisibility(View.VISIBLE);
            vSOSSetting.setVisibility(View.GONE);
        }
        // Must run before initAdapter, which hands mListData to the adapter; in the other order
        // the adapter would get null.
        initListData();
        initAdapter();
        if (TintImgUtils.Companion.getInstance().isGreenTheme()) {
            btnAdd.setBackgroundDrawable(SkinResourcesUtils.getDrawable(R.drawable.login_buttons));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Incremented before initSOSData, so the first resume sees 1 and later ones see more.
        count++;
        initSOSData();
    }

    private void initSOSData() {
        if (contactType == 2) {
            // Shows the cached count first, defaulting to 1, and readSOSCallTimes then refreshes
            // it through the listener.
            int sosCallTime = SpUtil.getInt(mContext, "SOS_CALL_TIMES", 1);
            tvSOSCallTime.setText(String.format(getString(R.string.ai_sos_call_some_times), sosCallTime + ""));

            // The listener is replaced on every resume. Only a successful read is handled; setting
            // results and failures are ignored here.
            ContactHandler.Companion.getInstance().setSosCallTimeListener(new ContactHandler.OnSOSCallTimesListener() {
                @Override
                public void onSOSCallTimesSettingSuccess(int times, int min, int max) {

                }

                @Override
                public void onSOSCallTimesSettingFailed() {

                }

                @Override
                public void onSOSCallTimesReadSuccess(int times, int min, int max) {
                    // Caches the count together with its min and max bounds, then updates the
                    // label, all posted to the UI thread.
                    runOnUiThread(() -> {
                        SpUtil.saveInt(mContext, "SOS_CALL_TIMES", times);
                        SpUtil.saveInt(mContext, "SOS_CALL_TIMES_MIN", min);
                        SpUtil.saveInt(mContext, "SOS_CALL_TIMES_MAX", max);
                        tvSOSCallTime.setText(String.format(getString(R.string.ai_sos_call_some_times), times + ""));
                    });
                }

                @Override
                public void onSOSCallTimesReadFailed() {

                }
            });
            ContactHandler.Companion.getInstance().readSOSCallTimes();
        }
        // Only the first resume triggers a read. Later resumes, such as returning from the picker
        // or the SOS settings, rely on the re-read after ADD or DELETE.
        if (count == 1) {
            ContactHandler.Companion.getInstance().readContactList(-1);

        }
    }

    private void initHeadView() {
        baseHeadTv.setText(mContact);
        baseImgRight.setVisibility(View.GONE);
        // The save icon is set, but the button stays hidden on this screen.
        baseImgRight.setImageResource(R.drawable.multi_alarm_save);
        dynamicAddView(mHomeLayout, "background", R.color.app_background);
    }

    private void initAdapter() {
        // Opens the SOS settings screen; the changed count appears when initSOSData runs again on
        // resume.
        vSOSSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ContactActivity.this, ContactSOSSettingActivity.class));
            }
        });
        //获取控件
        recyclerView = (RecyclerView) findViewById(R.id.home_coustom_contact);
        //设置 LayoutManager
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        //创建Adapter
        mAdapter = new ContactAdapter(mListData, this, contactType);
        //安装
        recyclerView.setAdapter(mAdapter);
        DividerItemDecoration decoration = new DividerItemDecoration(this, 1, true);
        recyclerView.addItemDecoration(decoration);
        // helper is a field built at construction, so it already exists when it is attached here.
        helper.attachToRecyclerView(recyclerView);
    }


    private void initListData() {
        // Builds the starting list from the cached JSON only; the device is queried later, in
        // onResume.
        mListData = new ArrayList<>();
        List<Contact> list = getContactList();
        if (list != null) {
            mListData.addAll(list);
        }
        if (mListData.isEmpty()) {
            tvTips.setVisibility(View.VISIBLE);
            ivEmpty.setVisibility(View.VISIBLE);
        } else {
            ivEmpty.setVisibility(View.GONE);
        }
    }

    /**
     * 读取联系人列表
     */
    private List<Contact> getContactList() {
        // With the default "", Gson returns null instead of a list, which is why initListData
        // checks for null.
        String json_information = SpUtil.getString(mContext, "contact_list", "");
        Gson gson = new Gson();
        // 解析json数据，将json数据映射为对象
        Type type = new TypeToken<List<Contact>>() {
        }.getType();
        List<Contact> list = gson.fromJson(json_information, type);
        return list;
    }

    /**
     * 保存联系人列表，重新编号联系人ID，并对ID、昵称和电话拼接后的数据计算crc16保存
     */
    private void saveContact() {
        // The CRC covers the id, nickname and phone of each entry, joined with no separator. For
        // example, ("Ann","123") and ("Bo","45") give "1Ann1232Bo45".
        int crc16 = 0;
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < mListData.size(); i++) {
            Contact contact = mListData.get(i);
            // Ids become 1-based positions, so after a reorder or delete they again follow the
            // list order.
            contact.setContactId(i + 1);
            stringBuilder.append(contact.getContactId())
                    .append(contact.getNickname())
                    .append(contact.getTel());
        }
        Gson gson = new Gson();
        String json = gson.toJson(mListData);
        SpUtil.saveString(mContext, "contact_list", json);
        // getBytes uses the platform default charset, so non-ASCII names affect the CRC in that
        // encoding.
        byte[] data = stringBuilder.toString().getBytes();
        crc16 = AlarmCrcUtil.getAlarmCrc16(data);
        // The CRC is stored under "contact_crc_form_app" next to the JSON under "contact_list".
        SpUtil.saveInt(mContext, "contact_crc_form_app", crc16);
        if (mListData.isEmpty()) {
            ivEmpty.setVisibility(View.VISIBLE);
        } else {
            ivEmpty.setVisibility(View.GONE);
        }

    }


    /**
     * Allows vertical dragging only. The swipe flags are 0, so users cannot swipe items away.
     */
    ItemTouchHelper helper = new ItemTouchHelper(new ItemTouchHelper.Callback() {

        @Override
        public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
            Logger.t(TAG).i("getMovementFlags");
            //此处传递的数据为拖动方向和滑动方向，在本例中不需要滑动所以传入0
            //通过makeMovementFlags()方法合成参数后返回，该返回值告诉ItemTouchHelper移动或滑动的方向，
            //分别为dragFlags，swipeFlags
            return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
        }

        //滑动删除
        @Override
        public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
            Logger.t(TAG).i("onSwiped");
            mListData.remove(viewHolder.getAdapterPosition());
            mAdapter.notifyItemRemoved(viewHolder.getAdapterPosition());
        }

        //拖动
        @Override
        public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder viewHolder1) {
            // Dragging across several rows calls onMove once per step. A drag from 0 to 2 arrives
            // as 0→1 and then 1→2, which records first = 0 and last = 2.
            int adapterPosition = viewHolder.getAdapterPosition();
            int targetAdapterPosition = viewHolder1.getAdapterPosition();
            if (mFirstAdapterPosition == -1) {
                mFirstAdapterPosition = adapterPosition;
            }
            mLastAdapterPosition = targetAdapterPosition;
            Logger.t(TAG).i("onMove:adapterPosition=" + adapterPosition + ",targetAdapterPosition=" + targetAdapterPosition);

            // The local list and the view are swapped at every step, but the device is told only
            // once, when the drag ends.
            Collections.swap(mListData, adapterPosition, targetAdapterPosition);
            mAdapter.notifyItemMoved(adapterPosition, targetAdapterPosition);
            return false;
        }

        @Override
        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
            super.onSelectedChanged(viewHolder, actionState);
            Logger.t(TAG).i("onSelectedChanged:" + actionState);
            switch (actionState) {
                case ItemTouchHelper.ACTION_STATE_IDLE:
                    //拖动结束，同步新的顺序
                    Logger.t(TAG).i("onSelectedChanged:" + actionState + ",mFirstAdapterPosition=" + mFirstAdapterPosition + ",mLastAdapterPosition=" + mLastAdapterPosition);
                    // A long press released without moving leaves both positions at -1, so nothing
                    // is sent.
                    if (mFirstAdapterPosition == -1 || mLastAdapterPosition == -1) {
                        break;
                    }
                    // Positions are sent 1-based: a drag from 0 to 2 sends move(1, 3). saveContact
                    // then renumbers the ids in the new order.
                    ContactHandler.Companion.getInstance().moveContactList(mFirstAdapterPosition + 1, mLastAdapterPosition + 1);
                    saveContact();
                    // Reset so the next drag records its own start position.
                    mFirstAdapterPosition = -1;
                    mLastAdapterPosition = -1;
                    break;

            }
        }


    });
    /**
     * -1 means no drag step has been recorded since the last idle state.
     */
    int mFirstAdapterPosition = -1;
    int mLastAdapterPosition = -1;

    @Override
    public void OnRecycleViewClick(int position) {
        Logger.t(TAG).i("OnRecycleViewClick position delete=" + position);
        // 16及以上表示点击了SOS开关，低4位为条目位置；否则为删除条目
        if (position >= 16) {
            // For example, 18 & 0x0F = 2 selects the third row. The add button stops at 10
            // entries, which keeps row numbers within 4 bits.
            position &= 0x0F;
            Contact contact = mListData.get(position);
            Logger.t(TAG).e("----" + contact);
            // The SOS flag is flipped locally, sent to the device and cached at once; no re-read
            // follows.
            contact.setSOS(!contact.isSOS());
            contact.setSupportSOSFunction(true);
            mAdapter.notifyDataSetChanged();
            ToastUtils.showDebug("点击了第" + position + "行SOS ->" + contact);
            ContactHandler.Companion.getInstance().settingSOSState(contact);
            saveContact();
        } else {
            // Guards the delete index before anything is shown or sent.
            if (position < 0 || position >= mListData.size()) {
                ToastUtils.showDebug("出现了异常的Position = " + position);
                return;
            }
            // dismissDelay closes the dialog after 3 seconds if no reply arrives; on success, the
            // re-read closes it sooner.
            dialog.showNoTips();
            dismissDelay();
            mAdapter.notifyDataSetChanged();
            // Device ids are 1-based. The local list is not touched here; it is replaced by the
            // read that follows a successful DELETE.
            ContactHandler.Companion.getInstance().deleteContactList(position + 1);
        }


    }


    /**
     * 增加联系人
     */
    @OnClick(R.id.btnAdd)
    public void onAddPerson() {
        // Ignores a rapid second tap.
        if (DoubleClickCheckUtil.isFastDoubleClick()) return;

        //如果联系人界面已经到了最大个数，那么不予跳转到界面
        if (mListData != null && mListData.size() >= 10) {
            Toast.makeText(mContext, mLimitStr, Toast.LENGTH_SHORT).show();
        } else {

            // Without the permission, the request flow opens the picker later through
            // areAllPermissionsGranted.
            if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_DENIED) {
                ToastUtils.showDebug("联系人权限没有授权");
                requestContactPermission();
            } else {
                ToastUtils.showDebug("联系人权限已授权");
                toAddContact();
            }
        }
    }

    /**
     * 跳转到添加联系人界面
     */
    private void toAddContact() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_PICK);
        // Picks a single phone-number row. onActivityResult queries that row for its number
        // (DATA1) and display name.
        intent.setType("vnd.android.cursor.dir/phone_v2");
        startActivityForResult(intent, 1);
    }


    private void requestContactPermission() {
        Logger.t(TAG).i("onlyRequestReadContact");

        // Fills the permission message template with the phone and contact labels.
        String promission = String.format(mPermissionRequestStr, mStrPhone, mStrContact);
        new PermissionRequestUtil().requestSinglePermission(this,

                Manifest.permission.READ_CONTACTS, R.drawable.permission_icon_contacts, mStrContact, promission, "", mKnowStr, REQ_CONTACT, new OnAllPermissionsGranted() {
                    @Override
                    public void areAllPermissionsGranted() {
                        ToastUtils.showDebug("权限申请通过了");
                        toAddContact();
                    }

                    @Override
                    public void onIngore() {
                        Logger.t(TAG).i("再次申请，点忽略");
                        ToastUtils.showDebug("再次申请，点忽略");
                    }

                    @Override
                    public void onEverDenied() {
                        ToastUtils.showDebug("权限被拒绝了");
                        // After a permanent denial, the user is sent to system settings through
                        // SettingUtil.
                        SettingUtil settingUtil = new SettingUtil(ContactActivity.this);
                        settingUtil.toSettingUI();
                    }
                });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled picker returns no data, so the method returns early.
        if (data == null) {
            return;
        }
        // 拿到返回的数据
        Uri uri = data.getData();
        ContentResolver contentResolver = getContentResolver();
        Logger.t(TAG).i("onActivityResult");
        // The projection order sets the column indexes: 0 is the number and 1 is the name.
        Cursor cursor = contentResolver.query(uri, new String[]{ContactsContract.Data.DATA1, ContactsContract.Data.DISPLAY_NAME}, null, null, null);
        String phone = "";
        String name = "";
        if (cursor.moveToFirst()) {
            // 取联系人名称
            name = cursor.getString(1);
            if (TextUtils.isEmpty(name)) {
                Toast.makeText(mContext, mStrNameNull, Toast.LENGTH_SHORT).show();
                cursor.close();
                return;
            }
            // The shortened nickname, not the raw name, is what gets stored, sent and compared for
            // duplicates.
            String nickname = ConvertHelper.getNickString(name, 20);

            String phoneCachce = "";
            phoneCachce = cursor.getString(0);
            if (TextUtils.isEmpty(phoneCachce)) {
                Toast.makeText(mContext, mStrPhoneNull, Toast.LENGTH_SHORT).show();
                cursor.close();
                return;
            }
            // 过滤非法的电话号码字符，只保留数字、+、*、#
            phoneCachce = changePhone(phoneCachce);
            // 过滤掉非法的电话号码
            if (TextUtils.isEmpty(phoneCachce)) {
                Toast.makeText(mContext, mStrPhoneNull, Toast.LENGTH_SHORT).show();
                cursor.close();
                return;
            }
            // The 22-character limit applies after filtering, and the same figure is filled into
            // the message.
            if (phoneCachce.length() > 22) {
                Toast.makeText(mContext, String.format(mStrPhoneLengthLimit, 22), Toast.LENGTH_SHORT).show();
                cursor.close();
                return;
            }
            phone = phoneCachce;

            if (isContactContained(nickname, phone)) {
                Toast.makeText(mContext, strContactExists, Toast.LENGTH_SHORT).show();
                cursor.close();
                return;
            }
            // The new entry is appended at the end, as id size + 1.
            int contactId = mListData.size() + 1;
            Contact contact = new Contact(contactId, nickname, phone);
            contact.setSupportSOSFunction(contactType == 2);
            // This only sends the contact; the local list gains it through the read that follows a
            // successful ADD.
            ContactHandler.Companion.getInstance().settingSingleContact(contact);
            dialog.showNoTips();
            dismissDelay();
            // Visibility reflects the list before the new contact arrives from the device.
            if (mListData.isEmpty()) {
                tvTips.setVisibility(View.VISIBLE);
                ivEmpty.setVisibility(View.VISIBLE);
            } else {
                ivEmpty.setVisibility(View.GONE);
            }
            Logger.t(TAG).i("phone:" + phone + ",name=" + nickname);
        }
        cursor.close();
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 3秒后隐藏loading
     */
    private void dismissDelay() {
        // Posted on the application's uiHandler. If a reply has already closed the dialog, the
        // delayed call does nothing.
        HBandApplication.instance.uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismissLoadingDialog();
            }
        }, 3000);
    }

    /**
     * 同样的名字和电话号码组合
     *
     * @param name
     * @param phone
     */
    private boolean isContactContained(String name, String phone) {
        // Counts as a duplicate only when both number and name match, so the same number under
        // another name is accepted.
        for (Contact contact : mListData) {
            if (contact.getTel().equals(phone) && contact.getNickname().equals(name)) {
                return true;
            }
        }
        return false;
    }

    private String changePhone(String phoneCache) {
        char[] phoneChar = phoneCache.toCharArray();
        StringBuilder stringBuilder = new StringBuilder();
        for (char c : phoneChar) {

            if (isBeyondPhoneKeyBoard(c)) {
                stringBuilder.append(c);
            }
        }
        return stringBuilder.toString();
    }

    @Override
    protected void onDestroy() {
        // Clears the listeners so later replies from ContactHandler no longer reach this screen.
        ContactHandler.Companion.getInstance().setContactOptListener(null);
        // The SOS listener is only set in SOS mode, so it is only cleared there.
        if (contactType == 2) {
            ContactHandler.Companion.getInstance().setSosCallTimeListener(null);
        }
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mContactReceiver);
        super.onDestroy();
    }

    /**
     * Called from the success, failure and timeout paths; a call with the dialog already closed
     * does nothing.
     */
    private void dismissLoadingDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Returns true only for the digits, '+', '*' and '#', which are the characters changePhone
     * keeps.
     */
    private boolean isBeyondPhoneKeyBoard(char c) {

        return c == '0' ||
                c == '1' ||
                c == '2' ||
                c == '3' ||
                c == '4' ||
                c == '5' ||
                c == '6' ||
                c == '7' ||
                c == '8' ||
                c == '9' ||
                c == '+' ||
                c == '*' ||
                c == '#';
    }

}
