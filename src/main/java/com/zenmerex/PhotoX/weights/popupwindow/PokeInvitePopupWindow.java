/*
 * Presents a pager of faces found in one photo, with a dot indicator and a scan view kept in step
 * with the current page. The button shown depends on who the current face is. Each face is
 * compared with the user's own cluster id to choose between an own-photo label, an invite action
 * and a message action. showFaces must run before any button is used, since updateButtons and the
 * message button read the faces list it stores. Tapping a face's head opens that person's detail
 * page, and the invite action posts a request and shares the returned token.
 */
package com.zenmerex.PhotoX.weights.popupwindow;

import android.app.Activity;
import android.content.Context;
import android.databinding.DataBindingUtil;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.business.chat.ChatMesManager;
import com.business.router.bean.FaceInfoData;
import com.business.router.constant.APIConfigForMeet;
import com.component.network.NetworkHelper;
import com.component.network.callback.ResultCallback;
import com.component.ui.popup.BasePopup;
import com.component.ui.util.ImageLoadHelper;
import com.component.ui.weights.UpDownBaseView;
import com.component.util.PreferenceHelper;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talvetra.www.cluster.bean.ClusterNode;
import com.talvetra.www.cluster.handle.HandlerFactory;
import com.talvetra.www.cluster.table.RelationDB;
import com.zenmerex.PhotoX.R;
import com.zenmerex.PhotoX.activity.PeopleDetailActivity;
import com.zenmerex.PhotoX.bean.ShareWXMiniProgramBean;
import com.zenmerex.PhotoX.databinding.ScanViewPagerBinding;
import com.zenmerex.PhotoX.util.MiniProgramUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PokeInvitePopupWindow extends BasePopup implements View.OnClickListener {

    private ScanViewPagerBinding binding;
    private List<FaceInfoData> faces;
    /**
     * Stays null when there is no own cluster node; TextUtils.equals then matches only faces whose
     * clusterId is also null.
     */
    private String selfClusterId;

    public PokeInvitePopupWindow(Activity activity) {
        super(activity);
        ClusterNode clusterNode = HandlerFactory.fetchClusterHandler().getSelfClusterNode();
        if (clusterNode != null) {
            selfClusterId = "" + clusterNode.getClusterId();
        }

        // contentView must already hold the layout_poke_invite view that initView inflates.
        binding = (ScanViewPagerBinding) DataBindingUtil.bind(contentView);
        binding.doLayout.setOnClickListener(this);
        binding.imText.setOnClickListener(this);
        // When the root view reports itself hidden, the whole popup is dismissed.
        binding.rootView.setOnUpDownListener(new UpDownBaseView.OnHiddenListener() {
            @Override
            public void onHidden() {
                dismiss();
            }
        });
    }

    @Override
    public void initView() {
        contentView = LayoutInflater.from(activity).inflate(R.layout.layout_poke_invite, null);

    }

    @Override
    public void onPopDismiss() {
        // Puts the root view back to hidden at once, with no hide animation.
        binding.rootView.hideImmediately();
    }

    public void showFaces(List<FaceInfoData> faces, int currentPosition, String url, int width, int height) {
        this.faces = faces;
        // Precondition: faces is non-empty and currentPosition is a valid index, because
        // updateButtons calls faces.get on it.
        binding.pointDotView.setDotCount(faces.size(), currentPosition);
        PokeViewPagerAdapter adapter = new PokeViewPagerAdapter(contentView.getContext(), faces, url, width, height);
        // A new listener is added on each call; it mirrors scroll progress into the dot view and
        // refreshes the buttons on every page change.
        binding.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                binding.pointDotView.onPageScrolled(position, positionOffset);
            }

            @Override
            public void onPageSelected(int position) {
                updateButtons(position, url, width, height);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // Called directly so the buttons match the starting face even when setCurrentItem fires no
        // page-selected callback, such as when currentPosition is 0.
        updateButtons(currentPosition, url, width, height);

        binding.viewPager.setAdapter(adapter);
        binding.viewPager.setCurrentItem(currentPosition);
    }

    public void show() {
        showPopup();
        contentView.post(new Runnable() {
            @Override
            public void run() {
                // Posted so the root view's show runs after the current work, once showPopup has
                // put the window up.
                binding.rootView.show();

            }
        });

    }

    private void updateButtons(int position, String url, int width, int height) {
        FaceInfoData infoData = faces.get(position);
        // Points the scan view at this face's rectangle within a photo of the given width and
        // height.
        binding.scanFaceView.bindFace(infoData.clusterId, infoData.relationId, infoData.featureid, url, infoData.faceRect, width, height);
        // Order matters: a self match wins even if the face also has a relationId, and only
        // non-self faces without a relationId get the invite layout.
        if (TextUtils.equals(selfClusterId, infoData.clusterId)) {
            binding.imText.setText("自己的照片");
            binding.imText.setVisibility(View.VISIBLE);
            binding.doLayout.setVisibility(View.GONE);
        } else if (TextUtils.isEmpty(infoData.relationId)) {
            binding.imText.setVisibility(View.GONE);
            binding.doLayout.setVisibility(View.VISIBLE);
        } else {
            binding.imText.setText("发消息");
            binding.imText.setVisibility(View.VISIBLE);
            binding.doLayout.setVisibility(View.GONE);

        }
    }

    /**
     * Inflates pages on demand from the shared faces list, all drawn from the same image source
     * and dimensions.
     */
    public class PokeViewPagerAdapter extends PagerAdapter {

        private List<FaceInfoData> faces;
        private LayoutInflater inflater;
        private String imageSource;
        private int width;
        private int height;

        public PokeViewPagerAdapter(Context context, List<FaceInfoData> faces, String imageSource, int width, int height) {
            this.faces = faces;
            this.inflater = LayoutInflater.from(context);
            this.imageSource = imageSource;
            this.width = width;
            this.height = height;
        }

        @Override
        public int getCount() {
            return faces.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
            // Each page is keyed by its own root view, which instantiateItem returns.
            return view == o;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }


        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = inflater.inflate(R.layout.layout_poke_invite_item, container, false);
            FaceInfoData faceInfo = faces.get(position);
            ImageLoadHelper.loadImage(imageSource, faceInfo.faceRect, -1, width,
                    height, (ImageView) view.findViewById(R.id.iv_head));
            ((TextView) view.findViewById(R.id.tv_face_num)).setText(faceInfo.facenodeLength + "个瞬间");
            // INVISIBLE rather than GONE keeps the rating bar's space in the layout on the user's
            // own page.
            if (TextUtils.equals(faceInfo.clusterId, selfClusterId)) {
                view.findViewById(R.id.rating_bar).setVisibility(View.INVISIBLE);
            } else {
                view.findViewById(R.id.rating_bar).setVisibility(View.VISIBLE);
                ((RatingBar) view.findViewById(R.id.rating_bar)).setRating((float) faceInfo.intimacy);
            }
            // Despite its name, this first holds the month range and is only later combined with
            // the nickname.
            String nickName = "";
            // The range is built only when both times are nonzero; one month prints once, and
            // differing months give "yyyy.MM-yyyy.MM".
            if (faceInfo.minTime != 0 && faceInfo.maxTime != 0) {
                nickName = formatMonth(faceInfo.minTime);
                String max = formatMonth(faceInfo.maxTime);
                if (!TextUtils.equals(nickName, max)) {
                    nickName += ("-" + max);
                }
            }
            // With a nickname, the result is the nickname alone or "nickname（range）" with
            // full-width brackets; without one, it is the range alone, possibly empty.
            if (!TextUtils.isEmpty(faceInfo.nickname)) {
                if (TextUtils.isEmpty(nickName)) {
                    nickName = faceInfo.nickname;
                } else {
                    nickName = faceInfo.nickname + "（" + nickName + "）";
                }
            }

            ((TextView) view.findViewById(R.id.tv_name)).setText(nickName);
            view.findViewById(R.id.iv_head).setOnClickListener(new View.OnClickListener() {

                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    try {
                        // A non-numeric clusterId throws before dismiss, so the exception is
                        // dropped and the popup stays open.
                        PeopleDetailActivity.start(contentView.getContext(), Integer.parseInt(faceInfo.clusterId), null, null);
                        dismiss();
                    } catch (Exception e) {
                    }
                }
            });
            container.addView(view);
            return view;
        }

        private String formatMonth(long timeStamp) {
            // Timestamps given in seconds are converted to milliseconds
            if (timeStamp < 10000000000L) {
                // For example, 1500000000 becomes 1500000000000; anything from 10000000000 up is
                // left as milliseconds.
                timeStamp = 1000L * timeStamp;
            }

            // Uses the default locale and time zone and keeps only year and month.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM");

            return sdf.format(new Date(timeStamp));
        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.flayout_do:
                Map<String, String> params = new HashMap<>();
                // The request is posted with an empty parameter map.
                String url = APIConfigForMeet.getUrl("/share/invite/user");
                NetworkHelper.postSimple(url, params, new ResultCallback<Integer, ShareWXMiniProgramBean>() {
                    public void onInviteResult(Integer ret, ShareWXMiniProgramBean data) {
                        dismiss();
                        // A missing response or payload ends here with nothing shared.
                        if (data == null || data.data == null) {
                            return;
                        }
                        // The shared page path carries the returned token, and the title starts
                        // with the nickname stored under "user_nickname", or with nothing if none
                        // is stored.
                        MiniProgramUtil.shareMiniProgram("/pages/invite/index?token="
                                        + data.data.token,
                                PreferenceHelper.getInstance().getString("user_nickname", "") + "邀请你加入MEET", null, R.drawable.bg_mini_invite_friend);
                    }

                    @Override
                    public void result(Integer integer, ShareWXMiniProgramBean shareWXMiniProgramBean) {
                        onInviteResult(integer, shareWXMiniProgramBean);
                    }
                });
                // Runs right after posting, so the popup closes without waiting for the response;
                // the share happens later from the callback.
                dismiss();
                break;
            case R.id.tv_im:
                // Reads the face on the pager's current page, which is the one updateButtons last
                // configured.
                FaceInfoData infoData = faces.get(binding.viewPager.getCurrentItem());
                // For the user's own face the text button shows the own-photo label, so a tap
                // opens the user's own detail page instead of a chat.
                if (TextUtils.equals(infoData.clusterId, selfClusterId)) {
                    try {
                        PeopleDetailActivity.start(contentView.getContext(), Integer.parseInt(selfClusterId), null, null);
                    } catch (Exception e) {
                    }
                } else {
                    // Looks up the relation by relationId to find the user to chat with.
                    ChatMesManager.startChatDetail(RelationDB.queryByRelationId(infoData.relationId).user_id, false);
                }
                dismiss();
                break;
        }
    }
}
