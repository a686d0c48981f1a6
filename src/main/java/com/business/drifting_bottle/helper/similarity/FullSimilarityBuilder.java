/*
 * Builds the detailed comparison rows for match type 2 in fixed sections: user location, photo
 * time, photo place, matched labels and all labels. Each section starts with a heading row, then a
 * label string taken from compared, then side-by-side rows with the origin value in the first text
 * slot and the compared value in the third. A missing time or coordinate becomes the placeholder
 * text, and a missing label string becomes an empty row.
 */
package com.business.drifting_bottle.helper.similarity;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.business.drifting_bottle.api.SignalMatchResultApi.SignalItem;
import com.business.drifting_bottle.model.SimilarityItemModel;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class FullSimilarityBuilder extends AbstractSimilarityBuilder {
    /**
     * Placeholder for an absent time or coordinate pair; also fills a side whose place-name list
     * is empty.
     */
    private final String noneText = "无";

    public FullSimilarityBuilder(@NonNull SignalItem origin, @Nullable SignalItem compared) {
        super(origin, compared);
    }

    @Override
    protected List<SimilarityItemModel.DetailData> buildItems(ArrayList<SimilarityItemModel.DetailData> arrayList) {
        arrayList.add(new SimilarityItemModel.DetailData(null,"你与信号发送者",null,20f,"#333333", 14));
        String user_location_label = compared.getUser_location_label();
        // A null label is shown as an empty row rather than dropped, so the section always has the
        // same rows.
        if (user_location_label == null) user_location_label = "";
        SimilarityItemModel.DetailData detailData = new SimilarityItemModel.DetailData(null,user_location_label,null,10f,"#333333", 13);
        arrayList.add(detailData);
        detailData = new SimilarityItemModel.DetailData(null,"（位置信息超过24小时失效）",null,5f,"#999999", 13);
        arrayList.add(detailData);

        arrayList.add(new SimilarityItemModel.DetailData(null,"照片拍摄时间",null,20f,"#333333", 14));
        String localText = compared.getImage_time_label();
        if (localText == null) localText = "";
        SimilarityItemModel.DetailData dateData = new SimilarityItemModel.DetailData(null,localText,null,10f,"#333333", 13);
        arrayList.add(dateData);
        // take_time is treated as seconds since the epoch and scaled to milliseconds for Date; the
        // 1000L literal makes the product a long. Zero or negative means no time, so 0 gives the
        // placeholder.
        if (origin.getTake_time() > 0)
            localText = dateFormat.format(new Date(origin.getTake_time() * 1000L));
        else
            localText = noneText;
        String timeTitle = localText;
        if (compared.getTake_time() > 0)
            localText = dateFormat.format(new Date(compared.getTake_time() * 1000L));
        else
            localText = noneText;
        String timeContent = localText;
        // One row pairs the two times: origin in the first slot, compared in the third, middle
        // slot empty.
        detailData = new SimilarityItemModel.DetailData(timeTitle,null,timeContent,5f,"#999999", 13);
        arrayList.add(detailData);

        arrayList.add(new SimilarityItemModel.DetailData(null,"拍摄地点 ",null,20f,"#333333", 14));
        localText = compared.getImage_location_label();
        if (localText == null) localText = "";
        detailData = new SimilarityItemModel.DetailData(null,localText,null,10f,"#333333", 13);
        arrayList.add(detailData);
        String locationTitle;
        String locationContent;
        // A coordinate pair counts as absent only when lng and lat are both exactly 0; (0, 12.5)
        // still prints as "0.00,12.50".
        if (0 != origin.getLng() || 0 != origin.getLat()){
            locationTitle = distanceFormat.format(origin.getLng()) + "," + distanceFormat.format(origin.getLat());
        }else {
            locationTitle = noneText;
        }
        if (0 != compared.getLng() || 0 != compared.getLat()){
            locationContent = distanceFormat.format(compared.getLng()) + "," + distanceFormat.format(compared.getLat());
        }else {
            locationContent = noneText;
        }
        // The pair row is skipped only when both sides are absent; otherwise the placeholder fills
        // the missing side and the middle slot holds "&".
        if (!noneText.equals(locationTitle) || !noneText.equals(locationContent)){
            detailData = new SimilarityItemModel.DetailData(locationTitle,"&",locationContent,5f,"#999999", 13);
            arrayList.add(detailData);
        }

        // Collects each item's non-empty place names in the order POI, city, country.
        ArrayList<String> originLocationList = new ArrayList<>();
        ArrayList<String> comparedLocationList = new ArrayList<>();
        if (!TextUtils.isEmpty(origin.getPoi())){
            originLocationList.add(origin.getPoi());
        }
        if (!TextUtils.isEmpty(origin.getImageCity())){
            originLocationList.add(origin.getImageCity());
        }
        if (!TextUtils.isEmpty(origin.getImageCountry())){
            originLocationList.add(origin.getImageCountry());
        }
        if (!TextUtils.isEmpty(compared.getPoi())){
            comparedLocationList.add(compared.getPoi());
        }
        if (!TextUtils.isEmpty(compared.getImageCity())){
            comparedLocationList.add(compared.getImageCity());
        }
        if (!TextUtils.isEmpty(compared.getImageCountry())){
            comparedLocationList.add(compared.getImageCountry());
        }
        // If only one side has names, the other gets a single placeholder so the first row shows
        // it opposite; if neither has any, no rows are added. Example: origin [poi, city] and
        // compared [] give compared [无] and rows (poi, 无) and (city, "").
        if (originLocationList.size() == 0 && comparedLocationList.size() > 0){
            originLocationList.add(noneText);
        }
        if (comparedLocationList.size() == 0 && originLocationList.size() > 0){
            comparedLocationList.add(noneText);
        }
        int location = Math.max(originLocationList.size(), comparedLocationList.size());
        for (int i = 0; i < location; i++) {
            // Past the end of the shorter list the slot is an empty string.
            locationTitle = i >= originLocationList.size() ? "" : originLocationList.get(i);
            locationContent = i >= comparedLocationList.size() ? "" : comparedLocationList.get(i);
            detailData = new SimilarityItemModel.DetailData(locationTitle,null,locationContent,5f,"#999999", 13);
            arrayList.add(detailData);
        }

        arrayList.add(new SimilarityItemModel.DetailData(null,"照片内容",null,20f,"#333333", 14));
        detailData = new SimilarityItemModel.DetailData(null,"匹配内容",null,10f,"#333333", 13);
        detailData.hasDivider = true;
        arrayList.add(detailData);
        detailData = new SimilarityItemModel.DetailData();
        // The matched labels come only from compared and go into one row as a whole list.
        detailData.labelList = compared.getMatchedlabel();
        detailData.textSize = 13;
        detailData.colorStr = "#333333";
        detailData.paddingTop = 5f;
        arrayList.add(detailData);

        detailData = new SimilarityItemModel.DetailData(null,"全部内容",null,20f,"#333333", 13);
        detailData.hasDivider = true;
        arrayList.add(detailData);
        // Null label lists count as empty, so the loop runs max(size) times with the shorter side
        // left unset; 3 origin and 1 compared labels give 3 rows, the last two with no right text.
        List<String> originLabels = origin.getAlllabel();
        if (originLabels == null)
            originLabels = new ArrayList<>();
        List<String> comparedLabels = compared.getAlllabel();
        if (comparedLabels == null)
            comparedLabels = new ArrayList<>();
        int max = Math.max(originLabels.size(), comparedLabels.size());
        for (int i = 0; i < max; i++) {
            detailData = new SimilarityItemModel.DetailData();
            if (i < originLabels.size())
                detailData.leftText = originLabels.get(i);
            if (i < comparedLabels.size())
                detailData.rightText = comparedLabels.get(i);
            detailData.textSize = 13;
            detailData.centerText = null;
            detailData.colorStr = "#999999";
            detailData.paddingTop = 10f;
            arrayList.add(detailData);
        }

        return arrayList;
    }
}
