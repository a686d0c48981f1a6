/*
 * Resolves Android data binding layouts in two directions. getDataBinder takes a layout resource
 * id and an inflated root View, checks that the root's tag names the same layout, and builds the
 * matching binding object. getLayoutId turns such a tag string back into its layout id. Both rely
 * on one tag form, "layout/<layout name>_0", so an id returned by getLayoutId leads getDataBinder
 * to the case that accepts that same tag. Ids come from three R classes and bindings from several
 * module packages, so a layout and its binding can live in different modules. No state is kept,
 * and unknown input yields null or 0.
 */
package android.databinding;

import android.view.View;

import com.business.chat.databinding.BottleMessageBinding;
import com.business.chat.databinding.BottleStateBinding;
import com.business.chat.databinding.ChatActivityBinding;
import com.business.chat.databinding.ChatBarBinding;
import com.business.chat.databinding.ChatItemBinding;
import com.business.chat.databinding.ContentCardBinding;
import com.business.chat.databinding.FragmentChatBinding;
import com.business.chat.databinding.GroupCoverBinding;
import com.business.chat.databinding.GroupCoverGridBinding;
import com.business.chat.databinding.HeadDescBinding;
import com.business.chat.databinding.IntimacyBinding;
import com.business.chat.databinding.ItemBottleBinding;
import com.business.chat.databinding.ItemBottleMatchBinding;
import com.business.chat.databinding.ItemBottleStateBinding;
import com.business.chat.databinding.ItemConversationBinding;
import com.business.chat.databinding.ItemConversationListBinding;
import com.business.chat.databinding.ItemDetailBinding;
import com.business.chat.databinding.ItemDetailCoverBinding;
import com.business.chat.databinding.ItemHeadPhotoCommentBinding;
import com.business.chat.databinding.ItemHeadPhotoLikeBinding;
import com.business.chat.databinding.ItemImGroupBinding;
import com.business.chat.databinding.ItemMatchBinding;
import com.business.chat.databinding.ItemMatchRateBinding;
import com.business.chat.databinding.ItemMessageBinding;
import com.business.chat.databinding.ItemNotifyContentBinding;
import com.business.chat.databinding.ItemPhotoCommentBinding;
import com.business.chat.databinding.ItemPhotoLikeBinding;
import com.business.chat.databinding.ItemPicRevisionBinding;
import com.business.chat.databinding.ItemPicWxFlagBinding;
import com.business.chat.databinding.ItemPokeBinding;
import com.business.chat.databinding.ItemStateBinding;
import com.business.chat.databinding.ItemTextBinding;
import com.business.chat.databinding.ItemTouchBinding;
import com.business.chat.databinding.RecyclerImBinding;
import com.business.chat.databinding.RelativeRootBinding;
import com.business.chat.databinding.TimeItemBinding;
import com.business.chat.databinding.TitleBarRecyclerBinding;
import com.business.drifting_bottle.databinding.AddProgressBinding;
import com.business.drifting_bottle.databinding.AnimatorBinding;
import com.business.drifting_bottle.databinding.BottleEditBinding;
import com.business.drifting_bottle.databinding.BottleListBinding2;
import com.business.drifting_bottle.databinding.BottleMainBinding;
import com.business.drifting_bottle.databinding.BubbleCommentBinding;
import com.business.drifting_bottle.databinding.ChildRootBinding;
import com.business.drifting_bottle.databinding.ClickAreaBinding;
import com.business.drifting_bottle.databinding.ClipUniverseBinding;
import com.business.drifting_bottle.databinding.CommentBubbleBinding;
import com.business.drifting_bottle.databinding.CommentItemBinding;
import com.business.drifting_bottle.databinding.ConfirmListBinding;
import com.business.drifting_bottle.databinding.DnaDecodeBinding;
import com.business.drifting_bottle.databinding.EmptyListBinding;
import com.business.drifting_bottle.databinding.ExploreBinding;
import com.business.drifting_bottle.databinding.ExploreFailBinding;
import com.business.drifting_bottle.databinding.ExploreItemBinding;
import com.business.drifting_bottle.databinding.ExploreStarBinding;
import com.business.drifting_bottle.databinding.ExploreSucMatchBinding;
import com.business.drifting_bottle.databinding.ExploringBinding;
import com.business.drifting_bottle.databinding.FrameRootBinding;
import com.business.drifting_bottle.databinding.ItemFeedBinding;
import com.business.drifting_bottle.databinding.ItemMatchUserBinding;
import com.business.drifting_bottle.databinding.ItemNearbyPeopleBinding;
import com.business.drifting_bottle.databinding.LeaveMessageBinding;
import com.business.drifting_bottle.databinding.MatchResultItemBinding;
import com.business.drifting_bottle.databinding.MatchSettingsBinding;
import com.business.drifting_bottle.databinding.MatchingBinding;
import com.business.drifting_bottle.databinding.MesHeadBinding;
import com.business.drifting_bottle.databinding.PicDialogBinding;
import com.business.drifting_bottle.databinding.PicPreviewBinding;
import com.business.drifting_bottle.databinding.PoolMatchBinding;
import com.business.drifting_bottle.databinding.SaveImageBinding;
import com.business.drifting_bottle.databinding.SayHiBinding;
import com.business.drifting_bottle.databinding.SettingBinding;
import com.business.drifting_bottle.databinding.SignalBinding;
import com.business.drifting_bottle.databinding.SignalBottleBinding;
import com.business.drifting_bottle.databinding.SignalDetailBinding;
import com.business.drifting_bottle.databinding.SignalDetailContentBinding;
import com.business.drifting_bottle.databinding.SignalInfoBinding;
import com.business.drifting_bottle.databinding.SignalIngBinding;
import com.business.drifting_bottle.databinding.SignalSucBinding;
import com.business.drifting_bottle.databinding.SimpleFrameBinding;
import com.business.drifting_bottle.databinding.SureDialogBinding;
import com.business.drifting_bottle.databinding.TrackViewBinding;
import com.business.drifting_bottle.databinding.UniverseBinding;
import com.business.drifting_bottle.databinding.UniverseItemContentBinding;
import com.business.drifting_bottle.databinding.UniverseMesItemBinding;
import com.business.drifting_bottle.databinding.UniverseSelfSendItemBinding;
import com.business.drifting_bottle.databinding.UseTipBinding;
import com.business.drifting_bottle.databinding.UserChatBinding;
import com.business.drifting_bottle.databinding.VisitorListBinding;
import com.business.user.databinding.BaseBarWhiteBinding;
import com.business.user.databinding.CompleteProfileBinding;
import com.business.user.databinding.EditTextWithIndicatorBinding;
import com.business.user.databinding.ProfileEditBinding;
import com.business.user.databinding.ReviewStatusBinding;
import com.business.user.databinding.TitleBarSecondaryBinding;
import com.business.user.databinding.UidSearchBinding;
import com.component.ui.databinding.ButtonBarBinding;
import com.component.ui.databinding.ConfirmDialogBinding;
import com.component.ui.databinding.TitleListBinding;
import com.zenmerex.PhotoX.databinding.AcAlbumListBinding;
import com.zenmerex.PhotoX.databinding.AlbumHeaderBinding;
import com.zenmerex.PhotoX.databinding.ApplyPermissionBinding;
import com.zenmerex.PhotoX.databinding.AuthStatusBinding;
import com.zenmerex.PhotoX.databinding.BarRecyclerBinding;
import com.zenmerex.PhotoX.databinding.BarRootRecyclerBinding;
import com.zenmerex.PhotoX.databinding.BaseBarBinding;
import com.zenmerex.PhotoX.databinding.BaseBarFrameBinding;
import com.zenmerex.PhotoX.databinding.CameraContainerBinding;
import com.zenmerex.PhotoX.databinding.ChangeCancelBinding;
import com.zenmerex.PhotoX.databinding.ChoosePhotoBinding2;
import com.zenmerex.PhotoX.databinding.ChoosePhotoBinding;
import com.zenmerex.PhotoX.databinding.DeleteDialogBinding;
import com.zenmerex.PhotoX.databinding.DisplayItemBinding;
import com.zenmerex.PhotoX.databinding.EnergyUniverseBinding;
import com.zenmerex.PhotoX.databinding.FaceRatingBinding;
import com.zenmerex.PhotoX.databinding.FaceScanBinding;
import com.zenmerex.PhotoX.databinding.FilterPopupBinding;
import com.zenmerex.PhotoX.databinding.FragmentBarBinding;
import com.zenmerex.PhotoX.databinding.FriendGroupCoverBinding;
import com.zenmerex.PhotoX.databinding.FriendInfoItemBinding;
import com.zenmerex.PhotoX.databinding.FriendItemBinding;
import com.zenmerex.PhotoX.databinding.GuideHintBinding;
import com.zenmerex.PhotoX.databinding.HomeAlbumBinding;
import com.zenmerex.PhotoX.databinding.HomeBinding;
import com.zenmerex.PhotoX.databinding.HomePhotosBinding;
import com.zenmerex.PhotoX.databinding.ImFriendInviteBinding;
import com.zenmerex.PhotoX.databinding.ImTabBinding;
import com.zenmerex.PhotoX.databinding.InfoBinding;
import com.zenmerex.PhotoX.databinding.InviteBinding;
import com.zenmerex.PhotoX.databinding.InviteEditBinding;
import com.zenmerex.PhotoX.databinding.InviteItemBinding;
import com.zenmerex.PhotoX.databinding.ListDialogBinding;
import com.zenmerex.PhotoX.databinding.ListWithBarBinding;
import com.zenmerex.PhotoX.databinding.MomentGridBinding;
import com.zenmerex.PhotoX.databinding.MoreActionBinding;
import com.zenmerex.PhotoX.databinding.NearbyBinding;
import com.zenmerex.PhotoX.databinding.OpenHeadBinding;
import com.zenmerex.PhotoX.databinding.OperatePhotoBinding;
import com.zenmerex.PhotoX.databinding.PeopleTagBinding;
import com.zenmerex.PhotoX.databinding.PermissionBinding;
import com.zenmerex.PhotoX.databinding.PersonDetailBinding;
import com.zenmerex.PhotoX.databinding.PhotoListBinding;
import com.zenmerex.PhotoX.databinding.PhotoOperateBinding;
import com.zenmerex.PhotoX.databinding.PhotoToolbarBinding;
import com.zenmerex.PhotoX.databinding.PhotosBinding;
import com.zenmerex.PhotoX.databinding.PickPhotoBinding;
import com.zenmerex.PhotoX.databinding.PosterShareBinding;
import com.zenmerex.PhotoX.databinding.ProfileMenuBinding;
import com.zenmerex.PhotoX.databinding.ProgressAnimBinding;
import com.zenmerex.PhotoX.databinding.ProgressShareBinding;
import com.zenmerex.PhotoX.databinding.RankBinding;
import com.zenmerex.PhotoX.databinding.RankDialogBinding;
import com.zenmerex.PhotoX.databinding.RankItemBinding;
import com.zenmerex.PhotoX.databinding.RecommendBinding;
import com.zenmerex.PhotoX.databinding.RecyclerDialogBinding;
import com.zenmerex.PhotoX.databinding.RecyclerSureBinding;
import com.zenmerex.PhotoX.databinding.RecyclerWithBarBinding;
import com.zenmerex.PhotoX.databinding.ReportBinding;
import com.zenmerex.PhotoX.databinding.RetrospectBinding;
import com.zenmerex.PhotoX.databinding.SaveTimeBinding;
import com.zenmerex.PhotoX.databinding.ScanBinding;
import com.zenmerex.PhotoX.databinding.ScanFaceBinding;
import com.zenmerex.PhotoX.databinding.ScanResultBinding;
import com.zenmerex.PhotoX.databinding.ScanViewPagerBinding;
import com.zenmerex.PhotoX.databinding.ScanningBinding2;
import com.zenmerex.PhotoX.databinding.ScanningBinding;
import com.zenmerex.PhotoX.databinding.SendToBinding;
import com.zenmerex.PhotoX.databinding.SettingsBinding;
import com.zenmerex.PhotoX.databinding.SexItemBinding;
import com.zenmerex.PhotoX.databinding.ShareBinding;
import com.zenmerex.PhotoX.databinding.ShareCardBinding2;
import com.zenmerex.PhotoX.databinding.ShareCardBinding;
import com.zenmerex.PhotoX.databinding.SharePaneBinding;
import com.zenmerex.PhotoX.databinding.SharePosterBinding;
import com.zenmerex.PhotoX.databinding.ShotCodeBinding;
import com.zenmerex.PhotoX.databinding.SignalAnalysisBinding;
import com.zenmerex.PhotoX.databinding.SignalCompareBinding;
import com.zenmerex.PhotoX.databinding.SignalHintBinding;
import com.zenmerex.PhotoX.databinding.SignalMatchBinding;
import com.zenmerex.PhotoX.databinding.SignalPointBinding;
import com.zenmerex.PhotoX.databinding.SignalShareBinding;
import com.zenmerex.PhotoX.databinding.SimilarBinding;
import com.zenmerex.PhotoX.databinding.SliderHelpBinding;
import com.zenmerex.PhotoX.databinding.StickyChoosePhotoBinding;
import com.zenmerex.PhotoX.databinding.SubTitleButtonBinding;
import com.zenmerex.PhotoX.databinding.TabLayoutBinding;
import com.zenmerex.PhotoX.databinding.TabViewPagerBinding;
import com.zenmerex.PhotoX.databinding.TextPairBinding;
import com.zenmerex.PhotoX.databinding.TimeLineBinding;
import com.zenmerex.PhotoX.databinding.TimeLocalBinding;
import com.zenmerex.PhotoX.databinding.TitleEmptyBinding;
import com.zenmerex.PhotoX.databinding.TrackHeaderMatchBinding;
import com.zenmerex.PhotoX.databinding.UniverseIntroBinding;
import com.zenmerex.PhotoX.databinding.UserCardBinding;
import com.zenmerex.PhotoX.databinding.WhiteBarRecyclerBinding2;
import com.zenmerex.PhotoX.databinding.WhiteBarRecyclerBinding;

import com.zenmerex.PhotoX.R;

/**
 * Maps layout ids and layout tags to the generated binding classes.
 */
class DataBinderMapperImpl extends DataBinderMapper
{

  /**
   * The class declares no fields, so the constructor has nothing to set up. One instance can
   * answer any number of lookups, and every result depends only on the arguments of each call.
   */
  public DataBinderMapperImpl()
  {
  }

