/*
 * Connects MultiTextAlarmSettingActivity to its layout. It binds two time-picker groups (a 24-hour
 * layout with hour and minute LoopViews, and a 12-hour layout that adds a format wheel), seven
 * weekday views, the content editor and its labels, a clear button, a no-repeat date row and the
 * header's right image. Clickable views send taps through debouncing listeners to activity
 * methods: clear goes to deleteTextAlarm, each weekday goes to onWeekListClick with the tapped
 * view, the date row goes to onUnrepeartClick, and the header image goes to saveTextAlarm. Colors
 * and strings are resolved once at bind time. unbind() nulls the view fields and detaches every
 * listener, then releases the base bindings.
 */
package com.evmero.hband.activity.connected.alarm;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evmero.hband.R;
import com.evmero.hband.activity.BaseActivity_ViewBinding;
import com.evmero.hband.view.wheelview.LoopView;

public class MultiTextAlarmSettingActivity_ViewBinding extends BaseActivity_ViewBinding {
    private MultiTextAlarmSettingActivity target;

    /**
     * Raw View handles for each clicked view are kept here only so that unbind() can remove their
     * listeners, separately from the typed fields set on the activity.
     */
    private View mMultiClearAlarmView;
    private View mTextWeekOneView;
    private View mTextWeekTwoView;
    private View mTextWeekThreeView;
    private View mTextWeekFourView;
    private View mTextWeekFiveView;
    private View mTextWeekSixView;
    private View mTextWeekSevenView;
    /**
     * The no-repeat row and the header image have no activity field, so these two handles are the
     * only references through which their listeners are later removed.
     */
    private View mUnRepeatLayoutView;
    private View mHeadRightView;


    public MultiTextAlarmSettingActivity_ViewBinding(MultiTextAlarmSettingActivity target) {
        // The decor view is the lookup root, so the layout must already be set on the window.
        this(target, target.getWindow().getDecorView());
    }

