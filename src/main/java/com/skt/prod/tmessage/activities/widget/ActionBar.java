/*
 * Builds and drives a header bar inflated into a caller's empty ViewGroup. It has a normal
 * container (title, subtitles, title icons, a left button and right buttons) and a setting-mode
 * container that swaps in its place. Buttons are identified by ActionBarItemStyle: createItemView
 * gives a style one of the fixed slot views and records the pair in rightItems or settingItems,
 * then styleView shows the view, tags it and applies a theme looked up from two static
 * style-to-theme maps. The useBaseTheme flag, cleared once by applyWhiteTheme, decides which map
 * is read first, and theme drawables are cached per resource id and cloned for each view. Calls
 * such as setItemEnabled, setItemSelected or removeSettingItem find items in those lists by style,
 * so a style must be added before it can be changed.
 */
package com.skt.prod.tmessage.activities.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.skt.prod.comm.lib.util.TextValidator;
import com.skt.prod.comm.lib.util.ThrottledClickListener;
import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.application.TApplication;
import com.skt.prod.tmessage.attachment.AppUtils;
import com.skt.prod.tmessage.business.LayoutInflaterProvider;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * 사용 방법<br>
 * 1. setTitle()으로 타이틀 지정<br>
 * 2. addRightItem()으로 버튼 추가<br>
 * 3. {@link ActionBar#itemListener}에 ActionBarItemListener를 구현한 객체 지정<br>
 */
public final class ActionBar {
    // /////////////////////////////////////////////////////////////////////////
    // Style
    // /////////////////////////////////////////////////////////////////////////

    private static String defaultText = "";
    /**
     * Static style-to-theme tables shared by every ActionBar. normalThemes is the fallback for
     * every style, and whiteThemes holds only the styles that have a white variant. Each value is
     * an ActionBarTheme built from a text, a drawable and a text-color resource id, where 0 means
     * that attribute is not applied.
     */
    private static final HashMap normalThemes = new HashMap();
    private static final HashMap whiteThemes = new HashMap();

    static {
        // Registration runs in the static initializer, so registering the same style twice in one
        // map makes addTheme throw and the class fails to initialize before any ActionBar can be
        // built.
        addTheme(normalThemes, ActionBarItemStyle.ACTION_BAR_ITEM_STYLE_BACK, 0, //
                R.drawable.selector_appbar_btn_back_basic, R.color.selector_color_black1_gray5);
        addTheme(normalThemes, ActionBarItemStyle.ACTION_BAR_ITEM_STYLE_MORE, 0, //
                R.drawable.selector_appbar_btn_option, R.color.selector_color_black1_gray5);
        addTheme(normalThemes, ActionBarItemStyle.ACTION_BAR_ITEM_STYLE_SEARCH, 0, //
                R.drawable.selector_btn_list_search, R.color.selector_color_black1_gray5);
        addTheme(normalThemes, ActionBarItemStyle.ACTION_BAR_ITEM_STYLE_SELECT_ALL, 0, //
                R.drawable.selector_appbar_btn_all_basic, R.color.selector_color_black1_gray5);
        addTheme(normalThemes, ActionBarItemStyle.ACTION_BAR_ITEM_STYLE_UN_SELECT_ALL, 0, //
                R.drawable.selector_appbar_btn_none_basic, R.color.selector_color_black1_gray5);
        // Only COMPLETE, SAVE, DELETE_TEXT, RESTORE and REPORT register a text id together with a
        // background drawable. applyTheme treats that combination as a text button and gives it
        // wrap-content sizing and extra horizontal padding.
        addTheme(normalThemes, ActionBarItemStyle.ACTION_BAR_ITEM_STYLE_COMPLETE, //
                R.string.complete, R.drawable.selector_appbar_btnbg_line_gray_large_p,
                R.color.selector_color_black1_gray5);
        addTheme(normalThemes, ActionBarItemStyle.ACTION_BAR_ITEM_STYLE_ADD, 0, //
                R.drawable.selector_appbar_btn_add_basic, R.color.selector_color_white1_blue3);
        addTheme(normalThemes, ActionBarItemStyle.ACTION_BAR_ITEM_STYLE_SAVE, //
                R.string.save, R.drawable.selector_appbar_btnbg_line_gray_large_p,
                R.color.selector_color_black1_gray5);
        addTheme(normalThemes, ActionBarItemStyle.ACTION_BAR_ITEM_STYLE_PROFILE, 0, //
                R.drawable.selector_appbar_btn_profile, R.color.selector_color_black1_gray5);
        addTheme(normalThemes, ActionBarItemStyle.ACTION_BAR_ITEM_STYLE_MULTI_PROFILE, 0, //
                R.drawable.selector_appbar_btn_multi_profile, R.color.selector_color_black1_gray5);
        addTheme(normalThemes, ActionBarItemStyle.ACTION_BAR_ITEM_STYLE_CLOSE, 0, //
                R.drawable.selector_appbar_btn_close_basic, R.color.selector_color_black1_gray5);
        addTheme(normalThemes, ActionBarItemStyle.ACTION_BAR_ITEM_STYLE_OK, 0, //
                R.drawable.selector_appbar_btn_confirm_basic, R.color.selector_color_black1_gray5);
        addTheme(normalThemes, ActionBarItemStyle.ACTION_BAR_ITEM_STYLE_MOBILE_ONLY, 0, //
                R.drawable.selector_contact_toggle, R.color.selector_color_black1_gray5);
        addTheme(normalThemes, ActionBarItemStyle.ACTION_BAR_ITEM_STYLE_ADD_CATEGORY, 0, //
                R.drawable.selector_appbar_btn_categories_add, R.color.selector_color_black1_gray5);
        // MODIFY reuses the MORE drawable. createItemView also places both of these styles in
        // rightMoreView rather than in a numbered right slot.
        addTheme(normalThemes, ActionBarItemStyle.ACTION_BAR_ITEM_STYLE_MODIFY, 0, //
                R.drawable.selector_appbar_btn_option, R.color.selector_color_black1_gray5);
        addTheme(normalThemes, ActionBarItemStyle.ACTION_BAR_ITEM_STYLE_ADD_BLOCK_NUM, 0, //
                R.drawable.selector_appbar_btn_block_add, R.color.selector_color_black1_gray5);
        addTheme(normalThemes, ActionBarItemStyle.ACTION_BAR_ITEM_STYLE_DELETE, 0, //
                R.drawable.selector_appbar_btn_delete_basic, R.color.selector_color_black1_gray5);
        addTheme(normalThemes, ActionBarItemStyle.ACTION_BAR_ITEM_STYLE_DELETE_TEXT, //
                R.string.delete, R.drawable.selector_common_btnbg_line_basic_small,
                R.color.selector_color_black1_gray5);
        addTheme(normalThemes, ActionBarItemStyle.ACTION_BAR_ITEM_STYLE_RESTORE, //
                R.string.restore, R.drawable.selector_common_btnbg_line_basic_small,
                R.color.selector_color_black1_gray5);
        addTheme(normalThemes, ActionBarItemStyle.ACTION_BAR_ITEM_STYLE_REPORT, //
                R.string.report, R.drawable.selector_common_btnbg_line_basic_small,
                R.color.selector_color_black1_gray5);
        addTheme(normalThemes, ActionBarItemStyle.ACTION_BAR_ITEM_STYLE_ADD_CONTACT, 0,
                R.drawable.selector_appbar_btn_add_contact, R.color.selector_color_black1_gray5);
        addTheme(normalThemes, ActionBarItemStyle.ACTION_BAR_ITEM_STYLE_DELETE_MODE, 0, //
                R.drawable.selector_appbar_btn_delete, R.color.selector_color_black1_gray5);
        addTheme(normalThemes, ActionBarItemStyle.ACTION_BAR_ITEM_STYLE_NOTIFY, 0, //
                R.drawable.selector_appbar_btn_notify_white, R.color.selector_color_black1_gray5);
        addTheme(normalThemes, ActionBarItemStyle.ACTION_BAR_ITEM_STYLE_ALARM_TOGGLE, 0, //
                R.drawable.selector_appbar_toggle_alarm, R.color.selector_color_black1_gray5);
        addTheme(normalThemes, ActionBarItemStyle.ACTION_BAR_ITEM_STYLE_ONOFF_TOGGLE, 0, //
                R.drawable.selector_appbar_toggle_view_mint_onoff,
                R.color.selector_color_black1_gray5);
        addTheme(normalThemes, ActionBarItemStyle.ACTION_BAR_ITEM_STYLE_WEB_PAGE, 0, //
                R.drawable.selector_appbar_btn_webpage, R.color.selector_color_black1_gray5);
        addTheme(normalThemes, ActionBarItemStyle.ACTION_BAR_ITEM_STYLE_CALL, 0, //
                R.drawable.selector_appbar_btn_phone, R.color.selector_color_black1_gray5);
        addTheme(normalThemes, ActionBarItemStyle.ACTION_BAR_ITEM_STYLE_EDIT, 0, //
                R.drawable.selector_appbar_btn_edit, R.color.selector_color_black1_gray5);
        addTheme(normalThemes, ActionBarItemStyle.ACTION_BAR_ITEM_STYLE_SEND_ME, 0, //
                R.drawable.selector_appbar_btn_me_white, R.color.selector_color_black1_gray5);
        addTheme(normalThemes, ActionBarItemStyle.ACTION_BAR_ITEM_STYLE_GO_CONVERSATION_VIEW, 0,
                R.drawable.selector_appbar_btn_go_conversation_view,
                R.color.selector_color_black1_gray5);

        // White variants exist for only some styles, and getThemeByStyle falls back to
        // normalThemes for the rest. For example, SEARCH keeps its normal selector and color after
        // applyWhiteTheme.
        addTheme(whiteThemes, ActionBarItemStyle.ACTION_BAR_ITEM_STYLE_BACK, 0, //
                R.drawable.selector_appbar_btn_back_white, R.color.selector_color_white1_blue3);
        addTheme(whiteThemes, ActionBarItemStyle.ACTION_BAR_ITEM_STYLE_CLOSE, 0, //
                R.drawable.selector_appbar_btn_close_white, R.color.selector_color_white1_blue3);
        addTheme(whiteThemes, ActionBarItemStyle.ACTION_BAR_ITEM_STYLE_OK, 0, //
                R.drawable.selector_appbar_btn_confirm_white, R.color.selector_color_white1_blue3);
        addTheme(whiteThemes, ActionBarItemStyle.ACTION_BAR_ITEM_STYLE_MORE, 0, //
                R.drawable.selector_appbar_btn_option_white, R.color.selector_color_white1_blue3);
        addTheme(whiteThemes, ActionBarItemStyle.ACTION_BAR_ITEM_STYLE_SELECT_ALL, 0, //
                R.drawable.selector_appbar_btn_all_white, R.color.selector_color_white1_blue3);
        addTheme(whiteThemes, ActionBarItemStyle.ACTION_BAR_ITEM_STYLE_UN_SELECT_ALL, 0, //
                R.drawable.selector_appbar_btn_none_white, R.color.selector_color_white1_blue3);
        addTheme(whiteThemes, ActionBarItemStyle.ACTION_BAR_ITEM_STYLE_PROFILE, 0, //
                R.drawable.selector_appbar_btn_profile_white, R.color.selector_color_white1_blue3);
        addTheme(whiteThemes, ActionBarItemStyle.ACTION_BAR_ITEM_STYLE_MOBILE_ONLY, 0, //
                R.drawable.selector_contact_toggle_white, R.color.selector_color_white1_blue3);
        addTheme(whiteThemes, ActionBarItemStyle.ACTION_BAR_ITEM_STYLE_DELETE, 0, //
                R.drawable.selector_appbar_btn_delete_white, R.color.selector_color_white1_blue3);

        addTheme(whiteThemes, ActionBarItemStyle.ACTION_BAR_ITEM_STYLE_ADD, 0, //
                R.drawable.selector_appbar_btn_add_white, R.color.selector_color_white1_blue3);
    }

    private static void addTheme(final HashMap map, final ActionBarItemStyle type,
            final int titleRes, final int drawableRes, final int textColorRes) {
        // A duplicate style in the same map is rejected instead of overwritten, so each map keeps
        // one theme per style. The same style may still appear once in each of the two maps.
        if (map.containsKey(type)) {
            throw new RuntimeException(
                    "insertActionBarThemes(), " + "Already inserted type. type is " + type);
        } else {
            map.put(type, new ActionBarTheme(titleRes, drawableRes, textColorRes));
        }
    }

    // /////////////////////////////////////////////////////////////////////////
    // Item View
    // /////////////////////////////////////////////////////////////////////////

    // 지금까지 등록한 ActionBarTheme의 Drawable을 캐시해놓고 사용하기 위한 HashMap
    private final HashMap drawableCache = new HashMap();
    // 텍스트 버튼 패딩이 추가된 View 목록
    private final ArrayList paddedViews = new ArrayList();

    // 실제 뷰들이 들어 있는 Root ViewGroup
    ViewGroup rootView = null;
    // 타이틀 영역 레이아웃
    ViewGroup titleLayout = null;
    // 아이템 이벤트를 전달받는 리스너
    public ActionBarItemListener itemListener = null;
    // TActionbar의 타이틀, 서브 타이틀, 좌우 버튼이 있는 노말 컨테이너
    private ViewGroup normalContainer = null;
    // TActionbar의 타이틀 View
    OldEllipsisTextView titleView = null;
    // TActionbar의 서브 타이틀(타이틀 오른쪽)의 View
    private TextView subtitleHorizontalView = null;
    // TActionbar의 서브 타이틀(타이틀 하단)의 View
    private TextView subtitleView = null;
    // 타이틀 왼쪽 첫번째 아이콘의 View
    private ImageView titleIconView = null;
    // 타이틀 왼쪽 두번째 아이콘의 View
    ImageView titleIcon2View = null;
    // 타이틀 왼쪽 세번째 아이콘의 View
    ImageView titleIcon3View = null;
    // TActionbar의 타이틀 좌측 버튼
    TextView leftIconView = null;
    // TActionbar의 타이틀 우측 첫번째 버튼
    TextView rightFirstView = null;
    // TActionbar의 타이틀 우측 두번째 버튼
    TextView rightSecondView = null;
    // TActionbar의 타이틀 우측 More(...)버튼
    TextView rightMoreView = null;
    // 우측에 등록된 버튼의 스타일과 View 목록
    private ArrayList rightItems = null;
    // 설정 모드 여부
    private boolean settingMode = false;
    // TActionbar의 설정 모드 컨테이너
    private ViewGroup settingContainer = null;
    // TActionbar의 설정 모드 컨테이너의 타이틀
    private TextView settingTitleView = null;
    // TActionbar의 설정 모드 컨테이너의 서브 타이틀
    private TextView settingSubtitleView = null;
    // TActionbar의 설정 모드 컨테이너의 좌측 버튼
    private TextView settingLeftIconView = null;
    // TActionbar의 설정 모드 컨테이너의 타이틀 우측 첫번째 버튼
    TextView settingRightFirstView = null;
    // TActionbar의 설정 모드 컨테이너의 타이틀 우측 두번째 버튼
    TextView settingRightSecondView = null;
    // 설정 모드 컨테이너의 우측에 등록된 버튼의 스타일과 View 목록
    private ArrayList settingItems = null;
    // Base or White테마를 설정 applyWhiteTheme()실행 시 true->false로 변경
    // getThemeByStyle()에서 설정값으로 테마를 설정
    private boolean useBaseTheme = true;
    /**
     * Both listeners are built with this ActionBar. The throttled one is attached to every button
     * in initViews and kept by styleView for most styles; clickListener replaces it only for the
     * select-all, unselect-all, more and back styles.
     */
    private final ThrottledClickListener throttledClickListener =
            new StyleClickListener(this);
    private final View.OnClickListener clickListener = new BackClickListener(this);

    /**
     * ActionBar생성자
     *
     * @param container ActionBar가 위치하는 부모 ViewGroup
     */
    ActionBar(final ViewGroup container) {
        // This constructor skips the global layout listener that the two-argument constructor
        // registers.
        initViews(container, false);
    }

    /**
     * The byte argument is never read. It only selects this overload, which calls initViews with
     * waitOneCycle set so that a GlobalLayoutListener is registered on the title layout.
     */
    ActionBar(final ViewGroup container, byte reserved) {
        initViews(container, true);
    }

    /**
     * 생성자에서 실행되는 View들 레퍼런스 얻어오는 메소드
     *
     * @param container ActionBar가 위치하는 부모 ViewGroup
     */
    @SuppressLint("ClickableViewAccessibility")
    private void initViews(final ViewGroup container, final boolean waitOneCycle) {
        // Looks up every header view once and wires click listeners, so all later methods work on
        // these cached references. A container that already has children is rejected, which keeps
        // a second ActionBar from being inflated into the same parent.
        if (container != null && container.getChildCount() > 0) {
            throw new UnsupportedOperationException("This container already has a TActionbar");
        }

        // The layout is inflated with the container as root, using the container's context. The
        // result becomes rootView, which later id lookups such as the bottom line and the
        // background go through.
        rootView = (ViewGroup) LayoutInflaterProvider.getLayoutInflater(container.getContext())
                .inflate(R.layout.layout_action_bar, container);
        rootView.setOnTouchListener(new TouchListener(this));

        titleLayout = (ViewGroup) rootView.findViewById(R.id.layout_header_title);
        normalContainer = (ViewGroup) rootView.findViewById(R.id.container_header_normal);
        leftIconView = (TextView) rootView.findViewById(R.id.btn_header_left_icon);
        // The left and right slot views get the throttled listener here, before any style is
        // assigned. styleView then only needs to swap the listener for the styles that use
        // clickListener.
        leftIconView.setOnClickListener(throttledClickListener);

        titleView = (OldEllipsisTextView) rootView.findViewById(R.id.txt_header_title);
        subtitleHorizontalView
                = (TextView) rootView.findViewById(R.id.txt_header_subtitle_horizontal);
        titleIconView = (ImageView) rootView.findViewById(R.id.image_header_title_icon);
        titleIcon2View = (ImageView) rootView.findViewById(R.id.image_header_title_icon2);
        titleIcon3View = (ImageView) rootView.findViewById(R.id.image_header_title_icon3);
        subtitleView = (TextView) rootView.findViewById(R.id.txt_header_subtitle);

        rightFirstView = (TextView) rootView.findViewById(R.id.btn_header_right_extra_icon_first);
        rightFirstView.setOnClickListener(throttledClickListener);
        rightSecondView = (TextView) rootView.findViewById(R.id.btn_header_right_extra_icon_second);
        rightMoreView = (TextView) rootView.findViewById(R.id.btn_header_right_extra_more_icon);
        rightMoreView.setOnClickListener(throttledClickListener);
        rightSecondView.setOnClickListener(throttledClickListener);
        // Capacity 2 matches the two slots createItemView can hand out for each list.
        rightItems = new ArrayList(
                2);
        settingContainer = (ViewGroup) rootView.findViewById(R.id.container_header_setting);
        settingTitleView = (TextView) rootView.findViewById(R.id.txt_header_title_setting);
        settingSubtitleView = (TextView) rootView.findViewById(R.id.txt_header_subtitle_setting);
        // The setting-mode subtitle starts hidden, whatever visibility the layout gives it.
        settingSubtitleView.setVisibility(View.GONE);
        settingLeftIconView = (TextView) rootView.findViewById(R.id.btn_header_left_icon_setting_mode);
        settingLeftIconView.setOnClickListener(throttledClickListener);
        settingRightFirstView = (TextView) rootView.findViewById(R.id.btn_header_right_extra_icon_first_setting_mode);
        settingRightFirstView.setOnClickListener(throttledClickListener);
        settingRightSecondView = (TextView) rootView.findViewById(R.id.btn_header_right_extra_icon_second_setting_mode);
        settingRightSecondView.setOnClickListener(throttledClickListener);
        settingItems = new ArrayList(
                2);

        // ViewTreeObserver.addOnGlobalLayoutListener throws on an observer that is no longer
        // alive, so the listener is added only after isAlive() confirms it.
        if (waitOneCycle) {
            if (titleLayout.getViewTreeObserver().isAlive()) {
                titleLayout.getViewTreeObserver().addOnGlobalLayoutListener(
                        new GlobalLayoutListener(this));
            }
        }
    }

    // /////////////////////////////////////////////////////////////////////////
    // Public methods
    // /////////////////////////////////////////////////////////////////////////

    /**
     * 타이틀과 서브 타이틀의 색상을 흰색 테마로 변경함
     */
    public final void applyWhiteTheme() {
        // The flag is cleared first because every applyTheme call below goes through
        // getThemeByStyle, which reads it to prefer whiteThemes. No method here sets it back, so
        // items added later are also themed white where a white variant exists.
        useBaseTheme = false;

        ColorStateList whiteColorStateList = TApplication.getInstance().getResources()
                .getColorStateList(R.color.white_1);
        if (titleView != null) {
            titleView.setTextColor(whiteColorStateList);
        }
        if (subtitleView != null) {
            subtitleView.setTextColor(whiteColorStateList);
        }
        if (settingTitleView != null) {
            settingTitleView.setTextColor(whiteColorStateList);
        }
        if (settingSubtitleView != null) {
            settingSubtitleView.setTextColor(whiteColorStateList);
        }

        // Left views carry their style only as the tag set by styleView. A left button never
        // styled through applyLeftItem or refreshItem has no tag and is skipped.
        if (leftIconView != null && leftIconView.getTag() != null) {
            ActionBarItemStyle type = (ActionBarItemStyle) leftIconView.getTag();
            // 무조건 추가
            applyTheme(leftIconView, type);
        }
        if (settingLeftIconView != null && settingLeftIconView.getTag() != null) {
            ActionBarItemStyle type = (ActionBarItemStyle) settingLeftIconView.getTag();
            // 무조건 추가
            applyTheme(settingLeftIconView, type);
        }

        ActionItemView actionItem = null;

        // Every registered right and setting item is re-themed in place from its stored style. The
        // view keeps its slot, tag, id and listener.
        for (final ActionItemView aRightItems : (ArrayList<ActionItemView>) rightItems) {
            actionItem = aRightItems;
            if (actionItem != null && actionItem.style != null && actionItem.textView != null) {
                applyTheme(actionItem.textView, actionItem.style);
            }
        }

        for (final ActionItemView settingItem : (ArrayList<ActionItemView>) settingItems) {
            actionItem = settingItem;
            if (actionItem != null && actionItem.style != null && actionItem.textView != null) {
                applyTheme(actionItem.textView, actionItem.style);
            }
        }

        // The white theme also hides the header's bottom divider.
        setBottomLineVisibility(View.GONE);

    }

    /**
     * @param isSetting 세팅 모드 설정, 세팅모드에 해당 layout의 노출 여부를 결정함
     */
    public final void setSettingMode(boolean isSetting) {
        // Visibility changes only when the mode changes, so calling setSettingMode(false) on a new
        // ActionBar leaves both containers as the layout inflated them. INVISIBLE rather than GONE
        // keeps the hidden container's layout space.
        if (settingMode != isSetting) {
            settingMode = isSetting;
            if (settingMode) {
                normalContainer.setVisibility(View.INVISIBLE);
                settingContainer.setVisibility(View.VISIBLE);
            } else {
                normalContainer.setVisibility(View.VISIBLE);
                settingContainer.setVisibility(View.INVISIBLE);
            }
        }

    }

    /**
     * @param visibility ActionBar의 visibility
     */
    public final void setVisibility(int visibility) {
        rootView.setVisibility(visibility);
    }

    /**
     * TActionBar의 타이틀 지정 (null이면 변경하지 않음)
     *
     * @param primary 타이틀 텍스트 or Blank
     */
    public final void setTitle(final String primary) {
        // A null title is ignored and the current title kept, while an empty string still replaces
        // it. The text goes through setEllipsizedEndText on the title view.
        if (primary != null) {
            titleView.setEllipsizedEndText(primary);
        }
    }

    /**
     * 타이틀과 세컨더리 타이틀 지정
     *
     * @param title 타이틀
     */
    public final void setTitles(final String title, final String secondaryTitle) {
        // The secondary subtitle follows setSecondarySubtitle's rules. A null secondaryTitle hides
        // it, while a null title leaves the title unchanged.
        setTitle(title);
        setSecondarySubtitle(secondaryTitle);
    }

    /**
     * 타이틀과 색상을 지정한 서브 타이틀 설정 (둘 중 하나라도 비어 있으면 무시)
     */
    public final void setSubtitleWithColor(final String primaryTitle, final String subtitle,
            final int color) {

        // Both strings must be non-blank per TextValidator; otherwise nothing changes, not even
        // the color. Here the title is set with plain setText, not with setEllipsizedEndText as in
        // setTitle.
        if (TextValidator.isBlank(primaryTitle) || TextValidator.isBlank(subtitle)) {
            return;
        }

        titleView.setText(primaryTitle);
        subtitleHorizontalView.setText(subtitle);
        subtitleHorizontalView.setTextColor(color);
        subtitleHorizontalView
                .setVisibility(View.VISIBLE);

    }

    public final void setSubtitle(final String subtitle) {
        // Unlike setTitle, there is no null check here, and the horizontal subtitle is always made
        // visible.
        subtitleHorizontalView.setText(subtitle);
        subtitleHorizontalView
                .setVisibility(View.VISIBLE);
    }

    public final void setSubtitleVisibility(int visible) {
        subtitleHorizontalView.setVisibility(visible);
    }

    /**
     * 세컨더리 타이틀 지정(파라미터가 널일 경우 세컨더리 타이틀이 GONE처리됨)
     *
     * @param string 서컨드 타이틀 텍스트 or Blank
     */
    public final void setSecondarySubtitle(final String string) {
        // Null is the only value that hides the view; an empty string still shows an empty
        // subtitle.
        if (string != null) {
            subtitleView.setText(string);
            subtitleView.setVisibility(View.VISIBLE);
        } else {
            subtitleView.setVisibility(View.GONE);
        }
    }

    /**
     * 타이틀 서브 아이콘 지정 (0 이하이면 변경하지 않음)
     *
     * @param titleIcon 아이콘 res id
     */
    public final void setTitleIcon(int titleIcon) {
        // A non-positive id is ignored rather than hiding the icon; hideTitleIcon is the way to
        // hide it. requestLayout follows because the icon's width changes how much room is left
        // for the title, which updateMaxTitleWidth measures.
        if (titleIcon > 0) {
            titleIconView.setVisibility(View.VISIBLE);
            titleIconView.setImageResource(titleIcon);
            rootView.requestLayout();
        }
    }

    /**
     * 타이틀 서브 아이콘 숨김
     */
    public final void hideTitleIcon() {
        titleIconView.setVisibility(View.GONE);
    }

    /**
     * 설정 모드 타이틀 지정
     *
     * @param title 설정 모드 타이틀
     */
    public final void setSettingTitle(String title) {
        // Null leaves the setting-mode title unchanged.
        if (title != null) {
            settingTitleView.setText(title);
        }
    }

    public final void setSecondarySubtitleVisibility(int visible) {
        if (subtitleView != null) {
            subtitleView.setVisibility(visible);
        }
    }

    public final void hideSettingSubtitle() {
        if (settingSubtitleView != null) {
            settingSubtitleView.setVisibility(View.GONE);
        }
    }

    public final View getItemView(ActionBarItemStyle type) {
        // Only rightItems is searched, so a style registered in setting mode or applied to a left
        // view returns null here.
        ActionItemView foundItem = findItem(rightItems, type);
        return (foundItem != null ? foundItem.textView : null);
    }

    public final void refreshItem(ActionBarItemStyle type) {
        // Applies the style to the left button of the normal container and then to that of the
        // setting container.
        applyLeftItem(type, false);
        applyLeftItem(type, true);
    }

    public final void applyLeftItem(ActionBarItemStyle style, boolean isInSettingMode) {
        // Left views are not stored in rightItems or settingItems, so setItemEnabled,
        // setItemSelected and removeAllItems never reach them. applyWhiteTheme finds them through
        // the tag styleView sets.
        if (isInSettingMode) {
            if (settingLeftIconView != null) {
                styleView(settingLeftIconView, style);
            }
        } else {
            if (leftIconView != null) {
                styleView(leftIconView, style);
            }
        }
    }

    /**
     * 우측 아이템 버튼 추가 - 더 이상 넣을 자리가 없으면 추가 안됨
     *
     * @param style 아이템 버튼 종류
     */
    public final void addRightItem(ActionBarItemStyle style) {
        // createItemView registers the style and returns the slot view. It returns null when both
        // right slots are taken, and then this call does nothing.
        TextView itemView = createItemView(style, false);

        if (itemView != null) {
            styleView(itemView, style);
        }
    }

    public final void applyItem(ActionBarItemStyle style, boolean isInSettingMode) {
        // Works like addRightItem, but isInSettingMode selects the setting container's two slots
        // instead of the normal right slots.
        TextView itemView = createItemView(style, isInSettingMode);
        if (itemView != null) {
            styleView(itemView, style);
        }
    }

    /**
     * 설정 모드 아이템 삭제 - 삭제 후 View.INVISIBLE로 변경됨
     *
     * @param style 아이템 버튼 종류
     */
    public final void removeSettingItem(ActionBarItemStyle style) {
        TextView deletingView = null;

        // Only the first entry with the style is removed. The loop breaks right after List.remove,
        // because continuing a for-each over a list that was just modified would throw
        // ConcurrentModificationException.
        for (ActionItemView actionItem : (ArrayList<ActionItemView>) settingItems) {
            if (actionItem != null) {
                if (actionItem.style == style) {
                    // 삭제 대상 확인
                    settingItems.remove(actionItem);
                    deletingView = actionItem.textView;
                    break;
                }
            }
        }

        // 삭제 대상 처리
        if (deletingView != null) {
            // INVISIBLE keeps the slot's space, and the view keeps its tag, id, listener and
            // background. Only its registration is dropped, so createItemView can hand the slot
            // out again.
            deletingView.setVisibility(View.INVISIBLE);

            ActionBarTheme actionBarTheme = getThemeByStyle(style);

            // 삭제중인 View가 텍스트 버튼인 경우 추가했던 패딩을 되돌림
            if (paddedViews.remove(deletingView)) {
                // Undoes the padding applyTheme added to a text button. For example, a view with
                // left padding 12 and a header_text_button_padding_horizontal of 8 is padded to 20
                // when styled and goes back to 12 here. Top and bottom padding end at 0 either
                // way.
                int hPadding = TApplication.getInstance().getResources()
                        .getDimensionPixelSize(R.dimen.header_text_button_padding_horizontal);

                deletingView.setPadding(deletingView.getPaddingLeft() - hPadding, 0,
                        deletingView.getPaddingRight() - hPadding, 0);
            }
        }
    }

    /**
     * 우측 첫번째 버튼의 스타일 변경
     */
    public final void replaceFirstItem(ActionBarItemStyle toReplaceStyle) {
        ActionItemView actionItem = null;
        try {
            // Index 0 is whichever item was added first, which may be rightMoreView if MORE or
            // MODIFY came first. An empty list throws IndexOutOfBoundsException, which is caught
            // so the call does nothing.
            actionItem = (ActionItemView) rightItems.get(0);
        } catch (IndexOutOfBoundsException ignored) {

        }

        if (actionItem != null && actionItem.textView != null) {
            // The slot stays the same, but styleView re-themes it, resets its tag and id to the
            // new style and may switch its click listener. The stored style is updated so that
            // later lookups by the new style find it.
            styleView(actionItem.textView, toReplaceStyle);
            actionItem.style = toReplaceStyle;
        }
    }

    /**
     * 버튼 가시성 설정
     *
     * @param style 아이템 버튼 종류
     * @param visibility 버튼의 가시성 설정
     */
    public final void setItemVisibility(ActionBarItemStyle style, int visibility) {
        // Searches rightItems only; setting items are not affected.
        ActionItemView foundItem = findItem(rightItems, style);
        if (foundItem != null && foundItem.textView != null) {
            foundItem.textView.setVisibility(visibility);
        }
    }

    /**
     * 버튼 활성화 여부 설정
     *
     * @param style 아이템 버튼 종류
     * @param isMove 버튼 활성화 여부
     */
    public final void setItemEnabled(ActionBarItemStyle style, boolean isMove) {
        // Both the normal and the setting lists are searched, so a style registered in each has
        // both views changed. Within one list, only the first match changes.
        ActionItemView foundItem = findItem(rightItems, style);
        if (foundItem != null && foundItem.textView != null) {
            foundItem.textView.setEnabled(isMove);
        }

        foundItem = findItem(settingItems, style);
        if (foundItem != null && foundItem.textView != null) {
            foundItem.textView.setEnabled(isMove);
        }
    }

    /**
     * 버튼 선택 설정
     *
     * @param style 아이템 버튼 종류
     * @param enabled 버튼의 선택 여부 지정
     */
    public final void setItemSelected(ActionBarItemStyle style, boolean enabled) {
        // Uses the same two-list search as setItemEnabled, applied to the selected state.
        ActionItemView foundItem = findItem(rightItems, style);
        if (foundItem != null && foundItem.textView != null) {
            foundItem.textView.setSelected(enabled);
        }

        foundItem = findItem(settingItems, style);
        if (foundItem != null && foundItem.textView != null) {
            foundItem.textView.setSelected(enabled);
        }
    }

    /**
     * 버튼 선택 여부 판별
     *
     * @return 버튼 선택 여부
     */
    public final boolean isItemSelected(ActionBarItemStyle style) {
        // Reads rightItems only. Returns false when the style is not registered there or its view
        // is null.
        ActionItemView foundItem = findItem(rightItems, style);
        return (foundItem != null && foundItem.textView != null && foundItem.textView.isSelected());
    }

    /**
     * 모든 버튼의 활성화 여부 설정
     */
    public final void setAllItemsEnabled(boolean enable) {

        // Covers all registered right and setting items, but not the left buttons, which are never
        // stored in these lists.
        for (final ActionItemView aRightItems : (ArrayList<ActionItemView>) rightItems) {
            if (aRightItems != null && aRightItems.textView != null) {
                aRightItems.textView.setEnabled(enable);
            }
        }

        for (final ActionItemView settingItem : (ArrayList<ActionItemView>) settingItems) {
            if (settingItem != null && settingItem.textView != null) {
                settingItem.textView.setEnabled(enable);
            }
        }

    }

    /**
     * ActionBar의 구분선 색상 설정
     *
     * @param color 구분선 색상
     */
    public final void setBottomLineColor(int color) {
        // The divider and background views are looked up by id on each call instead of being
        // cached.
        View view =  rootView.findViewById(R.id.header_bottom_line);
        view.setBackgroundColor(color);
    }

    /**
     * ActionBar의 구분선 VISIBLE, GONE 처리하는 메소드
     *
     * @param visibility 가시성
     */
    public final void setBottomLineVisibility(int visibility) {
        rootView.findViewById(R.id.header_bottom_line).setVisibility(visibility);
    }

    /**
     * ActionBar의 배경 색상 설정
     *
     * @param color 배경색
     */
    public final void setBackgroundColor(int color) {
        rootView.findViewById(R.id.headerview_container).setBackgroundColor(color);
    }

    // /////////////////////////////////////////////////////////////////////////
    // Private methods
    // /////////////////////////////////////////////////////////////////////////

    /**
     * 우측 버튼 자리 할당
     *
     * @param style 버튼 타입
     * @return 버튼 View, 남은 자리가 없으면 null
     */
    private TextView createItemView(ActionBarItemStyle style, boolean isInSettingMode) {
        // Assigns a slot to the style and records the pair. Returns null without registering
        // anything when the mode's slots are full.
        TextView itemView = null;

        if (isInSettingMode) {
            // Setting mode has two slots. A new item takes the slot not held by the registered
            // item. A third request returns null without registering the style.
            switch (settingItems.size()) {
                case 0:
                    settingItems.add(new ActionItemView(style, settingRightFirstView));
                    itemView = settingRightFirstView;
                    break;
                case 1:
                    itemView = ((ActionItemView) settingItems.get(0)).textView == settingRightSecondView
                            ? settingRightFirstView : settingRightSecondView;
                    settingItems.add(new ActionItemView(style, itemView));
                    break;
                default:
                    break;
            }
        } else {
            // Normal mode allows two registrations. MORE and MODIFY take rightMoreView whenever a
            // slot is free; other styles take rightFirstView when the list is empty and
            // rightSecondView when it holds one item. Example: adding SEARCH then MORE uses
            // rightFirstView and rightMoreView and leaves rightSecondView as it was; a third add
            // returns null.
            switch (rightItems.size()) {
                case 0:
                    if (style == ActionBarItemStyle.ACTION_BAR_ITEM_STYLE_MORE
                            || style == ActionBarItemStyle.ACTION_BAR_ITEM_STYLE_MODIFY) {
                        rightItems.add(new ActionItemView(style, rightMoreView));
                        itemView = rightMoreView;
                    } else {
                        rightItems.add(new ActionItemView(style, rightFirstView));
                        itemView = rightFirstView;
                    }
                    break;
                case 1:
                    if (style == ActionBarItemStyle.ACTION_BAR_ITEM_STYLE_MORE
                            || style == ActionBarItemStyle.ACTION_BAR_ITEM_STYLE_MODIFY) {
                        rightItems.add(new ActionItemView(style, rightMoreView));
                        itemView = rightMoreView;
                    } else {
                        rightItems.add(new ActionItemView(style, rightSecondView));
                        itemView = rightSecondView;
                    }
                    break;
                default:
                    break;
            }
        }

        return itemView;
    }

    /**
     * 첫번째 버튼 레퍼런스 반환
     *
     * @return 첫 번째 버튼 레퍼런스
     */
    final TextView getFirstItemView() {
        ActionItemView actionItem = null;
        try {
            // Same lookup as replaceFirstItem: the view of the first-registered right item, or
            // null when no right item is registered.
            actionItem = (ActionItemView) rightItems.get(0);
        } catch (final IndexOutOfBoundsException ignored) {
        }
        return (actionItem != null ? actionItem.textView :
                null);
    }

    /**
     * 버튼 스타일 지정
     *
     * @param view 스타일을 지정할 버튼 레퍼런스
     * @param type 버튼의 타입
     */
    private void styleView(final TextView view, final ActionBarItemStyle type) {
        // Null views are skipped. The tag lets applyWhiteTheme recover the style later, and the
        // view id becomes the style's ordinal, so the id changes whenever the view is restyled.
        if (view != null) {
            view.setVisibility(View.VISIBLE);
            view.setTag(type);
            applyTheme(view, type);

            // 버튼 아이디 지정
            view.setId(type.ordinal());
            // These four styles get clickListener and every other style gets the throttled
            // listener. The throttled listener also replaces clickListener when a view is restyled
            // to another style.
            if (type == ActionBarItemStyle.ACTION_BAR_ITEM_STYLE_UN_SELECT_ALL
                    || type == ActionBarItemStyle.ACTION_BAR_ITEM_STYLE_SELECT_ALL
                    || type == ActionBarItemStyle.ACTION_BAR_ITEM_STYLE_MORE
                    || type == ActionBarItemStyle.ACTION_BAR_ITEM_STYLE_BACK) {
                view.setOnClickListener(clickListener);
            } else {
                view.setOnClickListener(throttledClickListener);
            }
        }
    }

    /**
     * 버튼 테마 유형 지정 whiteTheme or baseTheme
     *
     * @param style 버튼 스타일
     */
    private ActionBarTheme getThemeByStyle(final ActionBarItemStyle style) {
        ActionBarTheme theme = null;

        // White mode checks whiteThemes first and falls back to normalThemes when the style has no
        // white entry. Example: in white mode, BACK resolves to the white back selector and SEARCH
        // to the normal search selector.
        if (!useBaseTheme) {
            theme = (ActionBarTheme) whiteThemes.get(style);
        }

        if (theme == null) {
            theme = (ActionBarTheme) normalThemes.get(style);
        }

        // theme를 찾지 못하는 경우는 등록되지 않은 style이므로 NPE를 던진다.
        if (theme == null) {
            throw new NullPointerException("getThemeModelByBarItem(), "
                    + "Failed to find theme item. type is " + style);
        }

        return theme;
    }

    /**
     * 인자로 받은 View에 테마 적용
     *
     * @param view 테마를 적용할 View
     * @param style 버튼 스타일
     */
    private void applyTheme(final TextView view, final ActionBarItemStyle style) {

        // 테마 아이템 얻기
        final ActionBarTheme theme = getThemeByStyle(style);

        // 버튼 타입에 맞춰 타이틀 세팅
        if (view != null && theme != null) {
            // A resource id of 0 in the theme means the attribute is not set. Text, color and
            // drawable are each applied only for a positive id; otherwise the view keeps its
            // current value.
            if (theme.textResId > 0) {
                view.setText(theme.textResId);
            }

            // 텍스트 컬러 세팅
            if (theme.textColorResId > 0) {
                view.setTextColor(TApplication.getInstance().getResources()
                        .getColorStateList(theme.textColorResId));
            }

            if (theme.drawableResId > 0) {

                // 리소스 id별 Drawable을 WeakReference로 캐시하여 재사용한다.
                Drawable backgroundDrawable = null;

                // The cache is keyed on the drawable resource id, so styles sharing a selector,
                // such as MORE and MODIFY, share one entry.
                WeakReference<Drawable> drawableRef = (WeakReference<Drawable>) drawableCache
                        .get(theme.drawableResId);
                if (drawableRef != null) {
                    backgroundDrawable = drawableRef.get();
                }

                // 캐시에 없거나 GC로 해제된 경우 새로 로드한다.
                if (backgroundDrawable == null) {
                    Context tApplicationContext = TApplication.getInstance()
                            .getApplicationContext();

                    // Lollipop 이상에서는 테마를 지정하여 로드
                    if (AppUtils.isLollipopOrLater()) {
                        // Resources.getDrawable(int, Theme) exists only from API 21, so it is
                        // called only when AppUtils.isLollipopOrLater() is true.
                        backgroundDrawable =
                                tApplicationContext.getResources()
                                        .getDrawable(theme.drawableResId, tApplicationContext.getTheme());
                    } else {
                        backgroundDrawable =
                                tApplicationContext.getResources()
                                        .getDrawable(theme.drawableResId);
                    }

                    if (backgroundDrawable != null) {
                        drawableCache.put(theme.drawableResId,
                                new WeakReference<>(
                                        backgroundDrawable));
                    }
                }

                if (backgroundDrawable != null && backgroundDrawable.getConstantState() != null) {
                    // newDrawable gives each view its own Drawable sharing the cached one's
                    // constant state, so pressed or selected state on one button does not show on
                    // another. The cached instance is then attached to no view and may be
                    // collected, in which case the next call reloads it.
                    backgroundDrawable = backgroundDrawable.getConstantState().newDrawable();
                }

                if (backgroundDrawable != null) {
                    // View.setBackground exists from API 16; setBackgroundDrawable is the older
                    // equivalent.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        view.setBackground(backgroundDrawable);
                    } else {
                        view.setBackgroundDrawable(backgroundDrawable);
                    }
                }
            }

            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            if (params != null) {
                Resources res = view.getResources();
                // 토글 버튼 크기 지정
                if (style == ActionBarItemStyle.ACTION_BAR_ITEM_STYLE_MOBILE_ONLY
                        || style == ActionBarItemStyle.ACTION_BAR_ITEM_STYLE_ALARM_TOGGLE
                        || style == ActionBarItemStyle.ACTION_BAR_ITEM_STYLE_ONOFF_TOGGLE) {
                    // The three toggle styles get a fixed toggle width and height from dimens and
                    // no right margin.
                    params.width = res
                            .getDimensionPixelSize(R.dimen.header_contact_toggle_button_width);
                    params.height = res
                            .getDimensionPixelSize(R.dimen.header_contact_toggle_button_height);
                    params.rightMargin = 0;
                    view.setLayoutParams(params);
                } else {
                    // Only a style with both a text and a background drawable counts as a text
                    // button. It gets WRAP_CONTENT sizing, a right margin and extra horizontal
                    // padding. removeSettingItem subtracts this same padding for views recorded in
                    // paddedViews, so the two must use the same dimension.
                    if (theme.textResId > 0 && theme.drawableResId > 0) {
                        // 버튼 너비 부터 결정
                        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;

                        // DELETE_TEXT is the only text button with no right margin; the others get
                        // header_text_button_right_margin.
                        if (style == ActionBarItemStyle.ACTION_BAR_ITEM_STYLE_DELETE_TEXT) {
                            params.rightMargin = 0;
                        } else {
                            params.rightMargin = res.getDimensionPixelSize(
                                    R.dimen.header_text_button_right_margin);
                        }

                        int hPadding = res.getDimensionPixelSize(
                                R.dimen.header_text_button_padding_horizontal);

                        // Padding is added to whatever padding the view already has, not set to a
                        // fixed value. It is added only once per view until the view is removed.
                        if (!paddedViews.contains(view)) {
                            // A second applyTheme on the same view, such as the one from
                            // applyWhiteTheme, finds the view in paddedViews and leaves its
                            // padding alone. A left padding of 12 therefore stays 20 instead of
                            // growing to 28.
                            view.setPadding(view.getPaddingLeft() + hPadding, 0,
                                    view.getPaddingRight() + hPadding, 0);
                            paddedViews.add(view);
                        }
                    }
                }
            }
        }
    }

    /**
     * 버튼 타입(type)으로 버튼 찾기
     *
     * @param items 버튼레이아웃의 버튼 레퍼런스 리스트
     * @param type 버튼의 타입
     * @return 버튼 레퍼런스
     */
    private static ActionItemView findItem(final ArrayList items,
            final ActionBarItemStyle type) {
        // Returns the first entry whose style matches by identity, skipping null entries. Returns
        // null when TextValidator reports the list empty, when type is null, or when nothing
        // matches.
        if (!TextValidator.isEmpty(items) && type != null) {
            Iterator iterator = items.iterator();
            while (iterator.hasNext()) {
                ActionItemView actionItem = (ActionItemView) iterator.next();
                if (actionItem != null && actionItem.style == type) {
                    return actionItem;
                }
            }
        }
        return null;
    }

    // 타이틀 아이콘들의 폭을 제외하고 타이틀 레이아웃의 영역에 맞춰 타이틀 최대 폭을 재설정한다.
    public final void updateMaxTitleWidth() {
        // The width is 0 before the first layout pass, and then the title's max width is left as
        // it was.
        int layoutWidth = titleLayout.getWidth();

        if (layoutWidth > 0) {
            int iconTotalWidth = 0;
            if (titleIconView.getVisibility() == View.VISIBLE
                    && titleIconView.getDrawable() != null) {
                // Each visible icon with a drawable costs its intrinsic width plus a gap from
                // AppUtils.dpToPx: 6 for the first icon and 5 for the others. Example: a 300 px
                // layout with only the first icon showing a 24 px drawable, and dpToPx(6.0f)
                // giving 18, leaves a max title width of 300 - 42 = 258.
                iconTotalWidth +=
                        AppUtils.dpToPx(
                                6.0f
                        ) + titleIconView.getDrawable().getIntrinsicWidth();
            }
            if (titleIcon2View.getVisibility() == View.VISIBLE
                    && titleIcon2View.getDrawable() != null) {
                iconTotalWidth +=
                        AppUtils.dpToPx(5.0f)
                                + titleIcon2View.getDrawable().getIntrinsicWidth();
            }

            if (titleIcon3View.getVisibility() == View.VISIBLE
                    && titleIcon3View.getDrawable() != null) {
                iconTotalWidth +=
                        AppUtils.dpToPx(5.0f)
                                + titleIcon3View.getDrawable().getIntrinsicWidth();
            }
            int maxWidthForEdittext =
                    layoutWidth - iconTotalWidth;
            titleView.setMaxWidth(maxWidthForEdittext);
        }
    }

    public final void showQuickMenu(QuickMenu quickMenu) {
        if (rootView != null && quickMenu != null) {
            // AppUtils.hideSoftInputWithResult runs on rootView before the quick menu is shown
            // with rootView as its argument. Nothing happens if either is null.
            AppUtils.hideSoftInputWithResult(rootView);
            quickMenu.show(rootView);
        }
    }

    /**
     * 우측 버튼과 설정 모드 버튼을 모두 삭제 (addRightItem/applyItem으로 다시 채울 수 있음)
     */
    public final void removeAllItems() {
        // A copy of settingItems is iterated because removeSettingItem removes entries from the
        // live list. Setting items end INVISIBLE, as removeSettingItem leaves them, while the
        // right items below are set GONE.
        for (final ActionItemView item : new ArrayList<ActionItemView>(settingItems)) {
            removeSettingItem(item.style);
        }
        // Right items are hidden and have text-button padding undone as in removeSettingItem. The
        // list is cleared only after the loop, since removing during the for-each would throw.
        // Left buttons are not touched.
        for (final ActionItemView item : (ArrayList<ActionItemView>) rightItems) {
            if (item != null && item.textView != null) {
                item.textView.setVisibility(View.GONE);
                ActionBarTheme theme = getThemeByStyle(item.style);
                // 텍스트 버튼에 추가했던 패딩을 되돌림
                if (paddedViews.remove(item.textView)) {
                    int hPadding = item.textView.getResources()
                            .getDimensionPixelSize(R.dimen.header_text_button_padding_horizontal);
                    item.textView.setPadding(item.textView.getPaddingLeft() - hPadding, 0,
                            item.textView.getPaddingRight() - hPadding, 0);
                }
            }
        }
        rightItems.clear();
    }

    /**
     * 등록된 우측 버튼 전체의 가시성 설정
     */
    public final void setRightItemVisibility(int visibility) {
        // Only registered right items change; unused slots, left buttons and setting items keep
        // their visibility.
        for (final ActionItemView item : (ArrayList<ActionItemView>) rightItems) {
            if (item != null && item.textView != null) {
                item.textView.setVisibility(visibility);
            }
        }
    }

    public final void setTitleColor(int color) {
        // Only the main title's color changes; the subtitles keep theirs.
        titleView.setTextColor(color);
    }

    public final void setTitleClickable(boolean clickable) {
        // Only the title layout's clickable flag changes; no click listener is attached here.
        titleLayout.setClickable(clickable);
    }

}