  // Checks the root view's tag and creates the binding for the given layout id, or null if unknown.
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId)
  {
    // Holds the root view's tag for whichever case runs. Each case assigns it from view.getTag()
    // before reading it, so within one call no value left over from another case can be seen. The
    // single declaration only saves declaring one local per case.
    Object obj;
    // Dispatches on the layout id alone. Java requires each label of an int switch to be a
    // constant and all labels to differ, so ids taken from the imported R, com.business.user.R and
    // com.business.chat.R must not collide, or this method does not compile. Each matching case
    // ends in a return or a throw, so none falls through into the next. An id with no case goes to
    // default and yields null rather than an exception.
    switch (layoutId)
    {
    // Worked path for the first case: a layoutId equal to R.layout.ac_album_list and a root tagged
    // "layout/ac_album_list_0" pass both checks and return a new AcAlbumListBinding built from the
    // given component and view. The cases that follow repeat the same sequence of read, null test,
    // exact compare and construct, each with its own id, tag literal, message and binding class.
    case R.layout.ac_album_list: 
      // View.getTag() returns whatever Object was set on the view. It may be a String, some other
      // type, or null, and the two checks below separate those outcomes.
      obj = view.getTag();
      // An untagged root is rejected with a plain RuntimeException, which is distinct from the
      // IllegalArgumentException thrown for a wrong tag, so the two failures can be told apart by
      // exception type. In either failure the binding is never constructed.
      if (obj == null)
        throw new RuntimeException("view must have a tag");
      // The literal is the receiver of equals, so a non-String tag compares false instead of
      // failing. For example, an Integer tag of 7 gives the message "The tag for ac_album_list is
      // invalid. Received: 7", because string concatenation turns obj into text through
      // String.valueOf. The match is exact and case-sensitive, so "layout/ac_album_list_1" and
      // "Layout/ac_album_list_0" are rejected as well.
      if (!"layout/ac_album_list_0".equals(obj))
        throw new IllegalArgumentException("The tag for ac_album_list is invalid. Received: " + obj);
      // A new binding is created on every successful call. Nothing is cached here, so two calls
      // with the same view give two distinct binding objects.
      return new AcAlbumListBinding(bindingComponent, view);
    // Here the layout and binding names differ: ac_change_header_new yields HomeBinding. To find
    // which binding a screen receives, follow the layout id through this switch rather than
    // matching names.
    case R.layout.ac_change_header_new: 
      obj = view.getTag();
      if (obj == null)
        throw new RuntimeException("view must have a tag");
      if (!"layout/ac_change_header_new_0".equals(obj))
        throw new IllegalArgumentException("The tag for ac_change_header_new is invalid. Received: " + obj);
      // The binding receives the same bindingComponent the caller passed in, unchanged. This
      // mapper never inspects or replaces it, whether it is null or not.
      return new HomeBinding(bindingComponent, view);
    // This id is read from com.business.user.R, while the binding comes from the drifting_bottle
    // package. In this case one module's layout id selects another module's binding class.
    case com.business.user.R.layout.ac_desc_and_guide_drift: 
      obj = view.getTag();
      if (obj == null)
        throw new RuntimeException("view must have a tag");
      if (!"layout/ac_desc_and_guide_drift_0".equals(obj))
        throw new IllegalArgumentException("The tag for ac_desc_and_guide_drift is invalid. Received: " + obj);
      // Written with its full package because a second class with the simple name
      // PermissionGuideBinding, in the top-level databinding package, is returned for
      // ac_main_permission. Java cannot import two classes with the same simple name, so both uses
      // are spelled out in full.
      return new com.business.drifting_bottle.databinding.PermissionGuideBinding(bindingComponent, view);
    // The reverse pairing: the binding is in com.business.user, but the id comes from
    // com.zenmerex.PhotoX.R. Renaming this layout means updating the R field, the tag string and the
    // message together.
    case R.layout.ac_edit_user_sign: 
      obj = view.getTag();
      if (obj == null)
        throw new RuntimeException("view must have a tag");
      if (!"layout/ac_edit_user_sign_0".equals(obj))
        throw new IllegalArgumentException("The tag for ac_edit_user_sign is invalid. Received: " + obj);
      return new EditTextWithIndicatorBinding(bindingComponent, view);
    // Both ends of this pairing sit in the top-level module: the id is from the imported R and
    // BaseBarFrameBinding comes from its databinding package. Many of the surrounding cases cross
    // modules instead.
    case R.layout.ac_group_list: 
      obj = view.getTag();
      if (obj == null)
        throw new RuntimeException("view must have a tag");
      if (!"layout/ac_group_list_0".equals(obj))
        throw new IllegalArgumentException("The tag for ac_group_list is invalid. Received: " + obj);
      return new BaseBarFrameBinding(bindingComponent, view);
    // ac_history_rec is a user-module id. Its tag literal and its message both carry the same
    // layout name as the R field, so renaming the layout means editing all three here, plus the
    // tag entry in getLayoutId.
    case com.business.user.R.layout.ac_history_rec: 
      obj = view.getTag();
      if (obj == null)
        throw new RuntimeException("view must have a tag");
      if (!"layout/ac_history_rec_0".equals(obj))
        throw new IllegalArgumentException("The tag for ac_history_rec is invalid. Received: " + obj);
      // ac_history_rec here and ac_hot_topic in the next case each yield a class named
      // BottleListBinding, but from different packages: this one from drifting_bottle, the next
      // from the top-level databinding package. If the two qualified names were exchanged, each
      // layout would receive the other's binding type.
      return new com.business.drifting_bottle.databinding.BottleListBinding(bindingComponent, view);
    case R.layout.ac_hot_topic: 
      obj = view.getTag();
      if (obj == null)
        throw new RuntimeException("view must have a tag");
      if (!"layout/ac_hot_topic_0".equals(obj))
        throw new IllegalArgumentException("The tag for ac_hot_topic is invalid. Received: " + obj);
      // This is the top-level BottleListBinding, keyed by a top-level R id. Compare it with the
      // drifting_bottle class of the same simple name that is returned for ac_history_rec just
      // above.
      return new com.zenmerex.PhotoX.databinding.BottleListBinding(bindingComponent, view);
    case R.layout.ac_hot_topic_detail: 
      obj = view.getTag();
      if (obj == null)
        throw new RuntimeException("view must have a tag");
      if (!"layout/ac_hot_topic_detail_0".equals(obj))
        throw new IllegalArgumentException("The tag for ac_hot_topic_detail is invalid. Received: " + obj);
      // ac_hot_topic_detail and ac_hot_topic are separate ids with separate tags. A root tagged
      // "layout/ac_hot_topic_0" passed with the ac_hot_topic_detail id fails here, because equals
      // compares the whole string and not a prefix.
      return new PickPhotoBinding(bindingComponent, view);
    case com.business.user.R.layout.ac_leave_msg: 
      obj = view.getTag();
      if (obj == null)
        throw new RuntimeException("view must have a tag");
      if (!"layout/ac_leave_msg_0".equals(obj))
        throw new IllegalArgumentException("The tag for ac_leave_msg is invalid. Received: " + obj);
      // ac_leave_msg, a com.business.user.R id, yields UserChatBinding from the drifting_bottle
      // package. Because the user-module ids share this switch with the top-level and chat ids,
      // each of them must differ from all of those ints.
      return new UserChatBinding(bindingComponent, view);
    // The id picks the case and the tag only confirms it. For example, if this id arrives with a
    // root tagged "layout/ac_visitors_0", this case throws an IllegalArgumentException naming
    // ac_login_meet_star_desc and quoting the received tag, even though ac_visitors has its own
    // case further down.
    case R.layout.ac_login_meet_star_desc: 
      obj = view.getTag();
      if (obj == null)
        throw new RuntimeException("view must have a tag");
      if (!"layout/ac_login_meet_star_desc_0".equals(obj))
        throw new IllegalArgumentException("The tag for ac_login_meet_star_desc is invalid. Received: " + obj);
      return new UniverseIntroBinding(bindingComponent, view);
    case R.layout.ac_main_permission: 
      obj = view.getTag();
      if (obj == null)
        throw new RuntimeException("view must have a tag");
      if (!"layout/ac_main_permission_0".equals(obj))
        throw new IllegalArgumentException("The tag for ac_main_permission is invalid. Received: " + obj);
      // This is the second PermissionGuideBinding, from the top-level databinding package and
      // keyed by the imported R. It is written in full for the same name clash noted at the
      // ac_desc_and_guide_drift case.
      return new com.zenmerex.PhotoX.databinding.PermissionGuideBinding(bindingComponent, view);
    case com.business.user.R.layout.ac_match_score_detail: 
      obj = view.getTag();
      if (obj == null)
        throw new RuntimeException("view must have a tag");
      if (!"layout/ac_match_score_detail_0".equals(obj))
        throw new IllegalArgumentException("The tag for ac_match_score_detail is invalid. Received: " + obj);
      // ac_match_score_detail comes from com.business.user.R and builds SignalBottleBinding from
      // drifting_bottle. The exception message names the layout, not the binding class, so a
      // failure report points back to this case label.
      return new SignalBottleBinding(bindingComponent, view);
    case R.layout.ac_nearby_people: 
      obj = view.getTag();
      if (obj == null)
        throw new RuntimeException("view must have a tag");
      if (!"layout/ac_nearby_people_0".equals(obj))
        throw new IllegalArgumentException("The tag for ac_nearby_people is invalid. Received: " + obj);
      // The NearbyBinding here belongs to ac_nearby_people. The list item item_nearby_people and
      // its header have their own cases and bindings further down, so the three layouts are never
      // resolved through one another.
      return new NearbyBinding(bindingComponent, view);
    case R.layout.ac_other_info: 
      obj = view.getTag();
      if (obj == null)
        throw new RuntimeException("view must have a tag");
      if (!"layout/ac_other_info_0".equals(obj))
        throw new IllegalArgumentException("The tag for ac_other_info is invalid. Received: " + obj);
      // ac_other_info builds PersonDetailBinding. Only the (component, view) pair reaches the
      // constructor, and the layout id plays no further part once this case is chosen.
      return new PersonDetailBinding(bindingComponent, view);
    case R.layout.ac_other_matched_all_signals: 
      obj = view.getTag();
      if (obj == null)
        throw new RuntimeException("view must have a tag");
      if (!"layout/ac_other_matched_all_signals_0".equals(obj))
        throw new IllegalArgumentException("The tag for ac_other_matched_all_signals is invalid. Received: " + obj);
      // ListWithBarBinding is returned by this case alone. A change to that class's constructor
      // therefore affects only this layout's path through the mapper.
      return new ListWithBarBinding(bindingComponent, view);
    // This case uses a user-module id, yet its binding, ChatBarBinding, is imported from
    // com.business.chat.databinding, a third module in the same mapping.
    case com.business.user.R.layout.ac_people_may_know: 
      obj = view.getTag();
      if (obj == null)
        throw new RuntimeException("view must have a tag");
      if (!"layout/ac_people_may_know_0".equals(obj))
        throw new IllegalArgumentException("The tag for ac_people_may_know is invalid. Received: " + obj);
      return new ChatBarBinding(bindingComponent, view);
    case R.layout.ac_personal_card: 
      obj = view.getTag();
      if (obj == null)
        throw new RuntimeException("view must have a tag");
      if (!"layout/ac_personal_card_0".equals(obj))
        throw new IllegalArgumentException("The tag for ac_personal_card is invalid. Received: " + obj);
      // ShareCardBinding2 here and ShareCardBinding for activity_memory_share are two distinct
      // imported classes. The numeric suffix is part of the class name, so the two cases must not
      // be swapped.
      return new ShareCardBinding2(bindingComponent, view);
    case R.layout.ac_pick_img_extra_signal: 
      obj = view.getTag();
      if (obj == null)
        throw new RuntimeException("view must have a tag");
      if (!"layout/ac_pick_img_extra_signal_0".equals(obj))
        throw new IllegalArgumentException("The tag for ac_pick_img_extra_signal is invalid. Received: " + obj);
      // ac_pick_img_extra_signal builds RecyclerWithBarBinding. A similarly named class,
      // RecyclerSureBinding, belongs to activity_interest_guide and is not interchangeable with
      // this one.
      return new RecyclerWithBarBinding(bindingComponent, view);
    case R.layout.ac_report_user: 
      obj = view.getTag();
      if (obj == null)
        throw new RuntimeException("view must have a tag");
      if (!"layout/ac_report_user_0".equals(obj))
        throw new IllegalArgumentException("The tag for ac_report_user is invalid. Received: " + obj);
      return new ReportBinding(bindingComponent, view);
    // ac_scan_found_new_persons returns ScanResultBinding. The next case returns ScanningBinding2,
    // which is separate from the ScanningBinding returned for frag_ch_new_list further down.
    case R.layout.ac_scan_found_new_persons: 
      obj = view.getTag();
      if (obj == null)
        throw new RuntimeException("view must have a tag");
      if (!"layout/ac_scan_found_new_persons_0".equals(obj))
        throw new IllegalArgumentException("The tag for ac_scan_found_new_persons is invalid. Received: " + obj);
      return new ScanResultBinding(bindingComponent, view);
    case R.layout.ac_scan_privacy_detail: 
      obj = view.getTag();
      if (obj == null)
        throw new RuntimeException("view must have a tag");
      if (!"layout/ac_scan_privacy_detail_0".equals(obj))
        throw new IllegalArgumentException("The tag for ac_scan_privacy_detail is invalid. Received: " + obj);
      // ScanningBinding2 is tied to ac_scan_privacy_detail only. A root tagged
      // "layout/frag_ch_new_list_0" arriving with this id is refused here rather than being handed
      // the other scanning binding.
      return new ScanningBinding2(bindingComponent, view);
    case R.layout.ac_scan_save_time: 
      obj = view.getTag();
      if (obj == null)
        throw new RuntimeException("view must have a tag");
      if (!"layout/ac_scan_save_time_0".equals(obj))
        throw new IllegalArgumentException("The tag for ac_scan_save_time is invalid. Received: " + obj);
      return new SaveTimeBinding(bindingComponent, view);
    // The R field, the tag literal and the message all use the spelling ac_stoty_filter, and
    // getLayoutId matches "layout/ac_stoty_filter_0" with that same spelling. A rename has to
    // touch all four places together.
    case R.layout.ac_stoty_filter: 
      obj = view.getTag();
      if (obj == null)
        throw new RuntimeException("view must have a tag");
      if (!"layout/ac_stoty_filter_0".equals(obj))
        throw new IllegalArgumentException("The tag for ac_stoty_filter is invalid. Received: " + obj);
      return new BarRecyclerBinding(bindingComponent, view);
    // This user-module id yields TitleBarRecyclerBinding from the chat databinding package, so
    // ac_stranger_hi links the user and chat modules.
    case com.business.user.R.layout.ac_stranger_hi: 
      obj = view.getTag();
      if (obj == null)
        throw new RuntimeException("view must have a tag");
      if (!"layout/ac_stranger_hi_0".equals(obj))
        throw new IllegalArgumentException("The tag for ac_stranger_hi is invalid. Received: " + obj);
      return new TitleBarRecyclerBinding(bindingComponent, view);
    // ac_universe_group, a com.business.user.R id, builds UniverseBinding from drifting_bottle.
    // This is distinct from EnergyUniverseBinding, which activity_universe builds from the
    // top-level package.
    case com.business.user.R.layout.ac_universe_group: 
      obj = view.getTag();
      if (obj == null)
        throw new RuntimeException("view must have a tag");
      if (!"layout/ac_universe_group_0".equals(obj))
        throw new IllegalArgumentException("The tag for ac_universe_group is invalid. Received: " + obj);
      return new UniverseBinding(bindingComponent, view);
    // ac_visitors builds SignalHintBinding, and item_visitors builds UserCardBinding. The page and
    // its list item resolve to unrelated binding classes.
    case R.layout.ac_visitors: 
      obj = view.getTag();
      if (obj == null)
        throw new RuntimeException("view must have a tag");
      if (!"layout/ac_visitors_0".equals(obj))
        throw new IllegalArgumentException("The tag for ac_visitors is invalid. Received: " + obj);
      return new SignalHintBinding(bindingComponent, view);
    // activity_bottle_preference is a user-module id mapped to MatchSettingsBinding from
    // drifting_bottle. As elsewhere, a null tag here throws before the string comparison runs.
    case com.business.user.R.layout.activity_bottle_preference: 
      obj = view.getTag();
      if (obj == null)
        throw new RuntimeException("view must have a tag");
      if (!"layout/activity_bottle_preference_0".equals(obj))
        throw new IllegalArgumentException("The tag for activity_bottle_preference is invalid. Received: " + obj);
      return new MatchSettingsBinding(bindingComponent, view);
    case R.layout.activity_change_head_list: 
      obj = view.getTag();
      if (obj == null)
        throw new RuntimeException("view must have a tag");
      if (!"layout/activity_change_head_list_0".equals(obj))
        throw new IllegalArgumentException("The tag for activity_change_head_list is invalid. Received: " + obj);
      // activity_change_head_list returns PhotosBinding, and activity_him_pics further down
      // returns the same class. Two ids may lead to one binding type, because only the case labels
      // must be unique, not the classes constructed.
      return new PhotosBinding(bindingComponent, view);
    case R.layout.activity_choose_photos: 
      obj = view.getTag();
      if (obj == null)
        throw new RuntimeException("view must have a tag");
      if (!"layout/activity_choose_photos_0".equals(obj))
        throw new IllegalArgumentException("The tag for activity_choose_photos is invalid. Received: " + obj);
      // activity_choose_photos builds TabLayoutBinding. The fragment layout fragment_choose_photos
      // has its own case returning ChoosePhotoBinding2, so the activity and the fragment do not
      // share a binding.
      return new TabLayoutBinding(bindingComponent, view);
    // Another user-package binding whose id is read from com.zenmerex.PhotoX.R instead of
    // com.business.user.R.
    case R.layout.activity_binding_test: 
      obj = view.getTag();
      if (obj == null)
        throw new RuntimeException("view must have a tag");
      if (!"layout/activity_binding_test_0".equals(obj))
        throw new IllegalArgumentException("The tag for activity_binding_test is invalid. Received: " + obj);
      // Unlike its neighbours, this binding is named by its full path in the top-level databinding
      // package instead of through an import.
      return new com.zenmerex.PhotoX.databinding.BindingTestBinding(bindingComponent, view);
    case R.layout.activity_debug: 
      obj = view.getTag();
      if (obj == null)
        throw new RuntimeException("view must have a tag");
      if (!"layout/activity_debug_0".equals(obj))
        throw new IllegalArgumentException("The tag for activity_debug is invalid. Received: " + obj);
      // activity_debug takes its id from the imported R but builds UidSearchBinding, which is
      // imported from com.business.user.databinding.
      return new UidSearchBinding(bindingComponent, view);
    case R.layout.activity_downloading_layout: 
      obj = view.getTag();
      if (obj == null)
        throw new RuntimeException("view must have a tag");
      if (!"layout/activity_downloading_layout_0".equals(obj))
        throw new IllegalArgumentException("The tag for activity_downloading_layout is invalid. Received: " + obj);
      // activity_downloading_layout gives WhiteBarRecyclerBinding2, while activity_receive_list
      // gives WhiteBarRecyclerBinding. The two names are separate imports that differ only by the
      // suffix.
      return new WhiteBarRecyclerBinding2(bindingComponent, view);
    case R.layout.activity_energy_des: 
      obj = view.getTag();
      if (obj == null)
        throw new RuntimeException("view must have a tag");
      if (!"layout/activity_energy_des_0".equals(obj))
        throw new IllegalArgumentException("The tag for activity_energy_des is invalid. Received: " + obj);
      // activity_energy_des builds SubTitleButtonBinding. The similarly named layout_energydes has
      // its own case returning RankDialogBinding, and its tag differs by the underscore.
      return new SubTitleButtonBinding(bindingComponent, view);
    case R.layout.activity_energy_leaderboard: 
      obj = view.getTag();
      if (obj == null)
        throw new RuntimeException("view must have a tag");
      if (!"layout/activity_energy_leaderboard_0".equals(obj))
        throw new IllegalArgumentException("The tag for activity_energy_leaderboard is invalid. Received: " + obj);
      // activity_energy_leaderboard yields BarRootRecyclerBinding. The leaderboard row
      // layout_item_energy_rank resolves separately to RankItemBinding.
      return new BarRootRecyclerBinding(bindingComponent, view);
    case com.business.user.R.layout.activity_im_detail: 
      obj = view.getTag();
      if (obj == null)
        throw new RuntimeException("view must have a tag");
      if (!"layout/activity_im_detail_0".equals(obj))
        throw new IllegalArgumentException("The tag for activity_im_detail is invalid. Received: " + obj);
      // activity_im_detail and activity_im_test are user-module ids. Their bindings,
      // ChatActivityBinding and FragmentChatBinding, come from the chat databinding package.
      return new ChatActivityBinding(bindingComponent, view);
    case com.business.user.R.layout.activity_im_test: 
      obj = view.getTag();
      if (obj == null)
        throw new RuntimeException("view must have a tag");
      if (!"layout/activity_im_test_0".equals(obj))
        throw new IllegalArgumentException("The tag for activity_im_test is invalid. Received: " + obj);
      return new FragmentChatBinding(bindingComponent, view);
    case R.layout.activity_image_browser: 
      obj = view.getTag();
      if (obj == null)
        throw new RuntimeException("view must have a tag");
      if (!"layout/activity_image_browser_0".equals(obj))
        throw new IllegalArgumentException("The tag for activity_image_browser is invalid. Received: " + obj);
      // activity_image_browser builds SliderHelpBinding. The layout_browser_ layouts further down
      // have their own ids and bindings and do not pass through this case.
      return new SliderHelpBinding(bindingComponent, view);
    case R.layout.activity_interest_guide: 
      obj = view.getTag();
      if (obj == null)
        throw new RuntimeException("view must have a tag");
      if (!"layout/activity_interest_guide_0".equals(obj))
        throw new IllegalArgumentException("The tag for activity_interest_guide is invalid. Received: " + obj);
      // activity_interest_guide builds RecyclerSureBinding from a top-level id. A mismatched tag
      // produces a message quoting the received value, for example "Received:
      // layout/activity_setting_0".
      return new RecyclerSureBinding(bindingComponent, view);
    // The id comes from com.zenmerex.PhotoX.R while the binding is in com.business.user. The tag
    // table returns the same com.zenmerex.PhotoX.R constant for
    // "layout/activity_intimacy_introduction_0".
    case R.layout.activity_intimacy_introduction: 
      obj = view.getTag();
      if (obj == null)
        throw new RuntimeException("view must have a tag");
      if (!"layout/activity_intimacy_introduction_0".equals(obj))
        throw new IllegalArgumentException("The tag for activity_intimacy_introduction is invalid. Received: " + obj);
      return new BaseBarWhiteBinding(bindingComponent, view);
    case R.layout.activity_likeness: 
      obj = view.getTag();
      if (obj == null)
        throw new RuntimeException("view must have a tag");
      if (!"layout/activity_likeness_0".equals(obj))
        throw new IllegalArgumentException("The tag for activity_likeness is invalid. Received: " + obj);
      // activity_likeness builds SharePosterBinding. The related share layout
      // layout_likeness_share is a separate id that resolves to ShareBinding.
      return new SharePosterBinding(bindingComponent, view);
    case R.layout.activity_memory_photo_detail: 
      obj = view.getTag();
      if (obj == null)
        throw new RuntimeException("view must have a tag");
      if (!"layout/activity_memory_photo_detail_0".equals(obj))
        throw new IllegalArgumentException("The tag for activity_memory_photo_detail is invalid. Received: " + obj);
      // activity_memory_photo_detail builds HomeAlbumBinding. The memory layouts that follow each
      // keep their own tag, so one memory screen's root cannot be bound as another.
      return new HomeAlbumBinding(bindingComponent, view);
    case R.layout.activity_memory_progress: 
      obj = view.getTag();
      if (obj == null)
        throw new RuntimeException("view must have a tag");
      if (!"layout/activity_memory_progress_0".equals(obj))
        throw new IllegalArgumentException("The tag for activity_memory_progress is invalid. Received: " + obj);
      return new ProgressAnimBinding(bindingComponent, view);
    case R.layout.activity_memory_result: 
      obj = view.getTag();
      if (obj == null)
        throw new RuntimeException("view must have a tag");
      // activity_memory_result and activity_memory_result_new are separate ids. A root tagged
      // "layout/activity_memory_result_new_0" passed with the activity_memory_result id fails
      // here, because equals compares the whole tag and not a prefix.
      if (!"layout/activity_memory_result_0".equals(obj))
        throw new IllegalArgumentException("The tag for activity_memory_result is invalid. Received: " + obj);
      return new RetrospectBinding(bindingComponent, view);
    case R.layout.activity_memory_result_new: 
      obj = view.getTag();
      if (obj == null)
        throw new RuntimeException("view must have a tag");
      if (!"layout/activity_memory_result_new_0".equals(obj))
        throw new IllegalArgumentException("The tag for activity_memory_result_new is invalid. Received: " + obj);
      // The _new variant yields ProgressShareBinding, unrelated to the RetrospectBinding built for
      // activity_memory_result just above.
      return new ProgressShareBinding(bindingComponent, view);
    case R.layout.activity_memory_share: 
      obj = view.getTag();
      if (obj == null)
        throw new RuntimeException("view must have a tag");
      if (!"layout/activity_memory_share_0".equals(obj))
        throw new IllegalArgumentException("The tag for activity_memory_share is invalid. Received: " + obj);
      // activity_memory_share builds the unsuffixed ShareCardBinding. The suffixed
      // ShareCardBinding2 belongs to ac_personal_card.
      return new ShareCardBinding(bindingComponent, view);
    case R.layout.activity_my_photos: 
      obj = view.getTag();
      if (obj == null)
        throw new RuntimeException("view must have a tag");
      if (!"layout/activity_my_photos_0".equals(obj))
        throw new IllegalArgumentException("The tag for activity_my_photos is invalid. Received: " + obj);
      // activity_my_photos yields HomePhotosBinding. This is not the PhotosBinding shared by
      // activity_change_head_list and activity_him_pics.
      return new HomePhotosBinding(bindingComponent, view);
    case com.business.user.R.layout.activity_my_signal: 
      obj = view.getTag();
      if (obj == null)
        throw new RuntimeException("view must have a tag");
      if (!"layout/activity_my_signal_0".equals(obj))
        throw new IllegalArgumentException("The tag for activity_my_signal is invalid. Received: " + obj);
      // activity_my_signal is a user-module id whose binding, EmptyListBinding, comes from
      // drifting_bottle.
      return new EmptyListBinding(bindingComponent, view);
    case R.layout.activity_people_detail: 
      obj = view.getTag();
      if (obj == null)
        throw new RuntimeException("view must have a tag");
      if (!"layout/activity_people_detail_0".equals(obj))
        throw new IllegalArgumentException("The tag for activity_people_detail is invalid. Received: " + obj);
      // activity_people_detail builds PhotoOperateBinding. The header view people_detail_head_view
      // and the popup layout_people_detail_manage_pop have their own cases further down.
      return new PhotoOperateBinding(bindingComponent, view);
    case R.layout.activity_person_new_photos: 
      obj = view.getTag();
      if (obj == null)
        throw new RuntimeException("view must have a tag");
      if (!"layout/activity_person_new_photos_0".equals(obj))
        throw new IllegalArgumentException("The tag for activity_person_new_photos is invalid. Received: " + obj);
      return new RecommendBinding(bindingComponent, view);
    // As with the other user-package bindings keyed by com.zenmerex.PhotoX.R, the tag table returns
    // this same constant for "layout/activity_profile_edit_0".
    case R.layout.activity_profile_edit: 
      obj = view.getTag();
      if (obj == null)
        throw new RuntimeException("view must have a tag");
      if (!"layout/activity_profile_edit_0".equals(obj))
        throw new IllegalArgumentException("The tag for activity_profile_edit is invalid. Received: " + obj);
      return new ProfileEditBinding(bindingComponent, view);
    case R.layout.activity_receive_list: 
      obj = view.getTag();
      if (obj == null)
        throw new RuntimeException("view must have a tag");
      if (!"layout/activity_receive_list_0".equals(obj))
        throw new IllegalArgumentException("The tag for activity_receive_list is invalid. Received: " + obj);
      // This is the unsuffixed WhiteBarRecyclerBinding, distinct from the WhiteBarRecyclerBinding2
      // built for activity_downloading_layout.
      return new WhiteBarRecyclerBinding(bindingComponent, view);
    case R.layout.activity_receive_photos: 
      obj = view.getTag();
      if (obj == null)
        throw new RuntimeException("view must have a tag");
      if (!"layout/activity_receive_photos_0".equals(obj))
        throw new IllegalArgumentException("The tag for activity_receive_photos is invalid. Received: " + obj);
      // activity_receive_photos builds TabViewPagerBinding. The similarly named
      // ScanViewPagerBinding belongs to layout_poke_invite.
      return new TabViewPagerBinding(bindingComponent, view);
    case R.layout.activity_scan_finding: 
      obj = view.getTag();
      if (obj == null)
        throw new RuntimeException("view must have a tag");
      if (!"layout/activity_scan_finding_0".equals(obj))
        throw new IllegalArgumentException("The tag for activity_scan_finding is invalid. Received: " + obj);
      // activity_scan_finding builds FaceScanBinding, while layout_im_invite builds
      // ScanFaceBinding. The two names use the same words in reverse order and are distinct
      // classes.
      return new FaceScanBinding(bindingComponent, view);
    case R.layout.activity_select_photo: 
      obj = view.getTag();
      if (obj == null)
        throw new RuntimeException("view must have a tag");
      if (!"layout/activity_select_photo_0".equals(obj))
        throw new IllegalArgumentException("The tag for activity_select_photo is invalid. Received: " + obj);
      // activity_select_photo builds SignalPointBinding. Nothing in the case depends on the
      // layout's name beyond the tag literal and the message text.
      return new SignalPointBinding(bindingComponent, view);
    case R.layout.activity_setting: 
      obj = view.getTag();
      if (obj == null)
        throw new RuntimeException("view must have a tag");
      if (!"layout/activity_setting_0".equals(obj))
        throw new IllegalArgumentException("The tag for activity_setting is invalid. Received: " + obj);
      // activity_setting returns the top-level SettingsBinding. layout_pop_signal_send further
      // down returns SettingBinding from drifting_bottle, a different class whose name lacks the
      // final s.
      return new SettingsBinding(bindingComponent, view);
    case com.business.user.R.layout.activity_shake: 
      obj = view.getTag();
      if (obj == null)
        throw new RuntimeException("view must have a tag");
      if (!"layout/activity_shake_0".equals(obj))
        throw new IllegalArgumentException("The tag for activity_shake is invalid. Received: " + obj);
      // activity_shake is a user-module id mapped to ClipUniverseBinding from drifting_bottle.
      return new ClipUniverseBinding(bindingComponent, view);
    case R.layout.activity_share_to_wx: 
      obj = view.getTag();
      if (obj == null)
        throw new RuntimeException("view must have a tag");
      if (!"layout/activity_share_to_wx_0".equals(obj))
        throw new IllegalArgumentException("The tag for activity_share_to_wx is invalid. Received: " + obj);
      return new InfoBinding(bindingComponent, view);
    case com.business.user.R.layout.activity_signal_comment: 
      obj = view.getTag();
      if (obj == null)
        throw new RuntimeException("view must have a tag");
      if (!"layout/activity_signal_comment_0".equals(obj))
        throw new IllegalArgumentException("The tag for activity_signal_comment is invalid. Received: " + obj);
      // activity_signal_comment, activity_signal_detail, activity_signal_match and
      // activity_signal_send are all user-module ids. Each resolves to a different drifting_bottle
      // binding: LeaveMessageBinding, ExploreStarBinding, SignalBinding and ChildRootBinding.
      return new LeaveMessageBinding(bindingComponent, view);
    case com.business.user.R.layout.activity_signal_detail: 
      obj = view.getTag();
      if (obj == null)
        throw new RuntimeException("view must have a tag");
      if (!"layout/activity_signal_detail_0".equals(obj))
        throw new IllegalArgumentException("The tag for activity_signal_detail is invalid. Received: " + obj);
      return new ExploreStarBinding(bindingComponent, view);
    case com.business.user.R.layout.activity_signal_match: 
      obj = view.getTag();
      if (obj == null)
        throw new RuntimeException("view must have a tag");
      if (!"layout/activity_signal_match_0".equals(obj))
        throw new IllegalArgumentException("The tag for activity_signal_match is invalid. Received: " + obj);
      return new SignalBinding(bindingComponent, view);
    case com.business.user.R.layout.activity_signal_send: 
      obj = view.getTag();
      if (obj == null)
        throw new RuntimeException("view must have a tag");
      if (!"layout/activity_signal_send_0".equals(obj))
        throw new IllegalArgumentException("The tag for activity_signal_send is invalid. Received: " + obj);
      return new ChildRootBinding(bindingComponent, view);
    case R.layout.activity_story_edit: 
      obj = view.getTag();
      if (obj == null)
        throw new RuntimeException("view must have a tag");
      if (!"layout/activity_story_edit_0".equals(obj))
        throw new IllegalArgumentException("The tag for activity_story_edit is invalid. Received: " + obj);
      return new StickyChoosePhotoBinding(bindingComponent, view);
    case R.layout.activity_story_timeline: 
      obj = view.getTag();
      if (obj == null)
        throw new RuntimeException("view must have a tag");
      if (!"layout/activity_story_timeline_0".equals(obj))
        throw new IllegalArgumentException("The tag for activity_story_timeline is invalid. Received: " + obj);
      // activity_story_timeline builds OperatePhotoBinding. The similarly named
      // PhotoOperateBinding belongs to activity_people_detail.
      return new OperatePhotoBinding(bindingComponent, view);
    case R.layout.activity_txt_photos: 
      obj = view.getTag();
      if (obj == null)
        throw new RuntimeException("view must have a tag");
      if (!"layout/activity_txt_photos_0".equals(obj))
        throw new IllegalArgumentException("The tag for activity_txt_photos is invalid. Received: " + obj);
      // activity_txt_photos builds the unsuffixed ChoosePhotoBinding. fragment_choose_photos
      // builds ChoosePhotoBinding2.
      return new ChoosePhotoBinding(bindingComponent, view);
    case R.layout.activity_universe: 
      obj = view.getTag();
      if (obj == null)
        throw new RuntimeException("view must have a tag");
      if (!"layout/activity_universe_0".equals(obj))
        throw new IllegalArgumentException("The tag for activity_universe is invalid. Received: " + obj);
      // activity_universe uses a top-level id and EnergyUniverseBinding. ac_universe_group and
      // fragment_universe are user-module ids that build drifting_bottle bindings.
      return new EnergyUniverseBinding(bindingComponent, view);
    case com.business.user.R.layout.activity_unlimited_photos: 
      obj = view.getTag();
      if (obj == null)
        throw new RuntimeException("view must have a tag");
      if (!"layout/activity_unlimited_photos_0".equals(obj))
        throw new IllegalArgumentException("The tag for activity_unlimited_photos is invalid. Received: " + obj);
      // activity_unlimited_photos is a user-module id that builds ConfirmListBinding from
      // drifting_bottle.
      return new ConfirmListBinding(bindingComponent, view);
    case R.layout.base_bar: 
      obj = view.getTag();
      if (obj == null)
        throw new RuntimeException("view must have a tag");
      if (!"layout/base_bar_0".equals(obj))
        throw new IllegalArgumentException("The tag for base_bar is invalid. Received: " + obj);
      // The BaseBarBinding here is unrelated to BaseBarWhiteBinding, which the
      // activity_intimacy_introduction case builds. The base_bar_white case below builds
      // TitleBarSecondaryBinding instead.
      return new BaseBarBinding(bindingComponent, view);
    // The four base_bar variants take their ids from two R classes: base_bar from
    // com.zenmerex.PhotoX.R, and the other three from com.business.user.R. Each is matched by its
    // own int, and each expects its own tag.
    case com.business.user.R.layout.base_bar_bottle: 
      obj = view.getTag();
      if (obj == null)
        throw new RuntimeException("view must have a tag");
      if (!"layout/base_bar_bottle_0".equals(obj))
        throw new IllegalArgumentException("The tag for base_bar_bottle is invalid. Received: " + obj);
      // Two classes named TitleBarBinding exist: one in drifting_bottle for base_bar_bottle, and
      // one in com.business.user for base_bar_user in the next case. Both are written in full, so
      // the clashing simple name is never imported.
      return new com.business.drifting_bottle.databinding.TitleBarBinding(bindingComponent, view);
    case com.business.user.R.layout.base_bar_user: 
      obj = view.getTag();
      if (obj == null)
        throw new RuntimeException("view must have a tag");
      if (!"layout/base_bar_user_0".equals(obj))
        throw new IllegalArgumentException("The tag for base_bar_user is invalid. Received: " + obj);
      return new com.business.user.databinding.TitleBarBinding(bindingComponent, view);
    case com.business.user.R.layout.base_bar_white: 
      obj = view.getTag();
      if (obj == null)
        throw new RuntimeException("view must have a tag");
      if (!"layout/base_bar_white_0".equals(obj))
        throw new IllegalArgumentException("The tag for base_bar_white is invalid. Received: " + obj);
      // base_bar_white builds TitleBarSecondaryBinding from com.business.user.databinding, not
      // BaseBarWhiteBinding, even though both come from the same binding package.
      return new TitleBarSecondaryBinding(bindingComponent, view);
    case R.layout.frag_ch_new_list: 
      obj = view.getTag();
      if (obj == null)
        throw new RuntimeException("view must have a tag");
      if (!"layout/frag_ch_new_list_0".equals(obj))
        throw new IllegalArgumentException("The tag for frag_ch_new_list is invalid. Received: " + obj);
      // frag_ch_new_list builds the unsuffixed ScanningBinding. ac_scan_privacy_detail builds
      // ScanningBinding2.
      return new ScanningBinding(bindingComponent, view);
    case R.layout.fragment_album_list: 
      obj = view.getTag();
      if (obj == null)
        throw new RuntimeException("view must have a tag");
      if (!"layout/fragment_album_list_0".equals(obj))
        throw new IllegalArgumentException("The tag for fragment_album_list is invalid. Received: " + obj);
      // fragment_album_list builds PermissionBinding. This is separate from the two
      // PermissionGuideBinding classes and from ApplyPermissionBinding, which
      // layout_empty_permission builds.
      return new PermissionBinding(bindingComponent, view);
    case R.layout.fragment_choose_photos: 
      obj = view.getTag();
      if (obj == null)
        throw new RuntimeException("view must have a tag");
      if (!"layout/fragment_choose_photos_0".equals(obj))
        throw new IllegalArgumentException("The tag for fragment_choose_photos is invalid. Received: " + obj);
      return new ChoosePhotoBinding2(bindingComponent, view);
    case R.layout.fragment_home_photo_new: 
      obj = view.getTag();
      if (obj == null)
        throw new RuntimeException("view must have a tag");
      if (!"layout/fragment_home_photo_new_0".equals(obj))
        throw new IllegalArgumentException("The tag for fragment_home_photo_new is invalid. Received: " + obj);
      // fragment_home_photo_new builds CameraContainerBinding from a top-level id.
      return new CameraContainerBinding(bindingComponent, view);
    case com.business.user.R.layout.fragment_im: 
      obj = view.getTag();
      if (obj == null)
        throw new RuntimeException("view must have a tag");
      if (!"layout/fragment_im_0".equals(obj))
        throw new IllegalArgumentException("The tag for fragment_im is invalid. Received: " + obj);
      // fragment_im is a user-module id, and its binding, RecyclerImBinding, comes from the chat
      // package.
      return new RecyclerImBinding(bindingComponent, view);
    case R.layout.fragment_im_friend: 
      obj = view.getTag();
      if (obj == null)
        throw new RuntimeException("view must have a tag");
      if (!"layout/fragment_im_friend_0".equals(obj))
        throw new IllegalArgumentException("The tag for fragment_im_friend is invalid. Received: " + obj);
      // fragment_im_friend builds ImFriendInviteBinding. Its list item, item_fragment_im_friend,
      // builds FriendItemBinding in a separate case.
      return new ImFriendInviteBinding(bindingComponent, view);
    case R.layout.fragment_imessage: 
      obj = view.getTag();
      if (obj == null)
        throw new RuntimeException("view must have a tag");
      if (!"layout/fragment_imessage_0".equals(obj))
        throw new IllegalArgumentException("The tag for fragment_imessage is invalid. Received: " + obj);
      // fragment_imessage builds ImTabBinding. A tag of "layout/fragment_im_0" is refused here,
      // since it belongs to the user-module fragment_im case.
      return new ImTabBinding(bindingComponent, view);
    case R.layout.fragment_photo_time_line: 
      obj = view.getTag();
      if (obj == null)
        throw new RuntimeException("view must have a tag");
      if (!"layout/fragment_photo_time_line_0".equals(obj))
        throw new IllegalArgumentException("The tag for fragment_photo_time_line is invalid. Received: " + obj);
      // fragment_photo_time_line builds PhotoListBinding. layout_time_line is a separate id that
      // builds TimeLineBinding.
      return new PhotoListBinding(bindingComponent, view);
    case R.layout.item_ch_empty_model: 
      obj = view.getTag();
      if (obj == null)
        throw new RuntimeException("view must have a tag");
      if (!"layout/item_ch_empty_model_0".equals(obj))
        throw new IllegalArgumentException("The tag for item_ch_empty_model is invalid. Received: " + obj);
      // item_ch_empty_model builds ScanBinding from a top-level id.
      return new ScanBinding(bindingComponent, view);
    case com.business.user.R.layout.item_detail_signal_news_header: 
      obj = view.getTag();
      if (obj == null)
        throw new RuntimeException("view must have a tag");
      if (!"layout/item_detail_signal_news_header_0".equals(obj))
        throw new IllegalArgumentException("The tag for item_detail_signal_news_header is invalid. Received: " + obj);
      // item_detail_signal_news_header is a user-module id that builds SignalDetailBinding from
      // drifting_bottle.
      return new SignalDetailBinding(bindingComponent, view);
    case com.business.user.R.layout.item_feed_signal_match: 
      obj = view.getTag();
      if (obj == null)
        throw new RuntimeException("view must have a tag");
      if (!"layout/item_feed_signal_match_0".equals(obj))
        throw new IllegalArgumentException("The tag for item_feed_signal_match is invalid. Received: " + obj);
      return new CommentItemBinding(bindingComponent, view);
    case com.business.user.R.layout.item_feedtab: 
      obj = view.getTag();
      if (obj == null)
        throw new RuntimeException("view must have a tag");
      if (!"layout/item_feedtab_0".equals(obj))
        throw new IllegalArgumentException("The tag for item_feedtab is invalid. Received: " + obj);
      // The item_feedtab layouts all take their ids from com.business.user.R and build
      // drifting_bottle bindings. Each id still checks its own tag, so
      // "layout/item_feedtab_empty_0" is refused by this case even though the names share a
      // prefix.
      return new BubbleCommentBinding(bindingComponent, view);
    case com.business.user.R.layout.item_feedtab_empty: 
      obj = view.getTag();
      if (obj == null)
        throw new RuntimeException("view must have a tag");
      if (!"layout/item_feedtab_empty_0".equals(obj))
        throw new IllegalArgumentException("The tag for item_feedtab_empty is invalid. Received: " + obj);
      return new FrameRootBinding(bindingComponent, view);
    case com.business.user.R.layout.item_feedtab_info_head: 
      obj = view.getTag();
      if (obj == null)
        throw new RuntimeException("view must have a tag");
      if (!"layout/item_feedtab_info_head_0".equals(obj))
        throw new IllegalArgumentException("The tag for item_feedtab_info_head is invalid. Received: " + obj);
      return new PoolMatchBinding(bindingComponent, view);
    case com.business.user.R.layout.item_feedtab_mes_head: 
      obj = view.getTag();
      if (obj == null)
        throw new RuntimeException("view must have a tag");
      if (!"layout/item_feedtab_mes_head_0".equals(obj))
        throw new IllegalArgumentException("The tag for item_feedtab_mes_head is invalid. Received: " + obj);
      return new SignalInfoBinding(bindingComponent, view);
    case R.layout.item_fragment_im_friend: 
      obj = view.getTag();
      if (obj == null)
        throw new RuntimeException("view must have a tag");
      if (!"layout/item_fragment_im_friend_0".equals(obj))
        throw new IllegalArgumentException("The tag for item_fragment_im_friend is invalid. Received: " + obj);
      // item_fragment_im_friend builds FriendItemBinding. FriendInfoItemBinding and
      // FriendGroupCoverBinding belong to the item_share_friends layouts.
      return new FriendItemBinding(bindingComponent, view);
    case com.business.user.R.layout.item_history_rec: 
      obj = view.getTag();
      if (obj == null)
        throw new RuntimeException("view must have a tag");
      if (!"layout/item_history_rec_0".equals(obj))
        throw new IllegalArgumentException("The tag for item_history_rec is invalid. Received: " + obj);
      // item_history_rec is a user-module id that builds ItemMatchUserBinding. The page layout
      // ac_history_rec builds the drifting_bottle BottleListBinding instead.
      return new ItemMatchUserBinding(bindingComponent, view);
    case R.layout.item_hot_img_model: 
      obj = view.getTag();
      if (obj == null)
        throw new RuntimeException("view must have a tag");
      if (!"layout/item_hot_img_model_0".equals(obj))
        throw new IllegalArgumentException("The tag for item_hot_img_model is invalid. Received: " + obj);
      // item_hot_img_model builds DisplayItemBinding from a top-level id.
      return new DisplayItemBinding(bindingComponent, view);
    case com.business.chat.R.layout.item_im_group_cover: 
      obj = view.getTag();
      if (obj == null)
        throw new RuntimeException("view must have a tag");
      if (!"layout/item_im_group_cover_0".equals(obj))
        throw new IllegalArgumentException("The tag for item_im_group_cover is invalid. Received: " + obj);
      // This is the first id taken from com.business.chat.R. Together with
      // item_im_group_cover_small, it builds a chat-module binding, so here the id and the binding
      // come from the same module.
      return new GroupCoverBinding(bindingComponent, view);
    case com.business.chat.R.layout.item_im_group_cover_small: 
      obj = view.getTag();
      if (obj == null)
        throw new RuntimeException("view must have a tag");
      if (!"layout/item_im_group_cover_small_0".equals(obj))
        throw new IllegalArgumentException("The tag for item_im_group_cover_small is invalid. Received: " + obj);
      // item_im_group_cover_small builds GroupCoverGridBinding. The non-small variant builds
      // GroupCoverBinding, and each checks its own tag.
      return new GroupCoverGridBinding(bindingComponent, view);
    case com.business.user.R.layout.item_im_people_may_know: 
      obj = view.getTag();
      if (obj == null)
        throw new RuntimeException("view must have a tag");
      if (!"layout/item_im_people_may_know_0".equals(obj))
        throw new IllegalArgumentException("The tag for item_im_people_may_know is invalid. Received: " + obj);
      // Starting with this case, the item_im layouts take user-module ids, yet their bindings,
      // such as IntimacyBinding, are imported from com.business.chat.databinding.
      return new IntimacyBinding(bindingComponent, view);
    case com.business.user.R.layout.item_im_signal_comment_other: 
      obj = view.getTag();
      if (obj == null)
        throw new RuntimeException("view must have a tag");
      if (!"layout/item_im_signal_comment_other_0".equals(obj))
        throw new IllegalArgumentException("The tag for item_im_signal_comment_other is invalid. Received: " + obj);
      return new BottleMessageBinding(bindingComponent, view);
    case com.business.user.R.layout.item_im_signal_comment_self: 
      obj = view.getTag();
      if (obj == null)
        throw new RuntimeException("view must have a tag");
      if (!"layout/item_im_signal_comment_self_0".equals(obj))
        throw new IllegalArgumentException("The tag for item_im_signal_comment_self is invalid. Received: " + obj);
      // The _other and _self variants of item_im_signal_comment build BottleMessageBinding and
      // BottleStateBinding. A root inflated from one variant but passed with the other's id fails
      // the tag check instead of being bound silently.
      return new BottleStateBinding(bindingComponent, view);
    case com.business.user.R.layout.item_im_type_card: 
      obj = view.getTag();
      if (obj == null)
        throw new RuntimeException("view must have a tag");
      if (!"layout/item_im_type_card_0".equals(obj))
        throw new IllegalArgumentException("The tag for item_im_type_card is invalid. Received: " + obj);
      // item_im_type_card builds ContentCardBinding from the chat package.
      return new ContentCardBinding(bindingComponent, view);
    case com.business.user.R.layout.item_im_type_cluster_other: 
      obj = view.getTag();
      if (obj == null)
        throw new RuntimeException("view must have a tag");
      if (!"layout/item_im_type_cluster_other_0".equals(obj))
        throw new IllegalArgumentException("The tag for item_im_type_cluster_other is invalid. Received: " + obj);
      return new HeadDescBinding(bindingComponent, view);
    case com.business.user.R.layout.item_im_type_comment: 
      obj = view.getTag();
      if (obj == null)
        throw new RuntimeException("view must have a tag");
      if (!"layout/item_im_type_comment_0".equals(obj))
        throw new IllegalArgumentException("The tag for item_im_type_comment is invalid. Received: " + obj);
      // item_im_type_comment and item_im_type_comment_other build ItemPhotoCommentBinding and
      // ItemHeadPhotoCommentBinding. The _other suffix selects the Head variant here, and the like
      // pair below follows the same pattern.
      return new ItemPhotoCommentBinding(bindingComponent, view);
    case com.business.user.R.layout.item_im_type_comment_other: 
      obj = view.getTag();
      if (obj == null)
        throw new RuntimeException("view must have a tag");
      if (!"layout/item_im_type_comment_other_0".equals(obj))
        throw new IllegalArgumentException("The tag for item_im_type_comment_other is invalid. Received: " + obj);
      return new ItemHeadPhotoCommentBinding(bindingComponent, view);
    case com.business.user.R.layout.item_im_type_driftingbottle_other: 
      obj = view.getTag();
      if (obj == null)
        throw new RuntimeException("view must have a tag");
      if (!"layout/item_im_type_driftingbottle_other_0".equals(obj))
        throw new IllegalArgumentException("The tag for item_im_type_driftingbottle_other is invalid. Received: " + obj);
      // The drifting-bottle pair splits into ItemBottleMatchBinding for _other and
      // ItemBottleStateBinding for _self. Both are chat-package classes keyed by user-module ids.
      return new ItemBottleMatchBinding(bindingComponent, view);
    case com.business.user.R.layout.item_im_type_driftingbottle_self: 
      obj = view.getTag();
      if (obj == null)
        throw new RuntimeException("view must have a tag");
      if (!"layout/item_im_type_driftingbottle_self_0".equals(obj))
        throw new IllegalArgumentException("The tag for item_im_type_driftingbottle_self is invalid. Received: " + obj);
      return new ItemBottleStateBinding(bindingComponent, view);
    case com.business.user.R.layout.item_im_type_group_cvt: 
      obj = view.getTag();
      if (obj == null)
        throw new RuntimeException("view must have a tag");
      if (!"layout/item_im_type_group_cvt_0".equals(obj))
        throw new IllegalArgumentException("The tag for item_im_type_group_cvt is invalid. Received: " + obj);
      // item_im_type_group_cvt builds ItemImGroupBinding. The single conversation layout
      // item_im_type_single_cvt builds ItemConversationBinding.
      return new ItemImGroupBinding(bindingComponent, view);
    case com.business.user.R.layout.item_im_type_like: 
      obj = view.getTag();
      if (obj == null)
        throw new RuntimeException("view must have a tag");
      if (!"layout/item_im_type_like_0".equals(obj))
        throw new IllegalArgumentException("The tag for item_im_type_like is invalid. Received: " + obj);
      return new ItemPhotoLikeBinding(bindingComponent, view);
    case com.business.user.R.layout.item_im_type_like_other: 
      obj = view.getTag();
      if (obj == null)
        throw new RuntimeException("view must have a tag");
      if (!"layout/item_im_type_like_other_0".equals(obj))
        throw new IllegalArgumentException("The tag for item_im_type_like_other is invalid. Received: " + obj);
      // item_im_type_like_other builds ItemHeadPhotoLikeBinding, and the plain item_im_type_like
      // above builds ItemPhotoLikeBinding.
      return new ItemHeadPhotoLikeBinding(bindingComponent, view);
    case com.business.user.R.layout.item_im_type_notily: 
      obj = view.getTag();
      if (obj == null)
        throw new RuntimeException("view must have a tag");
      if (!"layout/item_im_type_notily_0".equals(obj))
        throw new IllegalArgumentException("The tag for item_im_type_notily is invalid. Received: " + obj);
      // The R field, tag and message all use the spelling item_im_type_notily, and getLayoutId
      // matches the same spelling. All of them have to change together.
      return new ItemNotifyContentBinding(bindingComponent, view);
    case com.business.user.R.layout.item_im_type_offices_other: 
      obj = view.getTag();
      if (obj == null)
        throw new RuntimeException("view must have a tag");
      if (!"layout/item_im_type_offices_other_0".equals(obj))
        throw new IllegalArgumentException("The tag for item_im_type_offices_other is invalid. Received: " + obj);
      // item_im_type_offices_other builds ItemDetailCoverBinding from the chat package.
      return new ItemDetailCoverBinding(bindingComponent, view);
    case com.business.user.R.layout.item_im_type_photo_other: 
      obj = view.getTag();
      if (obj == null)
        throw new RuntimeException("view must have a tag");
      if (!"layout/item_im_type_photo_other_0".equals(obj))
        throw new IllegalArgumentException("The tag for item_im_type_photo_other is invalid. Received: " + obj);
      // The photo pair splits into ItemPicRevisionBinding for _other and ItemPicWxFlagBinding for
      // _self. Each accepts only the tag of its own variant.
      return new ItemPicRevisionBinding(bindingComponent, view);
    case com.business.user.R.layout.item_im_type_photo_self: 
      obj = view.getTag();
      if (obj == null)
        throw new RuntimeException("view must have a tag");
      if (!"layout/item_im_type_photo_self_0".equals(obj))
        throw new IllegalArgumentException("The tag for item_im_type_photo_self is invalid. Received: " + obj);
      return new ItemPicWxFlagBinding(bindingComponent, view);
    case com.business.user.R.layout.item_im_type_retrospect_other: 
      obj = view.getTag();
      if (obj == null)
        throw new RuntimeException("view must have a tag");
      if (!"layout/item_im_type_retrospect_other_0".equals(obj))
        throw new IllegalArgumentException("The tag for item_im_type_retrospect_other is invalid. Received: " + obj);
      // item_im_type_retrospect_other builds ItemDetailBinding, which is distinct from the
      // ItemDetailCoverBinding built for offices_other.
      return new ItemDetailBinding(bindingComponent, view);
    case com.business.user.R.layout.item_im_type_signal_comemt_like_other: 
      obj = view.getTag();
      if (obj == null)
        throw new RuntimeException("view must have a tag");
      if (!"layout/item_im_type_signal_comemt_like_other_0".equals(obj))
        throw new IllegalArgumentException("The tag for item_im_type_signal_comemt_like_other is invalid. Received: " + obj);
      // The tag literal follows the R field's spelling exactly: "comemt" here, "comment" in the
      // _self case below. getLayoutId uses the same two strings, so the pair cannot share a single
      // spelling without changing the R fields as well.
      return new ChatItemBinding(bindingComponent, view);
    case com.business.user.R.layout.item_im_type_signal_comment_like_self: 
      obj = view.getTag();
      if (obj == null)
        throw new RuntimeException("view must have a tag");
      if (!"layout/item_im_type_signal_comment_like_self_0".equals(obj))
        throw new IllegalArgumentException("The tag for item_im_type_signal_comment_like_self is invalid. Received: " + obj);
      return new ItemBottleBinding(bindingComponent, view);
    case com.business.user.R.layout.item_im_type_signal_match_other: 
      obj = view.getTag();
      if (obj == null)
        throw new RuntimeException("view must have a tag");
      if (!"layout/item_im_type_signal_match_other_0".equals(obj))
        throw new IllegalArgumentException("The tag for item_im_type_signal_match_other is invalid. Received: " + obj);
      // The signal-match pair builds ItemMatchBinding for _other and ItemMatchRateBinding for
      // _self. Both come from the chat package and are keyed by user-module ids.
      return new ItemMatchBinding(bindingComponent, view);
    case com.business.user.R.layout.item_im_type_signal_match_self: 
      obj = view.getTag();
      if (obj == null)
        throw new RuntimeException("view must have a tag");
      if (!"layout/item_im_type_signal_match_self_0".equals(obj))
        throw new IllegalArgumentException("The tag for item_im_type_signal_match_self is invalid. Received: " + obj);
      return new ItemMatchRateBinding(bindingComponent, view);
    case com.business.user.R.layout.item_im_type_signal_tips: 
      obj = view.getTag();
      if (obj == null)
        throw new RuntimeException("view must have a tag");
      if (!"layout/item_im_type_signal_tips_0".equals(obj))
        throw new IllegalArgumentException("The tag for item_im_type_signal_tips is invalid. Received: " + obj);
      // item_im_type_signal_tips builds ItemTextBinding. It is distinct from the text-message
      // layouts item_im_type_txt and item_im_type_txt_self below.
      return new ItemTextBinding(bindingComponent, view);
    case com.business.user.R.layout.item_im_type_single_cvt: 
      obj = view.getTag();
      if (obj == null)
        throw new RuntimeException("view must have a tag");
      if (!"layout/item_im_type_single_cvt_0".equals(obj))
        throw new IllegalArgumentException("The tag for item_im_type_single_cvt is invalid. Received: " + obj);
      // item_im_type_single_cvt builds ItemConversationBinding. The similar
      // ItemConversationListBinding belongs to item_of_stranger_hi.
      return new ItemConversationBinding(bindingComponent, view);
    case com.business.user.R.layout.item_im_type_touch: 
      obj = view.getTag();
      if (obj == null)
        throw new RuntimeException("view must have a tag");
      if (!"layout/item_im_type_touch_0".equals(obj))
        throw new IllegalArgumentException("The tag for item_im_type_touch is invalid. Received: " + obj);
      return new ItemTouchBinding(bindingComponent, view);
    case com.business.user.R.layout.item_im_type_touch_other: 
      obj = view.getTag();
      if (obj == null)
        throw new RuntimeException("view must have a tag");
      if (!"layout/item_im_type_touch_other_0".equals(obj))
        throw new IllegalArgumentException("The tag for item_im_type_touch_other is invalid. Received: " + obj);
      // The touch pair builds ItemTouchBinding for the plain layout and ItemPokeBinding for
      // _other.
      return new ItemPokeBinding(bindingComponent, view);
    case com.business.user.R.layout.item_im_type_txt: 
      obj = view.getTag();
      if (obj == null)
        throw new RuntimeException("view must have a tag");
      if (!"layout/item_im_type_txt_0".equals(obj))
        throw new IllegalArgumentException("The tag for item_im_type_txt is invalid. Received: " + obj);
      return new ItemMessageBinding(bindingComponent, view);
    case com.business.user.R.layout.item_im_type_txt_self: 
      obj = view.getTag();
      if (obj == null)
        throw new RuntimeException("view must have a tag");
      if (!"layout/item_im_type_txt_self_0".equals(obj))
        throw new IllegalArgumentException("The tag for item_im_type_txt_self is invalid. Received: " + obj);
      // item_im_type_txt builds ItemMessageBinding, and item_im_type_txt_self builds
      // ItemStateBinding. Both are chat-package classes.
      return new ItemStateBinding(bindingComponent, view);
    case R.layout.item_nearby_people: 
      obj = view.getTag();
      if (obj == null)
        throw new RuntimeException("view must have a tag");
      if (!"layout/item_nearby_people_0".equals(obj))
        throw new IllegalArgumentException("The tag for item_nearby_people is invalid. Received: " + obj);
      // item_nearby_people, from the imported R, gives SexItemBinding, while
      // item_nearby_people_header, from the user R, gives ItemNearbyPeopleBinding. The binding
      // whose name echoes the layout belongs to the header case, so rely on the id and not on the
      // name.
      return new SexItemBinding(bindingComponent, view);
    case com.business.user.R.layout.item_nearby_people_header: 
      obj = view.getTag();
      if (obj == null)
        throw new RuntimeException("view must have a tag");
      if (!"layout/item_nearby_people_header_0".equals(obj))
        throw new IllegalArgumentException("The tag for item_nearby_people_header is invalid. Received: " + obj);
      return new ItemNearbyPeopleBinding(bindingComponent, view);
    case R.layout.item_oms_item_model: 
      obj = view.getTag();
      if (obj == null)
        throw new RuntimeException("view must have a tag");
      if (!"layout/item_oms_item_model_0".equals(obj))
        throw new IllegalArgumentException("The tag for item_oms_item_model is invalid. Received: " + obj);
      // item_oms_item_model builds SignalCompareBinding from a top-level id.
      return new SignalCompareBinding(bindingComponent, view);
    case R.layout.item_other_info_high_match_signal: 
      obj = view.getTag();
      if (obj == null)
        throw new RuntimeException("view must have a tag");
      if (!"layout/item_other_info_high_match_signal_0".equals(obj))
        throw new IllegalArgumentException("The tag for item_other_info_high_match_signal is invalid. Received: " + obj);
      return new SignalMatchBinding(bindingComponent, view);
    case R.layout.item_other_info_high_match_signal_header: 
      obj = view.getTag();
      if (obj == null)
        throw new RuntimeException("view must have a tag");
      if (!"layout/item_other_info_high_match_signal_header_0".equals(obj))
        throw new IllegalArgumentException("The tag for item_other_info_high_match_signal_header is invalid. Received: " + obj);
      // The high_match_signal item builds SignalMatchBinding, and its _header variant builds
      // SignalAnalysisBinding. A header root passed with the item id is rejected, since
      // "layout/item_other_info_high_match_signal_header_0" is not equal to this case's tag.
      return new SignalAnalysisBinding(bindingComponent, view);
    case R.layout.item_other_signal_empty_model: 
      obj = view.getTag();
      if (obj == null)
        throw new RuntimeException("view must have a tag");
      if (!"layout/item_other_signal_empty_model_0".equals(obj))
        throw new IllegalArgumentException("The tag for item_other_signal_empty_model is invalid. Received: " + obj);
      // item_other_signal_empty_model builds TextPairBinding.
      return new TextPairBinding(bindingComponent, view);
    case com.business.user.R.layout.item_per_day_rec: 
      obj = view.getTag();
      if (obj == null)
        throw new RuntimeException("view must have a tag");
      if (!"layout/item_per_day_rec_0".equals(obj))
        throw new IllegalArgumentException("The tag for item_per_day_rec is invalid. Received: " + obj);
      // item_per_day_rec is a user-module id that builds SignalDetailContentBinding.
      // layout_per_day_rec further down builds BottleMainBinding.
      return new SignalDetailContentBinding(bindingComponent, view);
    case R.layout.item_share_friends: 
      obj = view.getTag();
      if (obj == null)
        throw new RuntimeException("view must have a tag");
      if (!"layout/item_share_friends_0".equals(obj))
        throw new IllegalArgumentException("The tag for item_share_friends is invalid. Received: " + obj);
      return new FriendGroupCoverBinding(bindingComponent, view);
    case R.layout.item_share_friends_head: 
      obj = view.getTag();
      if (obj == null)
        throw new RuntimeException("view must have a tag");
      if (!"layout/item_share_friends_head_0".equals(obj))
        throw new IllegalArgumentException("The tag for item_share_friends_head is invalid. Received: " + obj);
      // The three item_share_friends layouts build FriendGroupCoverBinding, FriendInfoItemBinding
      // and TitleEmptyBinding. Each checks its own exact tag.
      return new FriendInfoItemBinding(bindingComponent, view);
    case R.layout.item_share_friends_point: 
      obj = view.getTag();
      if (obj == null)
        throw new RuntimeException("view must have a tag");
      if (!"layout/item_share_friends_point_0".equals(obj))
        throw new IllegalArgumentException("The tag for item_share_friends_point is invalid. Received: " + obj);
      return new TitleEmptyBinding(bindingComponent, view);
    case com.business.user.R.layout.item_signal_match_empty: 
      obj = view.getTag();
      if (obj == null)
        throw new RuntimeException("view must have a tag");
      if (!"layout/item_signal_match_empty_0".equals(obj))
        throw new IllegalArgumentException("The tag for item_signal_match_empty is invalid. Received: " + obj);
      // item_signal_match_empty builds MatchingBinding, and item_signalmatch_head builds
      // MatchResultItemBinding. Both are user-module ids with drifting_bottle bindings.
      return new MatchingBinding(bindingComponent, view);
    case com.business.user.R.layout.item_signalmatch_head: 
      obj = view.getTag();
      if (obj == null)
        throw new RuntimeException("view must have a tag");
      if (!"layout/item_signalmatch_head_0".equals(obj))
        throw new IllegalArgumentException("The tag for item_signalmatch_head is invalid. Received: " + obj);
      return new MatchResultItemBinding(bindingComponent, view);
    case com.business.user.R.layout.item_similarity_save_img: 
      obj = view.getTag();
      if (obj == null)
        throw new RuntimeException("view must have a tag");
      if (!"layout/item_similarity_save_img_0".equals(obj))
        throw new IllegalArgumentException("The tag for item_similarity_save_img is invalid. Received: " + obj);
      return new SaveImageBinding(bindingComponent, view);
    case com.business.user.R.layout.item_similarity_say_hi: 
      obj = view.getTag();
      if (obj == null)
        throw new RuntimeException("view must have a tag");
      if (!"layout/item_similarity_say_hi_0".equals(obj))
        throw new IllegalArgumentException("The tag for item_similarity_say_hi is invalid. Received: " + obj);
      // The two item_similarity layouts build SaveImageBinding and SayHiBinding from
      // drifting_bottle.
      return new SayHiBinding(bindingComponent, view);
    case com.business.user.R.layout.item_track_header_match_mode: 
      obj = view.getTag();
      if (obj == null)
        throw new RuntimeException("view must have a tag");
      if (!"layout/item_track_header_match_mode_0".equals(obj))
        throw new IllegalArgumentException("The tag for item_track_header_match_mode is invalid. Received: " + obj);
      // item_track_header_match_mode builds TrackViewBinding. The similarly named
      // TrackHeaderMatchBinding belongs to item_pick_img_match_other_header, which is keyed by the
      // top-level R.
      return new TrackViewBinding(bindingComponent, view);
    case com.business.user.R.layout.item_universe_mes: 
      obj = view.getTag();
      if (obj == null)
        throw new RuntimeException("view must have a tag");
      if (!"layout/item_universe_mes_0".equals(obj))
        throw new IllegalArgumentException("The tag for item_universe_mes is invalid. Received: " + obj);
      return new UniverseMesItemBinding(bindingComponent, view);
    case com.business.user.R.layout.item_universe_mes_content: 
      obj = view.getTag();
      if (obj == null)
        throw new RuntimeException("view must have a tag");
      if (!"layout/item_universe_mes_content_0".equals(obj))
        throw new IllegalArgumentException("The tag for item_universe_mes_content is invalid. Received: " + obj);
      return new UniverseItemContentBinding(bindingComponent, view);
    case com.business.user.R.layout.item_universe_mes_group: 
      obj = view.getTag();
      if (obj == null)
        throw new RuntimeException("view must have a tag");
      if (!"layout/item_universe_mes_group_0".equals(obj))
        throw new IllegalArgumentException("The tag for item_universe_mes_group is invalid. Received: " + obj);
      // The four item_universe_mes layouts build UniverseMesItemBinding,
      // UniverseItemContentBinding, UniverseSelfSendItemBinding and MesHeadBinding, one per id.
      return new UniverseSelfSendItemBinding(bindingComponent, view);
    case com.business.user.R.layout.item_universe_mes_head: 
      obj = view.getTag();
      if (obj == null)
        throw new RuntimeException("view must have a tag");
      if (!"layout/item_universe_mes_head_0".equals(obj))
        throw new IllegalArgumentException("The tag for item_universe_mes_head is invalid. Received: " + obj);
      return new MesHeadBinding(bindingComponent, view);
    case R.layout.item_visitors: 
      obj = view.getTag();
      if (obj == null)
        throw new RuntimeException("view must have a tag");
      if (!"layout/item_visitors_0".equals(obj))
        throw new IllegalArgumentException("The tag for item_visitors is invalid. Received: " + obj);
      // item_visitors builds UserCardBinding from a top-level id.
      return new UserCardBinding(bindingComponent, view);
    case com.business.user.R.layout.iten_im_type_time: 
      obj = view.getTag();
      if (obj == null)
        throw new RuntimeException("view must have a tag");
      if (!"layout/iten_im_type_time_0".equals(obj))
        throw new IllegalArgumentException("The tag for iten_im_type_time is invalid. Received: " + obj);
      // The R field, tag and message all use the spelling iten_im_type_time, and getLayoutId
      // matches the same spelling. TimeItemBinding comes from the chat package.
      return new TimeItemBinding(bindingComponent, view);
    case R.layout.layout_browser_poi: 
      obj = view.getTag();
      if (obj == null)
        throw new RuntimeException("view must have a tag");
      if (!"layout/layout_browser_poi_0".equals(obj))
        throw new IllegalArgumentException("The tag for layout_browser_poi is invalid. Received: " + obj);
      return new TimeLocalBinding(bindingComponent, view);
    case R.layout.layout_browser_signalsend: 
      obj = view.getTag();
      if (obj == null)
        throw new RuntimeException("view must have a tag");
      if (!"layout/layout_browser_signalsend_0".equals(obj))
        throw new IllegalArgumentException("The tag for layout_browser_signalsend is invalid. Received: " + obj);
      // The layout_browser layouts build TimeLocalBinding, SignalShareBinding and
      // GuideHintBinding. All three are top-level ids and top-level bindings.
      return new SignalShareBinding(bindingComponent, view);
    case R.layout.layout_browser_touch_guide: 
      obj = view.getTag();
      if (obj == null)
        throw new RuntimeException("view must have a tag");
      if (!"layout/layout_browser_touch_guide_0".equals(obj))
        throw new IllegalArgumentException("The tag for layout_browser_touch_guide is invalid. Received: " + obj);
      return new GuideHintBinding(bindingComponent, view);
    case com.business.user.R.layout.layout_bubble_comment: 
      obj = view.getTag();
      if (obj == null)
        throw new RuntimeException("view must have a tag");
      if (!"layout/layout_bubble_comment_0".equals(obj))
        throw new IllegalArgumentException("The tag for layout_bubble_comment is invalid. Received: " + obj);
      // Two classes named CommentInputBinding exist: this one in drifting_bottle for
      // layout_bubble_comment, and another in the top-level package for layout_poke_wx. Both uses
      // are qualified in full.
      return new com.business.drifting_bottle.databinding.CommentInputBinding(bindingComponent, view);
    case com.business.chat.R.layout.layout_common_title_gorup: 
      obj = view.getTag();
      if (obj == null)
        throw new RuntimeException("view must have a tag");
      if (!"layout/layout_common_title_gorup_0".equals(obj))
        throw new IllegalArgumentException("The tag for layout_common_title_gorup is invalid. Received: " + obj);
      // Here a com.business.chat.R id yields TitleListBinding, which is imported from
      // com.component.ui.databinding. A chat-module layout is therefore bound by a shared UI
      // module's class.
      return new TitleListBinding(bindingComponent, view);
    case R.layout.layout_create_group: 
      obj = view.getTag();
      if (obj == null)
        throw new RuntimeException("view must have a tag");
      if (!"layout/layout_create_group_0".equals(obj))
        throw new IllegalArgumentException("The tag for layout_create_group is invalid. Received: " + obj);
      return new InviteEditBinding(bindingComponent, view);
    case R.layout.layout_energydes: 
      obj = view.getTag();
      if (obj == null)
        throw new RuntimeException("view must have a tag");
      if (!"layout/layout_energydes_0".equals(obj))
        throw new IllegalArgumentException("The tag for layout_energydes is invalid. Received: " + obj);
      // layout_energydes builds RankDialogBinding. The other rank layouts, layout_rank_head and
      // layout_item_energy_rank, build RankBinding and RankItemBinding.
      return new RankDialogBinding(bindingComponent, view);
    case com.business.user.R.layout.layout_explore_fail: 
      obj = view.getTag();
      if (obj == null)
        throw new RuntimeException("view must have a tag");
      if (!"layout/layout_explore_fail_0".equals(obj))
        throw new IllegalArgumentException("The tag for layout_explore_fail is invalid. Received: " + obj);
      return new ExploreFailBinding(bindingComponent, view);
    case com.business.user.R.layout.layout_explore_ing: 
      obj = view.getTag();
      if (obj == null)
        throw new RuntimeException("view must have a tag");
      if (!"layout/layout_explore_ing_0".equals(obj))
        throw new IllegalArgumentException("The tag for layout_explore_ing is invalid. Received: " + obj);
      return new ExploringBinding(bindingComponent, view);
    case com.business.user.R.layout.layout_explore_suc: 
      obj = view.getTag();
      if (obj == null)
        throw new RuntimeException("view must have a tag");
      if (!"layout/layout_explore_suc_0".equals(obj))
        throw new IllegalArgumentException("The tag for layout_explore_suc is invalid. Received: " + obj);
      // The explore layouts build ExploreFailBinding, ExploringBinding and ExploreSucMatchBinding.
      // layout_shake_explore_suc builds ExploreBinding in a separate case.
      return new ExploreSucMatchBinding(bindingComponent, view);
    case com.business.user.R.layout.layout_feedtab_guide_0: 
      obj = view.getTag();
      if (obj == null)
        throw new RuntimeException("view must have a tag");
      // The layout name already ends in "_0", so its tag ends in "_0_0". The suffix is appended to
      // the full name, and removing one "_0" from the tag gives back layout_feedtab_guide_0, not
      // layout_feedtab_guide.
      if (!"layout/layout_feedtab_guide_0_0".equals(obj))
        throw new IllegalArgumentException("The tag for layout_feedtab_guide_0 is invalid. Received: " + obj);
      return new ClickAreaBinding(bindingComponent, view);
    case R.layout.layout_firstpoke_point: 
      obj = view.getTag();
      if (obj == null)
        throw new RuntimeException("view must have a tag");
      if (!"layout/layout_firstpoke_point_0".equals(obj))
        throw new IllegalArgumentException("The tag for layout_firstpoke_point is invalid. Received: " + obj);
      // layout_firstpoke_point builds InviteItemBinding from a top-level id.
      return new InviteItemBinding(bindingComponent, view);
    case com.business.user.R.layout.layout_imgbrowser_bottle1: 
      obj = view.getTag();
      if (obj == null)
        throw new RuntimeException("view must have a tag");
      if (!"layout/layout_imgbrowser_bottle1_0".equals(obj))
        throw new IllegalArgumentException("The tag for layout_imgbrowser_bottle1 is invalid. Received: " + obj);
      // layout_imgbrowser_bottle1 is a user-module id that builds ExploreItemBinding from
      // drifting_bottle.
      return new ExploreItemBinding(bindingComponent, view);
    case R.layout.layout_invite_users: 
      obj = view.getTag();
      if (obj == null)
        throw new RuntimeException("view must have a tag");
      if (!"layout/layout_invite_users_0".equals(obj))
        throw new IllegalArgumentException("The tag for layout_invite_users is invalid. Received: " + obj);
      return new SendToBinding(bindingComponent, view);
    case R.layout.layout_nearby_people_filter_pop: 
      obj = view.getTag();
      if (obj == null)
        throw new RuntimeException("view must have a tag");
      if (!"layout/layout_nearby_people_filter_pop_0".equals(obj))
        throw new IllegalArgumentException("The tag for layout_nearby_people_filter_pop is invalid. Received: " + obj);
      // layout_nearby_people_filter_pop builds FilterPopupBinding from a top-level id.
      return new FilterPopupBinding(bindingComponent, view);
    case R.layout.layout_new_gather: 
      obj = view.getTag();
      if (obj == null)
        throw new RuntimeException("view must have a tag");
      if (!"layout/layout_new_gather_0".equals(obj))
        throw new IllegalArgumentException("The tag for layout_new_gather is invalid. Received: " + obj);
      return new ListDialogBinding(bindingComponent, view);
    case R.layout.layout_people_detail_manage_pop: 
      obj = view.getTag();
      if (obj == null)
        throw new RuntimeException("view must have a tag");
      if (!"layout/layout_people_detail_manage_pop_0".equals(obj))
        throw new IllegalArgumentException("The tag for layout_people_detail_manage_pop is invalid. Received: " + obj);
      return new ProfileMenuBinding(bindingComponent, view);
    case com.business.user.R.layout.layout_per_day_rec: 
      obj = view.getTag();
      if (obj == null)
        throw new RuntimeException("view must have a tag");
      if (!"layout/layout_per_day_rec_0".equals(obj))
        throw new IllegalArgumentException("The tag for layout_per_day_rec is invalid. Received: " + obj);
      // layout_per_day_rec builds BottleMainBinding. item_per_day_rec resolves separately to
      // SignalDetailContentBinding.
      return new BottleMainBinding(bindingComponent, view);
    case R.layout.layout_poke_back: 
      obj = view.getTag();
      if (obj == null)
        throw new RuntimeException("view must have a tag");
      if (!"layout/layout_poke_back_0".equals(obj))
        throw new IllegalArgumentException("The tag for layout_poke_back is invalid. Received: " + obj);
      return new RecyclerDialogBinding(bindingComponent, view);
    case R.layout.layout_poke_invite: 
      obj = view.getTag();
      if (obj == null)
        throw new RuntimeException("view must have a tag");
      if (!"layout/layout_poke_invite_0".equals(obj))
        throw new IllegalArgumentException("The tag for layout_poke_invite is invalid. Received: " + obj);
      return new ScanViewPagerBinding(bindingComponent, view);
    case R.layout.layout_poke_invite_item: 
      obj = view.getTag();
      if (obj == null)
        throw new RuntimeException("view must have a tag");
      if (!"layout/layout_poke_invite_item_0".equals(obj))
        throw new IllegalArgumentException("The tag for layout_poke_invite_item is invalid. Received: " + obj);
      // The poke layouts build RecyclerDialogBinding, ScanViewPagerBinding, FaceRatingBinding and
      // the top-level CommentInputBinding. Each id checks its own tag.
      return new FaceRatingBinding(bindingComponent, view);
    case R.layout.layout_poke_wx: 
      obj = view.getTag();
      if (obj == null)
        throw new RuntimeException("view must have a tag");
      if (!"layout/layout_poke_wx_0".equals(obj))
        throw new IllegalArgumentException("The tag for layout_poke_wx is invalid. Received: " + obj);
      // This is the top-level CommentInputBinding, qualified in full because the drifting_bottle
      // class of the same name is used for layout_bubble_comment.
      return new com.zenmerex.PhotoX.databinding.CommentInputBinding(bindingComponent, view);
    case com.business.user.R.layout.layout_pop_certificatin_explanation: 
      obj = view.getTag();
      if (obj == null)
        throw new RuntimeException("view must have a tag");
      if (!"layout/layout_pop_certificatin_explanation_0".equals(obj))
        throw new IllegalArgumentException("The tag for layout_pop_certificatin_explanation is invalid. Received: " + obj);
      // The R field, tag and message all use the spelling layout_pop_certificatin_explanation. The
      // layout is a user-module id that builds PicPreviewBinding.
      return new PicPreviewBinding(bindingComponent, view);
    // The id comes from com.zenmerex.PhotoX.R for a user-package binding.
    case R.layout.layout_pop_headverify: 
      obj = view.getTag();
      if (obj == null)
        throw new RuntimeException("view must have a tag");
      if (!"layout/layout_pop_headverify_0".equals(obj))
        throw new IllegalArgumentException("The tag for layout_pop_headverify is invalid. Received: " + obj);
      return new ReviewStatusBinding(bindingComponent, view);
    case com.business.user.R.layout.layout_pop_match_like_point: 
      obj = view.getTag();
      if (obj == null)
        throw new RuntimeException("view must have a tag");
      if (!"layout/layout_pop_match_like_point_0".equals(obj))
        throw new IllegalArgumentException("The tag for layout_pop_match_like_point is invalid. Received: " + obj);
      return new PicDialogBinding(bindingComponent, view);
    case com.business.user.R.layout.layout_pop_matchmodel: 
      obj = view.getTag();
      if (obj == null)
        throw new RuntimeException("view must have a tag");
      if (!"layout/layout_pop_matchmodel_0".equals(obj))
        throw new IllegalArgumentException("The tag for layout_pop_matchmodel is invalid. Received: " + obj);
      return new DnaDecodeBinding(bindingComponent, view);
    case com.business.user.R.layout.layout_pop_signal_send: 
      obj = view.getTag();
      if (obj == null)
        throw new RuntimeException("view must have a tag");
      if (!"layout/layout_pop_signal_send_0".equals(obj))
        throw new IllegalArgumentException("The tag for layout_pop_signal_send is invalid. Received: " + obj);
      // layout_pop_signal_send builds SettingBinding from drifting_bottle, not the top-level
      // SettingsBinding built for activity_setting.
      return new SettingBinding(bindingComponent, view);
    case R.layout.layout_popup_window_share_wx: 
      obj = view.getTag();
      if (obj == null)
        throw new RuntimeException("view must have a tag");
      if (!"layout/layout_popup_window_share_wx_0".equals(obj))
        throw new IllegalArgumentException("The tag for layout_popup_window_share_wx is invalid. Received: " + obj);
      // layout_popup_window_share_wx builds InviteBinding. InviteEditBinding and InviteItemBinding
      // belong to other layouts.
      return new InviteBinding(bindingComponent, view);
    case com.business.user.R.layout.layout_quick_guide: 
      obj = view.getTag();
      if (obj == null)
        throw new RuntimeException("view must have a tag");
      if (!"layout/layout_quick_guide_0".equals(obj))
        throw new IllegalArgumentException("The tag for layout_quick_guide is invalid. Received: " + obj);
      return new UseTipBinding(bindingComponent, view);
    case R.layout.layout_rank_head: 
      obj = view.getTag();
      if (obj == null)
        throw new RuntimeException("view must have a tag");
      if (!"layout/layout_rank_head_0".equals(obj))
        throw new IllegalArgumentException("The tag for layout_rank_head is invalid. Received: " + obj);
      return new RankBinding(bindingComponent, view);
    case R.layout.layout_scan_ps: 
      obj = view.getTag();
      if (obj == null)
        throw new RuntimeException("view must have a tag");
      if (!"layout/layout_scan_ps_0".equals(obj))
        throw new IllegalArgumentException("The tag for layout_scan_ps is invalid. Received: " + obj);
      // layout_scan_ps builds OpenHeadBinding from a top-level id.
      return new OpenHeadBinding(bindingComponent, view);
    case com.business.user.R.layout.layout_shake_explore_suc: 
      obj = view.getTag();
      if (obj == null)
        throw new RuntimeException("view must have a tag");
      if (!"layout/layout_shake_explore_suc_0".equals(obj))
        throw new IllegalArgumentException("The tag for layout_shake_explore_suc is invalid. Received: " + obj);
      return new ExploreBinding(bindingComponent, view);
    case R.layout.layout_share_friends: 
      obj = view.getTag();
      if (obj == null)
        throw new RuntimeException("view must have a tag");
      if (!"layout/layout_share_friends_0".equals(obj))
        throw new IllegalArgumentException("The tag for layout_share_friends is invalid. Received: " + obj);
      return new SharePaneBinding(bindingComponent, view);
    case R.layout.layout_share_wxcircle: 
      obj = view.getTag();
      if (obj == null)
        throw new RuntimeException("view must have a tag");
      if (!"layout/layout_share_wxcircle_0".equals(obj))
        throw new IllegalArgumentException("The tag for layout_share_wxcircle is invalid. Received: " + obj);
      // The two layout_share layouts build SharePaneBinding and ShotCodeBinding.
      return new ShotCodeBinding(bindingComponent, view);
    case com.business.user.R.layout.layout_signal_comment_pop: 
      obj = view.getTag();
      if (obj == null)
        throw new RuntimeException("view must have a tag");
      if (!"layout/layout_signal_comment_pop_0".equals(obj))
        throw new IllegalArgumentException("The tag for layout_signal_comment_pop is invalid. Received: " + obj);
      return new CommentBubbleBinding(bindingComponent, view);
    case com.business.user.R.layout.layout_signal_ing: 
      obj = view.getTag();
      if (obj == null)
        throw new RuntimeException("view must have a tag");
      if (!"layout/layout_signal_ing_0".equals(obj))
        throw new IllegalArgumentException("The tag for layout_signal_ing is invalid. Received: " + obj);
      return new SignalIngBinding(bindingComponent, view);
    case com.business.user.R.layout.layout_signal_init: 
      obj = view.getTag();
      if (obj == null)
        throw new RuntimeException("view must have a tag");
      if (!"layout/layout_signal_init_0".equals(obj))
        throw new IllegalArgumentException("The tag for layout_signal_init is invalid. Received: " + obj);
      // The signal layouts build CommentBubbleBinding, SignalIngBinding, BottleEditBinding,
      // SignalSucBinding and VisitorListBinding. All are drifting_bottle classes keyed by
      // user-module ids.
      return new BottleEditBinding(bindingComponent, view);
    case com.business.user.R.layout.layout_signal_suc: 
      obj = view.getTag();
      if (obj == null)
        throw new RuntimeException("view must have a tag");
      if (!"layout/layout_signal_suc_0".equals(obj))
        throw new IllegalArgumentException("The tag for layout_signal_suc is invalid. Received: " + obj);
      return new SignalSucBinding(bindingComponent, view);
    case com.business.user.R.layout.layout_signal_visitor_pop: 
      obj = view.getTag();
      if (obj == null)
        throw new RuntimeException("view must have a tag");
      if (!"layout/layout_signal_visitor_pop_0".equals(obj))
        throw new IllegalArgumentException("The tag for layout_signal_visitor_pop is invalid. Received: " + obj);
      return new VisitorListBinding(bindingComponent, view);
    case com.business.user.R.layout.layout_universe_fragment_guide: 
      obj = view.getTag();
      if (obj == null)
        throw new RuntimeException("view must have a tag");
      if (!"layout/layout_universe_fragment_guide_0".equals(obj))
        throw new IllegalArgumentException("The tag for layout_universe_fragment_guide is invalid. Received: " + obj);
      return new AnimatorBinding(bindingComponent, view);
    case com.business.user.R.layout.layout_universe_point_pop: 
      obj = view.getTag();
      if (obj == null)
        throw new RuntimeException("view must have a tag");
      if (!"layout/layout_universe_point_pop_0".equals(obj))
        throw new IllegalArgumentException("The tag for layout_universe_point_pop is invalid. Received: " + obj);
      // The two universe layouts build AnimatorBinding and SureDialogBinding from drifting_bottle.
      return new SureDialogBinding(bindingComponent, view);
    case R.layout.activity_friends: 
      obj = view.getTag();
      if (obj == null)
        throw new RuntimeException("view must have a tag");
      if (!"layout/activity_friends_0".equals(obj))
        throw new IllegalArgumentException("The tag for activity_friends is invalid. Received: " + obj);
      // activity_friends builds FragmentBarBinding from a top-level id.
      return new FragmentBarBinding(bindingComponent, view);
    case R.layout.activity_him_pics: 
      obj = view.getTag();
      if (obj == null)
        throw new RuntimeException("view must have a tag");
      if (!"layout/activity_him_pics_0".equals(obj))
        throw new IllegalArgumentException("The tag for activity_him_pics is invalid. Received: " + obj);
      // This is the second layout that builds PhotosBinding; the first is
      // activity_change_head_list. Any change to PhotosBinding has to suit both layouts' roots.
      return new PhotosBinding(bindingComponent, view);
    case R.layout.album_head_layout: 
      obj = view.getTag();
      if (obj == null)
        throw new RuntimeException("view must have a tag");
      if (!"layout/album_head_layout_0".equals(obj))
        throw new IllegalArgumentException("The tag for album_head_layout is invalid. Received: " + obj);
      // album_head_layout builds AlbumHeaderBinding from a top-level id.
      return new AlbumHeaderBinding(bindingComponent, view);
    // Another user-package binding keyed by a com.zenmerex.PhotoX.R id. Only the tag
    // "layout/dialog_complete_profile_0" is accepted.
    case R.layout.dialog_complete_profile: 
      obj = view.getTag();
      if (obj == null)
        throw new RuntimeException("view must have a tag");
      if (!"layout/dialog_complete_profile_0".equals(obj))
        throw new IllegalArgumentException("The tag for dialog_complete_profile is invalid. Received: " + obj);
      return new CompleteProfileBinding(bindingComponent, view);
    case R.layout.dialog_hot_op_img: 
      obj = view.getTag();
      if (obj == null)
        throw new RuntimeException("view must have a tag");
      if (!"layout/dialog_hot_op_img_0".equals(obj))
        throw new IllegalArgumentException("The tag for dialog_hot_op_img is invalid. Received: " + obj);
      // dialog_hot_op_img builds AuthStatusBinding, and dialog_other_rank builds SimilarBinding.
      return new AuthStatusBinding(bindingComponent, view);
    case R.layout.dialog_other_rank: 
      obj = view.getTag();
      if (obj == null)
        throw new RuntimeException("view must have a tag");
      if (!"layout/dialog_other_rank_0".equals(obj))
        throw new IllegalArgumentException("The tag for dialog_other_rank is invalid. Received: " + obj);
      return new SimilarBinding(bindingComponent, view);
    case com.business.chat.R.layout.dialog_simple_tips: 
      obj = view.getTag();
      if (obj == null)
        throw new RuntimeException("view must have a tag");
      if (!"layout/dialog_simple_tips_0".equals(obj))
        throw new IllegalArgumentException("The tag for dialog_simple_tips is invalid. Received: " + obj);
      // dialog_simple_tips is a com.business.chat.R id whose binding, ConfirmDialogBinding, is
      // imported from com.component.ui.databinding.
      return new ConfirmDialogBinding(bindingComponent, view);
    case com.business.user.R.layout.fragment_feed_tab: 
      obj = view.getTag();
      if (obj == null)
        throw new RuntimeException("view must have a tag");
      if (!"layout/fragment_feed_tab_0".equals(obj))
        throw new IllegalArgumentException("The tag for fragment_feed_tab is invalid. Received: " + obj);
      // fragment_feed_tab builds BottleListBinding2. Its distinct simple name lets it be imported
      // normally, unlike the two BottleListBinding classes.
      return new BottleListBinding2(bindingComponent, view);
    case com.business.user.R.layout.fragment_universe: 
      obj = view.getTag();
      if (obj == null)
        throw new RuntimeException("view must have a tag");
      if (!"layout/fragment_universe_0".equals(obj))
        throw new IllegalArgumentException("The tag for fragment_universe is invalid. Received: " + obj);
      // fragment_universe builds SimpleFrameBinding from drifting_bottle.
      return new SimpleFrameBinding(bindingComponent, view);
    case com.business.user.R.layout.im_item_type_empty: 
      obj = view.getTag();
      if (obj == null)
        throw new RuntimeException("view must have a tag");
      if (!"layout/im_item_type_empty_0".equals(obj))
        throw new IllegalArgumentException("The tag for im_item_type_empty is invalid. Received: " + obj);
      // im_item_type_empty builds RelativeRootBinding, and item_of_stranger_hi builds
      // ItemConversationListBinding. Both are chat-package classes keyed by user-module ids.
      return new RelativeRootBinding(bindingComponent, view);
    case com.business.user.R.layout.item_of_stranger_hi: 
      obj = view.getTag();
      if (obj == null)
        throw new RuntimeException("view must have a tag");
      if (!"layout/item_of_stranger_hi_0".equals(obj))
        throw new IllegalArgumentException("The tag for item_of_stranger_hi is invalid. Received: " + obj);
      return new ItemConversationListBinding(bindingComponent, view);
    case R.layout.item_pick_img_match_other_header: 
      obj = view.getTag();
      if (obj == null)
        throw new RuntimeException("view must have a tag");
      if (!"layout/item_pick_img_match_other_header_0".equals(obj))
        throw new IllegalArgumentException("The tag for item_pick_img_match_other_header is invalid. Received: " + obj);
      // item_pick_img_match_other_header builds TrackHeaderMatchBinding from a top-level id.
      return new TrackHeaderMatchBinding(bindingComponent, view);
    case com.business.user.R.layout.item_signal_comment: 
      obj = view.getTag();
      if (obj == null)
        throw new RuntimeException("view must have a tag");
      if (!"layout/item_signal_comment_0".equals(obj))
        throw new IllegalArgumentException("The tag for item_signal_comment is invalid. Received: " + obj);
      // item_signal_comment is a user-module id that builds ItemFeedBinding from drifting_bottle.
      return new ItemFeedBinding(bindingComponent, view);
    case R.layout.item_stickyhead_choose_photo: 
      obj = view.getTag();
      if (obj == null)
        throw new RuntimeException("view must have a tag");
      if (!"layout/item_stickyhead_choose_photo_0".equals(obj))
        throw new IllegalArgumentException("The tag for item_stickyhead_choose_photo is invalid. Received: " + obj);
      // item_stickyhead_choose_photo builds PhotoToolbarBinding. activity_story_edit builds
      // StickyChoosePhotoBinding.
      return new PhotoToolbarBinding(bindingComponent, view);
    case R.layout.layout_change_cover: 
      obj = view.getTag();
      if (obj == null)
        throw new RuntimeException("view must have a tag");
      if (!"layout/layout_change_cover_0".equals(obj))
        throw new IllegalArgumentException("The tag for layout_change_cover is invalid. Received: " + obj);
      return new ChangeCancelBinding(bindingComponent, view);
    case com.business.chat.R.layout.layout_edit: 
      obj = view.getTag();
      if (obj == null)
        throw new RuntimeException("view must have a tag");
      if (!"layout/layout_edit_0".equals(obj))
        throw new IllegalArgumentException("The tag for layout_edit is invalid. Received: " + obj);
      // layout_edit is a com.business.chat.R id that builds ButtonBarBinding from
      // com.component.ui.databinding.
      return new ButtonBarBinding(bindingComponent, view);
    case R.layout.layout_empty_permission: 
      obj = view.getTag();
      if (obj == null)
        throw new RuntimeException("view must have a tag");
      if (!"layout/layout_empty_permission_0".equals(obj))
        throw new IllegalArgumentException("The tag for layout_empty_permission is invalid. Received: " + obj);
      return new ApplyPermissionBinding(bindingComponent, view);
    case R.layout.layout_group_more: 
      obj = view.getTag();
      if (obj == null)
        throw new RuntimeException("view must have a tag");
      if (!"layout/layout_group_more_0".equals(obj))
        throw new IllegalArgumentException("The tag for layout_group_more is invalid. Received: " + obj);
      return new MoreActionBinding(bindingComponent, view);
    case R.layout.layout_im_invite: 
      obj = view.getTag();
      if (obj == null)
        throw new RuntimeException("view must have a tag");
      if (!"layout/layout_im_invite_0".equals(obj))
        throw new IllegalArgumentException("The tag for layout_im_invite is invalid. Received: " + obj);
      // layout_im_invite builds ScanFaceBinding. This is distinct from the FaceScanBinding built
      // for activity_scan_finding.
      return new ScanFaceBinding(bindingComponent, view);
    case R.layout.layout_item_energy_rank: 
      obj = view.getTag();
      if (obj == null)
        throw new RuntimeException("view must have a tag");
      if (!"layout/layout_item_energy_rank_0".equals(obj))
        throw new IllegalArgumentException("The tag for layout_item_energy_rank is invalid. Received: " + obj);
      return new RankItemBinding(bindingComponent, view);
    case R.layout.layout_item_memory_time_new: 
      obj = view.getTag();
      if (obj == null)
        throw new RuntimeException("view must have a tag");
      if (!"layout/layout_item_memory_time_new_0".equals(obj))
        throw new IllegalArgumentException("The tag for layout_item_memory_time_new is invalid. Received: " + obj);
      // layout_item_memory_time_new builds MomentGridBinding from a top-level id.
      return new MomentGridBinding(bindingComponent, view);
    case R.layout.layout_likeness_share: 
      obj = view.getTag();
      if (obj == null)
        throw new RuntimeException("view must have a tag");
      if (!"layout/layout_likeness_share_0".equals(obj))
        throw new IllegalArgumentException("The tag for layout_likeness_share is invalid. Received: " + obj);
      return new ShareBinding(bindingComponent, view);
    case com.business.user.R.layout.layout_match_pool_add: 
      obj = view.getTag();
      if (obj == null)
        throw new RuntimeException("view must have a tag");
      if (!"layout/layout_match_pool_add_0".equals(obj))
        throw new IllegalArgumentException("The tag for layout_match_pool_add is invalid. Received: " + obj);
      // layout_match_pool_add builds AddProgressBinding from drifting_bottle.
      return new AddProgressBinding(bindingComponent, view);
    case R.layout.layout_photos_edit: 
      obj = view.getTag();
      if (obj == null)
        throw new RuntimeException("view must have a tag");
      if (!"layout/layout_photos_edit_0".equals(obj))
        throw new IllegalArgumentException("The tag for layout_photos_edit is invalid. Received: " + obj);
      // layout_photos_edit builds DeleteDialogBinding from a top-level id.
      return new DeleteDialogBinding(bindingComponent, view);
    case R.layout.layout_time_line: 
      obj = view.getTag();
      if (obj == null)
        throw new RuntimeException("view must have a tag");
      if (!"layout/layout_time_line_0".equals(obj))
        throw new IllegalArgumentException("The tag for layout_time_line is invalid. Received: " + obj);
      return new TimeLineBinding(bindingComponent, view);
    case R.layout.people_detail_head_view: 
      obj = view.getTag();
      if (obj == null)
        throw new RuntimeException("view must have a tag");
      if (!"layout/people_detail_head_view_0".equals(obj))
        throw new IllegalArgumentException("The tag for people_detail_head_view is invalid. Received: " + obj);
      // people_detail_head_view builds PeopleTagBinding from a top-level id.
      return new PeopleTagBinding(bindingComponent, view);
    case R.layout.popupwindow_memory_share: 
      obj = view.getTag();
      if (obj == null)
        throw new RuntimeException("view must have a tag");
      if (!"layout/popupwindow_memory_share_0".equals(obj))
        throw new IllegalArgumentException("The tag for popupwindow_memory_share is invalid. Received: " + obj);
      // popupwindow_memory_share builds PosterShareBinding. SharePosterBinding belongs to
      // activity_likeness.
      return new PosterShareBinding(bindingComponent, view);
    // Reached for any id without a case, including 0. A null result is the only signal of a miss,
    // because no exception is thrown.
    default: 
      return null;
    }
  }

  /**
   * This overload takes a View array and returns null for every input. The single-view method
   * above is the only path in this mapper that builds a binding.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view[], int i)
  {
    return null;
  }

  // Resolves a layout tag such as "layout/base_bar_0" to its layout id, or 0 if unknown.
  @Override
  public int getLayoutId(String tag)
  {
    // A null tag returns 0 before the switch. A String switch on null throws NullPointerException,
    // so this guard has to stay ahead of it.
    if (tag == null)
      return 0;
    // A String switch compares hashCode and then equals, so matching is exact and case-sensitive
    // and the order of the cases has no effect. All labels must differ or the method does not
    // compile. This table is kept apart from the switch in getDataBinder: a layout added to only
    // one of them is either found by tag but gets null, or has a binding case that no tag leads
    // to.
    switch (tag)
    {
    // Round trip: "layout/ac_album_list_0" returns R.layout.ac_album_list. Passing that id and the
    // same tagged view to getDataBinder reaches the case that accepts this exact string and builds
    // AcAlbumListBinding.
    case "layout/ac_album_list_0": 
      return R.layout.ac_album_list;
    case "layout/layout_time_line_0": 
      return R.layout.layout_time_line;
    // The table mixes ids from com.zenmerex.PhotoX.R, com.business.user.R and com.business.chat.R.
    // Only the int is returned, so a caller cannot tell which class named it, and does not need
    // to.
    case "layout/layout_match_pool_add_0": 
      return com.business.user.R.layout.layout_match_pool_add;
    case "layout/item_feedtab_0": 
      // Round trip for a user-module id: "layout/item_feedtab_0" returns
      // com.business.user.R.layout.item_feedtab. getDataBinder then builds BubbleCommentBinding
      // from drifting_bottle for a root with the same tag.
      return com.business.user.R.layout.item_feedtab;
    case "layout/activity_energy_leaderboard_0": 
      return R.layout.activity_energy_leaderboard;
    case "layout/item_im_type_cluster_other_0": 
      return com.business.user.R.layout.item_im_type_cluster_other;
    case "layout/activity_txt_photos_0": 
      return R.layout.activity_txt_photos;
    case "layout/item_im_type_photo_other_0": 
      return com.business.user.R.layout.item_im_type_photo_other;
    case "layout/item_im_type_comment_0": 
      return com.business.user.R.layout.item_im_type_comment;
    case "layout/frag_ch_new_list_0": 
      return R.layout.frag_ch_new_list;
    case "layout/fragment_choose_photos_0": 
      return R.layout.fragment_choose_photos;
    case "layout/item_hot_img_model_0": 
      return R.layout.item_hot_img_model;
    case "layout/ac_leave_msg_0": 
      return com.business.user.R.layout.ac_leave_msg;
    case "layout/item_ch_empty_model_0": 
      return R.layout.item_ch_empty_model;
    case "layout/item_im_type_comment_other_0": 
      return com.business.user.R.layout.item_im_type_comment_other;
    case "layout/item_feedtab_empty_0": 
      return com.business.user.R.layout.item_feedtab_empty;
    case "layout/layout_pop_certificatin_explanation_0": 
      return com.business.user.R.layout.layout_pop_certificatin_explanation;
    case "layout/activity_him_pics_0": 
      // activity_him_pics and activity_change_head_list are separate entries that return separate
      // ids, even though getDataBinder builds PhotosBinding for both.
      return R.layout.activity_him_pics;
    case "layout/ac_nearby_people_0": 
      return R.layout.ac_nearby_people;
    case "layout/fragment_album_list_0": 
      return R.layout.fragment_album_list;
    case "layout/activity_story_timeline_0": 
      return R.layout.activity_story_timeline;
    case "layout/item_universe_mes_0": 
      return com.business.user.R.layout.item_universe_mes;
    case "layout/item_feedtab_mes_head_0": 
      return com.business.user.R.layout.item_feedtab_mes_head;
    case "layout/layout_im_invite_0": 
      return R.layout.layout_im_invite;
    case "layout/fragment_im_0": 
      return com.business.user.R.layout.fragment_im;
    case "layout/activity_my_photos_0": 
      return R.layout.activity_my_photos;
    case "layout/layout_browser_poi_0": 
      return R.layout.layout_browser_poi;
    case "layout/activity_unlimited_photos_0": 
      return com.business.user.R.layout.activity_unlimited_photos;
    case "layout/item_im_type_driftingbottle_other_0": 
      return com.business.user.R.layout.item_im_type_driftingbottle_other;
    case "layout/layout_pop_signal_send_0": 
      return com.business.user.R.layout.layout_pop_signal_send;
    case "layout/base_bar_0": 
      // A tag that is only a prefix of a known one, such as "layout/base_bar", reaches default.
      // Only the whole string, including its "_0" suffix, matches.
      return R.layout.base_bar;
    case "layout/activity_memory_result_0": 
      return R.layout.activity_memory_result;
    case "layout/base_bar_bottle_0": 
      return com.business.user.R.layout.base_bar_bottle;
    case "layout/item_im_type_driftingbottle_self_0": 
      return com.business.user.R.layout.item_im_type_driftingbottle_self;
    case "layout/layout_people_detail_manage_pop_0": 
      return R.layout.layout_people_detail_manage_pop;
    case "layout/layout_change_cover_0": 
      return R.layout.layout_change_cover;
    case "layout/activity_signal_match_0": 
      return com.business.user.R.layout.activity_signal_match;
    case "layout/iten_im_type_time_0": 
      return com.business.user.R.layout.iten_im_type_time;
    case "layout/item_im_type_card_0": 
      return com.business.user.R.layout.item_im_type_card;
    case "layout/ac_hot_topic_0": 
      return R.layout.ac_hot_topic;
    case "layout/item_per_day_rec_0": 
      return com.business.user.R.layout.item_per_day_rec;
    case "layout/item_im_type_photo_self_0": 
      return com.business.user.R.layout.item_im_type_photo_self;
    case "layout/item_share_friends_0": 
      return R.layout.item_share_friends;
    case "layout/item_im_signal_comment_self_0": 
      return com.business.user.R.layout.item_im_signal_comment_self;
    case "layout/item_im_type_touch_0": 
      return com.business.user.R.layout.item_im_type_touch;
    case "layout/activity_signal_detail_0": 
      return com.business.user.R.layout.activity_signal_detail;
    case "layout/activity_setting_0": 
      return R.layout.activity_setting;
    case "layout/item_fragment_im_friend_0": 
      return R.layout.item_fragment_im_friend;
    case "layout/layout_poke_invite_item_0": 
      return R.layout.layout_poke_invite_item;
    case "layout/item_detail_signal_news_header_0": 
      return com.business.user.R.layout.item_detail_signal_news_header;
    case "layout/layout_poke_back_0": 
      return R.layout.layout_poke_back;
    case "layout/item_im_type_retrospect_other_0": 
      return com.business.user.R.layout.item_im_type_retrospect_other;
    case "layout/ac_people_may_know_0": 
      return com.business.user.R.layout.ac_people_may_know;
    case "layout/layout_rank_head_0": 
      return R.layout.layout_rank_head;
    case "layout/activity_downloading_layout_0": 
      return R.layout.activity_downloading_layout;
    case "layout/layout_item_memory_time_new_0": 
      return R.layout.layout_item_memory_time_new;
    case "layout/item_im_type_touch_other_0": 
      return com.business.user.R.layout.item_im_type_touch_other;
    case "layout/item_nearby_people_0": 
      return R.layout.item_nearby_people;
    case "layout/item_feed_signal_match_0": 
      return com.business.user.R.layout.item_feed_signal_match;
    case "layout/item_im_type_signal_match_self_0": 
      return com.business.user.R.layout.item_im_type_signal_match_self;
    case "layout/activity_receive_list_0": 
      return R.layout.activity_receive_list;
    case "layout/item_im_type_like_0": 
      return com.business.user.R.layout.item_im_type_like;
    case "layout/layout_nearby_people_filter_pop_0": 
      return R.layout.layout_nearby_people_filter_pop;
    case "layout/activity_energy_des_0": 
      return R.layout.activity_energy_des;
    case "layout/item_track_header_match_mode_0": 
      return com.business.user.R.layout.item_track_header_match_mode;
    case "layout/item_im_group_cover_0": 
      // This entry is resolved through com.business.chat.R. getDataBinder matches the same
      // constant in its item_im_group_cover case.
      return com.business.chat.R.layout.item_im_group_cover;
    case "layout/popupwindow_memory_share_0": 
      return R.layout.popupwindow_memory_share;
    case "layout/item_im_type_single_cvt_0": 
      return com.business.user.R.layout.item_im_type_single_cvt;
    case "layout/item_im_signal_comment_other_0": 
      return com.business.user.R.layout.item_im_signal_comment_other;
    case "layout/activity_signal_send_0": 
      return com.business.user.R.layout.activity_signal_send;
    case "layout/item_im_type_signal_comemt_like_other_0": 
      return com.business.user.R.layout.item_im_type_signal_comemt_like_other;
    case "layout/activity_signal_comment_0": 
      return com.business.user.R.layout.activity_signal_comment;
    case "layout/layout_create_group_0": 
      return R.layout.layout_create_group;
    case "layout/activity_scan_finding_0": 
      return R.layout.activity_scan_finding;
    case "layout/activity_memory_photo_detail_0": 
      return R.layout.activity_memory_photo_detail;
    case "layout/activity_memory_progress_0": 
      return R.layout.activity_memory_progress;
    case "layout/item_im_people_may_know_0": 
      return com.business.user.R.layout.item_im_people_may_know;
    case "layout/layout_bubble_comment_0": 
      return com.business.user.R.layout.layout_bubble_comment;
    case "layout/layout_feedtab_guide_0_0": 
      // This tag ends in "_0_0" because the layout name itself ends in "_0". The returned field
      // keeps that single "_0" of the name.
      return com.business.user.R.layout.layout_feedtab_guide_0;
    case "layout/item_signal_match_empty_0": 
      return com.business.user.R.layout.item_signal_match_empty;
    case "layout/activity_im_test_0": 
      return com.business.user.R.layout.activity_im_test;
    case "layout/base_bar_user_0": 
      return com.business.user.R.layout.base_bar_user;
    case "layout/base_bar_white_0": 
      return com.business.user.R.layout.base_bar_white;
    case "layout/ac_group_list_0": 
      return R.layout.ac_group_list;
    case "layout/ac_change_header_new_0": 
      return R.layout.ac_change_header_new;
    case "layout/layout_edit_0": 
      return com.business.chat.R.layout.layout_edit;
    case "layout/ac_pick_img_extra_signal_0": 
      return R.layout.ac_pick_img_extra_signal;
    case "layout/activity_likeness_0": 
      return R.layout.activity_likeness;
    case "layout/layout_signal_ing_0": 
      return com.business.user.R.layout.layout_signal_ing;
    case "layout/layout_signal_suc_0": 
      return com.business.user.R.layout.layout_signal_suc;
    case "layout/item_nearby_people_header_0": 
      return com.business.user.R.layout.item_nearby_people_header;
    case "layout/layout_pop_match_like_point_0": 
      return com.business.user.R.layout.layout_pop_match_like_point;
    case "layout/item_im_type_signal_tips_0": 
      return com.business.user.R.layout.item_im_type_signal_tips;
    case "layout/fragment_im_friend_0": 
      return R.layout.fragment_im_friend;
    case "layout/item_im_type_offices_other_0": 
      return com.business.user.R.layout.item_im_type_offices_other;
    case "layout/item_pick_img_match_other_header_0": 
      return R.layout.item_pick_img_match_other_header;
    case "layout/layout_universe_fragment_guide_0": 
      return com.business.user.R.layout.layout_universe_fragment_guide;
    case "layout/layout_group_more_0": 
      return R.layout.layout_group_more;
    case "layout/item_other_info_high_match_signal_0": 
      return R.layout.item_other_info_high_match_signal;
    case "layout/item_oms_item_model_0": 
      return R.layout.item_oms_item_model;
    case "layout/activity_choose_photos_0": 
      return R.layout.activity_choose_photos;
    case "layout/fragment_photo_time_line_0": 
      return R.layout.fragment_photo_time_line;
    case "layout/layout_share_wxcircle_0": 
      return R.layout.layout_share_wxcircle;
    case "layout/layout_quick_guide_0": 
      return com.business.user.R.layout.layout_quick_guide;
    case "layout/layout_universe_point_pop_0": 
      return com.business.user.R.layout.layout_universe_point_pop;
    case "layout/item_similarity_say_hi_0": 
      return com.business.user.R.layout.item_similarity_say_hi;
    case "layout/layout_energydes_0": 
      return R.layout.layout_energydes;
    case "layout/item_im_type_signal_match_other_0": 
      return com.business.user.R.layout.item_im_type_signal_match_other;
    case "layout/layout_explore_ing_0": 
      return com.business.user.R.layout.layout_explore_ing;
    case "layout/ac_scan_save_time_0": 
      return R.layout.ac_scan_save_time;
    case "layout/layout_explore_suc_0": 
      return com.business.user.R.layout.layout_explore_suc;
    case "layout/activity_universe_0": 
      return R.layout.activity_universe;
    case "layout/item_share_friends_head_0": 
      return R.layout.item_share_friends_head;
    case "layout/layout_imgbrowser_bottle1_0": 
      return com.business.user.R.layout.layout_imgbrowser_bottle1;
    case "layout/item_of_stranger_hi_0": 
      return com.business.user.R.layout.item_of_stranger_hi;
    case "layout/layout_photos_edit_0": 
      return R.layout.layout_photos_edit;
    case "layout/activity_my_signal_0": 
      return com.business.user.R.layout.activity_my_signal;
    case "layout/ac_desc_and_guide_drift_0": 
      return com.business.user.R.layout.ac_desc_and_guide_drift;
    case "layout/ac_visitors_0": 
      return R.layout.ac_visitors;
    case "layout/ac_hot_topic_detail_0": 
      return R.layout.ac_hot_topic_detail;
    case "layout/layout_firstpoke_point_0": 
      return R.layout.layout_firstpoke_point;
    case "layout/item_other_info_high_match_signal_header_0": 
      return R.layout.item_other_info_high_match_signal_header;
    case "layout/layout_item_energy_rank_0": 
      return R.layout.layout_item_energy_rank;
    case "layout/activity_select_photo_0": 
      return R.layout.activity_select_photo;
    case "layout/layout_shake_explore_suc_0": 
      return com.business.user.R.layout.layout_shake_explore_suc;
    case "layout/ac_other_info_0": 
      return R.layout.ac_other_info;
    case "layout/activity_friends_0": 
      return R.layout.activity_friends;
    case "layout/activity_bottle_preference_0": 
      return com.business.user.R.layout.activity_bottle_preference;
    case "layout/item_universe_mes_group_0": 
      return com.business.user.R.layout.item_universe_mes_group;
    case "layout/activity_person_new_photos_0": 
      return R.layout.activity_person_new_photos;
    case "layout/ac_login_meet_star_desc_0": 
      return R.layout.ac_login_meet_star_desc;
    case "layout/item_feedtab_info_head_0": 
      return com.business.user.R.layout.item_feedtab_info_head;
    case "layout/activity_intimacy_introduction_0": 
      return R.layout.activity_intimacy_introduction;
    case "layout/item_im_type_notily_0": 
      return com.business.user.R.layout.item_im_type_notily;
    case "layout/dialog_other_rank_0": 
      return R.layout.dialog_other_rank;
    case "layout/fragment_imessage_0": 
      return R.layout.fragment_imessage;
    case "layout/layout_share_friends_0": 
      return R.layout.layout_share_friends;
    case "layout/item_im_group_cover_small_0": 
      return com.business.chat.R.layout.item_im_group_cover_small;
    case "layout/layout_browser_touch_guide_0": 
      return R.layout.layout_browser_touch_guide;
    case "layout/activity_memory_result_new_0": 
      return R.layout.activity_memory_result_new;
    case "layout/layout_scan_ps_0": 
      return R.layout.layout_scan_ps;
    case "layout/activity_story_edit_0": 
      return R.layout.activity_story_edit;
    case "layout/dialog_hot_op_img_0": 
      return R.layout.dialog_hot_op_img;
    case "layout/layout_pop_headverify_0": 
      return R.layout.layout_pop_headverify;
    case "layout/activity_profile_edit_0": 
      return R.layout.activity_profile_edit;
    case "layout/item_signalmatch_head_0": 
      return com.business.user.R.layout.item_signalmatch_head;
    case "layout/im_item_type_empty_0": 
      return com.business.user.R.layout.im_item_type_empty;
    case "layout/layout_browser_signalsend_0": 
      return R.layout.layout_browser_signalsend;
    case "layout/layout_popup_window_share_wx_0": 
      return R.layout.layout_popup_window_share_wx;
    case "layout/layout_common_title_gorup_0": 
      return com.business.chat.R.layout.layout_common_title_gorup;
    case "layout/item_universe_mes_head_0": 
      return com.business.user.R.layout.item_universe_mes_head;
    case "layout/dialog_complete_profile_0": 
      return R.layout.dialog_complete_profile;
    case "layout/item_history_rec_0": 
      return com.business.user.R.layout.item_history_rec;
    case "layout/ac_match_score_detail_0": 
      return com.business.user.R.layout.ac_match_score_detail;
    case "layout/ac_universe_group_0": 
      return com.business.user.R.layout.ac_universe_group;
    case "layout/activity_binding_test_0": 
      // Returns a top-level R id. The matching getDataBinder case builds BindingTestBinding from
      // the top-level databinding package.
      return R.layout.activity_binding_test;
    case "layout/activity_debug_0": 
      // activity_debug is a top-level id here, while getDataBinder builds UidSearchBinding from
      // com.business.user.databinding for it.
      return R.layout.activity_debug;
    case "layout/ac_stranger_hi_0": 
      return com.business.user.R.layout.ac_stranger_hi;
    case "layout/layout_likeness_share_0": 
      return R.layout.layout_likeness_share;
    case "layout/layout_new_gather_0": 
      return R.layout.layout_new_gather;
    case "layout/layout_per_day_rec_0": 
      return com.business.user.R.layout.layout_per_day_rec;
    case "layout/ac_other_matched_all_signals_0": 
      return R.layout.ac_other_matched_all_signals;
    case "layout/album_head_layout_0": 
      return R.layout.album_head_layout;
    case "layout/layout_poke_wx_0": 
      return R.layout.layout_poke_wx;
    case "layout/item_universe_mes_content_0": 
      return com.business.user.R.layout.item_universe_mes_content;
    case "layout/layout_signal_visitor_pop_0": 
      return com.business.user.R.layout.layout_signal_visitor_pop;
    case "layout/item_similarity_save_img_0": 
      return com.business.user.R.layout.item_similarity_save_img;
    case "layout/fragment_home_photo_new_0": 
      return R.layout.fragment_home_photo_new;
    case "layout/layout_explore_fail_0": 
      return com.business.user.R.layout.layout_explore_fail;
    case "layout/item_stickyhead_choose_photo_0": 
      return R.layout.item_stickyhead_choose_photo;
    case "layout/item_im_type_signal_comment_like_self_0": 
      return com.business.user.R.layout.item_im_type_signal_comment_like_self;
    case "layout/fragment_universe_0": 
      return com.business.user.R.layout.fragment_universe;
    case "layout/activity_image_browser_0": 
      return R.layout.activity_image_browser;
    case "layout/activity_people_detail_0": 
      return R.layout.activity_people_detail;
    case "layout/people_detail_head_view_0": 
      return R.layout.people_detail_head_view;
    case "layout/ac_scan_found_new_persons_0": 
      return R.layout.ac_scan_found_new_persons;
    case "layout/activity_shake_0": 
      return com.business.user.R.layout.activity_shake;
    case "layout/ac_edit_user_sign_0": 
      return R.layout.ac_edit_user_sign;
    case "layout/activity_im_detail_0": 
      return com.business.user.R.layout.activity_im_detail;
    case "layout/layout_invite_users_0": 
      return R.layout.layout_invite_users;
    case "layout/activity_share_to_wx_0": 
      return R.layout.activity_share_to_wx;
    case "layout/item_visitors_0": 
      return R.layout.item_visitors;
    case "layout/item_im_type_group_cvt_0": 
      return com.business.user.R.layout.item_im_type_group_cvt;
    case "layout/item_other_signal_empty_model_0": 
      return R.layout.item_other_signal_empty_model;
    case "layout/fragment_feed_tab_0": 
      return com.business.user.R.layout.fragment_feed_tab;
    case "layout/item_im_type_txt_self_0": 
      return com.business.user.R.layout.item_im_type_txt_self;
    case "layout/activity_receive_photos_0": 
      return R.layout.activity_receive_photos;
    case "layout/activity_memory_share_0": 
      return R.layout.activity_memory_share;
    case "layout/layout_signal_comment_pop_0": 
      return com.business.user.R.layout.layout_signal_comment_pop;
    case "layout/ac_history_rec_0": 
      return com.business.user.R.layout.ac_history_rec;
    case "layout/ac_report_user_0": 
      return R.layout.ac_report_user;
    case "layout/ac_stoty_filter_0": 
      return R.layout.ac_stoty_filter;
    case "layout/layout_empty_permission_0": 
      return R.layout.layout_empty_permission;
    case "layout/activity_change_head_list_0": 
      return R.layout.activity_change_head_list;
    case "layout/layout_poke_invite_0": 
      return R.layout.layout_poke_invite;
    case "layout/item_im_type_like_other_0": 
      return com.business.user.R.layout.item_im_type_like_other;
    case "layout/ac_personal_card_0": 
      return R.layout.ac_personal_card;
    case "layout/item_share_friends_point_0": 
      return R.layout.item_share_friends_point;
    case "layout/dialog_simple_tips_0": 
      return com.business.chat.R.layout.dialog_simple_tips;
    case "layout/activity_interest_guide_0": 
      return R.layout.activity_interest_guide;
    case "layout/layout_pop_matchmodel_0": 
      return com.business.user.R.layout.layout_pop_matchmodel;
    case "layout/ac_main_permission_0": 
      return R.layout.ac_main_permission;
    case "layout/item_signal_comment_0": 
      return com.business.user.R.layout.item_signal_comment;
    case "layout/item_im_type_txt_0": 
      return com.business.user.R.layout.item_im_type_txt;
    case "layout/ac_scan_privacy_detail_0": 
      return R.layout.ac_scan_privacy_detail;
    case "layout/layout_signal_init_0": 
      return com.business.user.R.layout.layout_signal_init;
    // Unknown tags land here and go on to the 0 below. These include a tag for a layout with no
    // entry and one with a different suffix, such as "layout/base_bar_1".
    default: 
      break;
    }
    // 0 is the not-found result. Android does not assign 0 to any resource, since
    // Resources.ID_NULL is 0, so the value cannot be mistaken for a real layout. Passing it to
    // getDataBinder reaches that method's default branch and returns null.
    return 0;
  }
}
