package android.databinding;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class DataBindingLayoutsTest {

    // Each layout the mapper names, with the binding class its users cast to.
    private static final String[][] BINDINGS = {
            {"ac_album_list", "com.zenmerex.PhotoX.databinding.AcAlbumListBinding"},
            {"ac_change_header_new", "com.zenmerex.PhotoX.databinding.HomeBinding"},
            {"ac_desc_and_guide_drift", "com.business.drifting_bottle.databinding.PermissionGuideBinding"},
            {"ac_edit_user_sign", "com.business.user.databinding.EditTextWithIndicatorBinding"},
            {"ac_group_list", "com.zenmerex.PhotoX.databinding.BaseBarFrameBinding"},
            {"ac_history_rec", "com.business.drifting_bottle.databinding.BottleListBinding"},
            {"ac_hot_topic", "com.zenmerex.PhotoX.databinding.BottleListBinding"},
            {"ac_hot_topic_detail", "com.zenmerex.PhotoX.databinding.PickPhotoBinding"},
            {"ac_leave_msg", "com.business.drifting_bottle.databinding.UserChatBinding"},
            {"ac_login_meet_star_desc", "com.zenmerex.PhotoX.databinding.UniverseIntroBinding"},
            {"ac_main_permission", "com.zenmerex.PhotoX.databinding.PermissionGuideBinding"},
            {"ac_match_score_detail", "com.business.drifting_bottle.databinding.SignalBottleBinding"},
            {"ac_nearby_people", "com.zenmerex.PhotoX.databinding.NearbyBinding"},
            {"ac_other_info", "com.zenmerex.PhotoX.databinding.PersonDetailBinding"},
            {"ac_other_matched_all_signals", "com.zenmerex.PhotoX.databinding.ListWithBarBinding"},
            {"ac_people_may_know", "com.business.chat.databinding.ChatBarBinding"},
            {"ac_personal_card", "com.zenmerex.PhotoX.databinding.ShareCardBinding2"},
            {"ac_pick_img_extra_signal", "com.zenmerex.PhotoX.databinding.RecyclerWithBarBinding"},
            {"ac_report_user", "com.zenmerex.PhotoX.databinding.ReportBinding"},
            {"ac_scan_found_new_persons", "com.zenmerex.PhotoX.databinding.ScanResultBinding"},
            {"ac_scan_privacy_detail", "com.zenmerex.PhotoX.databinding.ScanningBinding2"},
            {"ac_scan_save_time", "com.zenmerex.PhotoX.databinding.SaveTimeBinding"},
            {"ac_stoty_filter", "com.zenmerex.PhotoX.databinding.BarRecyclerBinding"},
            {"ac_stranger_hi", "com.business.chat.databinding.TitleBarRecyclerBinding"},
            {"ac_universe_group", "com.business.drifting_bottle.databinding.UniverseBinding"},
            {"ac_visitors", "com.zenmerex.PhotoX.databinding.SignalHintBinding"},
            {"activity_bottle_preference", "com.business.drifting_bottle.databinding.MatchSettingsBinding"},
            {"activity_change_head_list", "com.zenmerex.PhotoX.databinding.PhotosBinding"},
            {"activity_choose_photos", "com.zenmerex.PhotoX.databinding.TabLayoutBinding"},
            {"activity_debug", "com.business.user.databinding.UidSearchBinding"},
            {"activity_downloading_layout", "com.zenmerex.PhotoX.databinding.WhiteBarRecyclerBinding2"},
            {"activity_energy_des", "com.zenmerex.PhotoX.databinding.SubTitleButtonBinding"},
            {"activity_energy_leaderboard", "com.zenmerex.PhotoX.databinding.BarRootRecyclerBinding"},
            {"activity_friends", "com.zenmerex.PhotoX.databinding.FragmentBarBinding"},
            {"activity_him_pics", "com.zenmerex.PhotoX.databinding.PhotosBinding"},
            {"activity_im_detail", "com.business.chat.databinding.ChatActivityBinding"},
            {"activity_im_test", "com.business.chat.databinding.FragmentChatBinding"},
            {"activity_image_browser", "com.zenmerex.PhotoX.databinding.SliderHelpBinding"},
            {"activity_interest_guide", "com.zenmerex.PhotoX.databinding.RecyclerSureBinding"},
            {"activity_intimacy_introduction", "com.business.user.databinding.BaseBarWhiteBinding"},
            {"activity_likeness", "com.zenmerex.PhotoX.databinding.SharePosterBinding"},
            {"activity_memory_photo_detail", "com.zenmerex.PhotoX.databinding.HomeAlbumBinding"},
            {"activity_memory_progress", "com.zenmerex.PhotoX.databinding.ProgressAnimBinding"},
            {"activity_memory_result", "com.zenmerex.PhotoX.databinding.RetrospectBinding"},
            {"activity_memory_result_new", "com.zenmerex.PhotoX.databinding.ProgressShareBinding"},
            {"activity_memory_share", "com.zenmerex.PhotoX.databinding.ShareCardBinding"},
            {"activity_my_photos", "com.zenmerex.PhotoX.databinding.HomePhotosBinding"},
            {"activity_my_signal", "com.business.drifting_bottle.databinding.EmptyListBinding"},
            {"activity_people_detail", "com.zenmerex.PhotoX.databinding.PhotoOperateBinding"},
            {"activity_person_new_photos", "com.zenmerex.PhotoX.databinding.RecommendBinding"},
            {"activity_profile_edit", "com.business.user.databinding.ProfileEditBinding"},
            {"activity_receive_list", "com.zenmerex.PhotoX.databinding.WhiteBarRecyclerBinding"},
            {"activity_receive_photos", "com.zenmerex.PhotoX.databinding.TabViewPagerBinding"},
            {"activity_scan_finding", "com.zenmerex.PhotoX.databinding.FaceScanBinding"},
            {"activity_select_photo", "com.zenmerex.PhotoX.databinding.SignalPointBinding"},
            {"activity_setting", "com.zenmerex.PhotoX.databinding.SettingsBinding"},
            {"activity_shake", "com.business.drifting_bottle.databinding.ClipUniverseBinding"},
            {"activity_share_to_wx", "com.zenmerex.PhotoX.databinding.InfoBinding"},
            {"activity_signal_comment", "com.business.drifting_bottle.databinding.LeaveMessageBinding"},
            {"activity_signal_detail", "com.business.drifting_bottle.databinding.ExploreStarBinding"},
            {"activity_signal_match", "com.business.drifting_bottle.databinding.SignalBinding"},
            {"activity_signal_send", "com.business.drifting_bottle.databinding.ChildRootBinding"},
            {"activity_story_edit", "com.zenmerex.PhotoX.databinding.StickyChoosePhotoBinding"},
            {"activity_story_timeline", "com.zenmerex.PhotoX.databinding.OperatePhotoBinding"},
            {"activity_txt_photos", "com.zenmerex.PhotoX.databinding.ChoosePhotoBinding"},
            {"activity_universe", "com.zenmerex.PhotoX.databinding.EnergyUniverseBinding"},
            {"activity_unlimited_photos", "com.business.drifting_bottle.databinding.ConfirmListBinding"},
            {"album_head_layout", "com.zenmerex.PhotoX.databinding.AlbumHeaderBinding"},
            {"base_bar", "com.zenmerex.PhotoX.databinding.BaseBarBinding"},
            {"base_bar_bottle", "com.business.drifting_bottle.databinding.TitleBarBinding"},
            {"base_bar_user", "com.business.user.databinding.TitleBarBinding"},
            {"base_bar_white", "com.business.user.databinding.TitleBarSecondaryBinding"},
            {"dialog_complete_profile", "com.business.user.databinding.CompleteProfileBinding"},
            {"dialog_hot_op_img", "com.zenmerex.PhotoX.databinding.AuthStatusBinding"},
            {"dialog_other_rank", "com.zenmerex.PhotoX.databinding.SimilarBinding"},
            {"dialog_simple_tips", "com.component.ui.databinding.ConfirmDialogBinding"},
            {"frag_ch_new_list", "com.zenmerex.PhotoX.databinding.ScanningBinding"},
            {"fragment_album_list", "com.zenmerex.PhotoX.databinding.PermissionBinding"},
            {"fragment_choose_photos", "com.zenmerex.PhotoX.databinding.ChoosePhotoBinding2"},
            {"fragment_feed_tab", "com.business.drifting_bottle.databinding.BottleListBinding2"},
            {"fragment_home_photo_new", "com.zenmerex.PhotoX.databinding.CameraContainerBinding"},
            {"fragment_im", "com.business.chat.databinding.RecyclerImBinding"},
            {"fragment_im_friend", "com.zenmerex.PhotoX.databinding.ImFriendInviteBinding"},
            {"fragment_imessage", "com.zenmerex.PhotoX.databinding.ImTabBinding"},
            {"fragment_photo_time_line", "com.zenmerex.PhotoX.databinding.PhotoListBinding"},
            {"fragment_universe", "com.business.drifting_bottle.databinding.SimpleFrameBinding"},
            {"im_item_type_empty", "com.business.chat.databinding.RelativeRootBinding"},
            {"item_ch_empty_model", "com.zenmerex.PhotoX.databinding.ScanBinding"},
            {"item_detail_signal_news_header", "com.business.drifting_bottle.databinding.SignalDetailBinding"},
            {"item_feed_signal_match", "com.business.drifting_bottle.databinding.CommentItemBinding"},
            {"item_feedtab", "com.business.drifting_bottle.databinding.BubbleCommentBinding"},
            {"item_feedtab_empty", "com.business.drifting_bottle.databinding.FrameRootBinding"},
            {"item_feedtab_info_head", "com.business.drifting_bottle.databinding.PoolMatchBinding"},
            {"item_feedtab_mes_head", "com.business.drifting_bottle.databinding.SignalInfoBinding"},
            {"item_fragment_im_friend", "com.zenmerex.PhotoX.databinding.FriendItemBinding"},
            {"item_history_rec", "com.business.drifting_bottle.databinding.ItemMatchUserBinding"},
            {"item_hot_img_model", "com.zenmerex.PhotoX.databinding.DisplayItemBinding"},
            {"item_im_group_cover", "com.business.chat.databinding.GroupCoverBinding"},
            {"item_im_group_cover_small", "com.business.chat.databinding.GroupCoverGridBinding"},
            {"item_im_people_may_know", "com.business.chat.databinding.IntimacyBinding"},
            {"item_im_signal_comment_other", "com.business.chat.databinding.BottleMessageBinding"},
            {"item_im_signal_comment_self", "com.business.chat.databinding.BottleStateBinding"},
            {"item_im_type_card", "com.business.chat.databinding.ContentCardBinding"},
            {"item_im_type_cluster_other", "com.business.chat.databinding.HeadDescBinding"},
            {"item_im_type_comment", "com.business.chat.databinding.ItemPhotoCommentBinding"},
            {"item_im_type_comment_other", "com.business.chat.databinding.ItemHeadPhotoCommentBinding"},
            {"item_im_type_driftingbottle_other", "com.business.chat.databinding.ItemBottleMatchBinding"},
            {"item_im_type_driftingbottle_self", "com.business.chat.databinding.ItemBottleStateBinding"},
            {"item_im_type_group_cvt", "com.business.chat.databinding.ItemImGroupBinding"},
            {"item_im_type_like", "com.business.chat.databinding.ItemPhotoLikeBinding"},
            {"item_im_type_like_other", "com.business.chat.databinding.ItemHeadPhotoLikeBinding"},
            {"item_im_type_notily", "com.business.chat.databinding.ItemNotifyContentBinding"},
            {"item_im_type_offices_other", "com.business.chat.databinding.ItemDetailCoverBinding"},
            {"item_im_type_photo_other", "com.business.chat.databinding.ItemPicRevisionBinding"},
            {"item_im_type_photo_self", "com.business.chat.databinding.ItemPicWxFlagBinding"},
            {"item_im_type_retrospect_other", "com.business.chat.databinding.ItemDetailBinding"},
            {"item_im_type_signal_comemt_like_other", "com.business.chat.databinding.ChatItemBinding"},
            {"item_im_type_signal_comment_like_self", "com.business.chat.databinding.ItemBottleBinding"},
            {"item_im_type_signal_match_other", "com.business.chat.databinding.ItemMatchBinding"},
            {"item_im_type_signal_match_self", "com.business.chat.databinding.ItemMatchRateBinding"},
            {"item_im_type_signal_tips", "com.business.chat.databinding.ItemTextBinding"},
            {"item_im_type_single_cvt", "com.business.chat.databinding.ItemConversationBinding"},
            {"item_im_type_touch", "com.business.chat.databinding.ItemTouchBinding"},
            {"item_im_type_touch_other", "com.business.chat.databinding.ItemPokeBinding"},
            {"item_im_type_txt", "com.business.chat.databinding.ItemMessageBinding"},
            {"item_im_type_txt_self", "com.business.chat.databinding.ItemStateBinding"},
            {"item_nearby_people", "com.zenmerex.PhotoX.databinding.SexItemBinding"},
            {"item_nearby_people_header", "com.business.drifting_bottle.databinding.ItemNearbyPeopleBinding"},
            {"item_of_stranger_hi", "com.business.chat.databinding.ItemConversationListBinding"},
            {"item_oms_item_model", "com.zenmerex.PhotoX.databinding.SignalCompareBinding"},
            {"item_other_info_high_match_signal", "com.zenmerex.PhotoX.databinding.SignalMatchBinding"},
            {"item_other_info_high_match_signal_header", "com.zenmerex.PhotoX.databinding.SignalAnalysisBinding"},
            {"item_other_signal_empty_model", "com.zenmerex.PhotoX.databinding.TextPairBinding"},
            {"item_per_day_rec", "com.business.drifting_bottle.databinding.SignalDetailContentBinding"},
            {"item_pick_img_match_other_header", "com.zenmerex.PhotoX.databinding.TrackHeaderMatchBinding"},
            {"item_share_friends", "com.zenmerex.PhotoX.databinding.FriendGroupCoverBinding"},
            {"item_share_friends_head", "com.zenmerex.PhotoX.databinding.FriendInfoItemBinding"},
            {"item_share_friends_point", "com.zenmerex.PhotoX.databinding.TitleEmptyBinding"},
            {"item_signal_comment", "com.business.drifting_bottle.databinding.ItemFeedBinding"},
            {"item_signal_match_empty", "com.business.drifting_bottle.databinding.MatchingBinding"},
            {"item_signalmatch_head", "com.business.drifting_bottle.databinding.MatchResultItemBinding"},
            {"item_similarity_save_img", "com.business.drifting_bottle.databinding.SaveImageBinding"},
            {"item_similarity_say_hi", "com.business.drifting_bottle.databinding.SayHiBinding"},
            {"item_stickyhead_choose_photo", "com.zenmerex.PhotoX.databinding.PhotoToolbarBinding"},
            {"item_track_header_match_mode", "com.business.drifting_bottle.databinding.TrackViewBinding"},
            {"item_universe_mes", "com.business.drifting_bottle.databinding.UniverseMesItemBinding"},
            {"item_universe_mes_content", "com.business.drifting_bottle.databinding.UniverseItemContentBinding"},
            {"item_universe_mes_group", "com.business.drifting_bottle.databinding.UniverseSelfSendItemBinding"},
            {"item_universe_mes_head", "com.business.drifting_bottle.databinding.MesHeadBinding"},
            {"item_visitors", "com.zenmerex.PhotoX.databinding.UserCardBinding"},
            {"iten_im_type_time", "com.business.chat.databinding.TimeItemBinding"},
            {"layout_browser_poi", "com.zenmerex.PhotoX.databinding.TimeLocalBinding"},
            {"layout_browser_signalsend", "com.zenmerex.PhotoX.databinding.SignalShareBinding"},
            {"layout_browser_touch_guide", "com.zenmerex.PhotoX.databinding.GuideHintBinding"},
            {"layout_bubble_comment", "com.business.drifting_bottle.databinding.CommentInputBinding"},
            {"layout_change_cover", "com.zenmerex.PhotoX.databinding.ChangeCancelBinding"},
            {"layout_common_title_gorup", "com.component.ui.databinding.TitleListBinding"},
            {"layout_create_group", "com.zenmerex.PhotoX.databinding.InviteEditBinding"},
            {"layout_edit", "com.component.ui.databinding.ButtonBarBinding"},
            {"layout_empty_permission", "com.zenmerex.PhotoX.databinding.ApplyPermissionBinding"},
            {"layout_energydes", "com.zenmerex.PhotoX.databinding.RankDialogBinding"},
            {"layout_explore_fail", "com.business.drifting_bottle.databinding.ExploreFailBinding"},
            {"layout_explore_ing", "com.business.drifting_bottle.databinding.ExploringBinding"},
            {"layout_explore_suc", "com.business.drifting_bottle.databinding.ExploreSucMatchBinding"},
            {"layout_feedtab_guide_0", "com.business.drifting_bottle.databinding.ClickAreaBinding"},
            {"layout_firstpoke_point", "com.zenmerex.PhotoX.databinding.InviteItemBinding"},
            {"layout_group_more", "com.zenmerex.PhotoX.databinding.MoreActionBinding"},
            {"layout_im_invite", "com.zenmerex.PhotoX.databinding.ScanFaceBinding"},
            {"layout_imgbrowser_bottle1", "com.business.drifting_bottle.databinding.ExploreItemBinding"},
            {"layout_invite_users", "com.zenmerex.PhotoX.databinding.SendToBinding"},
            {"layout_item_energy_rank", "com.zenmerex.PhotoX.databinding.RankItemBinding"},
            {"layout_item_memory_time_new", "com.zenmerex.PhotoX.databinding.MomentGridBinding"},
            {"layout_likeness_share", "com.zenmerex.PhotoX.databinding.ShareBinding"},
            {"layout_match_pool_add", "com.business.drifting_bottle.databinding.AddProgressBinding"},
            {"layout_nearby_people_filter_pop", "com.zenmerex.PhotoX.databinding.FilterPopupBinding"},
            {"layout_new_gather", "com.zenmerex.PhotoX.databinding.ListDialogBinding"},
            {"layout_people_detail_manage_pop", "com.zenmerex.PhotoX.databinding.ProfileMenuBinding"},
            {"layout_per_day_rec", "com.business.drifting_bottle.databinding.BottleMainBinding"},
            {"layout_photos_edit", "com.zenmerex.PhotoX.databinding.DeleteDialogBinding"},
            {"layout_poke_back", "com.zenmerex.PhotoX.databinding.RecyclerDialogBinding"},
            {"layout_poke_invite", "com.zenmerex.PhotoX.databinding.ScanViewPagerBinding"},
            {"layout_poke_invite_item", "com.zenmerex.PhotoX.databinding.FaceRatingBinding"},
            {"layout_poke_wx", "com.zenmerex.PhotoX.databinding.CommentInputBinding"},
            {"layout_pop_certificatin_explanation", "com.business.drifting_bottle.databinding.PicPreviewBinding"},
            {"layout_pop_headverify", "com.business.user.databinding.ReviewStatusBinding"},
            {"layout_pop_match_like_point", "com.business.drifting_bottle.databinding.PicDialogBinding"},
            {"layout_pop_matchmodel", "com.business.drifting_bottle.databinding.DnaDecodeBinding"},
            {"layout_pop_signal_send", "com.business.drifting_bottle.databinding.SettingBinding"},
            {"layout_popup_window_share_wx", "com.zenmerex.PhotoX.databinding.InviteBinding"},
            {"layout_quick_guide", "com.business.drifting_bottle.databinding.UseTipBinding"},
            {"layout_rank_head", "com.zenmerex.PhotoX.databinding.RankBinding"},
            {"layout_scan_ps", "com.zenmerex.PhotoX.databinding.OpenHeadBinding"},
            {"layout_shake_explore_suc", "com.business.drifting_bottle.databinding.ExploreBinding"},
            {"layout_share_friends", "com.zenmerex.PhotoX.databinding.SharePaneBinding"},
            {"layout_share_wxcircle", "com.zenmerex.PhotoX.databinding.ShotCodeBinding"},
            {"layout_signal_comment_pop", "com.business.drifting_bottle.databinding.CommentBubbleBinding"},
            {"layout_signal_ing", "com.business.drifting_bottle.databinding.SignalIngBinding"},
            {"layout_signal_init", "com.business.drifting_bottle.databinding.BottleEditBinding"},
            {"layout_signal_suc", "com.business.drifting_bottle.databinding.SignalSucBinding"},
            {"layout_signal_visitor_pop", "com.business.drifting_bottle.databinding.VisitorListBinding"},
            {"layout_time_line", "com.zenmerex.PhotoX.databinding.TimeLineBinding"},
            {"layout_universe_fragment_guide", "com.business.drifting_bottle.databinding.AnimatorBinding"},
            {"layout_universe_point_pop", "com.business.drifting_bottle.databinding.SureDialogBinding"},
            {"people_detail_head_view", "com.zenmerex.PhotoX.databinding.PeopleTagBinding"},
            {"popupwindow_memory_share", "com.zenmerex.PhotoX.databinding.PosterShareBinding"}
    };

    // What the application sets at start (its class is not in the manifest yet); views read sizes through it.
    @Before
    public void setAppContext() {
        com.component.util.AppUtils.setAppContext(RuntimeEnvironment.getApplication());
    }

    // Layouts are inflated in an activity, as the screens do (some views take their context as one).
    private static Context themed() {
        android.app.Activity activity = org.robolectric.Robolectric.buildActivity(com.component.ui.activity.BaseActivity.class).create().get();
        activity.setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light);
        return activity;
    }

    @Test
    public void everyMappedLayoutInflatesAndBindsToTheClassItsUsersCastTo() {
        Context context = themed();
        for (String[] row : BINDINGS) {
            int layoutId = context.getResources().getIdentifier(row[0], "layout", context.getPackageName());
            View root = LayoutInflater.from(context).inflate(layoutId, null);
            ViewDataBinding binding = DataBindingUtil.bind(root);
            assertEquals(row[0], row[1], binding.getClass().getName());
            assertSame(row[0], root, binding.getRoot());
            assertSame(row[0], binding, DataBindingUtil.bind(root));
        }
    }

    @Test
    public void includedLayoutsAndTaggedViewsAreBound() throws Exception {
        // fragment_photo_time_line: a "binding_1" host holding one include, another include in the root
        View root = LayoutInflater.from(themed()).inflate(com.zenmerex.PhotoX.R.layout.fragment_photo_time_line, null);
        ViewDataBinding binding = DataBindingUtil.bind(root);
        for (String field : new String[] {"stickyView", "stickyHeadChoosePhoto", "emptyPermission", "ptrContent"}) {
            assertNotNull(field, binding.getClass().getField(field).get(binding));
        }
    }
}
