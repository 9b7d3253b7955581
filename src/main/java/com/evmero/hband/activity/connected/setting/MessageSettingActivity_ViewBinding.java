/*
 * Fills the view and resource fields of a MessageSettingActivity from an inflated view tree, and
 * later releases them. The main constructor looks up every required view by id under a root view,
 * casts it to the field's type and assigns it straight into the activity's fields. Five of those
 * views also get debounced click listeners that call back into the activity. The same constructor
 * then reads two colors and twenty strings from resources. unbind reverses the view part: it nulls
 * the view fields, detaches the five listeners and then hands over to the base binding, and it may
 * run only once per binding.
 */
package com.evmero.hband.activity.connected.setting;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evmero.hband.R;
import com.evmero.hband.activity.BaseActivity_ViewBinding;
import com.evmero.hband.view.TintToggleButton;

/**
 * Binding for a single activity instance; it must be created only after the activity's content
 * view exists, because every lookup in the constructor needs its id to be present.
 */
public class MessageSettingActivity_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * Set by the constructor and cleared by unbind; a null value marks a binding that has already
   * been released.
   */
  private MessageSettingActivity target;

  /**
   * Each of these five holds a view that received a click listener, so unbind can remove that
   * listener even after the matching activity fields have been nulled, and even for the two views
   * that have no activity field at all.
   */
  private View messageInfoClickView;
  private View otherLayoutClickView;
  private View headRightClickView;
  private View allCloseClickView;
  private View allOpenClickView;

  /**
   * Convenience entry point that uses the window's decor view as the root, so lookups search the
   * whole window hierarchy of the activity.
   */
  public MessageSettingActivity_ViewBinding(MessageSettingActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Binds against an explicit root view; any required id that is missing under source, or a view
   * of the wrong type, makes Butter Knife throw IllegalStateException and stops binding at that
   * point.
   */
  public MessageSettingActivity_ViewBinding(final MessageSettingActivity target, View source) {
    // The base binding runs first on the same target and root, so everything it handles is in
    // place before this class binds its own fields.
    super(target, source);

    // Stored so unbind can reach the same activity and can tell a second unbind call from the
    // first.
    this.target = target;

    // Reused scratch variable for the views that need both a field assignment and a click
    // listener.
    View view;
    // The description text is used only in the exception message, and it names both the field and
    // the handler so a missing id points at both.
    view = Utils.findRequiredView(source, R.id.messagesetting_info, "field 'mMessttingInfoRe' and method 'onClick'");
    // castView checks the already-found view against RelativeLayout, so a layout change to another
    // view class fails here with the field named, not later with a ClassCastException.
    target.mMessttingInfoRe = Utils.castView(view, R.id.messagesetting_info, "field 'mMessttingInfoRe'", RelativeLayout.class);
    // Kept separately from the activity field so the listener can still be detached after unbind
    // has nulled mMessttingInfoRe.
    messageInfoClickView = view;
    // DebouncingOnClickListener drops further clicks until it re-enables itself, so a fast double
    // tap reaches the handler only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The handler takes no argument, so the clicked view p0 is discarded.
        target.onClick();
      }
    });
    // findRequiredViewAsType does the lookup and the typed cast in a single call, for fields that
    // need no listener.
    target.mMessttingInfoTv = Utils.findRequiredViewAsType(source, R.id.messagesetting_infotv, "field 'mMessttingInfoTv'", TextView.class);
    // One toggle per notification source; the first group uses msg_setting_ ids, while Tiktok,
    // Telegram, KakaoTalk, Connected and Messenger use tb-prefixed ids.
    target.sbPhonecall = Utils.findRequiredViewAsType(source, R.id.msg_setting_phonecalltoggle, "field 'sbPhonecall'", TintToggleButton.class);
    target.sbPhonenote = Utils.findRequiredViewAsType(source, R.id.msg_setting_phonenotetoggle, "field 'sbPhonenote'", TintToggleButton.class);
    target.sbWechat = Utils.findRequiredViewAsType(source, R.id.msg_setting_wechattoggle, "field 'sbWechat'", TintToggleButton.class);
    target.sbQQ = Utils.findRequiredViewAsType(source, R.id.msg_setting_qqtoggle, "field 'sbQQ'", TintToggleButton.class);
    target.sbSina = Utils.findRequiredViewAsType(source, R.id.msg_setting_sinatoggle, "field 'sbSina'", TintToggleButton.class);
    target.sbFacebook = Utils.findRequiredViewAsType(source, R.id.msg_setting_facebook, "field 'sbFacebook'", TintToggleButton.class);
    target.sbTwitter = Utils.findRequiredViewAsType(source, R.id.msg_setting_twitter, "field 'sbTwitter'", TintToggleButton.class);
    target.sbFlickr = Utils.findRequiredViewAsType(source, R.id.msg_setting_flickr, "field 'sbFlickr'", TintToggleButton.class);
    target.sbLinkIn = Utils.findRequiredViewAsType(source, R.id.msg_setting_linkedin, "field 'sbLinkIn'", TintToggleButton.class);
    target.sbWhatsApp = Utils.findRequiredViewAsType(source, R.id.msg_setting_whatsapp, "field 'sbWhatsApp'", TintToggleButton.class);
    target.sbLines = Utils.findRequiredViewAsType(source, R.id.msg_setting_lines, "field 'sbLines'", TintToggleButton.class);
    target.sbInstagram = Utils.findRequiredViewAsType(source, R.id.msg_setting_instagram, "field 'sbInstagram'", TintToggleButton.class);
    target.sbSnapChat = Utils.findRequiredViewAsType(source, R.id.msg_setting_snapchat, "field 'sbSnapChat'", TintToggleButton.class);
    target.sbSkype = Utils.findRequiredViewAsType(source, R.id.msg_setting_skype, "field 'sbSkype'", TintToggleButton.class);
    target.sbGmail = Utils.findRequiredViewAsType(source, R.id.msg_setting_gmail, "field 'sbGmail'", TintToggleButton.class);
    target.sbCompanyQQ = Utils.findRequiredViewAsType(source, R.id.msg_setting_companyqq, "field 'sbCompanyQQ'", TintToggleButton.class);
    target.sbCompanyWeChat = Utils.findRequiredViewAsType(source, R.id.msg_setting_companywechat, "field 'sbCompanyWeChat'", TintToggleButton.class);
    target.sbOther = Utils.findRequiredViewAsType(source, R.id.msg_setting_other, "field 'sbOther'", TintToggleButton.class);
    target.sbTiktok = Utils.findRequiredViewAsType(source, R.id.tbTiktok, "field 'sbTiktok'", TintToggleButton.class);
    target.sbTelegram = Utils.findRequiredViewAsType(source, R.id.tbTelegram, "field 'sbTelegram'", TintToggleButton.class);
    target.sbKakaoTalk = Utils.findRequiredViewAsType(source, R.id.tbKakaoTalk, "field 'sbKakaoTalk'", TintToggleButton.class);
    target.sbConnected = Utils.findRequiredViewAsType(source, R.id.tbConnected, "field 'sbConnected'", TintToggleButton.class);
    target.sbMessenger = Utils.findRequiredViewAsType(source, R.id.tbMessenger, "field 'sbMessenger'", TintToggleButton.class);
    // From here each source row binds up to four views: its RelativeLayout row, a separator line,
    // a label and an icon; the phone row uses tvPhoneCall and imgPhone.
    target.tvPhoneCall = Utils.findRequiredViewAsType(source, R.id.tvPhoneCall, "field 'tvPhoneCall'", TextView.class);
    // Labels and icons for most rows share numbered ids, so content1 pairs with img1 for messages
    // and content3 pairs with img3 for QQ; a row's text and icon must keep the same number.
    target.tvPhoneMsg = Utils.findRequiredViewAsType(source, R.id.item_connnect_content1, "field 'tvPhoneMsg'", TextView.class);
    target.mLayPhone = Utils.findRequiredViewAsType(source, R.id.msg_setting_phone_lay, "field 'mLayPhone'", RelativeLayout.class);
    // Bound without a cast, so this field's declared type must be View or a supertype for the
    // assignment to compile; the same holds for every mLine field.
    target.mLinePhone = Utils.findRequiredView(source, R.id.msg_setting_phone_line, "field 'mLinePhone'");
    target.imgPhone = Utils.findRequiredViewAsType(source, R.id.msg_setting_phone, "field 'imgPhone'", ImageView.class);
    target.mLayMsg = Utils.findRequiredViewAsType(source, R.id.msg_setting_msg_lay, "field 'mLayMsg'", RelativeLayout.class);
    target.mLineMsg = Utils.findRequiredView(source, R.id.msg_setting_msg_line, "field 'mLineMsg'");
    target.imgMsg = Utils.findRequiredViewAsType(source, R.id.item_connnect_img1, "field 'imgMsg'", ImageView.class);
    target.mLayWechat = Utils.findRequiredViewAsType(source, R.id.msg_setting_wechat_lay, "field 'mLayWechat'", RelativeLayout.class);
    target.mLineWechat = Utils.findRequiredView(source, R.id.msg_setting_wechat_line, "field 'mLineWechat'");
    target.tvWechat = Utils.findRequiredViewAsType(source, R.id.item_connnect_content2, "field 'tvWechat'", TextView.class);
    target.imgWechat = Utils.findRequiredViewAsType(source, R.id.item_connnect_img2, "field 'imgWechat'", ImageView.class);
    target.mLayQQ = Utils.findRequiredViewAsType(source, R.id.msg_setting_qq_lay, "field 'mLayQQ'", RelativeLayout.class);
    target.mLineQQ = Utils.findRequiredView(source, R.id.msg_setting_qq_line, "field 'mLineQQ'");
    target.tvQQ = Utils.findRequiredViewAsType(source, R.id.item_connnect_content3, "field 'tvQQ'", TextView.class);
    target.imgQQ = Utils.findRequiredViewAsType(source, R.id.item_connnect_img3, "field 'imgQQ'", ImageView.class);
    target.mLaySina = Utils.findRequiredViewAsType(source, R.id.msg_setting_sina_lay, "field 'mLaySina'", RelativeLayout.class);
    target.mLineSina = Utils.findRequiredView(source, R.id.msg_setting_sina_line, "field 'mLineSina'");
    target.tvSina = Utils.findRequiredViewAsType(source, R.id.item_connnect_content4, "field 'tvSina'", TextView.class);
    target.imgSina = Utils.findRequiredViewAsType(source, R.id.item_connnect_img4, "field 'imgSina'", ImageView.class);
    target.mLayFacebook = Utils.findRequiredViewAsType(source, R.id.msg_setting_facebook_lay, "field 'mLayFacebook'", RelativeLayout.class);
    target.mLineFacebook = Utils.findRequiredView(source, R.id.msg_setting_facebook_line, "field 'mLineFacebook'");
    target.tvFacebook = Utils.findRequiredViewAsType(source, R.id.item_connnect_content5, "field 'tvFacebook'", TextView.class);
    target.imgFacebook = Utils.findRequiredViewAsType(source, R.id.item_connnect_img5, "field 'imgFacebook'", ImageView.class);
    target.mLayTwitter = Utils.findRequiredViewAsType(source, R.id.msg_setting_twitter_lay, "field 'mLayTwitter'", RelativeLayout.class);
    target.mLineTwitter = Utils.findRequiredView(source, R.id.msg_setting_twitter_line, "field 'mLineTwitter'");
    target.tvTwitter = Utils.findRequiredViewAsType(source, R.id.item_connnect_content6, "field 'tvTwitter'", TextView.class);
    target.imgTwitter = Utils.findRequiredViewAsType(source, R.id.item_connnect_img6, "field 'imgTwitter'", ImageView.class);
    target.mLayFlicker = Utils.findRequiredViewAsType(source, R.id.msg_setting_flickr_lay, "field 'mLayFlicker'", RelativeLayout.class);
    target.mLineFlicker = Utils.findRequiredView(source, R.id.msg_setting_flickr_line, "field 'mLineFlicker'");
    target.tvFlicker = Utils.findRequiredViewAsType(source, R.id.item_connnect_content7, "field 'tvFlicker'", TextView.class);
    target.imgFlickr = Utils.findRequiredViewAsType(source, R.id.item_connnect_img7, "field 'imgFlickr'", ImageView.class);
    target.mLayLinkIn = Utils.findRequiredViewAsType(source, R.id.msg_setting_linkedin_lay, "field 'mLayLinkIn'", RelativeLayout.class);
    target.mLineLinkIn = Utils.findRequiredView(source, R.id.msg_setting_linkedin_line, "field 'mLineLinkIn'");
    target.tvLinkIn = Utils.findRequiredViewAsType(source, R.id.item_connnect_content8, "field 'tvLinkIn'", TextView.class);
    target.imgLinkedIn = Utils.findRequiredViewAsType(source, R.id.item_connnect_img8, "field 'imgLinkedIn'", ImageView.class);
    target.mLayWhatsApp = Utils.findRequiredViewAsType(source, R.id.msg_setting_whatsapp_lay, "field 'mLayWhatsApp'", RelativeLayout.class);
    target.mLineWhatsApp = Utils.findRequiredView(source, R.id.msg_setting_whatsapp_line, "field 'mLineWhatsApp'");
    target.tvWhatsApp = Utils.findRequiredViewAsType(source, R.id.item_connnect_content9, "field 'tvWhatsApp'", TextView.class);
    target.imgWhatsApp = Utils.findRequiredViewAsType(source, R.id.item_connnect_img9, "field 'imgWhatsApp'", ImageView.class);
    target.mLayLinesApp = Utils.findRequiredViewAsType(source, R.id.msg_setting_lines_lay, "field 'mLayLinesApp'", RelativeLayout.class);
    // The separator id here reads line_line, while the row uses lines_lay; both must exist in the
    // layout exactly as written.
    target.mLineLinesApp = Utils.findRequiredView(source, R.id.msg_setting_line_line, "field 'mLineLinesApp'");
    target.tvLines = Utils.findRequiredViewAsType(source, R.id.item_connnect_content10, "field 'tvLines'", TextView.class);
    target.imgLine = Utils.findRequiredViewAsType(source, R.id.item_connnect_img10, "field 'imgLine'", ImageView.class);
    target.mLayInstagramApp = Utils.findRequiredViewAsType(source, R.id.msg_setting_instagram_lay, "field 'mLayInstagramApp'", RelativeLayout.class);
    target.mLineInstagramApp = Utils.findRequiredView(source, R.id.msg_setting_instagram_line, "field 'mLineInstagramApp'");
    target.tvInstagram = Utils.findRequiredViewAsType(source, R.id.item_connnect_content11, "field 'tvInstagram'", TextView.class);
    target.imgInstagram = Utils.findRequiredViewAsType(source, R.id.item_connnect_img11, "field 'imgInstagram'", ImageView.class);
    target.mLaySnapchatApp = Utils.findRequiredViewAsType(source, R.id.msg_setting_snapchat_lay, "field 'mLaySnapchatApp'", RelativeLayout.class);
    target.mLineSnapchatApp = Utils.findRequiredView(source, R.id.msg_setting_snapchat_line, "field 'mLineSnapchatApp'");
    target.tvSnapchat = Utils.findRequiredViewAsType(source, R.id.item_connnect_content12, "field 'tvSnapchat'", TextView.class);
    target.imgSnapchat = Utils.findRequiredViewAsType(source, R.id.item_connnect_img12, "field 'imgSnapchat'", ImageView.class);
    target.mLaySkypeApp = Utils.findRequiredViewAsType(source, R.id.msg_setting_skype_lay, "field 'mLaySkypeApp'", RelativeLayout.class);
    target.mLineSkypeApp = Utils.findRequiredView(source, R.id.msg_setting_skype_line, "field 'mLineSkypeApp'");
    target.tvSkype = Utils.findRequiredViewAsType(source, R.id.item_connnect_content13, "field 'tvSkype'", TextView.class);
    target.imgSkype = Utils.findRequiredViewAsType(source, R.id.item_connnect_img13, "field 'imgSkype'", ImageView.class);
    target.mLayGmailApp = Utils.findRequiredViewAsType(source, R.id.msg_setting_gmail_lay, "field 'mLayGmailApp'", RelativeLayout.class);
    target.mLineGmailApp = Utils.findRequiredView(source, R.id.msg_setting_gmail_line, "field 'mLineGmailApp'");
    target.tvGmail = Utils.findRequiredViewAsType(source, R.id.item_connnect_content14, "field 'tvGmail'", TextView.class);
    target.imgGmail = Utils.findRequiredViewAsType(source, R.id.item_connnect_img14, "field 'imgGmail'", ImageView.class);
    target.mLayCompanyQQApp = Utils.findRequiredViewAsType(source, R.id.msg_setting_companyqq_lay, "field 'mLayCompanyQQApp'", RelativeLayout.class);
    target.mLineCompanyQQApp = Utils.findRequiredView(source, R.id.msg_setting_companyqq_line, "field 'mLineCompanyQQApp'");
    // CompanyQQ and CompanyWeChat use numbers 17 and 18, and Other and DingDing continue with 19
    // and 20 further down.
    target.tvCompanyQQ = Utils.findRequiredViewAsType(source, R.id.item_connnect_content17, "field 'tvCompanyQQ'", TextView.class);
    target.imgCompanyQQ = Utils.findRequiredViewAsType(source, R.id.item_connnect_img17, "field 'imgCompanyQQ'", ImageView.class);
    target.mLayCompanyWeChatApp = Utils.findRequiredViewAsType(source, R.id.msg_setting_companywechat_lay, "field 'mLayCompanyWeChatApp'", RelativeLayout.class);
    target.mLineCompanyWeChatApp = Utils.findRequiredView(source, R.id.msg_setting_companywechat_line, "field 'mLineCompanyWeChatApp'");
    target.tvCompanyWeChat = Utils.findRequiredViewAsType(source, R.id.item_connnect_content18, "field 'tvCompanyWeChat'", TextView.class);
    target.imgCompanyWeChat = Utils.findRequiredViewAsType(source, R.id.item_connnect_img18, "field 'imgCompanyWeChat'", ImageView.class);
    // From Tiktok through Messenger the label and icon use named ids such as tvTiktok and
    // ivTiktok, and their fields use the iv prefix rather than img.
    target.mLayTiktokApp = Utils.findRequiredViewAsType(source, R.id.msg_setting_tiktok_lay, "field 'mLayTiktokApp'", RelativeLayout.class);
    target.mLineTiktokApp = Utils.findRequiredView(source, R.id.msg_setting_tiktok_line, "field 'mLineTiktokApp'");
    target.tvTiktok = Utils.findRequiredViewAsType(source, R.id.tvTiktok, "field 'tvTiktok'", TextView.class);
    target.ivTiktok = Utils.findRequiredViewAsType(source, R.id.ivTiktok, "field 'ivTiktok'", ImageView.class);
    target.mLayTelegramApp = Utils.findRequiredViewAsType(source, R.id.msg_setting_telegram_lay, "field 'mLayTelegramApp'", RelativeLayout.class);
    target.mLineTelegramApp = Utils.findRequiredView(source, R.id.msg_setting_telegram_line, "field 'mLineTelegramApp'");
    target.tvTelegram = Utils.findRequiredViewAsType(source, R.id.tvTelegram, "field 'tvTelegram'", TextView.class);
    target.ivTelegram = Utils.findRequiredViewAsType(source, R.id.ivTelegram, "field 'ivTelegram'", ImageView.class);
    target.mLayConnectedApp = Utils.findRequiredViewAsType(source, R.id.msg_setting_connected_lay, "field 'mLayConnectedApp'", RelativeLayout.class);
    target.mLineConnectedApp = Utils.findRequiredView(source, R.id.msg_setting_connected_line, "field 'mLineConnectedApp'");
    target.tvConnected = Utils.findRequiredViewAsType(source, R.id.tvConnected, "field 'tvConnected'", TextView.class);
    target.ivConnected = Utils.findRequiredViewAsType(source, R.id.ivConnected, "field 'ivConnected'", ImageView.class);
    target.mLayKakaoTalkApp = Utils.findRequiredViewAsType(source, R.id.msg_setting_kakao_talk_lay, "field 'mLayKakaoTalkApp'", RelativeLayout.class);
    target.mLineKakaoTalkApp = Utils.findRequiredView(source, R.id.msg_setting_kakao_talk_line, "field 'mLineKakaoTalkApp'");
    target.tvKakaoTalk = Utils.findRequiredViewAsType(source, R.id.tvKakaoTalk, "field 'tvKakaoTalk'", TextView.class);
    target.ivKakaoTalk = Utils.findRequiredViewAsType(source, R.id.ivKakaoTalk, "field 'ivKakaoTalk'", ImageView.class);
    target.mLayMessengerApp = Utils.findRequiredViewAsType(source, R.id.msg_setting_messenger_lay, "field 'mLayMessengerApp'", RelativeLayout.class);
    // This id is written with a capital M and must match the layout's spelling exactly, because
    // lookups compare resource ids, not names.
    target.mLineMessengerApp = Utils.findRequiredView(source, R.id.msg_setting_Messenger_line, "field 'mLineMessengerApp'");
    target.tvMessenger = Utils.findRequiredViewAsType(source, R.id.tvMessenger, "field 'tvMessenger'", TextView.class);
    target.ivMessenger = Utils.findRequiredViewAsType(source, R.id.ivMessenger, "field 'ivMessenger'", ImageView.class);
    // Unlike the other rows, the Other row is itself clickable and calls onOther; the rest of the
    // rows are only bound as fields.
    view = Utils.findRequiredView(source, R.id.msg_setting_other_lay, "field 'mLayOtherApp' and method 'onOther'");
    target.mLayOtherApp = Utils.castView(view, R.id.msg_setting_other_lay, "field 'mLayOtherApp'", RelativeLayout.class);
    // Stored for unbind for the same reason as messageInfoClickView.
    otherLayoutClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // onOther takes no argument, so the clicked view is not passed on.
        target.onOther();
      }
    });
    target.mLineOtherApp = Utils.findRequiredView(source, R.id.msg_setting_other_line, "field 'mLineOtherApp'");
    target.tvOther = Utils.findRequiredViewAsType(source, R.id.item_connnect_content19, "field 'tvOther'", TextView.class);
    target.imgOther = Utils.findRequiredViewAsType(source, R.id.item_connnect_img19, "field 'imgOther'", ImageView.class);
    // The right-hand header text view is bound as baseHelperTv and opens onSettingMsg when tapped.
    view = Utils.findRequiredView(source, R.id.head_img_right_tv, "field 'baseHelperTv' and method 'onSettingMsg'");
    target.baseHelperTv = Utils.castView(view, R.id.head_img_right_tv, "field 'baseHelperTv'", TextView.class);
    headRightClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSettingMsg();
      }
    });
    // The whole DingDing row, including its toggle sbDingDing, is bound here rather than with the
    // other toggles; each lookup stands alone, so the order only decides which missing id is
    // reported first.
    target.mLayDingDing = Utils.findRequiredViewAsType(source, R.id.msg_setting_dingding_lay, "field 'mLayDingDing'", RelativeLayout.class);
    target.mLineDingDing = Utils.findRequiredView(source, R.id.msg_setting_dingding_line, "field 'mLineDingDing'");
    target.tvDingDing = Utils.findRequiredViewAsType(source, R.id.item_connnect_content20, "field 'tvDingDing'", TextView.class);
    target.imgDingDing = Utils.findRequiredViewAsType(source, R.id.item_connnect_img20, "field 'imgDingDing'", ImageView.class);
    target.sbDingDing = Utils.findRequiredViewAsType(source, R.id.msg_setting_dingding, "field 'sbDingDing'", TintToggleButton.class);
    // The close-all and open-all controls get no activity field; only their listeners are
    // installed, which is why the description names just the method.
    view = Utils.findRequiredView(source, R.id.msg_setting_allclose, "method 'allClose'");
    // This stored reference is the only way unbind can reach the view to clear its listener.
    allCloseClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // allClose and allOpen both receive the clicked view, unlike onClick, onOther and
        // onSettingMsg.
        target.allClose(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.msg_setting_allopen, "method 'allOpen'");
    allOpenClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.allOpen(p0);
      }
    });

    // Resources are taken from the root view's context, so colors and strings follow the
    // configuration and theme of that context at bind time.
    Context context = source.getContext();
    Resources res = context.getResources();
    // ContextCompat.getColor resolves the color the same way on old and new API levels; the
    // activity gets plain int values, one for supported sources and one for unsupported ones.
    target.supportColor = ContextCompat.getColor(context, R.color.item_setting_content);
    target.unSupportColor = ContextCompat.getColor(context, R.color.text_second);
    // These strings are read once here and kept as plain values, so a later configuration change
    // does not update them unless a new binding is created.
    target.mStrHeadTitle = res.getString(R.string.head_title_msgetting);
    target.helperStr = res.getString(R.string.ai_help);
    // Despite its boolean-looking name, this field receives a string resource, the disconnect
    // toast text.
    target.isNotConnected = res.getString(R.string.command_ble_disconnect_toast);
    target.mPermissionRequestStr = res.getString(R.string.permission_notify_request);
    target.mStrPhone = res.getString(R.string.permission_phone);
    target.mStrSms = res.getString(R.string.permission_sms);
    target.mStrContact = res.getString(R.string.permission_read_contact);
    target.mStrCallLog = res.getString(R.string.call_log);
    target.mKnowStr = res.getString(R.string.ai_agress);
    target.mRecommandStr = res.getString(R.string.pop_recommand);
    target.mSettingStr = res.getString(R.string.autoreboot_setting);
    // Dialog and permission texts are all loaded up front, so the activity can show them without a
    // Resources lookup of its own.
    target.openSuccess = res.getString(R.string.setting_longseat_open_success);
    target.mStringTitle = res.getString(R.string.main_oad_dialog_title);
    target.mStringOk = res.getString(R.string.main_oad_dialog_ok);
    target.mStrSMS = res.getString(R.string.please_sms);
    target.mStrMessageSettingDesContact = res.getString(R.string.setui_permission_des_contact);
    target.mStrMessageSettingDesSMS = res.getString(R.string.setui_permission_des_sms);
    target.mStrMessageSettingDesCall = res.getString(R.string.setui_permission_des_call);
    target.mStrMessageSettingOne = res.getString(R.string.please_messaget_setting_one);
    target.mStrMessageMore = res.getString(R.string.setui_permission_des_more);
  }

  /**
   * Releases the view fields and listeners; the color and string fields are left as they are,
   * since they hold no view references.
   */
  @Override
  public void unbind() {
    // Read into a local before the field is cleared, so the code below can still reach the
    // activity.
    MessageSettingActivity target = this.target;
    // A second unbind call finds target already null and throws here, before anything else is
    // touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the work starts, so even if a later step throws, another call is still
    // rejected.
    this.target = null;

    // Nulling each view field lets the activity drop its references to the view tree; any activity
    // code that reads these fields after unbind sees null.
    target.mMessttingInfoRe = null;
    target.mMessttingInfoTv = null;
    target.sbPhonecall = null;
    target.sbPhonenote = null;
    target.sbWechat = null;
    target.sbQQ = null;
    target.sbSina = null;
    target.sbFacebook = null;
    target.sbTwitter = null;
    target.sbFlickr = null;
    target.sbLinkIn = null;
    target.sbWhatsApp = null;
    target.sbLines = null;
    target.sbInstagram = null;
    target.sbSnapChat = null;
    target.sbSkype = null;
    target.sbGmail = null;
    target.sbCompanyQQ = null;
    target.sbCompanyWeChat = null;
    target.sbOther = null;
    target.sbTiktok = null;
    target.sbTelegram = null;
    target.sbKakaoTalk = null;
    target.sbConnected = null;
    target.sbMessenger = null;
    target.tvPhoneCall = null;
    target.tvPhoneMsg = null;
    target.mLayPhone = null;
    target.mLinePhone = null;
    target.imgPhone = null;
    target.mLayMsg = null;
    target.mLineMsg = null;
    target.imgMsg = null;
    target.mLayWechat = null;
    target.mLineWechat = null;
    target.tvWechat = null;
    target.imgWechat = null;
    target.mLayQQ = null;
    target.mLineQQ = null;
    target.tvQQ = null;
    target.imgQQ = null;
    target.mLaySina = null;
    target.mLineSina = null;
    target.tvSina = null;
    target.imgSina = null;
    target.mLayFacebook = null;
    target.mLineFacebook = null;
    target.tvFacebook = null;
    target.imgFacebook = null;
    target.mLayTwitter = null;
    target.mLineTwitter = null;
    target.tvTwitter = null;
    target.imgTwitter = null;
    target.mLayFlicker = null;
    target.mLineFlicker = null;
    target.tvFlicker = null;
    target.imgFlickr = null;
    target.mLayLinkIn = null;
    target.mLineLinkIn = null;
    target.tvLinkIn = null;
    target.imgLinkedIn = null;
    target.mLayWhatsApp = null;
    target.mLineWhatsApp = null;
    target.tvWhatsApp = null;
    target.imgWhatsApp = null;
    target.mLayLinesApp = null;
    target.mLineLinesApp = null;
    target.tvLines = null;
    target.imgLine = null;
    target.mLayInstagramApp = null;
    target.mLineInstagramApp = null;
    target.tvInstagram = null;
    target.imgInstagram = null;
    target.mLaySnapchatApp = null;
    target.mLineSnapchatApp = null;
    target.tvSnapchat = null;
    target.imgSnapchat = null;
    target.mLaySkypeApp = null;
    target.mLineSkypeApp = null;
    target.tvSkype = null;
    target.imgSkype = null;
    target.mLayGmailApp = null;
    target.mLineGmailApp = null;
    target.tvGmail = null;
    target.imgGmail = null;
    target.mLayCompanyQQApp = null;
    target.mLineCompanyQQApp = null;
    target.tvCompanyQQ = null;
    target.imgCompanyQQ = null;
    target.mLayCompanyWeChatApp = null;
    target.mLineCompanyWeChatApp = null;
    target.tvCompanyWeChat = null;
    target.imgCompanyWeChat = null;
    target.mLayTiktokApp = null;
    target.mLineTiktokApp = null;
    target.tvTiktok = null;
    target.ivTiktok = null;
    target.mLayTelegramApp = null;
    target.mLineTelegramApp = null;
    target.tvTelegram = null;
    target.ivTelegram = null;
    target.mLayConnectedApp = null;
    target.mLineConnectedApp = null;
    target.tvConnected = null;
    target.ivConnected = null;
    target.mLayKakaoTalkApp = null;
    target.mLineKakaoTalkApp = null;
    target.tvKakaoTalk = null;
    target.ivKakaoTalk = null;
    target.mLayMessengerApp = null;
    target.mLineMessengerApp = null;
    target.tvMessenger = null;
    target.ivMessenger = null;
    target.mLayOtherApp = null;
    target.mLineOtherApp = null;
    target.tvOther = null;
    target.imgOther = null;
    target.baseHelperTv = null;
    target.mLayDingDing = null;
    target.mLineDingDing = null;
    target.tvDingDing = null;
    target.imgDingDing = null;
    target.sbDingDing = null;

    // The anonymous listeners capture the activity, so removing them stops these views from
    // keeping the activity alive; the reference is then dropped as well.
    messageInfoClickView.setOnClickListener(null);
    messageInfoClickView = null;
    otherLayoutClickView.setOnClickListener(null);
    otherLayoutClickView = null;
    headRightClickView.setOnClickListener(null);
    headRightClickView = null;
    allCloseClickView.setOnClickListener(null);
    allCloseClickView = null;
    allOpenClickView.setOnClickListener(null);
    allOpenClickView = null;

    // The base binding is released last, mirroring the constructor, where it was bound first.
    super.unbind();
  }
}
