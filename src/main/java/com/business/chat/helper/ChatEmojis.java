/*
 * Emoji support for chat. A parser built from a JSON table mapping bracketed codes to drawable
 * names turns text into image spans, and a text view displays such text. createEmojiGrid builds a
 * horizontally paged keyboard: codes come in pages of 11 plus a delete key, and each 12-item page
 * is reordered so a 3-row horizontal grid shows it row by row. The grid snaps by pages of 4
 * columns by 3 rows and draws a dot indicator that follows the scroll offset. Taps call back into
 * an EmojiHost to insert a code or delete.
 */
package com.business.chat.helper;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.business.chat.R;
import com.component.ui.cement.CementAdapter;
import com.component.ui.cement.CementModel;
import com.component.ui.cement.CementViewHolder;
import com.component.ui.cement.SimpleCementAdapter;
import com.component.ui.webview.ScreenUtils;
import com.component.util.AppUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * the utils for Emoji
 */
public class ChatEmojis {

    /**
     * One shared parser instance; getParser returns it to both the display view and the keyboard.
     */
    static EmojiParserImpl parser = new EmojiParserImpl();

    /*展现形式是文字后面显示个ICON：eg“你好啊[微笑]”*/
    public static EmojiView createDisplayView(Context context) {
        return new EmojisDisplayViewImp(context);
    }

    /*创建表情布局*/
    public static View createEmojiGrid(EmojiHost host) {
        // Inflating against a throwaway LinearLayout without attaching gives the root layout
        // params. The root must be a ViewGroup because the indicator is added to it below.
        View inflate = LayoutInflater.from(host.getContext()).inflate(R.layout.layout_chat_emojis, new LinearLayout(host.getContext()), false);
        RecyclerView viewById = inflate.findViewById(R.id.emojis_rv);
        // Three spans laid out horizontally, so consecutive adapter positions fill a column top to
        // bottom before moving right.
        GridLayoutManager layoutManager = new GridLayoutManager(host.getContext(), 3, GridLayoutManager.HORIZONTAL, false);
        viewById.setLayoutManager(layoutManager);
        SimpleCementAdapter cementAdapter = new SimpleCementAdapter();
        cementAdapter.setHasStableIds(false);
        cementAdapter.updateDataList(buildItems(host)); //设置数据源
        viewById.setAdapter(cementAdapter);
        GridPagerSnapHelper gridPagerSnapHelper = new GridPagerSnapHelper();
        // 4 columns by 3 rows matches the 12 items per page that buildItems and paginate produce.
        gridPagerSnapHelper.setColumnCount(4);
        gridPagerSnapHelper.setRowCount(3);
        gridPagerSnapHelper.attachToRecyclerView(viewById);
        // Page count is items / 12, and buildItems always yields a multiple of 12; e.g. 36 items
        // give 3 dots.
        PagerIndicator pagerIndicator = new PagerIndicator(cementAdapter.getItemCount() / (3 * 4), viewById);
        pagerIndicator.attachTo((ViewGroup) inflate);
        return inflate;
    }

    /**
     * Scroll listener that draws one dot per page plus an active dot whose position follows the
     * accumulated horizontal scroll. As a touch listener it only records state on ACTION_DOWN and
     * never intercepts.
     */
    private static class PagerIndicator extends RecyclerView.OnScrollListener implements RecyclerView.OnItemTouchListener {
        int pageCount;
        FrameLayout indicator;
        RecyclerView recyclerView;
        /**
         * Spacing and diameter are converted from dp to px once, at construction.
         */
        int dotSpacing = ScreenUtils.dpToPx(10.0F);
        int dotSize = ScreenUtils.dpToPx(8.0F);
        /**
         * Sum of every dx passed to onScrolled, i.e. the list's horizontal scroll offset since the
         * listener was added.
         */
        int scrollX;
        float downX;
        int page; //当前页