    public MultiTextAlarmSettingActivity_ViewBinding(MultiTextAlarmSettingActivity target, View source) {
        // The base class binds first; its views exist before the subclass fields are filled.
        super(target, source);

        this.target = target;

        // Throws if the id is missing or the view is not a LinearLayout, so a layout without the
        // 24-hour group cannot be bound.
        target.mLayout24 = Utils.findRequiredViewAsType(source, R.id.multi_alarm_24, "field 'mLayout24'", LinearLayout.class);
        target.mMultiAlarmHour24 = Utils.findRequiredViewAsType(source, R.id.multialarm_loopview_hour24, "field 'mMultiAlarmHour24'", LoopView.class);
        target.mMultiAlarmMinute24 = Utils.findRequiredViewAsType(source, R.id.multialarm_loopview_minute24, "field 'mMultiAlarmMinute24'", LoopView.class);

        // This holder is reused for every view that needs both a field and a click listener.
        View view;

        // A single lookup serves both the field and the listener. The description names both so
        // that a missing-view error mentions the method too. castView then checks the found view's
        // class against the field type.
        view = Utils.findRequiredView(source, R.id.multi_clearalarm, "field 'mMultiClearAlarm' and method 'deleteTextAlarm'");
        target.mMultiClearAlarm = Utils.castView(view, R.id.multi_clearalarm, "field 'mMultiClearAlarm'", Button.class);
        mMultiClearAlarmView = view;
        // DebouncingOnClickListener suppresses rapid repeated taps, so one burst of taps triggers
        // one delete. The anonymous class captures the constructor's target, not this.target, so
        // it keeps the activity reachable until unbind detaches it.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.deleteTextAlarm();
            }
        });


        target.mLayout12 = Utils.findRequiredViewAsType(source, R.id.multi_alarm_12, "field 'mLayout12'", LinearLayout.class);
        target.mMultiAlarmHour = Utils.findRequiredViewAsType(source, R.id.multialarm_loopview_hour, "field 'mMultiAlarmHour'", LoopView.class);
        target.mMultiAlarmMinute = Utils.findRequiredViewAsType(source, R.id.multialarm_loopview_minute, "field 'mMultiAlarmMinute'", LoopView.class);
        target.mMultiAlarmTimeFormat = Utils.findRequiredViewAsType(source, R.id.multialarm_loopview_timeformat, "field 'mMultiAlarmTimeFormat'", LoopView.class);

        target.mTextUnRepeatDate = Utils.findRequiredViewAsType(source, R.id.multialarm_unrepeatdate, "field 'mTextUnRepeatDate'", TextView.class);
        target.mTextUnRepeatDateArrow = Utils.findRequiredViewAsType(source, R.id.multialarm_unrepeatdate_arrow, "field 'mTextUnRepeatDateArrow'", TextView.class);
        // All seven weekday views share onWeekListClick and pass the tapped view v. The activity
        // therefore tells the days apart from that view, not from the method called.
        view = Utils.findRequiredView(source, R.id.week_one, "field 'mTextWeekOne' and method 'onWeekListClick'");
        target.mTextWeekOne = Utils.castView(view, R.id.week_one, "field 'mTextWeekOne'", TextView.class);
        mTextWeekOneView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onWeekListClick(v);
            }
        });

        view = Utils.findRequiredView(source, R.id.week_two, "field 'mTextWeekTwo' and method 'onWeekListClick'");
        target.mTextWeekTwo = Utils.castView(view, R.id.week_two, "field 'mTextWeekTwo'", TextView.class);
        mTextWeekTwoView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onWeekListClick(v);
            }
        });

        view = Utils.findRequiredView(source, R.id.week_three, "field 'mTextWeekThree' and method 'onWeekListClick'");
        target.mTextWeekThree = Utils.castView(view, R.id.week_three, "field 'mTextWeekThree'", TextView.class);
        mTextWeekThreeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onWeekListClick(v);
            }
        });


        view = Utils.findRequiredView(source, R.id.week_four, "field 'mTextWeekFour' and method 'onWeekListClick'");
        target.mTextWeekFour = Utils.castView(view, R.id.week_four, "field 'mTextWeekFour'", TextView.class);
        mTextWeekFourView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onWeekListClick(v);
            }
        });

        view = Utils.findRequiredView(source, R.id.week_five, "field 'mTextWeekFive' and method 'onWeekListClick'");
        target.mTextWeekFive = Utils.castView(view, R.id.week_five, "field 'mTextWeekFive'", TextView.class);
        mTextWeekFiveView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onWeekListClick(v);
            }
        });

        view = Utils.findRequiredView(source, R.id.week_six, "field 'mTextWeekSix' and method 'onWeekListClick'");
        target.mTextWeekSix = Utils.castView(view, R.id.week_six, "field 'mTextWeekSix'", TextView.class);
        mTextWeekSixView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onWeekListClick(v);
            }
        });

        view = Utils.findRequiredView(source, R.id.week_seven, "field 'mTextWeekSeven' and method 'onWeekListClick'");
        target.mTextWeekSeven = Utils.castView(view, R.id.week_seven, "field 'mTextWeekSeven'", TextView.class);
        mTextWeekSevenView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onWeekListClick(v);
            }
        });

        // These content and repeat views take no clicks, so a typed lookup with no stored handle
        // is enough.
        target.etAlarmContent = Utils.findRequiredViewAsType(source, R.id.etInputContent, "field 'etAlarmContent'", EditText.class);
        target.tvAlarmContent = Utils.findRequiredViewAsType(source, R.id.tvAlarmContent, "field 'tvAlarmContent'", TextView.class);
        target.tvTextLength = Utils.findRequiredViewAsType(source, R.id.tvTextLength, "field 'tvTextLength'", TextView.class);
        target.ivSelected = Utils.findRequiredViewAsType(source, R.id.ivSelected, "field 'ivSelected'", ImageView.class);
        target.tvRepeat = Utils.findRequiredViewAsType(source, R.id.tvRepeat, "field 'tvRepeat'", TextView.class);

        // Only a listener is bound here and no field is set, so the view is not cast and any view
        // type at this id is accepted.
        view = Utils.findRequiredView(source, R.id.multialarm_unrepeatdate_layout, "method 'onUnrepeartClick'");
        mUnRepeatLayoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onUnrepeartClick();
            }
        });

        // Tapping the header's right image saves; with debouncing, a quick double tap yields a
        // single saveTextAlarm call.
        view = Utils.findRequiredView(source, R.id.head_img_right, "method 'saveTextAlarm'");
        mHeadRightView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.saveTextAlarm();
            }
        });

        Context context = source.getContext();
        Resources res = context.getResources();

        // ContextCompat.getColor returns resolved ARGB ints, not resource ids, so the activity can
        // apply them directly to the views.
        target.selectColor = ContextCompat.getColor(context, R.color.white);
        target.defaultColor = ContextCompat.getColor(context, R.color.text_one);

        // These strings are resolved once through the source view's context and stay on the
        // activity after unbind, since they hold no view references.
        target.mStrHeadTitle = res.getString(R.string.head_title_alarm);
        target.unRepeat = res.getString(R.string.multialarm_unrepeat);
        target.mRemindDay = res.getString(R.string.multialarm_remind_day);
        target.mRepeat = res.getString(R.string.multialarm_repeat);
        target.mTimeError = res.getString(R.string.multialarm_time_error);
        target.isNotConnected = res.getString(R.string.command_ble_disconnect_toast);
        target.mDataError = res.getString(R.string.multialarm_data_error);
        target.mMultiEveryDay = res.getString(R.string.multialarm_everyday);
        target.mMultiString1 = res.getString(R.string.multialarm_1);
        target.mMultiString2 = res.getString(R.string.multialarm_2);
        target.mMultiString3 = res.getString(R.string.multialarm_3);
        target.mMultiString4 = res.getString(R.string.multialarm_4);
        target.mMultiString5 = res.getString(R.string.multialarm_5);
        target.mMultiString6 = res.getString(R.string.multialarm_6);
        target.mMultiString7 = res.getString(R.string.multialarm_7);

        // The remaining strings are also used by the list screen's binding, except
        // mStrContentNoNULL.
        target.mStrContentNoNULL = res.getString(R.string.feedback_content_notnull);
        target.mStrSettingSuccess = res.getString(R.string.command_setting_success);
        target.mStrSettingFail = res.getString(R.string.command_setting_fail);
        target.mStrDeleteSuccess = res.getString(R.string.multialarm_delete_success);
        target.mStrDeleteFail = res.getString(R.string.multialarm_delete_fail);
    }

    @Override
    public void unbind() {
        MultiTextAlarmSettingActivity target = this.target;
        // The guard turns a second unbind into an IllegalStateException rather than a
        // NullPointerException from the handle fields below.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clearing the typed fields drops the activity's references to views in the old layout.
        target.mLayout24 = null;
        target.mMultiAlarmHour24 = null;
        target.mMultiAlarmMinute24 = null;
        target.mMultiClearAlarm = null;


        target.mLayout12 = null;
        target.mMultiAlarmHour = null;
        target.mMultiAlarmMinute = null;
        target.mMultiAlarmTimeFormat = null;

        target.mTextUnRepeatDate = null;
        target.mTextUnRepeatDateArrow = null;

        target.mTextWeekOne = null;
        target.mTextWeekTwo = null;
        target.mTextWeekThree = null;
        target.mTextWeekFour = null;
        target.mTextWeekFive = null;
        target.mTextWeekSix = null;
        target.mTextWeekSeven = null;

        target.etAlarmContent = null;
        target.tvAlarmContent = null;
        target.tvTextLength = null;
        target.ivSelected = null;
        target.tvRepeat = null;

        // Each listener is detached before its handle is nulled; doing it in the other order would
        // throw. Detaching also breaks the link from each view to the listener, and through it to
        // the activity it captured.
        mMultiClearAlarmView.setOnClickListener(null);
        mMultiClearAlarmView = null;
        mTextWeekOneView.setOnClickListener(null);
        mTextWeekOneView = null;
        mTextWeekTwoView.setOnClickListener(null);
        mTextWeekTwoView = null;
        mTextWeekThreeView.setOnClickListener(null);
        mTextWeekThreeView = null;
        mTextWeekFourView.setOnClickListener(null);
        mTextWeekFourView = null;
        mTextWeekFiveView.setOnClickListener(null);
        mTextWeekFiveView = null;
        mTextWeekSixView.setOnClickListener(null);
        mTextWeekSixView = null;
        mTextWeekSevenView.setOnClickListener(null);
        mTextWeekSevenView = null;
        mUnRepeatLayoutView.setOnClickListener(null);
        mUnRepeatLayoutView = null;
        mHeadRightView.setOnClickListener(null);
        mHeadRightView = null;


        // The base bindings are released after this class's own state, the reverse of the
        // constructor order.
        super.unbind();
    }
}