        public PagerIndicator(int pageCount, RecyclerView recyclerView) {
            this.pageCount = pageCount;
            this.recyclerView = recyclerView;
            recyclerView.addOnScrollListener(this);
            recyclerView.addOnItemTouchListener(this);
            indicator = new FrameLayout(recyclerView.getContext()) {

                Paint paint = new Paint();

                // Holds one x position per page, so it is sized by pageCount when the view is
                // created.
                int[] dotX = new int[pageCount];
                int centerX;

                private int[] computeDotX() {
                    // For an even count the dots sit half a step off centre, so the start shifts
                    // right by half a step. With dotSize 8, spacing 10 and width 200, 3 pages give
                    // fromX 100 - 18 = 82 and dots at 82, 100 and 118. 2 pages give fromX 100 -
                    // (18 - 9) = 91 and dots at 91 and 109.
                    int additional = pageCount % 2 != 0 ? 0 : dotSpacing / 2 + dotSize / 2;
                    int distance = pageCount / 2;
                    int fromX = getMeasuredWidth() / 2 - (distance * (dotSize + dotSpacing) - additional);
                    for (int i = 0; i < pageCount; i++) {
                        dotX[i] = i * (dotSize + dotSpacing) + fromX;
                    }
                    return dotX;
                }

                @Override
                protected void onDraw(Canvas canvas) {
                    super.onDraw(canvas);
                    paint.setAntiAlias(true);
                    canvas.drawColor(Color.WHITE);
                    // Dot positions are recomputed on every draw because they depend on the
                    // measured width.
                    computeDotX();
                    //now we draw circle
                    centerX = (int) (scrollX * 1D / (recyclerView.getMeasuredWidth() * (pageCount - 1)) * ((dotSize + dotSpacing) * (pageCount - 1)));
                    centerX = dotX[0] + centerX;
                    // Inactive dots are drawn first so the active dot is painted over them.
                    paint.setColor(Color.parseColor("#e1e2e6"));
                    for (int x : dotX) {
                        canvas.drawCircle(x, getMeasuredHeight() / 2, dotSize / 2, paint);
                    }
                    paint.setColor(Color.parseColor("#8e8e90"));
                    canvas.drawCircle(centerX, getMeasuredHeight() / 2, dotSize / 2, paint);
                }
            };
        }

        public void attachTo(ViewGroup parentGroup) {
            parentGroup.addView(indicator, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            indicator.setBackgroundColor(Color.BLACK);
        }

        @Override
        public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
            if (e.getAction() == MotionEvent.ACTION_DOWN) {
                downX = e.getX();
                recyclerView = rv;
                // Page under the finger at touch-down is the first visible position divided by 12;
                // e.g. position 25 gives page 2.
                page = (((LinearLayoutManager) rv.getLayoutManager()).findFirstVisibleItemPosition()) / 12;
            }
            // Returning false leaves every touch to the RecyclerView itself.
            return false;
        }

        @Override
        public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {

        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

        }

        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Accumulating dx keeps scrollX equal to the total scrolled distance, and invalidate
            // then triggers onDraw to move the active dot.
            scrollX += dx;
            indicator.invalidate();
        }
    }

    /*数据源*/
    private static List<CementModel<?>> buildItems(EmojiHost host) {
        List<CementModel<?>> models = new ArrayList<>();
        List<String> codes = getParser().listCodes();

        // Each page holds 11 codes plus a delete key. E.g. 25 codes give 3 pages: 25 code cells, 8
        // blank cells and 3 delete keys, 36 items in all. When the count is an exact multiple of
        // 11, such as 22, the extra page holds 11 blanks and its delete key.
        int pages = codes.size() / 11 + 1;  //由于最后一个作为末位，所以每页11个,补偿
        for (int i = 0; i < pages; i++) {
            for (int j = 0; j < 11; j++) {
                if (i * 11 + j >= codes.size()) {
                    // Blank padding cell: empty text and icon 0 hide both label and icon, and it
                    // has no click listener.
                    models.add(new EmojisModel("", 0, null));
                    continue;
                }
                // Index i * 11 + j walks the codes in order, 11 per page.
                String code = codes.get(i * 11 + j);
                View.OnClickListener listener = new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        host.insertEmoji(code);
                    }
                };
                // Each listener captures its own code, so a tap inserts exactly that emoji.
                models.add(new EmojisModel(code, getParser().getResourceId(code), listener));
            }
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    host.deleteEmoji();
                }
            };
            // The delete key closes each page as its 12th item.
            models.add(new EmojisModel("", R.drawable.icon_emoji_delete, listener));
        }
        return paginate(models);
    }

    /*将数据重新排列*/
    private static List<CementModel<?>> paginate(List<CementModel<?>> models) {
        final int pageSize = 12;
        List<Object> pageList = new ArrayList<>(models.size() / pageSize);
        List<Object> transport = new ArrayList<>(models.size() / pageSize);
        for (int i = 0; i < models.size(); i++) {
            final int page = i / pageSize;
            CementModel[][] pagePerCol;
            if (page >= pageList.size()) {
                pagePerCol = new CementModel[3][4]; //每页12个
            } else {
                pagePerCol = (CementModel[][]) pageList.get(page);
            }
            // Fills a 3x4 grid row by row: in-page index 5 goes to row 5 / 4 = 1, column 5 % 4 =
            // 1. buildItems always supplies a multiple of 12, so no grid cell stays null.
            pagePerCol[i % pageSize / 4][i % 4] = models.get(i);
            if (page >= pageList.size()) {
                pageList.add(page, pagePerCol);
            } else {
                pageList.set(page, pagePerCol);
            }
        }

        //transpose page
        for (int i = 0; i < pageList.size(); i++) {
            CementModel[][] pagePerCol = (CementModel[][]) pageList.get(i);
            CementModel[][] pagePerRow;
            if (i >= transport.size()) {
                // The transposed grid is 4 x 3, indexed by column then row.
                pagePerRow = new CementModel[pagePerCol[0].length][pagePerCol.length];
            } else {
                pagePerRow = (CementModel[][]) transport.get(i);
            }
            for (int j = 0; j < pagePerCol.length; j++) {
                for (int k = 0; k < pagePerCol[j].length; k++) {
                    pagePerRow[k][j] = pagePerCol[j][k];
                }
            }
            // transport grows by one page per pass, so adding at index i appends.
            transport.add(i, pagePerRow);
        }

        // Flattening the transposed pages yields column-major order. In-page index 5 lands at
        // position 1 * 3 + 1 = 4, which the 3-row horizontal grid shows at column 1, row 1, the
        // same place it held in the row-by-row layout.
        List<CementModel<?>> result = new ArrayList<>();
        for (Object pages : transport) {
            CementModel[][] page = (CementModel[][]) pages;
            for (int i = 0; i < page.length; i++) {
                for (int j = 0; j < page[i].length; j++) {
                    result.add(page[i][j]);
                }
            }
        }

        return result;
    }

    /*emij展示item prop*/
    private static class EmojisModel extends CementModel<EmojisModel.ViewHolder> {

        @Override
        public void bindData(@NonNull ViewHolder holder) {
            bindContent(holder);
        }

        public class ViewHolder extends CementViewHolder {
            public ImageView icon;
            public TextView label;

            public ViewHolder(View itemView) {
                super(itemView);
                icon = itemView.findViewById(R.id.emoji_ig);
                label = itemView.findViewById(R.id.emoji_name_tv);
                ViewGroup.LayoutParams params = itemView.getLayoutParams();
                // Each cell is a quarter of the display width, so four columns span the screen.
                params.width = AppUtils.getDisplayMetrics().widthPixels / 4;
                itemView.setLayoutParams(params);
            }
        }

        private int iconRes;
        private String text;
        private View.OnClickListener clickListener;

        private EmojisModel(String text, int iconRes, View.OnClickListener clickListener) {
            this.text = text;
            this.clickListener = clickListener;
            this.iconRes = iconRes;
            // The id comes from the text's hash, so every blank cell and delete key shares the id
            // of the empty string.
            id(text.hashCode());
        }

        public void bindContent(@NonNull ViewHolder holder) {
            super.bindData(holder);
            holder.icon.setVisibility(iconRes == 0 ? View.GONE : View.VISIBLE);
            holder.label.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
            holder.icon.setImageResource(iconRes);
            holder.itemView.setOnClickListener(clickListener);
            // Brackets are stripped for the label; e.g. [ok] shows as ok.
            holder.label.setText(text.replace("[", "").replace("]", ""));
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) holder.icon.getLayoutParams();
            // Cells without text, such as the delete key, get a 10dp top margin on the icon;
            // labelled cells get none.
            lp.topMargin = TextUtils.isEmpty(text) ? ScreenUtils.dpToPx(10.0F) : 0;
            holder.icon.setLayoutParams(lp);
        }

        @Override
        public int getLayoutRes() {
            return R.layout.item_emoji;
        }

        @NonNull
        @Override
        public CementAdapter.ViewHolderCreator<ViewHolder> getViewHolderCreator() {
            return new CementAdapter.ViewHolderCreator<ViewHolder>() {
                @NonNull
                @Override
                public ViewHolder create(@NonNull View itemView) {
                    return new ViewHolder(itemView);
                }
            };
        }
    }

    /*获取emoji解析器*/
    public static EmojiParser getParser() {
        return parser;
    }

    /**
     * Contract for a view that renders emoji text, takes text size and colour, and adds itself to
     * a parent.
     */
    public interface EmojiView {
        void setTextSize(float textSize);

        void setTextColor(int color);

        void setEmojiText(String text);

        void attachTo(ViewGroup parentGroup);
    }

    /*展示实现*/
    private static class EmojisDisplayViewImp extends AppCompatTextView implements EmojiView {

        public EmojisDisplayViewImp(Context context) {
            super(context);
        }

        @Override
        public void setEmojiText(String text) {
            // Text goes through the shared parser, so bracketed codes found in the table become
            // images.
            setText(ChatEmojis.getParser().toSpannable(text));
        }

        @Override
        public void attachTo(ViewGroup parentGroup) {
            // -2 is WRAP_CONTENT for both width and height.
            parentGroup.addView(this, -2, -2);
        }
    }

    /*表情可以插入的键盘*/
    public interface EmojiHost {
        void insertEmoji(String code);

        void deleteEmoji();

        Context getContext();
    }

    /*表情解析器*/
    public static interface EmojiParser {
        //将字符串转换为Span
        SpannableString toSpannable(String textCode);

        List<String> listCodes();

        int getResourceId(String code);
    }

    /**
     * Parser backed by a code-to-drawable-name map that Gson fills from the JSON table in the
     * constructor.
     */
    public static class EmojiParserImpl implements EmojiParser {

        String emojiTable = "{\"[微笑]\": \"em321\",\"[喜欢]\": \"em322\",\"[嘚瑟]\": \"em323\",\"[大哭]\": \"em324\",\"[愤怒]\": \"em325\",\"[调皮]\": \"em326\",\"[哈哈]\": \"em327\",\n" +
                "\"[惊讶]\": \"em328\",\"[伤心]\": \"em329\",\"[偷笑]\": \"em330\",\"[哟呵]\": \"em331\",\"[惊恐]\": \"em332\",\"[汗]\": \"em333\",\"[笑哭]\": \"em334\",\n" +
                "\"[冷]\": \"em335\",\"[略略略]\": \"em336\",\"[邪恶]\": \"em337\",\"[亲亲]\": \"em338\",\"[委屈]\": \"em339\",\"[ok]\": \"em340\",\"[yeah]\": \"em341\",\n" +
                "\"[good]\": \"em342\",\"[bad]\": \"em343\",\"[恭喜]\": \"em344\",\"[庆祝]\": \"em345\",\"[捂脸]\": \"em346\",\"[思考]\": \"em347\",\"[嘘]\": \"em348\",\n" +
                "\"[困]\": \"em349\",\"[挖鼻孔]\": \"em350\",\"[恶心]\": \"em351\",\"[懵逼]\": \"em352\",\"[呆]\": \"em353\",\"[咆哮]\": \"em354\",\"[生病]\": \"em355\",\n" +
                "\"[衰]\": \"em356\",\"[滑稽]\": \"em357\",\"[举手]\": \"em358\",\"[闭嘴]\": \"em359\",\"[摊手]\": \"em360\",\"[看不下去]\": \"em361\",\"[白眼]\": \"em362\",\"[苦]\": \"em363\",\"[给力]\": \"em364\",\"[哼]\": \"em365\",\"[粗口]\": \"em366\",\"[保密]\": \"em367\",\"[僵尸]\": \"em368\",\"[666]\":\"em369\",\"[挥手]\": \"em370\",\"[握手]\": \"em371\",\"[鼓掌]\": \"em372\",\"[拜托]\": \"em373\",\"[加油]\": \"em374\",\"[心碎]\": \"em375\",\"[炸弹]\": \"em376\",\n" +
                "\"[药丸]\": \"em377\",\"[大便]\": \"em378\",\"[捣蛋鬼]\": \"em379\",\"[小恶魔]\": \"em380\"}";

        Map<String, String> emojiNames;//名字表
        /**
         * Bracket ranges from the last indexSpans call, keyed by identity. Repeated codes are
         * separate substring objects, so each keeps its own range. The map is reused and cleared
         * on every call.
         */
        Map<String, int[]> spanRanges = new IdentityHashMap<>();

        public EmojiParserImpl() {
            Type type = new TypeToken<Map<String, String>>() {
            }.getType();
            Gson gson = new Gson();
            emojiNames = gson.fromJson(emojiTable, type);
        }

        @Override
        public SpannableString toSpannable(String textCode) {
            SpannableString result = new SpannableString(textCode);
            // indexSpans refills spanRanges before it is read; codes missing from the table are
            // skipped below.
            indexSpans(textCode);
            Set<String> keys = spanRanges.keySet();
            for (String key : keys) {
                String icon = emojiNames.get(key);
                if (TextUtils.isEmpty(icon)) continue;
                //获取icon
                Drawable drawable;
                // The two-argument getDrawable with a null theme is used from API 21; earlier
                // versions use the one-argument form.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    drawable = AppUtils.getAppResources().getDrawable(lookupDrawable(icon), null);
                } else {
                    drawable = AppUtils.getAppResources().getDrawable(lookupDrawable(icon));
                }
                int[] array = spanRanges.get(key);
                ImageSpan imageSpan = new ImageSpan(drawable);
                // Bounds must be set for ImageSpan to draw; each image is 24dp square.
                drawable.setBounds(0, 0, ScreenUtils.dpToPx(24.0F), ScreenUtils.dpToPx(24.0F));
                // End is array[1] + 1 because the range stores the index of ']' itself, so the
                // span covers the whole code.
                result.setSpan(imageSpan, array[0], array[1] + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            return result;
        }

        private void indexSpans(String textCode) {
            spanRanges.clear();
            if (TextUtils.isEmpty(textCode)) return;
            int[] removeTemp = null;
            for (int i = 0; i < textCode.length(); i++) { //就近原则 获取左前框
                // A newer '[' discards any open one, so the nearest '[' before a ']' wins: in
                // "[x[ok]" the range is 2..5, giving the code "[ok]".
                if (textCode.charAt(i) == '[') {
                    removeTemp = new int[2];
                    removeTemp[0] = i;
                }
                // A ']' with no open '[' is ignored.
                if (textCode.charAt(i) == ']' && removeTemp != null) { //找到底 removeTemp 并加入map
                    removeTemp[1] = i;
                    String substring = textCode.substring(removeTemp[0], removeTemp[1] + 1);
                    spanRanges.put(substring, removeTemp);
                    removeTemp = null;
                }
            }
        }

        private int lookupDrawable(String name) {
            // getIdentifier looks the drawable up by name in a fixed package and yields 0 if no
            // such resource exists.
            return AppUtils.getAppResources().getIdentifier(name, "drawable", "com.zenmerex.PhotoX");
        }

        @Override
        public int getResourceId(String code) {
            return lookupDrawable(emojiNames.get(code));
        }

        @Override
        public List<String> listCodes() {
            // Returns a fresh list in the map's iteration order, which sets the order of the
            // keyboard.
            return new ArrayList<>(emojiNames.keySet());
        }
    }
}
